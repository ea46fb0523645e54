package com.brideno.refactor.customView;

/**
 * Collection sheet used when the app shows My Library with custom playlists.
 */
public class NewLibraryCollectionBottomSheet extends CollectionBottomSheet {
}
