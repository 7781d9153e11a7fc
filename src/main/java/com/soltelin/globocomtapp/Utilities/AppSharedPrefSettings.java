/*
 * Gives typed getters and setters for the app's settings, each bound to a fixed key in the single
 * private preferences file named by PREFS_NAME. Every call goes through the private helpers, which
 * open the file from the application context, so any Context works and all callers share one
 * store. Missing values read as defaults: "" for strings, 0 for ints and a per-key default for
 * booleans. Writes use apply(), which updates the in-memory values at once and saves to disk in
 * the background.
 */
package com.soltelin.globocomtapp.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, all in one SharedPreferences file.
 */
public class AppSharedPrefSettings {

    /**
     * Changing this name points every getter at a new, empty file.
     */
    public static final String PREFS_NAME = "app_settings";

    private static SharedPreferences prefs(Context context) {
        // The application context is used, so an activity or fragment context passed in is not
        // kept by the preferences.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        // A missing key gives "", never null, so callers test for emptiness rather than null.
        return prefs(context).getString(key, "");
    }

    private static void setString(Context context, String key, String value) {
        // apply() makes a read right after this see the new value, but it saves to disk later and
        // reports no failure.
        prefs(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    private static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context context, String key) {
        // Defaults to 0, so getflownumber returns 0 before setflownumber is first called.
        return prefs(context).getInt(key, 0);
    }

    private static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getAppData(Context context) {
        return getString(context, "appData");
    }

    public static void setAppData(Context context, String value) {
        setString(context, "appData", value);
    }

    public static String getClickID(Context context) {
        return getString(context, "clickID");
    }

    public static String getCountryCode(Context context) {
        return getString(context, "countryCode");
    }

    public static void setCountryCode(Context context, String value) {
        setString(context, "countryCode", value);
    }

    public static int getCreditScore(Context context) {
        // The key is spelled "crediScore"; stored values exist only under that exact spelling.
        return getInt(context, "crediScore");
    }

    public static void setCreditScore(Context context, int value) {
        setInt(context, "crediScore", value);
    }

    public static String getFavourites(Context context) {
        return getString(context, "favourites");
    }

    public static void setFavourites(Context context, String value) {
        setString(context, "favourites", value);
    }

    public static boolean getFirstInstall(Context context) {
        return getBoolean(context, "firstInstall", false);
    }

    public static void setFirstInstall(Context context, boolean value) {
        setBoolean(context, "firstInstall", value);
    }

    public static boolean getIsUserLoggedIn(Context context) {
        // Defaults to false, so a fresh install takes the number-screen path in
        // BootUpActivity.loadappfurther until a subscribe sets it true.
        return getBoolean(context, "isUserLoggedIn", false);
    }

    public static void setIsUserLoggedIn(Context context, boolean value) {
        setBoolean(context, "isUserLoggedIn", value);
    }

    public static String getMSISDN(Context context) {
        // "msisdn" holds the logged-in number written on subscribe, while "mobileNumber" below
        // holds the number the status poll checks.
        return getString(context, "msisdn");
    }

    public static void setMSISDN(Context context, String value) {
        setString(context, "msisdn", value);
    }

    public static String getMobileNumber(Context context) {
        return getString(context, "mobileNumber");
    }

    public static void setMobileNumber(Context context, String value) {
        setString(context, "mobileNumber", value);
    }

    public static String getOperatorCode(Context context) {
        return getString(context, "operatorCode");
    }

    public static void setOperatorCode(Context context, String value) {
        setString(context, "operatorCode", value);
    }

    public static String getOperatorName(Context context) {
        return getString(context, "operatorName");
    }

    public static void setOperatorName(Context context, String value) {
        setString(context, "operatorName", value);
    }

    public static String getProductPageOpen(Context context) {
        return getString(context, "productPageOpen");
    }

    public static void setProductPageOpen(Context context, String value) {
        setString(context, "productPageOpen", value);
    }

    public static String getShowAd(Context context) {
        return getString(context, "showAd");
    }

    public static void setShowAd(Context context, String value) {
        setString(context, "showAd", value);
    }

    public static boolean getShowTut(Context context) {
        // Unlike the other booleans, this one defaults to true and reads true until it is set
        // false.
        return getBoolean(context, "showTut", true);
    }

    public static void setShowTut(Context context, boolean value) {
        setBoolean(context, "showTut", value);
    }

    public static String getTrackingUuid(Context context) {
        return getString(context, "trackingUuid");
    }

    public static void setTrackingUuid(Context context, String value) {
        setString(context, "trackingUuid", value);
    }

    public static int getflownumber(Context context) {
        return getInt(context, "flownumber");
    }

    public static void setflownumber(Context context, int value) {
        setInt(context, "flownumber", value);
    }

    public static String getuserDetailsJSON(Context context) {
        // Holds the JSON text built by UserDetailsModel.getUserDetailsModelJSONobject, such as
        // {"userIsSubscribed":true}.
        return getString(context, "userDetailsJSON");
    }

    public static void setuserDetailsJSON(Context context, String value) {
        setString(context, "userDetailsJSON", value);
    }

    public static void setANDROID_ID(Context context, String value) {
        setString(context, "androidId", value);
    }

    public static void setCarrierHLRName(Context context, String value) {
        setString(context, "carrierHLRName", value);
    }

    public static void setCheckSUBstatusURL(Context context, String value) {
        setString(context, "checkSubStatusURL", value);
    }

    public static void setFCMtoken(Context context, String value) {
        setString(context, "fcmToken", value);
    }

    public static void setFlowType(Context context, String value) {
        setString(context, "flowType", value);
    }

    public static void setGameLoadURL(Context context, String value) {
        setString(context, "gameLoadURL", value);
    }

    public static void setIpAddressData(Context context, String value) {
        setString(context, "ipAddressData", value);
    }

    public static void setLastUpdateTime(Context context, String value) {
        setString(context, "lastUpdateTime", value);
    }
}
