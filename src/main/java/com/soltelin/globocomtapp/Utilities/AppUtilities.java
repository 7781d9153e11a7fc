/*
 * Static helpers for an Android app: network checks, device and install metadata, analytics
 * dispatch, JSON conversions, font styling, OTP and country-code parsing, and lookups in the
 * loaded app configuration. Tracking starts at setTracker, which prefixes the KPI name and starts
 * a sendAnalyticsTracker task. In the background that task logs a Branch event and then calls
 * sendInternalAnalytics. That method builds or reuses an AppInstallModel, attaches the KPI as its
 * event object and passes the result as a map to SDKconfig's tracking call. Install tracking takes
 * a separate route through SendAnalyticsInBackgroundInstall to sendInternalAnalyticsInstall.
 * Shared state lives in SDKconfig and BootUpActivity statics and in AppSharedPrefSettings, and
 * many methods swallow exceptions, returning an empty string, null or false.
 */
package com.soltelin.globocomtapp.Utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Model.AppDataSklModel;
import com.soltelin.globocomtapp.Model.AppInstallModel;
import com.soltelin.globocomtapp.Model.CountryCodeModel;
import com.soltelin.globocomtapp.Model.KPImodel;
import com.soltelin.globocomtapp.Model.OperatorDetailsModel;
import com.soltelin.globocomtapp.Model.UserDetailsModel;
import com.soltelin.globocomtapp.Volley.SDKconfig;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.branch.referral.util.BranchEvent;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from className it holds no state of its own; values shared between calls are read from and
 * written to SDKconfig, BootUpActivity and AppSharedPrefSettings.
 */
public class AppUtilities {

    public static String className = "AppUtilities";


    /**
     * Returns true only when the ConnectivityManager reports an active network that is also
     * connected; with no active network the result is false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Lazily creates the shared FirebaseAnalytics instance in SDKconfig on first use, so later
     * calls reuse it. It then logs eventName with a bundle carrying the stored tracking id and the
     * event name again under "kpi". Any failure while logging is swallowed, so callers get no
     * signal.
     */
    public static void sendFirebaseAnalytics(Context mContext, String eventName)
    {
        if(SDKconfig.firebaseAnalytics==null)
        {
            SDKconfig.firebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        }
        try{
            Bundle bundle = new Bundle();
            // This only reads the stored id and never creates one, unlike userTrackingID, so the
            // bundle carries whatever is currently stored.
            String trackingID = AppSharedPrefSettings.getTrackingUuid(mContext);
            bundle.putString("usertrackingid", trackingID);
            bundle.putString("kpi", eventName);
            SDKconfig.firebaseAnalytics.logEvent(eventName,bundle);
        }catch(Exception ex){

        }
    }

    //-------------get jSOnArray From collection
    public static JSONArray convert(Collection<Object> list) {
        // Wraps the collection as a JSONArray, with each element placed according to the org.json
        // rules for wrapping values.
        return new JSONArray(list);
    }

