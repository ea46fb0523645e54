package com.brideno.refactor.customView;

/**
 * Up-next sheet used when the app shows My Library with custom playlists.
 */
public class NewLibraryUpNextBottomSheet extends UpNextBottomSheet {
}
