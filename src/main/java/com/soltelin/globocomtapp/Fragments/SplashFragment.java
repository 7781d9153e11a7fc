/*
 * Shows the splash screen while it works out the user's country and the app configuration, then
 * hands off to the host activity. initView checks the network and starts an IP lookup. A good
 * reply gives a country, which is used to fetch a config keyed by that country and the package
 * name. Each branch, whether it succeeds, falls back or fails, ends in a call to loadFurther with
 * a country code, an app id that may be empty, and the config or null. loadFurther resolves the
 * app id, stores the country and tracks the first open. loadAppData then picks fresh or stored app
 * data and calls BootUpActivity.loadappfurther, or shows a dialog that closes the app.
 */
package com.soltelin.globocomtapp.Fragments;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Model.AppDataSklModel;
import com.soltelin.globocomtapp.Model.KPImodel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.KPIconstants;
import com.soltelin.globocomtapp.Utilities.Logger;
import com.soltelin.globocomtapp.Volley.RetrofitRxJavaResponseInterface;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashFragment extends Fragment {

    /**
     * Shows a fixed title at first and is re-labelled with the app name from the app data in
     * loadAppData.
     */
    private TextView appTitleTv;
    /**
     * Set in onAttach and used for every preference and utility call; loadAppData casts it to
     * BootUpActivity, so the host must be that activity.
     */
    private Context mcontext;
    private ProgressBar progressbar_loading;
    private static int SPLASH_TIME_OUT = 1300;

    public static String className = SplashFragment.class.getSimpleName(); // variable defined for logging reference
    public SplashFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment needs no inputs because everything comes from
     * the network and preferences.
     */
    public static SplashFragment newInstance() {
        SplashFragment fragment = new SplashFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the container to the fragment manager.
        return inflater.inflate(R.layout.activity_splash,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only once the view exists, because initView looks up child views in it and starts
        // the network calls.
        initView(view);
    }

    public void initView(View view) {
        ImageView backgroundImage = view.findViewById(R.id.img_bg);
        appTitleTv = view.findViewById(R.id.appname);
        progressbar_loading = view.findViewById(R.id.progressbar_loading);

        // Glide loads the bundled splash drawable into the background image asynchronously.
        Glide.with(mcontext).load(R.drawable.funbox_splash).into(backgroundImage);
        appTitleTv.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        appTitleTv.setText("Playhub");
        progressbar_loading.setVisibility(View.VISIBLE);

        // With no network no request is made and the flow stops here, so the dialog is the only
        // way out; it is shown only while the app is in the foreground.
        if (!AppUtilities.isNetworkAvailable(mcontext)) {
            progressbar_loading.setVisibility(View.GONE);
            if (BootUpActivity.isAppInForeground)
                AlertMsgClose("No internet!", "Please check your internet connection and try again!", mcontext);

        }else {
            // The callback gets either a parsed JSON object or a throwable, and every path inside
            // it ends in one loadFurther call.
            SDKconfig.getSDKconfigInstance().fetchJsonObjectDatabyUrlStringRetrofit("http://203.0.113.10/geo/iplookupmobile", new RetrofitRxJavaResponseInterface() {
                @Override
                public void onResponse(final JSONObject geoResponse, Throwable throwable) {
                    if (throwable == null) {
                        try {
                            // An empty reply falls back to the device country code, lowercased,
                            // with no app id and no config.
                            if (geoResponse == null || geoResponse.length() <= 0) {
                                loadFurther(AppUtilities.getCountryCode(mcontext).toLowerCase(), "", null);
                            } else {
                                // The raw reply is saved before the country is checked, so a reply
                                // without a country is still stored.
                                AppSharedPrefSettings.setIpAddressData(mcontext, geoResponse.toString());
                                if (geoResponse.has("country") && !AppUtilities.checkValue(geoResponse.optString("country"))) {
                                    final String finalCName = geoResponse.optString("country");
                                    if (!TextUtils.isEmpty(finalCName)) {
                                        // The placeholders are replaced with the lowercased
                                        // country and package name, so country "DE" with package
                                        // "a.b.C" gives a file name of "de_a.b.c.txt".
                                        String s_url = "http://adconfig.example/app_json/@countrycode_@packagename.txt";
                                        String url = s_url.replace("@countrycode", finalCName.toLowerCase()).replace("@packagename", mcontext.getPackageName().toLowerCase());
                                        SDKconfig.getSDKconfigInstance().fetchJsonObjectDatabyUrlStringRetrofit(url, new RetrofitRxJavaResponseInterface() {
                                            @Override
                                            public void onResponse(JSONObject countryConfig, Throwable countryConfigError) {
                                                if (countryConfigError == null) {
                                                    // If the config has no appId, the lookup country is
                                                    // passed in its original case with an empty id, so
                                                    // loadFurther derives the id itself.
                                                    if (countryConfig == null || countryConfig.length() <= 0 || !countryConfig.has("appId")) {
                                                        loadFurther(finalCName, "", null);
                                                    } else {
                                                        final String countryAppId = countryConfig.optString("appId");
                                                        // When checkValue flags the config's appId,
                                                        // loadFurther still gets the config for loadAppData
                                                        // but an empty id, so the id is derived from the
                                                        // country.
                                                        if (AppUtilities.checkValue(countryAppId)) {
                                                            loadFurther(finalCName, "", countryConfig);
                                                        } else {
                                                            loadFurther(finalCName, countryAppId, countryConfig);
                                                        }
                                                    }
                                                } else {
                                                    // A failed config request is tracked with its error
                                                    // text and the request URL. The flow then continues
                                                    // with the lookup country and no config.
                                                    KPImodel kpImodel = new KPImodel();
                                                    kpImodel.kpi = "KPI_APP_ID_LOOKUP_RESPONSE";
                                                    kpImodel.kpiName = "KPI_APP_ID_LOOKUP_RESPONSE";
                                                    ArrayList<String[]> params = new ArrayList<>();
                                                    if (countryConfigError != null && countryConfigError.getMessage() != null)
                                                        params.add(new String[]{"error_code", countryConfigError.getMessage() + ""});
                                                    params.add(new String[]{"error_message", countryConfigError.getMessage()});
                                                    params.add(new String[]{"response", Logger.findRetrofitError(countryConfigError)});
                                                    params.add(new String[]{"valid_response", "false"});
                                                    params.add(new String[]{"url", "http://wap.example/mpay/getAppInfoByPackgeName"});
                                                    AppUtilities.setTracker(mcontext, params, "KPI_APP_ID_LOOKUP_RESPONSE", "", kpImodel);
                                                    loadFurther(finalCName, "", null);
                                                }
                                            }
                                        });
                                    } else {
                                        loadFurther(AppUtilities.getCountryCode(mcontext).toLowerCase(), "", null);
                                    }
                                } else {
                                    loadFurther(AppUtilities.getCountryCode(mcontext).toLowerCase(), "", null);
                                }
                            }

                        } catch (Exception e1) {
                            loadFurther(AppUtilities.getCountryCode(mcontext).toLowerCase(), "", null);
                        }
                    } else {
                        // A failed IP lookup is tracked the same way, then falls back to the
                        // device country code.
                        KPImodel kpImodel = new KPImodel();
                        kpImodel.kpi = "KPI_IPLOOKUP_RESPONSE";
                        kpImodel.kpiName = "KPI_IPLOOKUP_RESPONSE";
                        ArrayList<String[]> params = new ArrayList<>();
                        if (throwable.getMessage() != null)
                            params.add(new String[]{"error_code", throwable.getMessage() + ""});
                        params.add(new String[]{"error_message", throwable.getMessage()});
                        params.add(new String[]{"response", Logger.findRetrofitError(throwable)});
                        params.add(new String[]{"valid_response", "false"});
                        params.add(new String[]{"url", "http://203.0.113.10/geo/iplookupmobile"});
                        AppUtilities.setTracker(mcontext, params, "KPI_IPLOOKUP_RESPONSE", "", kpImodel);
                        loadFurther(AppUtilities.getCountryCode(mcontext).toLowerCase(), "", null);
                    }
                }
            });
        }
    }

    /**
     * The common continuation of every lookup path. It needs a non-empty country and an app id
     * that checkValue does not flag, or it shows the "Oops" dialog. The id is derived from the
     * country when the one passed is flagged.
     */
    private void loadFurther(String ipCountryCode, String finalCountryAppId, JSONObject jsonObj) {

        // Callers pass "" when they have no id; if checkValue flags it, getCountryAppId maps the
        // country code to an id.
        if (AppUtilities.checkValue(finalCountryAppId))
            finalCountryAppId = AppUtilities.getCountryAppId(ipCountryCode);

        if (!TextUtils.isEmpty(ipCountryCode) && !AppUtilities.checkValue(finalCountryAppId)) {
            /* Set UserProperty for analytics */
            SDKconfig.firebaseAnalytics.setUserProperty("countrycode", ipCountryCode.toLowerCase());
            // The country is saved and the SDK model built before loadAppData runs, since
            // loadAppData reads stored data by country.
            AppSharedPrefSettings.setCountryCode(mcontext, ipCountryCode);
            SDKconfig.initAppModel(finalCountryAppId, ipCountryCode);
            // The network is checked again because the lookups above ran asynchronously and the
            // connection may have dropped meanwhile.
            if (!AppUtilities.isNetworkAvailable(mcontext)) {
                if (BootUpActivity.isAppInForeground)
                AlertMsgClose("No internet!", "Please check your internet connection and try again!", mcontext);
            } else {
                /* Track  "KPI_APP_FIRST_OPEN" */
                if (!AppSharedPrefSettings.getFirstInstall(mcontext)) {
                    // The first-open KPI is sent only when the install model exists. Setting the
                    // flag true then stops it being sent again. Otherwise the flag stays false and
                    // the check repeats on the next launch.
                    if (SDKconfig.appInstallModel != null)
                    {
                        KPImodel kpImodel = new KPImodel();
                        kpImodel.kpiName = KPIconstants.KPI_APP_FIRST_OPEN;
                        kpImodel.kpi = KPIconstants.KPI_APP_FIRST_OPEN;


                        // Both keys are fixed strings, so put only fails on odd values; if it
                        // does, kpImodel.data stays unset and the KPI is still tracked.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("country", ipCountryCode);
                            jsonObject.put("country_app_id", finalCountryAppId);
                            kpImodel.data = jsonObject;
                        } catch (JSONException e) {
                        }
                        // No query params are sent; the payload travels in kpImodel.data.
                        ArrayList<String[]> params = new ArrayList<>();

                        AppUtilities.setTracker(mcontext, params, "KPI_APP_FIRST_OPEN", "", kpImodel);
                        AppSharedPrefSettings.setFirstInstall(mcontext, true);
                    } else {
                        AppSharedPrefSettings.setFirstInstall(mcontext, false);
                    }
                }
                // The config is passed on as is, or null when the lookups gave none, in which case
                // loadAppData tries the stored copy.
                loadAppData(jsonObj, ipCountryCode);
            }

        } else {
            progressbar_loading.setVisibility(View.GONE);
            if (BootUpActivity.isAppInForeground)
            AlertMsgClose("Oops!", "Something went wrong, please try again!", mcontext);
        }

    }

    /**
     * Hides the spinner and shows a dialog that cannot be cancelled. Its only button closes every
     * activity in the task through finishAffinity. Any exception while building or showing it is
     * swallowed.
     */
    public void AlertMsgClose(String title, String msg, Context context) {

        try {
            progressbar_loading.setVisibility(View.GONE);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg)
                    .setCancelable(false)
                    .setNeutralButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finishAffinity();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(title);

            // This is checked again here even though callers check too, so a direct call still
            // shows nothing in the background.
            if (BootUpActivity.isAppInForeground)
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Picks the app data source in order: the fresh config if it yields an app id and a country
     * code, else the stored copy through getAppData, else nothing. A subscribed result updates
     * stored settings and the title, then hands control to the activity. Exceptions are swallowed,
     * so a failure here leaves the splash showing.
     */
    public void loadAppData(JSONObject jsonObj, String countryCode) {
        AppDataSklModel appData = null;
        try {
            if (jsonObj == null || jsonObj.length() <= 0) {
                // With no config, stored data from an earlier run is used if any exists. Otherwise
                // the saved country code is cleared.
                if (!TextUtils.isEmpty(AppSharedPrefSettings.getAppData(mcontext))) {
                    appData = AppUtilities.getAppData(mcontext, countryCode);
                    Logger.logResponse(className, "loadAppData", "old data restored " + AppSharedPrefSettings.getAppData(mcontext));
                } else {
                    Logger.logError(className, "loadAppData", "response receieved is null / empty ");
                    AppSharedPrefSettings.setCountryCode(mcontext, "");
                }
            } else {
                appData = new AppDataSklModel(jsonObj, countryCode);
                // A config missing appId or countryCode is not stored and falls back to the stored
                // data, if any.
                if (appData == null || AppUtilities.checkValue(appData.appId) || AppUtilities.checkValue(appData.countryCode)) {
                    if (!TextUtils.isEmpty(AppSharedPrefSettings.getAppData(mcontext))) {
                        appData = AppUtilities.getAppData(mcontext, countryCode);
                    } else {
                        Logger.logError(className, "loadAppData", "response receieved is null / empty ");
                    }
                } else {
                    // Only a config that passed the checks is persisted, so the stored copy is
                    // always the last one that did.
                    AppSharedPrefSettings.setAppData(mcontext, jsonObj.toString());
                    Logger.logResponse(className, "loadAppData", "new data stored " + AppSharedPrefSettings.getAppData(mcontext) + "");
                }
            }

            // Reached with null when neither source gave usable data; the tracking id is logged to
            // help find the failure.
            if (appData == null || AppUtilities.checkValue(appData.appId)) {
                Logger.logError(className, "loadAppData", "Appdata received failed: " + AppSharedPrefSettings.getTrackingUuid(mcontext) + "");
                if (BootUpActivity.isAppInForeground)
                AlertMsgClose("Oops!", "App initialization failed. Try to re-open the app!", mcontext);
            } else {
                if (appData.isSubscribed) {
                    AppSharedPrefSettings.setLastUpdateTime(mcontext, appData.updatedTime);
                    // Spaces become line breaks, so a name like "Fun Box" is shown as "FUN" above
                    // "BOX".
                    appData.appName = appData.appName.replace(" ", "\n");
                    appTitleTv.setText(appData.appName.toUpperCase().trim());
                    AppSharedPrefSettings.setFlowType(mcontext, appData.flowType);

                    progressbar_loading.setVisibility(View.GONE);
                    ((BootUpActivity)mcontext).loadappfurther(appData.countryCode,"","");
                } else {
                    Logger.logError(className, "loadAppData", "Subscription disabled " + jsonObj);
                    if (BootUpActivity.isAppInForeground)
                    AlertMsgClose("Subscription error!", "This app is disabled in your country!", mcontext);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Shows a dialog that cannot be cancelled. Update finishes this activity and opens the store
     * page for this package through the market: scheme. If no app handles that scheme, it falls
     * back to the web URL. Exit closes every activity in the task.
     */
    public void showUpdateMsg(final Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Please update to latest app version.")
                .setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        getActivity().finish();
                        String appPackageName = context.getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }
                })

                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finishAffinity();

                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle("New version available");
        alert.show();
    }
}
