package com.soltelin.globocomtapp.Fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Adapaters.CountryListViewAdapter;
import com.soltelin.globocomtapp.Adapaters.SliderImageRecAdapterBelow;
import com.soltelin.globocomtapp.Model.AppDataSklModel;
import com.soltelin.globocomtapp.Model.KPImodel;
import com.soltelin.globocomtapp.Model.OperatorDetailsModel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.KPIconstants;
import com.soltelin.globocomtapp.Utilities.Logger;
import com.soltelin.globocomtapp.Utilities.MyBounceInterpolator;
import com.soltelin.globocomtapp.Utilities.ValidateMSISDN;
import com.soltelin.globocomtapp.Volley.RetrofitRxJavaResponseInterface;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import io.branch.referral.util.BRANCH_STANDARD_EVENT;
import io.branch.referral.util.BranchEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterNumberFragment extends Fragment {

    /**
     * Used as the tag for the Logger calls made inside the PIN callbacks.
     */
    public String className = EnterNumberFragment.class.getSimpleName();
    /**
     * Filled from the "cCode" argument in onCreateView and compared case-insensitively with
     * two-letter values such as "eg", "iq", "sa" and "kz" to pick per-country behaviour; it is
     * passed again as a parameter when the operator list is built.
     */
    private String countryCode;
    private String operatorCode;
    /**
     * Taken from the configuration in onViewCreated. callFurther sets it to false when the
     * operator is already known locally, and sendOTP copies its value into the
     * KPI_PIN_GENERATE_REQUEST payload, so the event shows whether a lookup took place.
     */
    public boolean makeHlrCall = true;

    /**
     * Starts as the "mobilenofromsim" argument, or "" when that is missing. The broadcast receiver
     * overwrites it whenever an intent with an "msisdn" extra arrives.
     */
    private String msisdnfromsim;
    private RecyclerView sliderRecyclerView;
    private MyDialogFragment dialog;
    private String ussdNumberCall;
    private String ussdMob;
    /**
     * Holds the operator-list dialog so the row click handlers, which run after the dialog is
     * shown, can dismiss it. It is replaced each time loadOperatorList runs.
     */
    private AlertDialog alertDialog;
    /**
     * Copied from the configuration in onViewCreated before init runs, because init reads it to
     * decide how the terms text is shown.
     */
    public String termsConditionHtml = "";
    /**
     * Shared configuration read from BootUpActivity's static field. init dereferences it in many
     * places without null checks, so init may only run after onViewCreated has confirmed that it
     * and its theme model are non-null.
     */
    private AppDataSklModel appSkeleton;
    private Context mcontext;
    /**
     * Substituted into the PIN URL templates in sendOTP and resendOTP and reported in the PIN
     * request KPI payload.
     */
    public String partnerName = "";
    private ProgressDialog mProgressDialog;
    public String ACTION_SMS_SENT = "com.soltelin.globocomtapp.android.apis.os.SMS_SENT_ACTION";
    private TextView countryCodeTV;
    private AppCompatEditText phonenoTV;
    /**
     * SystemClock.elapsedRealtime of the last submit click that got past the two-second debounce.
     * It starts at 0.
     */
    private long mLastClickTime = 0;
    private Button submitBTN, submitBTNAds;
    private TextView price_TV;
    /**
     * Dialling prefix taken from the configuration's operatorCode in init, and empty until then.
     * The TextWatcher and the broadcast receiver use it to strip a leading prefix from the number
     * or to allow one.
     */
    private String countryCodeDial = "";
    /**
     * Counts calls to loadAd. Only even counts trigger the ad broadcast.
     */
    private int pinFailCount = 0;
    /**
     * Counts submits that passed validation, plus manual resends, for this fragment instance only,
     * and is reported as api_attempt. Unlike the flow number kept in preferences, it goes back to
     * 0 whenever the fragment is recreated.
     */
    private int attempt = 0;
    private int time = 180000;
    private SliderImageRecAdapterBelow sliderImageRecAdapter;

    /**
     * The argument keys written here must match the ones read in onCreateView. A fragment built
     * with the plain constructor has no arguments, and onCreateView then fails on getArguments().
     */
    public static EnterNumberFragment newInstance(String ccode, String opcod, String mobilenofromsim) {
        EnterNumberFragment myFrag = new EnterNumberFragment();
        Bundle args = new Bundle();
        args.putString("cCode", ccode);
        args.putString("opCode", opcod);
        args.putString("mobilenofromsim", mobilenofromsim);
        myFrag.setArguments(args);
        return myFrag;
    }

    /**
     * The stored context is the host activity. Several methods cast it to BootUpActivity, so this
     * fragment only works inside that activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    /**
     * Bundle.getString with a default returns "" when a key is missing or holds null. countryCode,
     * operatorCode and msisdnfromsim are therefore never null, and the later toLowerCase and
     * replace calls depend on that.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_number, container, false);
        countryCode = getArguments().getString("cCode", "");
        operatorCode = getArguments().getString("opCode", "");
        msisdnfromsim = getArguments().getString("mobilenofromsim", "");
        return view;
    }

    /**
     * The configuration fields are copied before init because init reads them. When the
     * configuration or its theme model is missing, only an alert appears and no listeners are
     * attached, so the submit button does nothing. The image grid below the form is loaded only
     * when extraFive is exactly "1", ignoring case.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appSkeleton = BootUpActivity.appMainDataSkl;
        if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
            makeHlrCall = appSkeleton.hlrCall;
            termsConditionHtml = appSkeleton.termscondition;
            partnerName = appSkeleton.partner;
            init(view);
            if (!TextUtils.isEmpty(appSkeleton.extraFive)) {
                if (appSkeleton.extraFive.equalsIgnoreCase("1")) {
                    loadImageInHSV(view);
                }
            }
        } else {
            AppUtilities.showAlertDialog(mcontext, "Intitialization failed", "Something went wrong! Retry again...");
        }
    }

    /**
     * Listens for "LOADADSBANNER_BUTTON" only while the fragment is started, paired with the
     * unregister in onStop. A failed registration is swallowed, and the fragment then simply never
     * sees those broadcasts.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            IntentFilter filter = new IntentFilter("LOADADSBANNER_BUTTON");
            mcontext.registerReceiver(loadAdBroadCast, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException. The
     * empty catch swallows it, so a failed registration in onStart does not crash the app here.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            if (loadAdBroadCast != null) {
                mcontext.unregisterReceiver(loadAdBroadCast);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds every view, applies fonts and themed texts and colours, fills in the dial code and
     * flag, and attaches the submit, ad-button and input listeners. It assumes appSkeleton and its
     * theme model are non-null, which onViewCreated checks before calling it.
     */
    public void init(View view) {

        // Created first because the submit path (callFurther, getHLRcall, sendOTP) calls
        // showProgress and stopProgress, which do nothing while mProgressDialog is null.
        initProgressbar();

        phonenoTV = view.findViewById(R.id.phonenoTV);
        phonenoTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));

        countryCodeTV = view.findViewById(R.id.countryCodeTV);
        submitBTN = view.findViewById(R.id.submitBTN);
        submitBTNAds = view.findViewById(R.id.submitBTNAds);
        // The ad button starts hidden. Only loadAd or a "showbutton" broadcast makes it visible.
        submitBTNAds.setVisibility(View.GONE);
        price_TV = view.findViewById(R.id.price_TVs);
        TextView statusTV = view.findViewById(R.id.statusTV);
        statusTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        TextView termsTV = view.findViewById(R.id.termsconditionTV);
        WebView termsWeb = view.findViewById(R.id.termsconditionWEB);
        // The terms are shown only when checkValue does not flag the HTML. Html.fromHtml(String,
        // int) exists only from API 24, so older devices show the same HTML in the WebView
        // instead, with its default font size taken from the txtSize dimension.
        if (!AppUtilities.checkValue(termsConditionHtml)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // <-- for api versions 24 and above
                termsTV.setVisibility(View.VISIBLE);
                termsWeb.setVisibility(View.GONE);
                termsTV.setText(Html.fromHtml(termsConditionHtml, Html.FROM_HTML_MODE_LEGACY));
                termsTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));
            } else {
                termsTV.setVisibility(View.GONE);
                termsWeb.setVisibility(View.VISIBLE);
                termsWeb.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.txtSize));
                termsWeb.loadDataWithBaseURL(null, termsConditionHtml, "text/html", "utf-8", null);
            }
        }

        TextView otpDetailsTV = view.findViewById(R.id.otpdetailsTV);
        otpDetailsTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));
        submitBTN.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));
        submitBTNAds.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));

        submitBTNAds.setBackgroundColor(ContextCompat.getColor(mcontext, R.color.blue));

        // Prefills the raw SIM number. The dial-code block further down may replace it with a
        // stripped form.
        if (!TextUtils.isEmpty(msisdnfromsim)) {
            phonenoTV.setText(msisdnfromsim);
        }

        // For "iq", the typeface of five views is set back to the system default, replacing the
        // custom fonts set above. The ad button keeps its custom font.
        if (countryCode.toLowerCase().equalsIgnoreCase("iq")) {
            statusTV.setTypeface(null);
            otpDetailsTV.setTypeface(null);
            termsTV.setTypeface(null);
            submitBTN.setTypeface(null);
            phonenoTV.setTypeface(null);
        }

        submitBTN.setOnClickListener(new View.OnClickListener() {
            // Handles submit. startscheduler is called on the host before the debounce check, so
            // it runs even for taps that are then ignored. A number that passes validation updates
            // the counters, is stored and tracked, and then goes to callFurther when the network
            // is up. A number that fails validation clears the field and shows an error. An empty
            // field only shows an error.
            @Override
            public void onClick(View v) {

                ((BootUpActivity) mcontext).startscheduler();

                // Preventing multiple clicks, using threshold of 2 second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    // Worked example: a click at 10,000 ms is accepted. A tap at 11,500 ms (1,500
                    // ms later) returns here and leaves mLastClickTime at 10,000, so a tap at
                    // 12,100 ms passes again.
                    return;
                }
                // The time is recorded only for accepted clicks, so a burst of fast taps cannot
                // keep pushing the window forward.
                mLastClickTime = SystemClock.elapsedRealtime();

                // hide keypad
                View view = getActivity().getCurrentFocus();
                // getCurrentFocus returns null when no view has focus. The keyboard is then left
                // as it is.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                // check mobile number
                if (!TextUtils.isEmpty(phonenoTV.getText().toString().trim())) {
                    // Clears any error left from an earlier failed submit before the number is
                    // checked again.
                    phonenoTV.setError(null);

                    KPImodel kpImodel = new KPImodel();
                    String number = phonenoTV.getText().toString().trim();
                    // The KPI model keeps the raw text, including any plus sign. Only the local
                    // copy passed to validation has the plus removed.
                    kpImodel.msisdn = number;
                    kpImodel.data = new JSONObject();

                    // Only plus signs are removed. Any other characters reach ValidateMSISDN
                    // unchanged, along with the text shown in countryCodeTV.
                    if (number.contains("+")) {// if user has typed +91
                        number = number.replace("+", "");
                    }

                    //check mobile number according to country
                    String finalPhoneNumber = new ValidateMSISDN().isNumberValid(number, countryCodeTV.getText().toString().trim(), appSkeleton);

                    // The code treats an empty or null result from isNumberValid as an invalid
                    // number. Any other result is the normalised number used from here on.
                    if (!TextUtils.isEmpty(finalPhoneNumber)) { //validates if the number is Correct

                        // A persistent counter that goes up once per valid submit and is reported
                        // as flow_attempt in every KPI of this flow. For example, a stored 4
                        // becomes 5, and the later HLR and PIN events also report 5.
                        int flownumber = AppSharedPrefSettings.getflownumber(mcontext);
                        flownumber = flownumber + 1;
                        AppSharedPrefSettings.setflownumber(mcontext, flownumber);

                        attempt = attempt + 1;

                        ArrayList<String[]> list = new ArrayList<>();
                        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                        list.add(new String[]{"msisdn", phonenoTV.getText().toString().trim()});
                        list.add(new String[]{"valid", "" + "true"});
                        list.add(new String[]{"api_attempt", "" + attempt});
                        // The normalised number is stored before the network check, so it is kept
                        // even when the device turns out to be offline.
                        AppSharedPrefSettings.setMobileNumber(mcontext, finalPhoneNumber);

                        kpImodel.kpiName = KPIconstants.KPI_MOBILE_NUMBER_VALID;
                        kpImodel.kpi = KPIconstants.KPI_MOBILE_NUMBER_VALID;
                        JSONObject data = new JSONObject();
                        try {
                            data.put("valid", "" + "true");
                            data.put("mobNo", "" + finalPhoneNumber);
                            kpImodel.data = data;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = new JSONObject();
                        }
                        // The valid-number KPI is sent before the connectivity check, so submits
                        // made offline are still recorded as valid entries.
                        AppUtilities.setTracker(mcontext, list, "KPI_MOBILE_NUMBER_ENTERED", "", kpImodel);

                        if (AppUtilities.isNetworkAvailable(mcontext)) {
                            // Tries to find the operator for this number from the configuration
                            // alone. A null result sends callFurther down the HLR lookup path.
                            OperatorDetailsModel model = AppUtilities.getOperatorModel(appSkeleton, finalPhoneNumber);

                            // For "eg" an unknown operator is rejected on the spot, with no HLR
                            // lookup. The counters above have already been increased.
                            if (countryCode.toLowerCase().equalsIgnoreCase("eg") && model == null) {
                                AppUtilities.showAlertDialog(mcontext, "Invalid Number", "Please enter correct number.");
                                return;
                            }
                            callFurther(finalPhoneNumber, model);

                        } else {
                            AppUtilities.showAlertDialog(mcontext, "No internet!", "Please check your internet connection.");
                        }
                    } else {
                        // The invalid path does not increase the flow or attempt counters, so
                        // flow_attempt reports the value already stored.
                        ArrayList<String[]> list = new ArrayList<>();
                        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                        list.add(new String[]{"msisdn", phonenoTV.getText().toString().trim()});
                        list.add(new String[]{"valid", "" + "false"});
                        list.add(new String[]{"api_attempt", "" + attempt});
                        kpImodel.msisdn = phonenoTV.getText().toString().trim();
                        // Unlike the valid path, this stores the raw typed text as the mobile
                        // number.
                        AppSharedPrefSettings.setMobileNumber(mcontext, kpImodel.msisdn);
                        // The field is cleared before the error is set because the TextWatcher's
                        // afterTextChanged calls setError(null) on every change. In the reverse
                        // order, clearing the text would wipe the message wherever that watcher is
                        // installed, which is every country except "kz".
                        phonenoTV.setText("");
                        phonenoTV.setError("Enter valid Mobile no.");
                        kpImodel.kpiName = KPIconstants.KPI_MOBILE_NUMBER_INVALID;
                        kpImodel.kpi = KPIconstants.KPI_MOBILE_NUMBER_INVALID;
                        JSONObject data = new JSONObject();
                        try {
                            data.put("valid", "" + "false");
                            data.put("mobNo", "" + kpImodel.msisdn);
                            kpImodel.data = data;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = new JSONObject();
                        }
                        AppUtilities.setTracker(mcontext, list, "KPI_MOBILE_NUMBER_ENTERED", "", kpImodel);
                    }
                } else {
                    // An empty or whitespace-only field only shows this error. Nothing is tracked
                    // or stored.
                    phonenoTV.setError("Please enter a mobile number.");
                }
            }
        });

        // Handles the ad button. It sends a LOADBANNERADS broadcast tagged "2", adding the free
        // product URL as "purl" when one is configured. It then stores "2" as the show-ad value,
        // hides the button again and reports KPI_WATCH_AD_FREE_TRAIL with that URL, which is empty
        // when none is configured.
        submitBTNAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String loadFrom = "2";
                String freeproductapi = "";
                Intent intent = new Intent("LOADBANNERADS");
                intent.putExtra("ad", "2");
                if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
                    if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.freeproductapi)) {
                        intent.putExtra("purl", appSkeleton.appThemeTextModel.freeproductapi);
                        freeproductapi = appSkeleton.appThemeTextModel.freeproductapi;
                    }
                }
                mcontext.sendBroadcast(intent);
                AppSharedPrefSettings.setShowAd(mcontext, loadFrom);
                // The button hides itself after one use. loadAd or a "showbutton" broadcast can
                // show it again.
                submitBTNAds.setVisibility(View.GONE);
                ArrayList<String[]> list = new ArrayList<>();
                list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                list.add(new String[]{"url", "" + freeproductapi});
                KPImodel model = new KPImodel();
                model.kpiName = "KPI_WATCH_AD_FREE_TRAIL";
                model.kpi = "KPI_WATCH_AD_FREE_TRAIL";
                AppUtilities.setTracker(mcontext, list, "KPI_WATCH_AD_FREE_TRAIL", "", model);
            }
        });

        // Applies the configured hint, button text, header text and colour, then decides which ad
        // broadcasts to send, whether to show the price and what colour the submit button starts
        // with.
        if (appSkeleton != null) {
            if (appSkeleton.appThemeTextModel != null) {
                if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.hintnumber))
                    phonenoTV.setHint(appSkeleton.appThemeTextModel.hintnumber);
                if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.buttonname1))
                    submitBTN.setText(appSkeleton.appThemeTextModel.buttonname1);
                if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.header))
                    statusTV.setText(appSkeleton.appThemeTextModel.header);
                // Color.parseColor throws IllegalArgumentException for text it cannot parse, and
                // nothing here catches it, so a bad colorTheme stops init.
                if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.colorTheme))
                    statusTV.setTextColor(Color.parseColor(appSkeleton.appThemeTextModel.colorTheme));


                // On the first pass, when ads are enabled with "1" and checkValue flags the stored
                // show-ad value, two broadcasts go out, tagged "1" and "23", the second with the
                // free product URL when set. The value "1" is then stored, so later passes through
                // this check, or the one in onResume, find a value already stored.
                if (appSkeleton.appThemeTextModel.ads != null && !TextUtils.isEmpty(appSkeleton.appThemeTextModel.ads.showads)
                        && appSkeleton.appThemeTextModel.ads.showads.equalsIgnoreCase("1")
                        && !AppUtilities.checkValue(AppSharedPrefSettings.getShowAd(mcontext))) {
                    Intent intent = new Intent("LOADBANNERADS");
                    intent.putExtra("ad", "1");
                    mcontext.sendBroadcast(intent);

                    Intent intent2 = new Intent("LOADBANNERADS");
                    intent2.putExtra("ad", "23");
                    if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
                        if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.freeproductapi)) {
                            intent2.putExtra("purl", appSkeleton.appThemeTextModel.freeproductapi);
                        }
                    }
                    mcontext.sendBroadcast(intent2);

                    AppSharedPrefSettings.setShowAd(mcontext, "1");
                } else {
                    // When ads are enabled but a show-ad value is already stored, a single
                    // broadcast tagged "234" goes out instead. In every case that reaches this
                    // else, the ad button stays hidden.
                    if (appSkeleton.appThemeTextModel.ads != null && !TextUtils.isEmpty(appSkeleton.appThemeTextModel.ads.showads)
                            && appSkeleton.appThemeTextModel.ads.showads.equalsIgnoreCase("1")) {
                        Intent intent = new Intent("LOADBANNERADS");
                        intent.putExtra("ad", "234");
                        if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
                            if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.freeproductapi)) {
                                intent.putExtra("purl", appSkeleton.appThemeTextModel.freeproductapi);
                            }
                        }
                        mcontext.sendBroadcast(intent);
                    }
                    submitBTNAds.setVisibility(View.GONE);
                }

                // The price text is shown only when the configured rate is present. Otherwise the
                // view is removed from the layout with GONE.
                if (AppUtilities.checkValue(appSkeleton.appThemeTextModel.rate)) {
                    price_TV.setVisibility(View.GONE);
                } else {
                    String rate = appSkeleton.appThemeTextModel.rate;
                    if (!AppUtilities.checkValue(rate)) {
                        price_TV.setText(rate);
                        price_TV.setVisibility(View.VISIBLE);
                        price_TV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));
                    } else {
                        price_TV.setVisibility(View.GONE);
                    }
                }

                if (!TextUtils.isEmpty(appSkeleton.appThemeTextModel.colorTheme)) {

                }

                // For "eg" the submit button starts grey whatever the theme says. Elsewhere it
                // takes the theme colour when one is set. The TextWatcher later switches between
                // grey and the theme colour as the number is typed.
                if (countryCode.toLowerCase().equalsIgnoreCase("eg")) {
                    submitBTN.setBackgroundColor(mcontext.getResources().getColor(R.color.darkgrey));
                } else if (appSkeleton != null && appSkeleton.appThemeTextModel != null && !AppUtilities.checkValue(appSkeleton.appThemeTextModel.colorTheme)) {
                    submitBTN.setBackgroundColor(Color.parseColor(appSkeleton.appThemeTextModel.colorTheme));
                } else {
                    submitBTN.setBackgroundColor(mcontext.getResources().getColor(R.color.darkgrey));
                }
            }
            // The dial code, flag and SMS details are filled in only when a country code exists
            // and smsdetails is set. Otherwise countryCodeDial stays empty, which changes how the
            // TextWatcher treats prefixes.
            if (!TextUtils.isEmpty(countryCode) && !AppUtilities.checkValue(appSkeleton.appThemeTextModel.smsdetails)) {
                otpDetailsTV.setText(appSkeleton.appThemeTextModel.smsdetails);
                ImageView img_c = view.findViewById(R.id.img_c);
                countryCodeDial = appSkeleton.operatorCode == null ? "" : appSkeleton.operatorCode;
                if (!TextUtils.isEmpty(countryCodeDial)) {
                    countryCodeTV.setText("+" + countryCodeDial);
                    // The flag image URL is built by putting the lowercase country code into a
                    // fixed template, and Glide loads it into img_c in the background.
                    String url = "https://www.countryflags.io/@countrycode/flat/64.png".replace("@countrycode", countryCode.toLowerCase());
                    Glide.with(mcontext).load(url).into(img_c);

                    // For "kz" the SIM number keeps its dialling prefix. Elsewhere one leading
                    // copy of the prefix is removed after the plus: with dial code "44",
                    // "+4412345" becomes "12345". The TextWatcher is attached only further down,
                    // so this setText does not run it.
                    if (countryCode.toLowerCase().equalsIgnoreCase("kz")) {
                        phonenoTV.setText(msisdnfromsim.replace("+", ""));
                    } else {
                        phonenoTV.setText(msisdnfromsim.replace("+", "").replaceFirst("^" + countryCodeDial, ""));
                    }
                }
            }
        }

        TextView digitsTV = view.findViewById(R.id.digitsTV);
        digitsTV.setVisibility(View.VISIBLE);
        // The counter shows digits left out of the allowed length. For example, with mobileLength
        // 10 and a prefilled "12345", it reads "5/10".
        digitsTV.setText(appSkeleton.mobileLength - phonenoTV.getText().toString().length() + "/" + appSkeleton.mobileLength);
        // The first cap is mobileLength. For every country except "kz", the TextWatcher widens it
        // when the typed text starts with a recognised prefix.
        phonenoTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(appSkeleton.mobileLength)});
        // A tap shows the cursor again after the TextWatcher hid it when the number was complete.
        phonenoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phonenoTV.setCursorVisible(true);
            }
        });

        // "kz" gets no watcher: the counter is hidden and the length cap is fixed at mobileLength
        // plus one.
        if (!countryCode.toLowerCase().equalsIgnoreCase("kz")) {
            digitsTV.setVisibility(View.VISIBLE);
            phonenoTV.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Works out the allowed length from the prefix of the current text, updates the
                // length filter and counter, and marks the number as complete when its length
                // matches exactly.
                public void afterTextChanged(Editable s) {
                    String num = s.toString();
                    int length = appSkeleton.mobileLength;
                    final int[] len = {length};
                    phonenoTV.setError(null);
                    // A "00" start is refused. The method returns before the filter, button colour
                    // and counter are updated, so they keep their previous values.
                    if (num.startsWith("00")) {
                        phonenoTV.setError("Invalid input");
                        return;
                    } else if (num.startsWith("0" + countryCodeDial)) {
                        digitsTV.setVisibility(View.VISIBLE);
                        len[0] = len[0] + countryCodeDial.length() + 1;
                    } else if (num.startsWith(countryCodeDial + "0")) {
                        digitsTV.setVisibility(View.VISIBLE);
                        len[0] = len[0] + countryCodeDial.length() + 1;
                    } else if (num.startsWith(countryCodeDial)) {
                        digitsTV.setVisibility(View.VISIBLE);
                        len[0] = len[0] + countryCodeDial.length();
                    } else if (num.startsWith("0")) {
                        digitsTV.setVisibility(View.VISIBLE);
                        len[0] = len[0] + 1;
                    } else {
                        digitsTV.setVisibility(View.VISIBLE);
                        len[0] = appSkeleton.mobileLength;
                    }

                    // The filter is replaced on every change. An InputFilter acts only on new
                    // edits, so lowering the limit does not cut text that is already there.
                    phonenoTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len[0])});


                    // Only an exact match counts as complete: the keyboard and cursor are hidden,
                    // the button takes the theme colour and bounces. Any other length turns it
                    // grey, including for "eg".
                    if (num.length() == len[0]) {
                        View view = getActivity().getCurrentFocus();
                        if (view != null) {
                            InputMethodManager imm = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        }
                        phonenoTV.setCursorVisible(false);
                        if (appSkeleton != null && appSkeleton.appThemeTextModel != null && !AppUtilities.checkValue(appSkeleton.appThemeTextModel.colorTheme)) {
                            submitBTN.setBackgroundColor(Color.parseColor(appSkeleton.appThemeTextModel.colorTheme));
                        }
                        bounce_effect();
                    } else {
                        submitBTN.setBackgroundColor(mcontext.getResources().getColor(R.color.darkgrey));
                    }

                    // For example, an allowed length of 12 with 7 characters typed shows "5/12".
                    // After "00" this line is never reached.
                    digitsTV.setText(len[0] - num.length() + "/" + len[0]);
                }
            });
        } else {
            digitsTV.setVisibility(View.GONE);
            phonenoTV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(appSkeleton.mobileLength + 1)});
        }
    }

    /**
     * Picks the next step for a validated number. It first reports KPI_HLR_FIXED when the operator
     * was found locally. It then goes to the next screen for a number already confirmed, to
     * sendOTP when the operator is known, or to getHLRcall otherwise.
     */
    private void callFurther(String msisdn, OperatorDetailsModel model) {
        if (model != null) {
            ArrayList<String[]> list = new ArrayList<>();
            list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
            list.add(new String[]{"msisdn", msisdn});
            list.add(new String[]{"operator_name", model.operator_name});
            list.add(new String[]{"operator_code", model.operatorid});
            KPImodel kpImodel = new KPImodel();
            kpImodel.msisdn = msisdn;
            kpImodel.kpiName = "KPI_HLR_FIXED";
            kpImodel.kpi = "KPI_HLR_FIXED";
            JSONObject data = new JSONObject();
            try {
                data.put("operator_name", model.operator_name);
                data.put("operator_code", model.operatorid);
                kpImodel.data = data;
            } catch (JSONException e) {
                e.printStackTrace();
                data = new JSONObject();
            }
            AppUtilities.setTracker(mcontext, list, "KPI_HLR_FIXED", "", kpImodel);
        }

        // Shortcut: if this number equals the last one that got a PIN and an operator is cached on
        // the host, loadScreenTwo runs with no new request. BootUpActivity.msisdnMain must be
        // non-null here.
        if (BootUpActivity.msisdnMain.equalsIgnoreCase(msisdn) && BootUpActivity.operatorDetailsModel != null) {
            ((BootUpActivity) mcontext).loadScreenTwo(msisdn);
        } else {
            // Resets the host's timestamp before a fresh PIN or lookup request starts.
            BootUpActivity.lastTimeinMilliseconds = 0;
            if (model != null) {
                // Recorded before sendOTP so the request KPI it sends carries makeHlrCall false,
                // showing that the lookup was skipped.
                makeHlrCall = false; // disable hlr call
                sendOTP(model, msisdn, model.operatorid);
            } else {
                getHLRcall(msisdn);
            }
        }
    }

    /**
     * Looks up the operator for a number, with a progress dialog showing while it runs. A response
     * that matches a configured operator continues to sendOTP. Every other outcome (no match,
     * empty text, null body or transport error) reports a failed KPI_HLR_RESPONSE and opens the
     * operator list so the user can pick one.
     */
    public void getHLRcall(String mobNo) {
        // json call
        String hlrurl = "";
        // Falls back to a fixed lookup template when checkValue flags the starting value. The
        // template's @msisdn placeholder is replaced with the number just below.
        if (AppUtilities.checkValue(hlrurl)) {
            hlrurl = "https://wap.billing-gateway.example/mpay/getHlrLookUpByMdn/@msisdn";
        }

        final String finalHlrurl = hlrurl.replace("@msisdn", mobNo);

        // Shown before the request. The callback dismisses it first thing, whatever the outcome.
        showProgress("Checking, please wait...");
        ArrayList<String[]> list = new ArrayList<>();
        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
        list.add(new String[]{"msisdn", mobNo});
        list.add(new String[]{"hlrurl", finalHlrurl});
        list.add(new String[]{"api_attempt", "" + attempt});
        KPImodel kpImodel = new KPImodel();
        kpImodel.msisdn = mobNo;
        kpImodel.kpiName = "KPI_HLR_REQUEST";
        kpImodel.kpi = "KPI_HLR_REQUEST";
        JSONObject data = new JSONObject();
        try {
            data.put("msisdn", mobNo);
            data.put("hlrurl", finalHlrurl);
            kpImodel.data = data;
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
        }
        AppUtilities.setTracker(mcontext, list, "KPI_HLR_REQUEST", "", kpImodel);
        SDKconfig.getSDKconfigInstance().fetchHLRstatusRetrofit(finalHlrurl, new RetrofitRxJavaResponseInterface() {

            @Override
            public void onResponse(JSONObject response, Throwable t) {
                stopProgress();
                // A null Throwable means the call completed. The body may still be null or missing
                // the "response" field, and both cases are handled below.
                if (t == null) {
                    if (response != null) {
                        String responseResult = response.optString("response");
                        if (!AppUtilities.checkValue(responseResult)) {
                            // The "response" text is matched against the configured operators by
                            // getOperatorObject, the same helper the operator-list rows use.
                            OperatorDetailsModel model = AppUtilities.getOperatorObject(responseResult, appSkeleton);
                            if (model != null) {
                                ArrayList<String[]> list = new ArrayList<>();
                                list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                list.add(new String[]{"msisdn", mobNo});
                                list.add(new String[]{"valid_response", "true"});
                                list.add(new String[]{"response", responseResult});
                                list.add(new String[]{"hlrurl", finalHlrurl});
                                list.add(new String[]{"api_attempt", "" + attempt});
                                KPImodel kpImodel = new KPImodel();
                                kpImodel.msisdn = mobNo;
                                kpImodel.kpiName = "KPI_HLR_RESPONSE";
                                kpImodel.kpi = "KPI_HLR_RESPONSE";
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("msisdn", mobNo);
                                    data.put("valid_response", "true");
                                    data.put("url", finalHlrurl);
                                    data.put("response", response);
                                    kpImodel.data = data;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    data = new JSONObject();
                                }
                                AppUtilities.setTracker(mcontext, list, "KPI_HLR_RESPONSE", "", kpImodel);
                                // The operator found by the lookup decides which operator id goes
                                // into the PIN URL.
                                sendOTP(model, mobNo, model.operatorid);
                            } else {

                                ArrayList<String[]> list = new ArrayList<>();
                                list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                list.add(new String[]{"msisdn", mobNo});
                                list.add(new String[]{"valid_response", "false"});
                                list.add(new String[]{"response", responseResult});
                                list.add(new String[]{"hlrurl", finalHlrurl});
                                list.add(new String[]{"api_attempt", "" + attempt});
                                KPImodel kpImodel = new KPImodel();
                                kpImodel.msisdn = mobNo;
                                kpImodel.kpiName = "KPI_HLR_RESPONSE";
                                kpImodel.kpi = "KPI_HLR_RESPONSE";
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("msisdn", mobNo);
                                    data.put("valid_response", "false");
                                    data.put("url", finalHlrurl);
                                    data.put("response", response);
                                    kpImodel.data = data;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    data = new JSONObject();
                                }
                                AppUtilities.setTracker(mcontext, list, "KPI_HLR_RESPONSE", "", kpImodel);
                                // No configured operator matched the lookup text, so the user is
                                // asked to choose one by hand.
                                loadOperatorList(countryCode.toString(), mobNo);
                            }
                        } else {
                            ArrayList<String[]> list = new ArrayList<>();
                            list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                            list.add(new String[]{"msisdn", mobNo});
                            list.add(new String[]{"valid_response", "false"});
                            list.add(new String[]{"response", responseResult});
                            list.add(new String[]{"hlrurl", finalHlrurl});
                            list.add(new String[]{"api_attempt", "" + attempt});

                            KPImodel kpImodel = new KPImodel();
                            kpImodel.msisdn = mobNo;
                            kpImodel.kpiName = "KPI_HLR_RESPONSE";
                            kpImodel.kpi = "KPI_HLR_RESPONSE";
                            JSONObject data = new JSONObject();
                            try {
                                data.put("msisdn", mobNo);
                                data.put("valid_response", "false");
                                data.put("response", response);
                                data.put("hlrurl", finalHlrurl);
                                kpImodel.data = data;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                data = new JSONObject();
                            }
                            AppUtilities.setTracker(mcontext, list, "KPI_HLR_RESPONSE", "", kpImodel);
                            // The "response" field was empty or flagged by checkValue, which takes
                            // the same manual-choice path.
                            loadOperatorList(countryCode.toString(), mobNo);
                        }
                    } else {
                        ArrayList<String[]> list = new ArrayList<>();
                        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                        list.add(new String[]{"msisdn", mobNo});
                        list.add(new String[]{"valid_response", "false"});
                        list.add(new String[]{"response", "null"});
                        list.add(new String[]{"hlrurl", finalHlrurl});
                        list.add(new String[]{"api_attempt", "" + attempt});
                        KPImodel kpImodel = new KPImodel();
                        kpImodel.msisdn = mobNo;
                        kpImodel.kpiName = "KPI_HLR_RESPONSE";
                        kpImodel.kpi = "KPI_HLR_RESPONSE";
                        JSONObject data = new JSONObject();
                        try {
                            data.put("msisdn", mobNo);
                            data.put("valid_response", "false");
                            data.put("response", "null");
                            data.put("hlrurl", finalHlrurl);
                            kpImodel.data = data;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            data = new JSONObject();
                        }
                        AppUtilities.setTracker(mcontext, list, "KPI_HLR_RESPONSE", "", kpImodel);
                        loadOperatorList(countryCode.toString(), mobNo);
                    }
                } else {
                    // Transport failure: Logger.findRetrofitError gives the text recorded as the
                    // response, and error_code and error_message both carry the exception message.
                    ArrayList<String[]> list = new ArrayList<>();
                    list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                    list.add(new String[]{"msisdn", mobNo});
                    list.add(new String[]{"valid_response", "false"});
                    list.add(new String[]{"response", Logger.findRetrofitError(t)});
                    list.add(new String[]{"hlrurl", finalHlrurl});
                    list.add(new String[]{"api_attempt", "" + attempt});
                    if (t != null) {
                        if (t.getMessage() != null)
                            list.add(new String[]{"error_code", "" + t.getMessage()});
                    }
                    list.add(new String[]{"error_message", t.getMessage()});
                    KPImodel kpImodel = new KPImodel();
                    kpImodel.msisdn = mobNo;
                    kpImodel.kpiName = "KPI_HLR_RESPONSE";
                    kpImodel.kpi = "KPI_HLR_RESPONSE";
                    JSONObject data = new JSONObject();
                    try {
                        data.put("msisdn", mobNo);
                        data.put("valid_response", "false");
                        data.put("response", Logger.findRetrofitError(t));
                        data.put("hlrurl", finalHlrurl);
                        kpImodel.data = data;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        data = new JSONObject();
                    }
                    AppUtilities.setTracker(mcontext, list, "KPI_HLR_RESPONSE", "", kpImodel);
                    loadOperatorList(countryCode.toString(), mobNo);
                }


            }
        });
    }

    /**
     * Asks for a PIN for a known operator. When the package name matches a fixed value, "iq" and
     * "sa" numbers of the listed operators go to the operator's productapi in a web view instead.
     * A "subscribed" reply broadcasts isUserSubscribed. Exact "success" stores the operator and
     * opens screen two. Any other reply, an empty body, a transport error or an exception in the
     * callback opens the operator list.
     */
    public void sendOTP(OperatorDetailsModel operatorDetailsModelFetch, final String mobNo, String opCode) {
        // This branch and the "sa" one make no network call and show no progress dialog. They hide
        // the image slider and hand the operator's productapi and the number to
        // loadWebViewFragment.
        if (countryCode.equalsIgnoreCase("iq") && mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp")) {
            if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("zain")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            } else if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("asiacell")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            }
        } else if (countryCode.equalsIgnoreCase("sa") && mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp")) {
            if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("stc")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            } else if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("zain")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            } else if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("mobily")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            }
        } else {
            // Sets the host's timerSeconds to 120000 before the request goes out.
            BootUpActivity.timerSeconds = 120000L;
            showProgress("Sending, please wait...");
            String sendOTPUrl = "http://wap.billing-gateway.example/mpay/sendOTP/@msisdn/@operatorcode?partner=examplepartner&serviceType=@serviceType&billerId=@billerid";
            // The template's @msisdn, @operatorcode, @serviceType and @billerid placeholders are
            // replaced from the number and the operator model. The resulting strURL is reported in
            // every KPI of this request.
            String strURL = sendOTPUrl.replace("@msisdn", mobNo).replace("@operatorcode", operatorDetailsModelFetch.operatorid).replace("@partner", partnerName).replace("@serviceType", operatorDetailsModelFetch.serviceType).replace("@billerid", operatorDetailsModelFetch.billerid);
            ArrayList<String[]> list = new ArrayList<>();
            list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
            list.add(new String[]{"msisdn", mobNo});
            list.add(new String[]{"url", strURL});
            list.add(new String[]{"api_attempt", "" + attempt});
            KPImodel kpImodel = new KPImodel();
            kpImodel.msisdn = mobNo;
            kpImodel.kpiName = "KPI_PIN_GENERATE_REQUEST";
            kpImodel.kpi = "KPI_PIN_GENERATE_REQUEST";
            JSONObject data = new JSONObject();
            try {
                data.put("msisdn", mobNo);
                data.put("url", strURL);
                data.put("billerid", operatorDetailsModelFetch.billerid);
                data.put("serviceType", operatorDetailsModelFetch.serviceType);
                data.put("serviceid", operatorDetailsModelFetch.serviceid);
                data.put("countryCode", countryCode);
                data.put("makeHlrCall", makeHlrCall);
                data.put("opCode", opCode);
                data.put("partnerName", partnerName);
                kpImodel.data = data;
            } catch (JSONException e) {
                e.printStackTrace();
                data = new JSONObject();
            }
            // The request KPI is sent before the network call. Its payload records the biller,
            // service ids, country code, makeHlrCall, opCode and partner used.
            AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_REQUEST", "", kpImodel);

            SDKconfig.getSDKconfigInstance().sendMSISDNRetrofit(strURL, new RetrofitRxJavaResponseInterface() {
                @Override
                public void onResponse(JSONObject response, Throwable error) {
                    try {
                        // Dismissed first inside the try so that every branch below, and the
                        // catch, run with the dialog already closed.
                        stopProgress();
                        KPImodel pinSentModel = new KPImodel();
                        pinSentModel.msisdn = mobNo;
                        if (error == null) {
                            pinSentModel.data = response;
                            // A body with at least one key is read. An empty JSON object falls
                            // into the same branch as a null body.
                            if (response != null && response.length() > 0) {
                                String _response = response.optString("response", "");
                                String errorMessage = response.optString("errorMessage", "");
                                // The word is matched as a case-insensitive substring, first in
                                // "response" and then in "errorMessage". A hit caches the operator
                                // on the host, broadcasts isUserSubscribed and returns, skipping
                                // the response KPI and loadScreenTwo.
                                if (!AppUtilities.checkValue(_response) && _response.toLowerCase().contains("subscribed")) {
                                    BootUpActivity.operatorDetailsModel = operatorDetailsModelFetch;
                                    Intent intent = new Intent("isUserSubscribed");
                                    intent.putExtra("status", true);
                                    intent.putExtra("msisdn", mobNo);
                                    intent.putExtra("productapi", operatorDetailsModelFetch.productapi);
                                    mcontext.sendBroadcast(intent);
                                    return;
                                }
                                if (!AppUtilities.checkValue(errorMessage) && errorMessage.toLowerCase().contains("subscribed")) {
                                    BootUpActivity.operatorDetailsModel = operatorDetailsModelFetch;
                                    Intent intent = new Intent("isUserSubscribed");
                                    intent.putExtra("status", true);
                                    intent.putExtra("msisdn", mobNo);
                                    intent.putExtra("productapi", operatorDetailsModelFetch.productapi);
                                    mcontext.sendBroadcast(intent);
                                    return;
                                }
                                // Only a response equal to "success", ignoring case, counts as a
                                // PIN sent. Anything else, including an empty string, goes to the
                                // operator list.
                                if (_response.toLowerCase().equalsIgnoreCase("success")) {
                                    BranchEvent event = new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION);
                                    event.logEvent(mcontext);

                                    ArrayList<String[]> list = new ArrayList<>();
                                    list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                    list.add(new String[]{"msisdn", mobNo});
                                    list.add(new String[]{"response", "" + _response});
                                    list.add(new String[]{"valid_response", "true"});
                                    list.add(new String[]{"url", strURL});
                                    list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                                    list.add(new String[]{"api_attempt", "" + attempt});
                                    KPImodel kpImodel = new KPImodel();
                                    kpImodel.msisdn = mobNo;
                                    kpImodel.kpiName = "KPI_PIN_GENERATE_RESPONSE";
                                    kpImodel.kpi = "KPI_PIN_GENERATE_RESPONSE";
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("msisdn", mobNo);
                                        data.put("response", _response);
                                        data.put("valid_response", "true");
                                        data.put("url", strURL);
                                        kpImodel.data = data;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        data = new JSONObject();
                                    }
                                    // "REG" is passed only for the successful PIN response. The
                                    // failure events pass an empty string.
                                    AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_RESPONSE", "REG", kpImodel);
                                    pinSentModel.errorMsg = "";
                                    // The operator is saved in preferences and on the host's
                                    // static fields before loadScreenTwo runs, so the next screen
                                    // can read the number and operator.
                                    AppSharedPrefSettings.setOperatorCode(mcontext, operatorDetailsModelFetch.operatorid);
                                    AppSharedPrefSettings.setOperatorName(mcontext, operatorDetailsModelFetch.operator_name);
                                    BootUpActivity.msisdnMain = mobNo;
                                    BootUpActivity.operatorDetailsModel = operatorDetailsModelFetch;

                                    ((BootUpActivity) mcontext).loadScreenTwo(mobNo);
                                    // Set after loadScreenTwo returns.
                                    BootUpActivity.readBoolean = true;
                                    pinSentModel.kpiName = KPIconstants.KPI_PIN_SENT_OPR_ + operatorDetailsModelFetch.operatorid;
                                    pinSentModel.kpi = KPIconstants.KPI_PIN_SENT_OPR_;

                                } else {
                                    // The server's errorMessage, possibly empty, is recorded, and
                                    // the user is offered the operator list to retry by hand.
                                    pinSentModel.errorMsg = errorMessage;
                                    ArrayList<String[]> list = new ArrayList<>();
                                    list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                    list.add(new String[]{"msisdn", mobNo});
                                    list.add(new String[]{"response", pinSentModel.errorMsg});
                                    list.add(new String[]{"valid_response", "false"});
                                    list.add(new String[]{"url", strURL});
                                    list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                                    list.add(new String[]{"api_attempt", "" + attempt});
                                    KPImodel kpImodel = new KPImodel();
                                    kpImodel.msisdn = mobNo;
                                    kpImodel.kpiName = "KPI_PIN_GENERATE_RESPONSE";
                                    kpImodel.kpi = "KPI_PIN_GENERATE_RESPONSE";
                                    JSONObject data = new JSONObject();
                                    try {
                                        data.put("msisdn", mobNo);
                                        data.put("response", pinSentModel.errorMsg);
                                        data.put("valid_response", "false");
                                        data.put("url", strURL);
                                        kpImodel.data = data;
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        data = new JSONObject();
                                    }
                                    AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_RESPONSE", "", kpImodel);
                                    loadOperatorList(countryCode.toString(), mobNo);
                                }
                            } else {
                                // Null or empty body. loadOperatorList already calls loadAd at its
                                // end, so this path calls loadAd twice and moves pinFailCount up
                                // by 2. One of those two calls lands on an even count, so the ad
                                // broadcast fires every time this path runs.
                                ArrayList<String[]> list = new ArrayList<>();
                                list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                list.add(new String[]{"msisdn", mobNo});
                                list.add(new String[]{"response", "null"});
                                list.add(new String[]{"valid_response", "false"});
                                list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                                list.add(new String[]{"url", strURL});
                                list.add(new String[]{"api_attempt", "" + attempt});
                                KPImodel kpImodel = new KPImodel();
                                kpImodel.msisdn = mobNo;
                                kpImodel.kpiName = "KPI_PIN_GENERATE_RESPONSE";
                                kpImodel.kpi = "KPI_PIN_GENERATE_RESPONSE";
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("msisdn", mobNo);
                                    data.put("response", "null");
                                    data.put("valid_response", "false");
                                    data.put("url", strURL);
                                    kpImodel.data = data;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    data = new JSONObject();
                                }
                                AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_RESPONSE", "", kpImodel);

                                loadOperatorList(countryCode.toString(), mobNo);
                                pinSentModel.kpiName = KPIconstants.KPI_PIN_SENT_FAIL_OPR_ + "response_null";
                                pinSentModel.kpi = KPIconstants.KPI_PIN_SENT_FAIL_OPR_;
                                pinSentModel.errorMsg = "response_null";
                                loadAd();
                            }
                        } else {
                            // Transport failure: like the empty-body case, it opens the operator
                            // list and calls loadAd twice in all.
                            ArrayList<String[]> list = new ArrayList<>();
                            if (error != null && error.getMessage() != null) {
                                list.add(new String[]{"error_code", "" + error.getMessage()});
                            }
                            list.add(new String[]{"error_message", error.getMessage()});

                            list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                            list.add(new String[]{"msisdn", mobNo});
                            list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                            list.add(new String[]{"response", Logger.findRetrofitError(error)});
                            list.add(new String[]{"valid_response", "false"});
                            list.add(new String[]{"url", strURL});
                            list.add(new String[]{"api_attempt", "" + attempt});

                            KPImodel kpImodel = new KPImodel();
                            kpImodel.msisdn = mobNo;
                            kpImodel.kpiName = "KPI_PIN_GENERATE_RESPONSE";
                            kpImodel.kpi = "KPI_PIN_GENERATE_RESPONSE";
                            JSONObject data = new JSONObject();
                            try {
                                data.put("msisdn", mobNo);
                                data.put("response", Logger.findRetrofitError(error));
                                data.put("valid_response", "false");
                                data.put("url", strURL);
                                kpImodel.data = data;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                data = new JSONObject();
                            }
                            AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_RESPONSE", "", kpImodel);

                            loadOperatorList(countryCode.toString(), mobNo);
                            pinSentModel.data = new JSONObject();
                            pinSentModel.kpiName = KPIconstants.KPI_PIN_SENT_FAIL_OPR_ + Logger.findRetrofitError(error);
                            pinSentModel.kpi = KPIconstants.KPI_PIN_SENT_FAIL_OPR_;
                            pinSentModel.errorMsg = Logger.findRetrofitError(error);
                            // load ads in pin failed
                            loadAd();
                        }
                    } catch (Exception e) {
                        // Any exception thrown while handling the reply, for example from a
                        // missing operator field, still sends the user to the operator list and is
                        // logged with the class tag.
                        loadOperatorList(countryCode.toString(), mobNo);
                        Logger.logData(className, "senOtp-Exception", "" + e, mcontext);
                    }
                }
            });
        }
    }

    /**
     * Cannot be cancelled by back or by an outside touch, so only stopProgress closes it. This
     * keeps the user from acting while a request is running.
     */
    public void initProgressbar() {
        mProgressDialog = new ProgressDialog(mcontext);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing when the dialog is already showing, so the message of a visible dialog is not
     * updated. Exceptions from show are swallowed, so a call made when the window can no longer
     * host the dialog does not crash.
     */
    public void showProgress(String message) {
        try {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(message);
                mProgressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Safe to call when nothing is showing. Exceptions from dismiss are swallowed, as in
     * showProgress.
     */
    public void stopProgress() {
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the permission list. An "sms" flow type, or the country "kz" or "py", gets six
     * permissions, including SEND_SMS and READ_PHONE_STATE. Other cases get four, leaving out
     * those two. appSkeleton.flowType must be non-null when appSkeleton is set.
     */
    public void askPermission() {
        String[] perm;
        if (appSkeleton != null && appSkeleton.flowType.toLowerCase().equalsIgnoreCase("sms")) {
            perm = new String[]{"android.permission.READ_SMS", "android.permission.SEND_SMS",
                    "android.permission.RECEIVE_SMS", "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE"};
        } else {
            if (countryCode.toLowerCase().equalsIgnoreCase("kz") || countryCode.toLowerCase().equalsIgnoreCase("py")) {
                perm = new String[]{"android.permission.READ_SMS", "android.permission.SEND_SMS",
                        "android.permission.RECEIVE_SMS", "android.permission.ACCESS_WIFI_STATE",
                        "android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE"};
            } else {
                perm = new String[]{"android.permission.READ_SMS", "android.permission.RECEIVE_SMS",
                        "android.permission.ACCESS_WIFI_STATE", "android.permission.ACCESS_NETWORK_STATE"};

            }

        }
        // Asks only when the host's hasPermissions check fails. The result comes back with request
        // code 1001 to the activity's onRequestPermissionsResult, because the request goes through
        // the activity.
        if (!BootUpActivity.hasPermissions(getActivity(), perm)) {
            ActivityCompat.requestPermissions(getActivity(), perm, 1001);
        }
    }

    /**
     * Builds a subscription-status URL, shows the progress dialog, stores the URL with
     * setCheckSUBstatusURL and reports KPI_SUB_STATUS_REQUEST. With a model it also stores the
     * operator name in lowercase as the carrier.
     */
    public void CheckSubMsisdn(String msisdn, final OperatorDetailsModel model, boolean firstTime) {
        showProgress("Please wait...");
        String url = "";
        if (model != null) {
            // Each placeholder is filled from the model, and @partner from appSkeleton.partner.
            // String.replace throws NullPointerException for a null replacement, so every one of
            // these fields must be set.
            url = model.checksubscriptionstatus;
            url = url.replace("@msisdn", msisdn);
            url = url.replace("@billerid", model.billerid);
            url = url.replace("@serviceid", model.serviceid);
            url = url.replace("@operatorid", model.operatorid);
            url = url.replace("@serviceType", model.serviceType);
            url = url.replace("@partner", appSkeleton.partner);
            AppSharedPrefSettings.setCarrierHLRName(mcontext, model.operator_name.toLowerCase());
        } else {
            // Without a model, the configured default template is used when it is non-empty, with
            // only @msisdn replaced. Otherwise a fixed global status template is used.
            if (!TextUtils.isEmpty(appSkeleton.appThemeTextModel.checksubscriptionstatusdefault)) {
                url = appSkeleton.appThemeTextModel.checksubscriptionstatusdefault.replace("@msisdn", msisdn);
            } else {
                url = "http://wap.billing-gateway.example/mpay/getGlobalSubscriberStatus/@msisdn".replace("@msisdn", msisdn);
            }
        }

        AppSharedPrefSettings.setCheckSUBstatusURL(mcontext, url);
        ArrayList<String[]> list = new ArrayList<>();
        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
        list.add(new String[]{"msisdn", msisdn});
        list.add(new String[]{"url", url});
        list.add(new String[]{"api_attempt", "" + attempt});
        KPImodel kpImodel = new KPImodel();
        kpImodel.msisdn = msisdn;
        kpImodel.kpiName = "KPI_SUB_STATUS_REQUEST";
        kpImodel.kpi = "KPI_SUB_STATUS_REQUEST";
        JSONObject data = new JSONObject();
        try {
            data.put("msisdn", msisdn);
            data.put("url", url);
            kpImodel.data = data;
        } catch (JSONException e) {
            e.printStackTrace();
            data = new JSONObject();
        }
        AppUtilities.setTracker(mcontext, list, "KPI_SUB_STATUS_REQUEST", "", kpImodel);
    }

    /**
     * Picks a KPI name from the lookup result. Success with a response containing ",sub", ignoring
     * case, or with an empty response, gives HLR_1. Other non-empty responses give HLR_2, so
     * "123,SUB" gives HLR_1 and "123" gives HLR_2. Failure gives INVALID_HLR and keeps the error
     * message.
     */
    public void sendHLRstatus(Context context, boolean hlrStatusSuccess, String msisdn, String errorMessage, String hlrResponse) {
        KPImodel kpImodel = new KPImodel();
        kpImodel.msisdn = msisdn;
        if (hlrStatusSuccess) {
            if (!TextUtils.isEmpty(hlrResponse)) {
                if (hlrResponse.toLowerCase().contains(",sub")) {
                    kpImodel.kpiName = "KPI_MOBILE_NUMBER_VALID_HLR_1";
                    kpImodel.kpi = "KPI_MOBILE_NUMBER_VALID_HLR_1";
                } else {
                    kpImodel.kpiName = "KPI_MOBILE_NUMBER_VALID_HLR_2";
                    kpImodel.kpi = "KPI_MOBILE_NUMBER_VALID_HLR_2";
                }

            } else {
                kpImodel.kpiName = "KPI_MOBILE_NUMBER_VALID_HLR_1";
                kpImodel.kpi = "KPI_MOBILE_NUMBER_VALID_HLR_1";
            }
        } else {
            kpImodel.kpiName = "KPI_MOBILE_NUMBER_INVALID_HLR";
            kpImodel.kpi = "KPI_MOBILE_NUMBER_INVALID_HLR";
            kpImodel.errorMsg = errorMessage;
        }
    }

    /**
     * Handles two optional extras, each checked on its own, so one intent may carry both.
     * "showbutton" shows or hides the ad button. "msisdn" replaces the prefilled number, formatted
     * as init formats it. The empty catch keeps a malformed intent from crashing the app.
     */
    private BroadcastReceiver loadAdBroadCast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (context != null && intent != null) {
                    if (intent.hasExtra("showbutton")) {
                        boolean showbutton = intent.getBooleanExtra("showbutton", false);
                        {
                            hideunhideADsButton(showbutton);
                        }
                    }
                }
                if (context != null && intent != null) {
                    if (intent.hasExtra("msisdn")) {
                        // The field is updated even when the new value is empty, in which case the
                        // input is left as it was.
                        msisdnfromsim = intent.getStringExtra("msisdn");
                        if (!TextUtils.isEmpty(msisdnfromsim)) {
                            // When checkValue does not flag the dial code, the prefix rules are as
                            // in init: "kz" keeps it and other countries lose one leading copy.
                            // Otherwise only plus signs are removed.
                            if (!AppUtilities.checkValue(countryCodeDial)) {

                                if (countryCode.toLowerCase().equalsIgnoreCase("kz")) {
                                    String number = msisdnfromsim.replace("+", "");
                                    phonenoTV.setText(number);
                                } else {
                                    String number = msisdnfromsim.replace("+", "").replaceFirst("^" + countryCodeDial, "");
                                    phonenoTV.setText(number);
                                }
                            } else {
                                String number = msisdnfromsim.replace("+", "");
                                phonenoTV.setText(number);
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    };


    /**
     * Shows a dialog with one row per configured operator. A tap on a row runs resendOTP for that
     * operator. An optional watch-video row appears when the host's showAdBtn is set, and a "None"
     * button only dismisses. Exceptions while building the dialog are swallowed, and loadAd runs
     * afterwards in every case.
     */
    private void loadOperatorList(final String countryCode, final String mobNos) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
            // getActivity must be non-null. Called from a network callback after the fragment is
            // detached, this throws, the catch swallows it and no dialog appears.
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View convertView = inflater.inflate(R.layout.operator_list, null);
            alertDialogBuilder.setView(convertView);
            TextView titleopLTV = convertView.findViewById(R.id.titleopLTV);
            titleopLTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
            LinearLayout loadOpListLin = convertView.findViewById(R.id.loadOpListLin);
            loadOpListLin.removeAllViews();


            // With no operator array in the configuration, the dialog holds at most the
            // watch-video row and the "None" button.
            if (appSkeleton.appThemeTextModel.operatorDetailsModel != null) {
                JSONArray jsonArray = appSkeleton.appThemeTextModel.operatorDetailsModel;
                for (int i = 0; i < jsonArray.length(); i++) {
                    OperatorDetailsModel operator_model = new OperatorDetailsModel(jsonArray.optJSONObject(i));
                    if (operator_model != null) {
                        View inflate = inflater.inflate(R.layout.operator_list_single, null);
                        TextView titleopLSingleTV = inflate.findViewById(R.id.titleopLSingleTV);
                        titleopLSingleTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
                        String titles = operator_model.operator_name;
                        // Row labels are uppercase names. The click handler looks the operator up
                        // again from this label, so it relies on getOperatorObject matching that
                        // uppercase form.
                        titleopLSingleTV.setText(titles.toUpperCase());
                        titleopLSingleTV.setTag(i);
                        loadOpListLin.addView(inflate);

                        titleopLSingleTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                // A label with no matching operator only dismisses the dialog.
                                // resendOTP receives the country code passed into this method, not
                                // the field.
                                OperatorDetailsModel operator_model = AppUtilities.getOperatorObject(titleopLSingleTV.getText().toString().toUpperCase(), appSkeleton);
                                if (operator_model != null) {
                                    resendOTP(operator_model, countryCode, mobNos, operator_model.operatorid);
                                }
                            }
                        });
                    }
                }
            }
            // The row is added only when showAdBtn is set while the dialog is built. Its click
            // handler reads the flag again, because the static may have changed by then.
            if (BootUpActivity.showAdBtn) {
                convertView = inflater.inflate(R.layout.operator_list_single, null);
                TextView tv = convertView.findViewById(R.id.titleopLSingleTV);
                tv.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));
                tv.setText("Watch Video (limited access)");
                tv.setTag(10);
                loadOpListLin.addView(tv);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // The same "2" that the ad button stores, saved before either branch runs.
                        AppSharedPrefSettings.setShowAd(mcontext, "2");
                        if (BootUpActivity.showAdBtn) {
                            submitBTNAds.performClick();
                        } else {
                            Intent intent = new Intent("LOADBANNERADS");
                            intent.putExtra("ad", "2");
                            if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
                                if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.freeproductapi)) {
                                    intent.putExtra("purl", appSkeleton.appThemeTextModel.freeproductapi);
                                }
                            }
                            mcontext.sendBroadcast(intent);
                        }
                    }
                });
            }
            // "None" closes the dialog with no further step, leaving the user on the number screen
            // with the submit button still available.
            alertDialogBuilder.setNegativeButton("None", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Assigned before show because the row handlers, which run later, dismiss the dialog
            // through this field.
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        } catch (Exception e) {

        }
        // Outside the try, so every call to this method increases pinFailCount once, even when
        // building the dialog failed.
        loadAd();
    }

    /**
     * Asks for a PIN for an operator chosen by hand, with the same package and country routing as
     * sendOTP. Unlike sendOTP, its failures show alerts and call loadAd rather than opening the
     * operator list again, and the success path also clears the host's pending runnable and logs
     * two Branch events.
     */
    public void resendOTP(final OperatorDetailsModel operatorDetailsModelFetch, final String countryCode,
                          final String mobNo, final String opCode) {
        if (countryCode.equalsIgnoreCase("iq") && mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp")) {
            if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("zain")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            } else if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("asiacell")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            }
        } else if (countryCode.equalsIgnoreCase("sa") && mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp")) {
            if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("stc")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            } else if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("zain")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            } else if (operatorDetailsModelFetch.operator_name.equalsIgnoreCase("mobily")) {
                ((BootUpActivity) mcontext).showImageSlider(false);
                ((BootUpActivity) mcontext).loadWebViewFragment(operatorDetailsModelFetch.productapi, mobNo);
            }
        } else {
            BootUpActivity.timerSeconds = 120000L;
            showProgress("Sending, please wait...");
            String sendOTPUrl = "http://wap.billing-gateway.example/mpay/sendOTP/@msisdn/@operatorcode?partner=examplepartner&serviceType=@serviceType&billerId=@billerid";
            String strURL = sendOTPUrl.replace("@msisdn", mobNo).replace("@operatorcode", operatorDetailsModelFetch.operatorid).replace("@partner", partnerName)
                    .replace("@serviceType", operatorDetailsModelFetch.serviceType).replace("@billerid", operatorDetailsModelFetch.billerid);

            ArrayList<String[]> list = new ArrayList<>();
            list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
            list.add(new String[]{"msisdn", mobNo});
            list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
            list.add(new String[]{"operator_code", operatorDetailsModelFetch.operatorid});
            list.add(new String[]{"url", strURL});
            list.add(new String[]{"api_attempt", "" + attempt});
            KPImodel kpImodel = new KPImodel();
            kpImodel.msisdn = mobNo;
            kpImodel.kpiName = "KPI_PIN_GENERATE_MANUAL_REQUEST";
            kpImodel.kpi = "KPI_PIN_GENERATE_MANUAL_REQUEST";
            JSONObject data = new JSONObject();
            try {
                data.put("msisdn", mobNo);
                data.put("operator_name", operatorDetailsModelFetch.operator_name);
                data.put("operator_code", operatorDetailsModelFetch.operatorid);
                data.put("url", strURL);
                kpImodel.data = data;
            } catch (JSONException e) {
                e.printStackTrace();
                data = new JSONObject();
            }

            AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_MANUAL_REQUEST", "", kpImodel);


            // Increased after the request KPI, so that event reports the old count and the
            // response reports the new one. For example, attempt 1 gives a request with
            // api_attempt 1 and a response with 2.
            attempt = attempt + 1;
            SDKconfig.getSDKconfigInstance().resendMSISDNRetrofit(strURL, new RetrofitRxJavaResponseInterface() {
                @Override
                public void onResponse(JSONObject response, Throwable error) {
                    // Dismissed outside the try. Unlike in sendOTP, an exception later in this
                    // callback cannot skip it.
                    stopProgress();
                    try {
                        // Cleared at the start of every reply and set back to true only on the
                        // success path.
                        BootUpActivity.readBoolean = false;

                        KPImodel kpImodel = new KPImodel();
                        kpImodel.msisdn = mobNo;
                        if (error == null) {
                            kpImodel.data = response;
                            if (response != null && response.length() > 0) {
                                if (response != null && response.length() > 0) {
                                    String _response = response.optString("response", "");
                                    String errorMessage = response.optString("errorMessage", "");
                                    // Same case-insensitive substring test as in sendOTP. A hit
                                    // broadcasts isUserSubscribed and returns before any KPI is
                                    // reported.
                                    if (!AppUtilities.checkValue(_response) && _response.toLowerCase().contains("subscribed")) {
                                        BootUpActivity.operatorDetailsModel = operatorDetailsModelFetch;
                                        Intent intent = new Intent("isUserSubscribed");
                                        intent.putExtra("status", true);
                                        intent.putExtra("msisdn", mobNo);
                                        intent.putExtra("productapi", operatorDetailsModelFetch.productapi);
                                        mcontext.sendBroadcast(intent);
                                        return;
                                    }
                                    if (!AppUtilities.checkValue(errorMessage) && errorMessage.toLowerCase().contains("subscribed")) {
                                        BootUpActivity.operatorDetailsModel = operatorDetailsModelFetch;
                                        Intent intent = new Intent("isUserSubscribed");
                                        intent.putExtra("status", true);
                                        intent.putExtra("msisdn", mobNo);
                                        intent.putExtra("productapi", operatorDetailsModelFetch.productapi);
                                        mcontext.sendBroadcast(intent);
                                        return;
                                    }
                                    // On exact "success" the operator name is saved, the number
                                    // and operator are cached on the host, the pending runnable is
                                    // removed and screen two opens.
                                    if (_response.toLowerCase().equalsIgnoreCase("success")) {
                                        ArrayList<String[]> list = new ArrayList<>();
                                        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                        list.add(new String[]{"msisdn", mobNo});
                                        list.add(new String[]{"response", "true"});
                                        list.add(new String[]{"valid_response", "true"});
                                        list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                                        list.add(new String[]{"operator_code", operatorDetailsModelFetch.operatorid});
                                        list.add(new String[]{"api_attempt", "" + attempt});

                                        AppSharedPrefSettings.setOperatorName(mcontext, operatorDetailsModelFetch.operator_name);

                                        BootUpActivity.readBoolean = true;
                                        Logger.logStep(className, "sendOTPfromOperator_selected", "" + response.toString());
                                        kpImodel.kpiName = KPIconstants.KPI_PIN_SENT_MANUAL_SUCCESS_OPR_ + opCode;
                                        kpImodel.kpi = KPIconstants.KPI_PIN_SENT_MANUAL_SUCCESS_OPR_;
                                        AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_MANUAL_RESPONSE", "REG", kpImodel);

                                        BootUpActivity.msisdnMain = mobNo;
                                        BootUpActivity.operatorDetailsModel = operatorDetailsModelFetch;
                                        // Removes the pending runnable from the host's static
                                        // handler before loading screen two.
                                        if (BootUpActivity.handler != null && BootUpActivity.runnable != null) {
                                            BootUpActivity.handler.removeCallbacks(BootUpActivity.runnable);
                                        }
                                        ((BootUpActivity) mcontext).loadScreenTwo(mobNo);
                                        BootUpActivity.readBoolean = true;
                                        // Logs a custom-named Branch event and then the standard
                                        // COMPLETE_REGISTRATION event, one after the other.
                                        BranchEvent event = new BranchEvent("fb_mobile_complete_registration");
                                        event.logEvent(mcontext);
                                        BranchEvent eventbranch = new BranchEvent(BRANCH_STANDARD_EVENT.COMPLETE_REGISTRATION);
                                        eventbranch.logEvent(mcontext);

                                    } else {

                                        // Any response other than "success" ends here. The
                                        // server's errorMessage chooses which alert is shown.
                                        kpImodel.errorMsg = errorMessage;

                                        ArrayList<String[]> list = new ArrayList<>();
                                        list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                        list.add(new String[]{"msisdn", mobNo});
                                        list.add(new String[]{"response", kpImodel.errorMsg});
                                        list.add(new String[]{"valid_response", "false"});
                                        list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                                        list.add(new String[]{"operator_code", operatorDetailsModelFetch.operatorid});
                                        list.add(new String[]{"api_attempt", "" + attempt});


                                        // An error message containing "duplicate", ignoring case,
                                        // gets a fixed two-minute wait notice. Any other message
                                        // is shown as it came. When checkValue flags the message,
                                        // the alert is given the raw value.
                                        if (kpImodel != null && !AppUtilities.checkValue(kpImodel.errorMsg)) {
                                            if (kpImodel.errorMsg.toLowerCase().contains("duplicate")) {
                                                AppUtilities.showAlertDialog(mcontext, "Duplicate Request!", "Please wait for 2 minutes before issuing same request");
                                            } else
                                                AppUtilities.showAlertDialog(mcontext, "Oops!", kpImodel.errorMsg);
                                        } else
                                            AppUtilities.showAlertDialog(mcontext, "Oops!", kpImodel.errorMsg);

                                        Logger.logError(className, "sendOTPfromOperator_selected", "OTP sent failed - " + response.toString());
                                        kpImodel.kpiName = KPIconstants.KPI_PIN_SENT_MANUAL_FAIL_OPR_ + opCode;
                                        kpImodel.kpi = KPIconstants.KPI_PIN_SENT_MANUAL_FAIL_OPR_;
                                        AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_MANUAL_RESPONSE", "", kpImodel);

                                        loadAd();
                                    }
                                }
                            } else {
                                // Null or empty body: a generic retry alert, a failure KPI tagged
                                // "response_null" and a loadAd call.
                                ArrayList<String[]> list = new ArrayList<>();
                                list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                                list.add(new String[]{"msisdn", mobNo});
                                list.add(new String[]{"response", "response is null"});
                                list.add(new String[]{"valid_response", "false"});
                                list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                                list.add(new String[]{"operator_code", operatorDetailsModelFetch.operatorid});
                                list.add(new String[]{"api_attempt", "" + attempt});
                                AppUtilities.showAlertDialog(mcontext, "Oops!", "Something went wrong! Retry again...");
                                Logger.logError(className, "sendOTPfromOperator_selected", "response is null / empty");
                                kpImodel.kpiName = KPIconstants.KPI_PIN_SENT_MANUAL_FAIL_OPR_ + "response_null";
                                kpImodel.kpi = KPIconstants.KPI_PIN_SENT_MANUAL_FAIL_OPR_;
                                AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_MANUAL_RESPONSE", "", kpImodel);
                                loadAd();
                            }
                        } else {
                            // Transport failure: the alert title is the text from
                            // Logger.findRetrofitError, and the same text is added to the KPI
                            // name.
                            ArrayList<String[]> list = new ArrayList<>();
                            list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                            list.add(new String[]{"msisdn", mobNo});
                            list.add(new String[]{"response", Logger.findRetrofitError(error)});
                            list.add(new String[]{"valid_response", "false"});
                            list.add(new String[]{"operator_name", operatorDetailsModelFetch.operator_name});
                            list.add(new String[]{"operator_code", operatorDetailsModelFetch.operatorid});
                            list.add(new String[]{"api_attempt", "" + attempt});
                            if (error != null) {
                                if (error.getMessage() != null) {
                                    list.add(new String[]{"error_code", "" + error.getMessage()});
                                }
                            }
                            list.add(new String[]{"error_message", error.getMessage()});
                            AppUtilities.showAlertDialog(mcontext, Logger.findRetrofitError(error), "Something went wrong! Retry again...");
                            Logger.logRetrofitError(className, "sendOTPfromOperator_selected", error);
                            kpImodel.kpiName = KPIconstants.KPI_PIN_SENT_MANUAL_FAIL_OPR_ + Logger.findRetrofitError(error);
                            kpImodel.kpi = KPIconstants.KPI_PIN_SENT_MANUAL_FAIL_OPR_;
                            AppUtilities.setTracker(mcontext, list, "KPI_PIN_GENERATE_MANUAL_RESPONSE", "", kpImodel);
                            loadAd();
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply only shows a toast. The progress
                        // dialog was already dismissed above.
                        AppUtilities.showToastMsg(mcontext, "Something went wrong! Retry again...");
                    }
                }
            });
        }
    }

    /**
     * Counts a failure and acts only on even counts. With counts 1, 2, 3, 4, the broadcasts go out
     * on 2 and 4. An even count sends the ad tagged "1" and stores "1" as the show-ad value. Then,
     * if ads are enabled and checkValue does not flag the stored value, it either broadcasts "23"
     * or, when the host's showAdBtn is set, shows the ad button.
     */
    private void loadAd() {
        pinFailCount = pinFailCount + 1;
        // ads are shown on every second failure
        if (pinFailCount % 2 == 0) {
            Intent intent = new Intent("LOADBANNERADS");
            intent.putExtra("ad", "1");
            mcontext.sendBroadcast(intent);
            AppSharedPrefSettings.setShowAd(mcontext, "1");

            // Reads the stored value just written above, so the checkValue result on "1" decides
            // whether the follow-up runs at all.
            if (appSkeleton.appThemeTextModel.ads != null && !TextUtils.isEmpty(appSkeleton.appThemeTextModel.ads.showads)) {
                if (appSkeleton.appThemeTextModel.ads.showads.equalsIgnoreCase("1")) {
                    if (!AppUtilities.checkValue(AppSharedPrefSettings.getShowAd(mcontext))) {
                        if (!BootUpActivity.showAdBtn) {
                            Intent intent2 = new Intent("LOADBANNERADS");
                            intent2.putExtra("ad", "23");
                            if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
                                if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.freeproductapi)) {
                                    intent2.putExtra("purl", appSkeleton.appThemeTextModel.freeproductapi);
                                }
                            }
                            mcontext.sendBroadcast(intent2);
                        } else {
                            submitBTNAds.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks for null because a "showbutton" broadcast can arrive before init has bound the
     * button, for example when configuration was missing.
     */
    public void hideunhideADsButton(boolean showbutton) {
        if (submitBTNAds != null) {
            if (!showbutton) {
                submitBTNAds.setVisibility(View.GONE);
            } else {
                submitBTNAds.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Dialog listing countries through CountryListViewAdapter, built from the configuration passed
     * to its constructor. It has no title and a white background. It has no no-argument
     * constructor, which the lint suppression above allows.
     */
    @SuppressLint("ValidFragment")
    public static class MyDialogFragment extends DialogFragment {
        AppDataSklModel appSkeleton;

        public MyDialogFragment(AppDataSklModel appDataSklModel) {
            appSkeleton = appDataSklModel;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            View convertView = getActivity().getLayoutInflater()
                    .inflate(R.layout.fragment_my_dialog, new LinearLayout(getActivity()), false);
            TextView selectCountryTV = convertView.findViewById(R.id.selectCountryTV);
            selectCountryTV.setTypeface(AppUtilities.applyTypeFace(getActivity(), "fonts/EgonSans-Bold.otf"));
            ListView listview = convertView.findViewById(R.id.countryListview);
            CountryListViewAdapter adapter = new CountryListViewAdapter(getActivity(), AppUtilities.getCountryCodeModelArrayByName(appSkeleton));
            listview.setAdapter(adapter);
            Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            dialog.setContentView(convertView);
            return dialog;
        }
    }

    /**
     * On every resume, while ads are enabled and checkValue flags the stored show-ad value, the
     * "23" ad broadcast is sent again, with the free product URL when set. Exceptions are
     * swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (appSkeleton != null && appSkeleton.appThemeTextModel != null && appSkeleton.appThemeTextModel.ads != null
                    && !TextUtils.isEmpty(appSkeleton.appThemeTextModel.ads.showads) && appSkeleton.appThemeTextModel.ads.showads.equalsIgnoreCase("1")
                    && !AppUtilities.checkValue(AppSharedPrefSettings.getShowAd(mcontext))) {

                Intent intent2 = new Intent("LOADBANNERADS");
                intent2.putExtra("ad", "23");
                if (appSkeleton != null && appSkeleton.appThemeTextModel != null) {
                    if (!AppUtilities.checkValue(appSkeleton.appThemeTextModel.freeproductapi)) {
                        intent2.putExtra("purl", appSkeleton.appThemeTextModel.freeproductapi);
                    }
                }
                mcontext.sendBroadcast(intent2);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Started by the TextWatcher each time the typed number reaches its full allowed length.
     */
    private void bounce_effect() {
        // load the animation
        Animation animation = AnimationUtils.loadAnimation(mcontext, R.anim.bounce);
        // Use bounce interpolator with amplitude 0.2 and frequency 20
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.2, 20.0);
        // The custom interpolator replaces the one from the animation resource, so the bounce
        // shape comes from its two arguments.
        animation.setInterpolator(interpolator);
        submitBTN.startAnimation(animation);
    }

    /**
     * Fills the grid below the form with a fixed list from getStaticGameList when showImageBelow
     * allows it. The grid is hidden when that is off, when the list is empty, or when any step
     * throws.
     */
    private void loadImageInHSV(View view) {
        try {
            sliderRecyclerView = view.findViewById(R.id.rec_sliderRC);
            if (AppUtilities.showImageBelow()) {
                JSONArray jsonArray = AppUtilities.getStaticGameList(mcontext);
                if (jsonArray != null && jsonArray.length() > 0) {
                    sliderRecyclerView.setVisibility(View.VISIBLE);
                    // Returning true intercepts every touch, and the listener's default handling
                    // ignores it. Items therefore get no taps and the grid does not scroll by
                    // touch.
                    sliderRecyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

                        @Override
                        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                            return true;
                        }
                    });
                    sliderImageRecAdapter = new SliderImageRecAdapterBelow(mcontext, jsonArray);
                    // Two columns, vertical and not reversed.
                    sliderRecyclerView.setLayoutManager(new GridLayoutManager(mcontext, 2, GridLayoutManager.VERTICAL, false));
                    sliderRecyclerView.setAdapter(sliderImageRecAdapter);
                } else {
                    sliderRecyclerView.setVisibility(View.GONE);
                }
            } else {
                sliderRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Also runs for exceptions thrown inside the adapter setup, so a partly built grid is
            // hidden rather than shown broken.
            sliderRecyclerView.setVisibility(View.GONE);
        }
    }


}
