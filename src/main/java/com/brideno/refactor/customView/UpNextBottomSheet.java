package com.brideno.refactor.customView;

/**
 * More-actions sheet for an item of a list (videos, also collections): favourite and watchlist
 * rows are checked against the fetched lists and add or remove, like CollectionBottomSheet.
 */
public class UpNextBottomSheet extends CollectionBottomSheet {
}