    /**
     * Copies each element into a list in order. If a get fails partway, the list returned holds
     * the elements read so far. A null array throws NullPointerException from length(), which this
     * catch does not cover.
     */
    public static ArrayList<Object> convert(JSONArray jsonArray) {
        ArrayList<Object> list = new ArrayList<Object>();
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                list.add(jsonArray.get(i));
            }
        } catch (JSONException e) {
        }

        return list;
    }

    //-------------get JSonObject array from JSOnArray
    public static ArrayList<JSONObject> getJSONObjectListFromJSONArray(JSONArray jsonArray) throws JSONException {
        // A null array counts as empty and gives an empty list. Any element that is not a
        // JSONObject makes getJSONObject throw, and that exception goes to the caller.
        ArrayList<JSONObject> arrList = new ArrayList<>();
        int length = jsonArray != null ? jsonArray.length() : 0;
        for (int i = 0; i < length; i++) {
            arrList.add(jsonArray.getJSONObject(i));
        }
        return arrList;
    }

    //************Send analytics tracker

    public static class sendAnalyticsTracker extends AsyncTask<Void, Void, Void> {

        /**
         * Inputs for one tracking run, set once in the constructor and read in doInBackground.
         */
        Context mcontext;
        String kpi_name;
        String type;
        KPImodel kpImodel;
        ArrayList<String[]> arrInputsMain;


        /**
         * A null kpImodel is replaced by an empty KPImodel so the model passed on in
         * doInBackground is never null.
         */
        public sendAnalyticsTracker(Context mContext, ArrayList<String[]> arrInputs, String kpiName, String type, KPImodel kpImodel) {
            this.mcontext = mContext;
            this.kpi_name = kpiName;
            arrInputsMain = arrInputs;
            this.type = type;
            this.kpImodel = kpImodel;
            if (this.kpImodel == null)
                this.kpImodel = new KPImodel();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The Branch event is logged first and the internal analytics call second, both on the
            // AsyncTask worker thread rather than the main thread.
            logBranchEvent(arrInputsMain, kpi_name, mcontext);

            sendInternalAnalytics(kpi_name, kpImodel, mcontext);

            return null;
        }
    }

    //-------use it for 1st app install call
    public static class SendAnalyticsInBackgroundInstall extends AsyncTask<Void, Void, Void> {

        Context context = null;
        JSONObject rawDataObject = null;
        String kpi_name = "";

        /**
         * Stores the caller's JSONObject itself, so the "title" key added in doInBackground also
         * appears in the caller's object.
         */
        public SendAnalyticsInBackgroundInstall(Context mContext, JSONObject rawData, String kpiName) {
            this.context = mContext;
            this.rawDataObject = rawData;
            this.kpi_name = kpiName;

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Adds title "kpi" to the raw data before handing it on. A null rawData makes put
                // throw, and the catch then drops the whole send silently.
                this.rawDataObject.put("title", "kpi");
                sendInternalAnalyticsInstall(this.rawDataObject, this.kpi_name);
            } catch (Exception ex) {
            }
            return null;


        }
    }


    public static class SendAnalyticsInBackground extends AsyncTask<Void, Void, Void> {

        Context context = null;
        JSONObject rawDataObject = null;
        String kpi_name = "";

        public SendAnalyticsInBackground(Context mContext, JSONObject rawData, String kpiName) {
            this.context = mContext;
            this.rawDataObject = rawData;
            this.kpi_name = kpiName;

        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }

    //----send internal analytics------
    static public void sendInternalAnalytics(String kpi_name, KPImodel kpImodel, Context mContext) {
        // Builds the payload in three steps. It takes SDKconfig.appInstallModel, or builds a fresh
        // one with empty appId and countryCode. It then attaches the KPI as eventObject, converts
        // the model to JSON and then to a HashMap through Gson, and hands that map to
        // sdkTrackingRetrofit. A freshly built model is not stored back into SDKconfig, so each
        // call without a cached model gathers device data again. Any exception ends the send
        // silently.
        try {
            AppInstallModel appInstallModel = SDKconfig.appInstallModel;
            if (appInstallModel == null)
                appInstallModel = getAppInstallModel(mContext, "", "");

            // getAppInstallModel falls back to a bare model instead of returning null, so this
            // check passes whenever the model was built just above.
            if (appInstallModel != null) {
                // An exit KPI clears BootUpActivity.lastKPI; any other KPI records its kpi value
                // there. This runs before the names are filled in below.
                if(kpImodel!=null && !TextUtils.isEmpty(kpImodel.kpiName) && kpImodel.kpiName.toLowerCase().contains(KPIconstants.KPI_APP_EXIT.toLowerCase()))
                    BootUpActivity.lastKPI = "";
                else
                    BootUpActivity.lastKPI = kpImodel.kpi;


                // kpiName and kpi are filled with kpi_name only when both are empty. Otherwise the
                // model is sent with the caller's values.
                if (kpImodel != null && TextUtils.isEmpty(kpImodel.kpiName) && TextUtils.isEmpty(kpImodel.kpi)) {
                    kpImodel.kpiName = kpi_name;
                    kpImodel.kpi = kpi_name;
                }

                // When the cached SDKconfig.appInstallModel is used, this overwrites its
                // eventObject, so the cached model keeps the last KPI sent.
                appInstallModel.eventObject = KPImodel.getKPImodelJSONobject(mContext, kpImodel);
            }
            // A null JSON form stops the send before Gson runs; the JSON is built a second time on
            // the next line for the conversion.
            if (AppInstallModel.getAppInstallModelJSONobject(appInstallModel, mContext) == null)
                return;
            Gson gson = new Gson();

            // Gson parses into a raw HashMap, so by its default handling nested objects become
            // maps and JSON numbers become Double values.
            HashMap map = gson
                    .fromJson(AppInstallModel.getAppInstallModelJSONobject(appInstallModel, mContext).toString(),
                            HashMap.class);
            if (map != null) {
                SDKconfig.getSDKconfigInstance().sdkTrackingRetrofit(map, kpi_name);
            }

        } catch (Exception ex) {
        }
    }

    //----useonly for install call------
    static public void sendInternalAnalyticsInstall(JSONObject rawParramsObject, String kpiName) {
        // The instance accessor runs and its result is discarded before the static
        // sdkTrackingInstall call, so any setup it does happens first.
        SDKconfig.getSDKconfigInstance();
        SDKconfig.sdkTrackingInstall(rawParramsObject, kpiName);
    }

    public static Typeface applyTypeFace(Context mContext, String typeFace) {
        // Creates a new Typeface from the asset at the given path on every call. A missing asset
        // makes createFromAsset throw, and that is not caught here.
        return Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), typeFace);
    }

    /**
     * Returns null when no user-details JSON is stored or when it fails to parse. The preference
     * is read twice, once for the empty check and once to parse.
     */
    public static UserDetailsModel getUserModelData(Context context) {
        UserDetailsModel userDetailsModel = null;
        try {
            if (!TextUtils.isEmpty(AppSharedPrefSettings.getuserDetailsJSON(context))) {
                JSONObject jsonObject = new JSONObject(AppSharedPrefSettings.getuserDetailsJSON(context));
                if (jsonObject != null)
                    userDetailsModel = new UserDetailsModel(jsonObject);
            }
        } catch (JSONException e) {
        }
        return userDetailsModel;
    }

    public static void branchioAnalytics(Context context, ArrayList<String[]> arrchAnalytics, String kpiName, String kpi) {
        JSONObject values = new JSONObject();
        if (arrchAnalytics != null && arrchAnalytics.size() > 0) {
            for (int i = 0; i < arrchAnalytics.size(); i++) {
                try {
                    values.put(arrchAnalytics.get(i)[0], arrchAnalytics.get(i)[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                    values = new JSONObject();
                }
            }

        }
    }


    /**
     * Builds a dialog that cannot be cancelled and whose only button dismisses it. It is shown
     * only while BootUpActivity.isAppInForeground is true; otherwise it is created and dropped
     * without being shown.
     */
    public static void showAlertDialog(Context mcontext, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);

        builder.setMessage(content)
                .setCancelable(false)

                .setNeutralButton("Dismiss", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        if (BootUpActivity.isAppInForeground) {
            alert.show();
        }
    }


    public static void showToastMsg(Context mcontext, String strMsg) {
        Toast.makeText(mcontext, strMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Splits body on runs of non-digits and returns the first digit run that is exactly otpLength
     * long and differs from hLROtp, or an empty string. Example: body "Code 1234, ref 567890" with
     * otpLength 6 and hLROtp "000000" splits into "", "1234" and "567890". "1234" has the wrong
     * length, so "567890" is returned. A null hLROtp or otpLength throws NullPointerException once
     * a digit run is tested.
     */
    public static String extractOTP(String body, Integer otpLength, String hLROtp) {
        String otpNew = "";
        // After the split, only digit runs and a leading empty piece remain, and the empty piece
        // fails this pattern because of the + quantifier.
        String pattern = "^[0-9]+$";
        String[] otpSplitArray = body.split("\\D+");
        if (otpSplitArray.length != 0) {
            for (String otpLoop1 : otpSplitArray) {
                if (otpLoop1.matches(pattern) && otpLoop1.length() == otpLength && !hLROtp.equalsIgnoreCase(otpLoop1)) {
                    otpNew = otpLoop1;
                    break;
                }
            }
        }
        return otpNew;
    }


    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * address of the requested family. An address string containing a colon counts as IPv6. IPv6
     * results are uppercased with any zone suffix dropped, so "fe80::1%wlan0" becomes "FE80::1".
     * Returns "" when nothing matches or enumeration throws.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static CountryCodeModel getCountryCodeModelByName(String countryName, AppDataSklModel mSKLModel) {
        return null;
    }

    public static ArrayList<CountryCodeModel> getCountryCodeModelArrayByName(AppDataSklModel mSKLModel) {
        ArrayList<CountryCodeModel> arrCountryCodeNew = new ArrayList<>();

        return arrCountryCodeNew;
    }

    /**
     * Concatenates both strings, then spans the first part with tFnormal and the second with
     * tFbold. Example: "Price: " and "10" give the ranges 0 to 7 and 7 to 9. With the exclusive
     * flags, text inserted at a span edge is not given that span's font.
     */
    public static Spannable applyTwoFontsForSingleText(String whichText, Typeface tFnormal, String setText, Typeface tFbold) {
        String wholeText = whichText + setText;
        Spannable WordtoSpan = new SpannableString(wholeText);
        WordtoSpan.setSpan(new CustomTypefaceSpan("", tFnormal), 0, whichText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new CustomTypefaceSpan("", tFbold), whichText.length(), (whichText.length() + setText.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan;
    }

    /**
     * Recurses depth-first through the view tree and sets the asset font on every TextView it
     * reaches, including subclasses such as Button and EditText. A new Typeface is created for
     * each TextView. An exception stops the walk where it happens, leaving later views unchanged.
     */
    public static void overrideFonts(final Context context, final View v, String fontName) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child, fontName);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), fontName));
            }
        } catch (Exception e) {
        }
    }

    /**
     * tracking User id
     *
     * @param context
     * @return tracking user id
     */
    public static String userTrackingID(Context context) {
        String mydevice = AppSharedPrefSettings.getTrackingUuid(context);
        // The first call with no stored id generates a random UUID and saves it, so later calls
        // and getTrackingUuid readers see the same value.
        if (TextUtils.isEmpty(mydevice)) {
            mydevice = UUID.randomUUID().toString();
            AppSharedPrefSettings.setTrackingUuid(context, mydevice);
        }
        return mydevice;
    }

    /**
     * Treats sms_messsage_time as epoch milliseconds and returns true when it lies within
     * minuteOther minutes of now, in either direction. Example: with minuteOther 5, a difference
     * of 299,999 ms passes but exactly 300,000 ms fails because the comparison is strict. A zero
     * or negative minute count never passes, and a non-numeric time gives false.
     */
    public static boolean isSmsAvailable(String sms_messsage_time, int minuteOther) {
        boolean isSmsFlag = false;
        try {
            long timeStamp = Long.parseLong(sms_messsage_time);
            Date messageTime = new Date(timeStamp);
            Date serverTime = new Date();
            long diff = Math.abs(serverTime.getTime() - messageTime.getTime());
            if (diff < TimeUnit.MINUTES.toMillis(minuteOther))
                isSmsFlag = true;
            else
                isSmsFlag = false;
        } catch (Exception ex) {
        }
        return isSmsFlag;
    }

    /**
     * Parses the stored app-data JSON into an AppDataSklModel for jsonName. It returns null when
     * nothing is stored or when parsing or the model constructor throws.
     */
    public static AppDataSklModel getAppData(Context mContext, String jsonName) {
        String multiOperatorData = AppSharedPrefSettings.getAppData(mContext);
        if (!TextUtils.isEmpty(multiOperatorData)) {
            try {
                JSONObject jsonObject = new JSONObject(multiOperatorData);
                return new AppDataSklModel(jsonObject, jsonName);
            } catch (Exception e) {
            }
        }
        return null;
    }


    /**
     * Maps the active network to "no network", "wifi" or "mobile". Any other network type, or an
     * exception, gives "unknown".
     */
    public static String checkNetworkStatus(Context context) {
        try {

            ConnectivityManager conMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            if (info == null) {
                return "no network";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
        } catch (Exception e) {

        }
        return "unknown";
    }

    //-------return AppInstallModel object
    public static AppInstallModel getAppInstallModel(Context context, String appId, String countryCode) {
        // Gathers device identity and environment into a new AppInstallModel, and as side effects
        // saves the Android ID and the "m_"-prefixed carrier name to preferences. If any step
        // throws, for example getPackageInfo, all gathered values are discarded and a bare model
        // holding only appId is returned, so callers never get null. Preferences written before
        // the failure stay written.
        AppInstallModel appInstallModel = null;
        try {
            String userTrackingId = userTrackingID(context);
            String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            AppSharedPrefSettings.setANDROID_ID(context, androidId);
            String osVersion = android.os.Build.VERSION.RELEASE;
            int sdkVersion = android.os.Build.VERSION.SDK_INT;

            String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String carrierName = mTelephonyMgr.getNetworkOperatorName();
            // Only the saved preference value gets the "m_" prefix; the model's carrierName field
            // below keeps the raw operator name.
            AppSharedPrefSettings.setCarrierHLRName(context, "m_" + carrierName);
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;

            appInstallModel = new AppInstallModel();
            appInstallModel.appId = appId;
            appInstallModel.appVersion = version;
            appInstallModel.carrierName = carrierName;
            appInstallModel.countryCode = countryCode;
            appInstallModel.deviceName = deviceName;
            appInstallModel.network = checkNetworkStatus(context);

            appInstallModel.sdkVersion = "" + sdkVersion;
            appInstallModel.userTrackingId = userTrackingId;
            appInstallModel.googleId = androidId;
            // Only an IPv4 address is requested here; the result is "" when the device has none.
            appInstallModel.ipAddress = getIPAddress(true);
            appInstallModel.osVersion = osVersion;


            // The time recorded is the moment this model is built, in UTC, not a time stored at
            // first install.
            appInstallModel.appInstallTime = getCurrentTime();
            // getDirection returns "" on older API levels or on error, so this field is either ""
            // or a lowercased value such as "layout_direction_rtl".
            appInstallModel.direction = getDirection(context).toLowerCase();
        } catch (Exception ex) {
            appInstallModel = null;
        }
        if (appInstallModel == null) {
            appInstallModel = new AppInstallModel();
            appInstallModel.appId = appId;
        }
        return appInstallModel;
    }

    /**
     * Tries the SIM country, then the network country, then the configuration locale. Each is
     * uppercased and accepted only if Locale knows it as an ISO country code. The last fallback,
     * the default Locale country, is returned unchecked and may be empty. If the inner block
     * throws, whatever code was found so far is returned, even if it was not validated.
     */
    public static String getCountryCode(Context ctx) {
        String countryCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {

                // first preference is the sim provider's country
                countryCode = tm.getSimCountryIso().toUpperCase();
                try {//--check for correct province codes if wrong then override it from system
                    if (!TextUtils.isEmpty(countryCode)) {//---check if country code is valid
                        if (isValidCountryCode(countryCode))
                            return countryCode;
                    }
                    // second preference is the network provider's country
                    if (!TextUtils.isEmpty(tm.getNetworkCountryIso()))
                        countryCode = tm.getNetworkCountryIso().toUpperCase();
                    if (!TextUtils.isEmpty(countryCode)) {//---check if country code is valid
                        if (isValidCountryCode(countryCode))
                            return countryCode;
                    }
                } catch (Exception ex) {
                    return countryCode;
                }
            }
            //---if both the attempts fail - use the default locale countrycode
            countryCode = ctx.getResources().getConfiguration().locale.getCountry().toUpperCase();

            //---check if country code is valid--then return that country code
            if (!TextUtils.isEmpty(countryCode)) {//---check if country code is valid
                if (isValidCountryCode(countryCode))
                    return countryCode;
            }
            // Reached only when all three earlier sources failed; this value is returned without
            // validation.
            countryCode = Locale.getDefault().getCountry().toUpperCase();
        } catch (Exception ex) {
        }
        return countryCode;
    }

    /**
     * Scans Locale's ISO country list using case-sensitive equals, so callers must pass uppercase:
     * "AE" passes while "ae" is rejected.
     */
    private static boolean isValidCountryCode(String countryCode) {
        String[] countryCodeArray = Locale.getISOCountries();
        if (countryCodeArray != null && countryCodeArray.length > 0) {
            for (String isoCountry : countryCodeArray) {
                if (countryCode.equals(isoCountry)) {
                    return true;// We have a *valid* ISO Country code loaded
                }
            }
        }
        return false;
    }


    /**
     * Returns true when the value is missing, meaning null, empty or the literal text "null" in
     * any case. Callers negate it to test for a usable value, and a string of only whitespace
     * counts as present.
     */
    public static boolean checkValue(String value) {
        if (value == null || value.length() == 0
                || value.toLowerCase().equalsIgnoreCase("null"))
            return true;
        return false;
    }

    /**
     * Formats the current instant in UTC with milliseconds and a numeric zone offset. Because the
     * zone is fixed to UTC, the offset part is always +0000. It returns "" if formatting fails.
     */
    public static String getCurrentTime() {
        String appInstallTime = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.ENGLISH);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String currentDate = sdf.format(new Date());
            if (!TextUtils.isEmpty(currentDate))
                appInstallTime = currentDate;
        } catch (Exception ex) {

        }
        return appInstallTime;
    }


    /**
     * Prefixes kpiName with "KCH_EVENT_" before starting the task, so "LOGIN" becomes
     * "KCH_EVENT_LOGIN" for both the Branch event name and the name passed to
     * sendInternalAnalytics. Each call starts a new AsyncTask through execute, which by
     * AsyncTask's default runs tasks one after another on a shared serial executor.
     */
    public static void setTracker(Context mcontext, ArrayList<String[]> arrInputs, String kpiName, String type, KPImodel kpImodel) {
        if (kpImodel == null)
            kpImodel = new KPImodel();
        kpiName = "KCH_EVENT_" + kpiName;
        new sendAnalyticsTracker(mcontext, arrInputs, kpiName, type, kpImodel)
                .execute();
    }

    public static void appsflyerAnalytics(Context mcontext, JSONObject rawparams,
                                          String kpi_name) {
    }

    /**
     * Creates a Branch event named kpiName and adds each pair as custom data, using "empty" when
     * the value is blank. Every array must hold at least two entries; a shorter one throws, the
     * catch swallows it, and the event is not logged at all.
     */
    public static void logBranchEvent(ArrayList<String[]> arrInputs, String kpiName, Context mContext) {
        try {
            BranchEvent event = new BranchEvent(kpiName);
            String parameters = "";
            if (arrInputs != null && arrInputs.size() > 0) {
                for (int i = 0; i < arrInputs.size(); i++) {
                    if (!TextUtils.isEmpty(arrInputs.get(i)[1]))
                        event.addCustomDataProperty(arrInputs.get(i)[0], arrInputs.get(i)[1]);
                    else
                        event.addCustomDataProperty(arrInputs.get(i)[0], "empty");

                    parameters = parameters + arrInputs.get(i)[0] + " : " + arrInputs.get(i)[1] + ";";
                }

            }
            event.logEvent(mContext);
        } catch (Exception ex) {
        }
    }


    public static void facebookAnalytics(Context mcontext, String event, String eventParam) {
    }

    /**
     * Parses a fixed list of image URLs. That list is swapped for a second fixed list when the
     * stored country code equals "ae" and the package name equals the one tested, both ignoring
     * case. The chosen list is then shuffled in place, so each call returns a new random order.
     * Returns null if parsing fails or if reading the stored country code throws.
     */
    public static JSONArray getStaticGameList(Context context) {
        JSONArray array = null;

        try {
            String gameList = "[\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Nut_Physics_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Greedy_Gnomes_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Save_Your_Pinky_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Yummy_Taco_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Brick_Plunge_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Evil_Wyrm_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Snappy_Spy_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Jello_Go_Round_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Oh_Yes_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Fidgety_Frog_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Dribble_Kings_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Tower_Loot_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Salazar_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Mouse_Jump_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Alien_Kindergarten_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Pigeon_Bomber_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Sneaky_Snack_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Pumpkin_Smasher_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Little_Bouncing_Guys_600x1067.jpg\",\"http:\\/\\/media.example\\/resources\\/FunBox_Preview\\/Zigzag_Clash_600x1067.jpg\"]";
            array = new JSONArray(gameList);

            if (AppSharedPrefSettings.getCountryCode(context).toLowerCase().equalsIgnoreCase("ae")) {
                if (context.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.gamingbox")) {
                    gameList = "[\"https://i.pinimg.com/236x/61/b9/44/61b94447028b87338df163494bf89b0c.jpg\",\"https://images.wallpaperscraft.com/image/music_doodles_colorful_123142_225x300.jpg\",\"http://www.mobileswall.com/wp-content/uploads/2013/12/640-Boy-Bike-Music-l.jpg\",\"https://wallpaperaccess.com/full/644396.jpg\",\"http://www.mobileswall.com/wp-content/uploads/2015/01/640-Concert-Hands-l.jpg\",\"http://www.mobileswall.com/wp-content/uploads/2015/09/640-Free-stock-photo-of-black-and-white-l.jpg\",\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT-n6NwI9ARTwrsqRRKToX6-6BIkbX9jdtTrpZ5TMLOt0uRxHXN\",\"https://i.pinimg.com/236x/61/b9/44/61b94447028b87338df163494bf89b0c.jpg\",\"https://images.wallpaperscraft.com/image/music_doodles_colorful_123142_225x300.jpg\",\"http://www.mobileswall.com/wp-content/uploads/2013/12/640-Boy-Bike-Music-l.jpg\",\"https://wallpaperaccess.com/full/644396.jpg\",\"http://www.mobileswall.com/wp-content/uploads/2015/01/640-Concert-Hands-l.jpg\",\"http://www.mobileswall.com/wp-content/uploads/2015/09/640-Free-stock-photo-of-black-and-white-l.jpg\",\"https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcT-n6NwI9ARTwrsqRRKToX6-6BIkbX9jdtTrpZ5TMLOt0uRxHXN\"]";
                    array = new JSONArray(gameList);
                }
            }
            Random rnd = new Random();
            // This is a Fisher-Yates pass: for each i from the end, j is drawn uniformly from 0 to
            // i, so every order is equally likely. With 3 items, i=2 picks j from 0 to 2, then i=1
            // picks from 0 to 1, and i=0 swaps with itself.
            for (int i = array.length() - 1; i >= 0; i--) {
                int j = rnd.nextInt(i + 1);
                // Simple swap
                Object object = array.get(j);
                array.put(j, array.get(i));
                array.put(i, object);
            }
            return array;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Uses the device's default time zone. It returns true from hour 20 through hour 7 and false
     * from hour 8 through hour 19, so 07:59 gives true and 08:00 gives false.
     */
    public static boolean showImageBelow() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        if (hour >= 20) {
            return true;
        } else if (hour <= 7) {
            return true;
        }
        return false;
    }

    /**
     * Copies each top-level key into the Bundle as a string, and getString turns numbers and
     * booleans into text. A failure stops the copy and returns the keys copied so far, and a null
     * object gives an empty bundle because the catch takes everything, even though JSONException
     * is declared.
     */
    public static Bundle jsonToBundle(JSONObject _properties) throws JSONException {
        Bundle eventBundle = new Bundle();
        try {
            Iterator<String> iterator = _properties.keys();
            while(iterator.hasNext())
            {
                String key = iterator.next();
                eventBundle.putString(key, _properties.getString(key));
            }
        }catch (Exception e){

        }
        return eventBundle;
    }

    public static void sendCustomExecLog(String message){
        try{
            throw new Exception(message);
        }catch(Exception ex){

        }
    }

    public static void sendEventAnalyticsInstall(KPImodel kpImodel, Context context) {

    }

    public static void sendEventKochava(Context context, JSONObject rawData, String kpiName) {

    }

    //---------get country id
    public static String getCountryAppId(String countryCode) {
        // Maps a two-letter country code, ignoring case, to a fixed id string. Unknown codes give
        // "", and a null code throws NullPointerException.
        String countryAppId = "";
        if (countryCode.equalsIgnoreCase("ae")) {
            countryAppId = "3001";
        } else if (countryCode.equalsIgnoreCase("in")) {
            countryAppId = "3002";
        } else if (countryCode.equalsIgnoreCase("eg")) {
            countryAppId = "3003";
        } else if (countryCode.equalsIgnoreCase("lk")) {
            countryAppId = "3004";
        } else if (countryCode.equalsIgnoreCase("kz")) {
            countryAppId = "3005";
        } else if (countryCode.equalsIgnoreCase("qa")) {
            countryAppId = "3006";
        } else if (countryCode.equalsIgnoreCase("ke")) {
            countryAppId = "3007";
        } else if (countryCode.equalsIgnoreCase("ps")) {
            countryAppId = "3008";
        } else if (countryCode.equalsIgnoreCase("lb")) {
            countryAppId = "3009";
        } else if (countryCode.equalsIgnoreCase("iq")) {
            countryAppId = "3010";
        } else if (countryCode.equalsIgnoreCase("id")) {
            countryAppId = "3011";
        } else if (countryCode.equalsIgnoreCase("za")) {
            countryAppId = "3012";
        } else if (countryCode.equalsIgnoreCase("kw")) {
            countryAppId = "3013";
        } else if (countryCode.equalsIgnoreCase("hn")) {
            countryAppId = "3014";
        } else if (countryCode.equalsIgnoreCase("ni")) {
            countryAppId = "3015";
        } else if (countryCode.equalsIgnoreCase("py")) {
            countryAppId = "3016";
        } else if (countryCode.equalsIgnoreCase("pl")) {
            countryAppId = "3017";
        } else if (countryCode.equalsIgnoreCase("bh")) {
            countryAppId = "3018";
        } else if (countryCode.equalsIgnoreCase("om")) {
            countryAppId = "3021";
        }
        return countryAppId;
    }

    /**
     * Returns the first configured operator where either name, carrierName or operator_name,
     * contains the other, ignoring case. For example, carrier "ABC Mobile" matches operator "abc".
     * An empty operator_name matches any carrier, because every string contains the empty string.
     * A null model, a null carrierName or an error while reading gives null.
     */
    public static OperatorDetailsModel getOperatorObject(String carrierName, AppDataSklModel mSKLModel) {
        try {

            JSONArray operatorData = mSKLModel.appThemeTextModel.operatorDetailsModel;
            if (operatorData != null && operatorData.length() > 0) {
                for (int i = 0; i < operatorData.length(); i++) {
                    JSONObject operatorObject = operatorData.optJSONObject(i);
                    if (operatorObject != null) {
                        OperatorDetailsModel operatorDetailsModel = new OperatorDetailsModel(operatorObject);
                        if (operatorDetailsModel != null) {
                            if (carrierName.toLowerCase().contains(operatorDetailsModel.operator_name.toLowerCase())
                                    || operatorDetailsModel.operator_name.toLowerCase().contains(carrierName.toLowerCase()))
                                return operatorDetailsModel;

                        }
                    }
                }

            }
        } catch (Exception ex) {
        }
        return null;
    }


    /**
     * Returns the first operator whose comma-separated series list holds a prefix of msisdn. For
     * example, series "5050,5055" matches "505512345" through "5055". A list with one entry is
     * compared as a whole. Entries are not trimmed, so in "50, 55" the second prefix tested is "
     * 55" with its leading space. Any exception, including a null msisdn, gives null.
     */
    public static OperatorDetailsModel getOperatorModel(AppDataSklModel mSKLModel, String msisdn) {
        try {

            JSONArray operatorData = mSKLModel.appThemeTextModel.operatorDetailsModel;
            if (operatorData != null && operatorData.length() > 0) {
                for (int i = 0; i < operatorData.length(); i++) {
                    JSONObject operatorObject = operatorData.optJSONObject(i);
                    if (operatorObject != null) {
                        OperatorDetailsModel operatorDetailsModel = new OperatorDetailsModel(operatorObject);
                        if (operatorDetailsModel != null) {
                            String seriesList = operatorDetailsModel.series;
                            if (!checkValue(seriesList)) {
                                String[] strSeriesArray = seriesList.split(",");
                                if (strSeriesArray != null && strSeriesArray.length > 1) {
                                    // match the number against every series prefix of this operator
                                    for (String series : strSeriesArray) {
                                        if (msisdn.startsWith(series)) {
                                            return operatorDetailsModel;
                                        }
                                    }
                                } else {
                                    if (msisdn.startsWith(operatorDetailsModel.series)) {
                                        return operatorDetailsModel;
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Reads the "clickid" query parameter and falls back to "clickId", since query names are
     * case-sensitive. A value that is missing, empty or "null" under both names gives "". A URL
     * that is not hierarchical makes getQueryParameter throw, which is caught, so the result is ""
     * there too.
     */
    public static String getClickID(String url){
        String clickID = "";
        if(!checkValue(url)){
            try{
                Uri myUri = Uri.parse(url);
                if(myUri!=null){
                    String strClickID = myUri.getQueryParameter("clickid");
                    if(!checkValue(strClickID))
                        clickID = strClickID;
                    else{
                        strClickID = myUri.getQueryParameter("clickId");
                        if(!checkValue(strClickID))
                            clickID=strClickID;
                    }
                }
            }catch(Exception ex){

            }
        }
        return clickID;
    }

    /**
     * Uses the same pattern as getCurrentTime but formats in the device's default zone, so the
     * offset shows local time. If formatting throws, the raw millisecond value is returned as
     * text.
     */
    public static String getDateTimeFromLong(long timeStamp) {
        String appInstallTime = "";
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(timeStamp);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.ENGLISH);
            String currentDate = sdf.format(calendar.getTime());
            if (!TextUtils.isEmpty(currentDate))
                appInstallTime = currentDate;
        } catch (Exception ex) {
            appInstallTime = timeStamp + "";
        }
        return appInstallTime;
    }

    /**
     * Parses BootUpActivity.appMainDataSkl.extraThree as a JSON array of objects. It returns the
     * "rate" of the first entry whose "countrycode" matches countryCodeTemp after trimming,
     * ignoring case. The result is "" when there is no config, no match, no rate key, or a parse
     * error.
     */
    public static String getRate(String countryCodeTemp){
        String strRate="";
        if(BootUpActivity.appMainDataSkl!=null && !AppUtilities.checkValue(BootUpActivity.appMainDataSkl.extraThree)){
            try{
                JSONArray jsonArrayRate = new JSONArray(BootUpActivity.appMainDataSkl.extraThree);
                if(jsonArrayRate!=null && jsonArrayRate.length()>0){
                    for(int i=0; i<jsonArrayRate.length(); i++){
                        JSONObject jsonObjectRate = jsonArrayRate.optJSONObject(i);
                        if(jsonObjectRate!=null && jsonObjectRate.length() > 0 && jsonObjectRate.has("countrycode")){
                            String countryCodeData = jsonObjectRate.optString("countrycode");
                            if(!AppUtilities.checkValue(countryCodeData)){
                                if(countryCodeData.toLowerCase().trim().equalsIgnoreCase(countryCodeTemp.toLowerCase().trim())){
                                    strRate = jsonObjectRate.optString("rate");
                                    break;
                                }
                            }
                        }
                    }
                }
            }catch(Exception ex){

            }
        }
        return strRate;
    }

    public static boolean checkedStatusToday(Context context){
        return true;
    }

    /**
     * Reads the layout direction from the current configuration on API 17 and later. It returns ""
     * on older versions, on a value none of the four checks match, or on any exception.
     */
    public static String getDirection(Context context){
        try{
            Configuration config = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    return "LAYOUT_DIRECTION_RTL";
                }else if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_LTR) {
                    return "LAYOUT_DIRECTION_LTR";
                }else if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_INHERIT) {
                    return "LAYOUT_DIRECTION_INHERIT";
                }else if (config.getLayoutDirection() == View.LAYOUT_DIRECTION_LOCALE) {
                    return "LAYOUT_DIRECTION_LOCALE";
                }else{
                    return "";
                }
            }else{
                return "";
            }
        }catch(Exception ex){
            return "";
        }
    }


}
