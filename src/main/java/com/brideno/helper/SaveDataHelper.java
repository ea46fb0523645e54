/*
 * When the activity saves its state, it calls saveFlagSavedInstance, saveBasicApp and
 * savePropertyData on the out-state. On recreation, setupSavedDataRestore reads the same keys back
 * into the static fields of LVATabUtilities. The flag key alone decides whether anything is
 * restored, so it has to be written along with the data.
 */
package com.brideno.helper;

import android.os.Bundle;

import com.brideno.core.LVATabUtilities;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the app's settings in the activity's saved state, so a recreated activity can set the app
 * up again without asking the server for them.
 */
public class SaveDataHelper {
    private static final String KEY_SAVED = "save_data_helper_saved";
    private static final String KEY_APP_ID = "save_data_helper_app_id";
    private static final String KEY_DATA_SOURCE = "save_data_helper_data_source";
    private static final String KEY_BASIC_INFO = "save_data_helper_basic_info";
    private static final String KEY_PROPERTIES = "save_data_helper_properties";

    /**
     * Puts the saved settings back and returns true; false when the state holds none.
     */
    @SuppressWarnings("unchecked")
    public static boolean setupSavedDataRestore(Bundle savedInstanceState) {
        // A state without the flag returns false even when other keys are present, telling the
        // caller nothing was restored.
        if (savedInstanceState == null || !savedInstanceState.getBoolean(KEY_SAVED, false)) {
            return false;
        }
        Serializable properties = savedInstanceState.getSerializable(KEY_PROPERTIES);
        // The instanceof check guards the unchecked cast; a missing key gives null, which fails
        // the check and leaves the current value as it is.
        if (properties instanceof Map) {
            LVATabUtilities.setAppProperties((Map<String, String>) properties);
        }
        Serializable basicInfo = savedInstanceState.getSerializable(KEY_BASIC_INFO);
        if (basicInfo instanceof Map) {
            LVATabUtilities.appBasicInfo = (Map<String, String>) basicInfo;
        }
        String appId = savedInstanceState.getString(KEY_APP_ID);
        // A null app id or data source keeps the current static value rather than clearing it.
        if (appId != null) {
            LVATabUtilities.appId = appId;
        }
        String dataSource = savedInstanceState.getString(KEY_DATA_SOURCE);
        if (dataSource != null) {
            LVATabUtilities.dataSource = dataSource;
        }
        return true;
    }

    public static void saveFlagSavedInstance(Bundle outState) {
        outState.putBoolean(KEY_SAVED, true);
    }

    public static void saveBasicApp(Bundle outState) {
        outState.putString(KEY_APP_ID, LVATabUtilities.getAppId());
        outState.putString(KEY_DATA_SOURCE, LVATabUtilities.getDataSource());
        if (LVATabUtilities.appBasicInfo != null) {
            // The map is copied into a HashMap, which is Serializable, so the bundle can store it
            // whatever map type the field holds.
            outState.putSerializable(KEY_BASIC_INFO, new HashMap<>(LVATabUtilities.appBasicInfo));
        }
    }

    public static void savePropertyData(Bundle outState) {
        if (LVATabUtilities.appProperties != null) {
            outState.putSerializable(KEY_PROPERTIES, new HashMap<>(LVATabUtilities.appProperties));
        }
    }
}
