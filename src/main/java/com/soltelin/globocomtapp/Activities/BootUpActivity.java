/*
 * Hosts every screen in one container and switches between them. The splash comes first;
 * loadappfurther then opens the game page for a stored login, or the number screen otherwise, and
 * other methods swap fragments when the screens ask. Static fields hold state that the fragments
 * read and write: the country config, the chosen operator and the logged-in number. Two broadcast
 * receivers, registered in onCreate and unregistered in onDestroy, turn fragment broadcasts into
 * UI actions. The "isUserSubscribed" broadcast, sent by the PIN screen or by the startscheduler
 * poll, stops polling, stores the login and opens the game page. startscheduler needs the handler
 * that onCreate creates.
 */
package com.soltelin.globocomtapp.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.soltelin.globocomtapp.Adapaters.SliderImageRecAdapter;
import com.soltelin.globocomtapp.Fragments.EnterNumberFragment;
import com.soltelin.globocomtapp.Fragments.EnterPinFragment;
import com.soltelin.globocomtapp.Fragments.GamePageFragment;
import com.soltelin.globocomtapp.Fragments.SplashFragment;
import com.soltelin.globocomtapp.Fragments.WebViewFragment;
import com.soltelin.globocomtapp.Model.AppDataSklModel;
import com.soltelin.globocomtapp.Model.OperatorDetailsModel;
import com.soltelin.globocomtapp.Model.UserDetailsModel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.ConstantsValues;
import com.soltelin.globocomtapp.Volley.RetrofitRxJavaResponseInterface;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's one activity: shows the splash, then the number screen or the game page, and holds the
 * side menu, the title bar and the image slider that the fragments share.
 */
public class BootUpActivity extends AppCompatActivity {

    /**
     * Set true in onCreate and onStart and false in onStop, so it tells whether the activity is
     * visible, not whether it exists.
     */
    public static boolean isAppInForeground = false;
    public static String lastKPI = "";
    /**
     * Set by loadappfurther. It stays null until then, or when AppUtilities.getAppData finds no
     * config for the country code, and loadTitleMain allows for that.
     */
    public static AppDataSklModel appMainDataSkl;
    public static View sideBarView;
    /**
     * Comes from the stored operator name on the logged-in path, or is derived from the number by
     * the status poll. EnterPinFragment reads it for its check URL, and the subscribe receiver
     * stores its name and id.
     */
    public static OperatorDetailsModel operatorDetailsModel;
    public static String msisdnMain = "";
    public static long lastTimeinMilliseconds = 0;
    public static long timerSeconds = 0;
    public static boolean readBoolean = false;
    public static boolean showAdBtn = false;
    /**
     * Both are static so that any method can find and remove the pending poll; each startscheduler
     * call replaces runnable.
     */
    public static Handler handler;
    public static Runnable runnable;

    /**
     * How often startscheduler asks the gateway for the subscriber status.
     */
    public static final long STATUS_INTERVAL = 5000;
    public static final String SUBSCRIBER_STATUS_URL = "http://wap.billing-gateway.example/mpay/getGlobalSubscriberStatus/@msisdn";

