package com.brideno.refactor.customView;

/**
 * Favourites sheet used when the app shows My Library with custom playlists.
 */
public class NewLibraryFavoriteBottomSheet extends FavoriteBottomSheet {
}
