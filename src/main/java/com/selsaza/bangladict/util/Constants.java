/*
 * Holds app-wide constants: the shared preference file name, a CSS styles version number, and
 * preference key strings for user details and usage counters.
 */
package com.selsaza.bangladict.util;

public class Constants {

    public static final String SHARED_PREFERENCE = "com.selsaza.bangladict.preference";
    /**
     * Plain int compared elsewhere; zero here is the starting version.
     */
    public static final int CURRENT_CSS_STYLES_VERSION = 0;


    /*
    * Preference key
    * */
    public static final String PREF_USER_EMAIL = "pref_user_email";
    public static final String PREF_USER_NAME = "pref_user_name";
    public static final String PREF_USER_LICENSE_KEY = "pref_license_key";
    public static final String PREF_KEY_TOTAL_APP_OPEN = "pref_key_total_app_open";
    public static final String PREF_KEY_TOTAL_WORD_VIEWED = "pref_key_total_word_viewed";
    public static final String PREF_KEY_NUMBER_OF_PAYMENT = "pref_key_number_of_payment";


}