    private DrawerLayout drawerLayout;
    private RecyclerView sliderRC;
    private TextView titleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_up);
        isAppInForeground = true;
        // Gives the network helper the application context before any fragment is added, since the
        // screens send their requests through SDKconfig.
        SDKconfig.setApplicationContext(getApplicationContext());
        SDKconfig.firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        sideBarView = findViewById(R.id.sideBar);
        sliderRC = findViewById(R.id.sliderRC);
        titleTV = findViewById(R.id.titleTV);
        // A Handler created here is bound to the main thread's looper, so the poll runs on the UI
        // thread and may read the fragment manager.
        handler = new Handler();

        // Registered for the activity's whole life, not only while it is visible. The action
        // strings must match the ones the senders use.
        registerReceiver(loadAdsReceiver, new IntentFilter("LOADBANNERADS"));
        registerReceiver(userSubscribedReceiver, new IntentFilter("isUserSubscribed"));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, SplashFragment.newInstance()).commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isAppInForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppInForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler and runnable are static and outlive this activity, so the pending poll is
        // removed here and cannot run against a destroyed activity.
        if (handler != null && runnable != null)
            handler.removeCallbacks(runnable);
        unregisterReceiver(loadAdsReceiver);
        unregisterReceiver(userSubscribedReceiver);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open side menu first; only when the menu is closed does it pop the stack
        // or leave the app.
        if (!closeSideMenu())
            super.onBackPressed();
    }

    /**
     * Closes the side menu if it is open; true if it was.
     */
    private boolean closeSideMenu() {
        if (!drawerLayout.isDrawerOpen(GravityCompat.START))
            return false;
        drawerLayout.closeDrawer(GravityCompat.START, false);
        return true;
    }

    /**
     * Called by the splash once the country config is stored: a logged-in user goes to the game
     * page of the stored operator, anyone else to the number screen.
     */
    public void loadappfurther(String countryCode, String operatorCode, String msisdnFromSim) {
        // A null config sends even a logged-in user to the number screen, because the test below
        // needs both conditions.
        appMainDataSkl = AppUtilities.getAppData(this, countryCode);
        if (AppSharedPrefSettings.getIsUserLoggedIn(this) && appMainDataSkl != null) {
            // The operator is found by its stored name; if none matches, the game page falls back
            // to ConstantsValues.GAMEZINE_PAGE.
            operatorDetailsModel = AppUtilities.getOperatorObject(AppSharedPrefSettings.getOperatorName(this), appMainDataSkl);
            msisdnMain = AppSharedPrefSettings.getMSISDN(this);
            loadGamePage(operatorDetailsModel != null ? operatorDetailsModel.productapi : ConstantsValues.GAMEZINE_PAGE);
        } else {
            loadTitleMain(true);
            showImageSlider(true);
            // commitAllowingStateLoss lets the switch happen even after the activity's state was
            // saved, where commit would throw.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, EnterNumberFragment.newInstance(countryCode, operatorCode, msisdnFromSim))
                    .commitAllowingStateLoss();
        }
    }

    private void loadGamePage(String url) {
        // Popping with a null name and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so
        // back from the game page never returns to the number or PIN screen.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, GamePageFragment.newInstance(url)).commitAllowingStateLoss();
    }

    public void loadWebViewFragment(String url, String msisdn) {
        closeSideMenu();
        // add, rather than replace, keeps the current screen under the web view, and the
        // back-stack entry makes back remove only the web view.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, WebViewFragment.newInstance(url, msisdn))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Screen two: the PIN that the gateway sent to msisdn.
     */
    public void loadScreenTwo(String msisdn) {
        // Kept on the back stack, so back from the PIN screen shows the number screen again.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, EnterPinFragment.newInstance(msisdn))
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void showImageSlider(boolean show) {
        // A null or empty list hides the slider just as show false does. For example,
        // showImageSlider(true) with zero static games leaves the slider GONE.
        JSONArray images = show ? AppUtilities.getStaticGameList(this) : null;
        if (images != null && images.length() > 0) {
            sliderRC.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            sliderRC.setAdapter(new SliderImageRecAdapter(this, images));
            sliderRC.setVisibility(View.VISIBLE);
        } else {
            sliderRC.setVisibility(View.GONE);
        }
    }

    public void loadTitleMain(boolean show) {
        // The text changes only when AppUtilities.checkValue accepts appName; otherwise the
        // earlier text stays and only the visibility is set.
        if (appMainDataSkl != null && !AppUtilities.checkValue(appMainDataSkl.appName))
            titleTV.setText(appMainDataSkl.appName);
        titleTV.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns true only if every listed permission is granted. A null context, a null array or no
     * permissions at all also return true, so hasPermissions(ctx) with no names gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    /**
     * While the number or PIN screen shows, asks the gateway every few seconds whether the number
     * that the number screen stored is subscribed; a subscribed answer logs the user in.
     */
    public void startscheduler() {
        // Removes any earlier poll task first, so calling this twice still leaves a single loop.
        if (runnable != null)
            handler.removeCallbacks(runnable);
        runnable = new Runnable() {
            @Override
            public void run() {
                // Once the container holds any other screen, the task returns before it reposts
                // itself, which ends the loop for good.
                Fragment current = getSupportFragmentManager().findFragmentById(R.id.container);
                if (!(current instanceof EnterNumberFragment || current instanceof EnterPinFragment))
                    return;
                // Reads the "mobileNumber" key, not the "msisdn" login key. When checkValue
                // rejects the number, no request is sent but the loop continues.
                final String msisdn = AppSharedPrefSettings.getMobileNumber(BootUpActivity.this);
                if (!AppUtilities.checkValue(msisdn)) {
                    SDKconfig.getSDKconfigInstance().fetchDatabyUrlStringRetrofit(SUBSCRIBER_STATUS_URL.replace("@msisdn", msisdn), new RetrofitRxJavaResponseInterface() {
                        @Override
                        public void onResponse(JSONObject response, Throwable error) {
                            // Only a "subscribed" answer, in any letter case, has an effect.
                            // Errors and other answers are ignored, and the next poll still
                            // follows.
                            if (error == null && response.optString("response").equalsIgnoreCase("subscribed")) {
                                // If no operator is known yet, one is derived from the number so
                                // that its productapi can be sent along.
                                if (operatorDetailsModel == null)
                                    operatorDetailsModel = AppUtilities.getOperatorModel(appMainDataSkl, msisdn);
                                Intent intent = new Intent("isUserSubscribed");
                                intent.putExtra("status", true);
                                intent.putExtra("msisdn", msisdn);
                                intent.putExtra("productapi", operatorDetailsModel != null ? operatorDetailsModel.productapi : ConstantsValues.GAMEZINE_PAGE);
                                // Sent as a broadcast so that one receiver handles logins from
                                // both the poll and the PIN screen.
                                sendBroadcast(intent);
                            }
                        }
                    });
                }
                // The same Runnable reposts itself: one check every STATUS_INTERVAL, 5000 ms, with
                // the first check also one interval after the call.
                handler.postDelayed(this, STATUS_INTERVAL);
            }
        };
        handler.postDelayed(runnable, STATUS_INTERVAL);
    }

    private BroadcastReceiver userSubscribedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getBooleanExtra("status", false))
                return;
            // Polling stops before the login is stored, so no further check fires once the user is
            // in.
            if (runnable != null)
                handler.removeCallbacks(runnable);
            String msisdn = intent.getStringExtra("msisdn");
            msisdnMain = msisdn;
            // With the number and the logged-in flag stored, the next launch's loadappfurther
            // takes the logged-in path straight to the game page.
            AppSharedPrefSettings.setMSISDN(context, msisdn);
            AppSharedPrefSettings.setIsUserLoggedIn(context, true);
            if (operatorDetailsModel != null) {
                // loadappfurther looks up the operator by this name on the next launch; with no
                // operator, nothing is written here.
                AppSharedPrefSettings.setOperatorName(context, operatorDetailsModel.operator_name);
                AppSharedPrefSettings.setOperatorCode(context, operatorDetailsModel.operatorid);
            }
            // Built from an empty object, so userIsSubscribed starts false before being set true;
            // the stored text is {"userIsSubscribed":true}.
            UserDetailsModel userDetailsModel = new UserDetailsModel(new JSONObject());
            userDetailsModel.userIsSubscribed = true;
            AppSharedPrefSettings.setuserDetailsJSON(context, UserDetailsModel.getUserDetailsModelJSONobject(userDetailsModel).toString());
            loadGamePage(intent.getStringExtra("productapi"));
        }
    };

    /**
     * The codes the screens send: "3" toggles the side menu, "23"/"234" show the watch-video
     * button, "2" opens the free product page (limited access). The other codes only show ads.
     */
    private BroadcastReceiver loadAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String ad = intent.getStringExtra("ad");
            if ("3".equals(ad)) {
                // closeSideMenu returns false when the menu was already closed, so code "3" then
                // opens it, which makes it a toggle.
                if (!closeSideMenu())
                    drawerLayout.openDrawer(GravityCompat.START, false);
            } else if ("23".equals(ad) || "234".equals(ad)) {
                showAdBtn = true;
                // The button itself is shown by whichever screen listens for this second
                // broadcast.
                Intent buttonIntent = new Intent("LOADADSBANNER_BUTTON");
                buttonIntent.putExtra("showbutton", true);
                sendBroadcast(buttonIntent);
            } else if ("2".equals(ad) && !AppUtilities.checkValue(intent.getStringExtra("purl"))) {
                loadGamePage(intent.getStringExtra("purl"));
            }
        }
    };
}
