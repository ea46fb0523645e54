/*
 * Collapses equal strings into one shared copy, using a separate map for each kind of value. Each
 * getAndSave method routes to reuse with its own map, and the first string seen for a value
 * becomes the copy returned for all later equal strings.
 */
package com.brideno.utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one copy of the short strings that thousands of items repeat (types, template ids, data
 * sources), so parsed items share them.
 */
public class ObjectPool {
    /**
     * Separate maps keep each kind's pool small. The maps are only ever added to and are never
     * cleared.
     */
    private static final Map<String, String> templateIds = new HashMap<>();
    private static final Map<String, String> typeData = new HashMap<>();
    private static final Map<String, String> templateNames = new HashMap<>();
    private static final Map<String, String> dataSources = new HashMap<>();
    private static final Map<String, String> typeResources = new HashMap<>();
    private static final Map<String, String> typeFiles = new HashMap<>();

    /**
     * null becomes "".
     */
    public static String valueString(String value) {
        // Unlike the pooled methods, this never returns null.
        return value == null ? "" : value;
    }

    public static String getAndSaveTemplateIdReuse(String value) {
        return reuse(templateIds, value);
    }

    public static String getAndSaveTypeDataReuse(String value) {
        return reuse(typeData, value);
    }

    public static String getAndSaveTemplateNameReuse(String value) {
        return reuse(templateNames, value);
    }

    public static String getAndSaveDataSourceReuse(String value) {
        return reuse(dataSources, value);
    }

    public static String getAndSaveTypeResourceReuse(String value) {
        return reuse(typeResources, value);
    }

    public static String getAndSaveTypeFileReuse(String value) {
        return reuse(typeFiles, value);
    }

    /**
     * Synchronized because the static maps can be used by several parsing threads at once.
     */
    private static synchronized String reuse(Map<String, String> pool, String value) {
        if (value == null) {
            // null passes through as null instead of being pooled.
            return null;
        }
        String saved = pool.get(value);
        if (saved == null) {
            pool.put(value, value);
            saved = value;
        }
        return saved;
    }
}
