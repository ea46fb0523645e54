/*
 * Each getter reads one fixed key through LVATabUtilities.getAppProperty and returns its value
 * unchanged, so callers get whatever was loaded or restored into the app properties.
 */
package com.brideno.helper;

import com.brideno.core.LVATabUtilities;

/**
 * Web addresses the app links to, from its properties ("" when a property is not set).
 */
public class GetUrlPropertiesApp {

    public static String getUrlSupport() {
        return LVATabUtilities.getAppProperty("AppSupportURL");
    }

    public static String getUrlFags() {
        return LVATabUtilities.getAppProperty("AppFAQURL");
    }

    public static String getContactUs() {
        return LVATabUtilities.getAppProperty("AppContactUsURL");
    }

    public static String getPrivacyPolicy() {
        return LVATabUtilities.getAppProperty("AppPrivacyPolicyURL");
    }

    public static String getTermsAndConditionsLink() {
        return LVATabUtilities.getAppProperty("AppTermsURL");
    }

    /**
     * Unlike the other keys, this one has no App prefix.
     */
    public static String getUrlResetPassword() {
        return LVATabUtilities.getAppProperty("ResetPasswordURL");
    }
}
