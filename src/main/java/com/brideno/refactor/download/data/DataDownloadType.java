/*
 * Names the three kinds of downloadable data and converts them to and from short strings; getName
 * and parse are inverses, with COLLECTION written as "tab".
 */
package com.brideno.refactor.download.data;

public enum DataDownloadType {
    COLLECTION,
    VIDEO,
    RESOURCE;

    public String getName() {
        switch (this) {
            case COLLECTION:
                return "tab";
            case RESOURCE:
                return "resource";
            case VIDEO:
                return "video";
            default:
                return "";
        }
    }

    public static DataDownloadType parse(String dataDownloadType) {
        // A null or unrecognized string falls back to RESOURCE, so parse never returns null.
        if (dataDownloadType == null)
            return DataDownloadType.RESOURCE;

        switch (dataDownloadType) {
            case "resource":
                return DataDownloadType.RESOURCE;
            case "video":
                return DataDownloadType.VIDEO;
            case "tab":
                return DataDownloadType.COLLECTION;
            default:
                return DataDownloadType.RESOURCE;
        }
    }
}
