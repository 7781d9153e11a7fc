/*
 * Shows a game catalogue inside BootUpActivity, either as a native carousel fed by a game-list
 * request or as a web page in a WebView when the given URL is not the default games portal path.
 * onViewCreated fills placeholders in the URL from stored settings and the activity's static data,
 * records a product-page KPI, then picks one path. On the native path loadGameAPI hands the
 * response to ShowGameList, which collects categories and shuffles the games before
 * loadGamesCategory builds the sidebar and loadGameList fills the carousel; sidebar taps run
 * ShowGameListCategory over the stored full list. The static webView and mProgressDialog are
 * shared by every instance, which is why stopProgress can be static and why onDestroyView releases
 * them only when they still belong to this view. The sidebar's unsubscribe entry leads through a
 * confirmation dialog to makeUnsubCall, which on success wipes the stored identity and restarts
 * the activity.
 */
package com.soltelin.globocomtapp.Fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Activities.TutorialActivity;
import com.soltelin.globocomtapp.Adapaters.GamePageRecAdapter;
import com.soltelin.globocomtapp.Model.GameListNewModel;
import com.soltelin.globocomtapp.Model.KPImodel;
import com.soltelin.globocomtapp.Model.UserDetailsModel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.ConstantsValues;
import com.soltelin.globocomtapp.Utilities.KPIconstants;
import com.soltelin.globocomtapp.Utilities.Logger;
import com.soltelin.globocomtapp.Volley.RetrofitRxJavaResponseInterface;
import com.soltelin.globocomtapp.Volley.SDKconfig;
import com.soltelin.globocomtapp.network.API;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host must be BootUpActivity: mcontext is cast to it in onCreateView, onViewCreated and
 * several click handlers, and the sidebar view it exposes statically is required before anything
 * loads.
 */
public class GamePageFragment extends Fragment {

    /**
     * Starts as the "url" argument and gets its placeholders filled in onViewCreated; on the web
     * path every link the page follows overwrites it, so later KPI records carry the latest
     * address rather than the first.
     */
    private String url;
    /**
     * Set in onAttach, before onCreateView runs; every preference read, dialog and broadcast here
     * goes through it.
     */
    private Context mcontext;
    /**
     * Static so the static stopProgress and other callers can reach it; each initProgressbar call
     * replaces the previous dialog, so the fragment instance that called it most recently owns it.
     */
    public static ProgressDialog mProgressDialog;
    public String className = GamePageFragment.class.getSimpleName();
    private ImageView menuTV;
    private LinearLayout catListLin;
    /**
     * Upper-cased, trimmed category names filled by ShowGameList; being a set, duplicates collapse
     * and the sidebar order follows hash order, not the order in which the games arrived.
     */
    private HashSet<String> categoriesName;
    /**
     * The full shuffled list that every category filter reads from; it stays empty until
     * ShowGameList succeeds, so category taps made before then do nothing.
     */
    private ArrayList<GameListNewModel> gameListModelsMain;
    private View viewSidebar;
    /**
     * Counts loadGameAPI calls on this instance and is sent as api_attempt in the request, error
     * and unsubscribe KPIs; the first request reports 1.
     */
    int attempt = 0;
    private DiscreteScrollView viewpager_survey;
    /**
     * Static and shared across instances; assigned in onViewCreated and cleared either in
     * onDestroyView or after a successful unsubscribe.
     */
    public static WebView webView;
    /**
     * Headers for links followed inside the page; built at the end of loadWebView, after the first
     * loadUrl, which therefore goes out without them.
     */
    private HashMap<String, String> noCacheHeaders;
    /**
     * True when the URL is not the default portal path, which chooses the WebView over the
     * carousel; it also keeps onResume from launching the tutorial.
     */
    private boolean showdiffPortal = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    /**
     * The URL travels in the arguments bundle so it survives the framework recreating the
     * fragment; onCreateView reads it back under the same "url" key.
     */
    public static GamePageFragment newInstance(String url) {
        GamePageFragment gamePageFragment = new GamePageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        gamePageFragment.setArguments(bundle);
        return gamePageFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_page, container, false);
        // The default page constant is used only when the bundle lacks the key or holds null for
        // it; an empty string passes through and is left to the checkValue test in onViewCreated.
        url = getArguments().getString("url", ConstantsValues.GAMEZINE_PAGE);
        ((BootUpActivity) mcontext).showImageSlider(false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Closes any soft keyboard left open by the previous screen, using whichever view
        // currently holds focus in the activity.
        View fragView = this.getActivity().getCurrentFocus();
        if (fragView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(fragView.getWindowToken(), 0);
        }
        try {
            // A plain substring test anywhere in the URL: an address containing the default portal
            // path keeps the native carousel, and any other address switches to the WebView. The
            // choice can still be forced back below when checkValue flags the URL.
            if (!url.contains("portal.example/games")) {
                showdiffPortal = true;
            }
            // The dialog must exist before either path calls showProgress, which silently does
            // nothing while it is null.
            initProgressbar();
            // Without the activity's sidebar view there is nowhere to put categories, so the
            // fragment backs out through the activity's back handling instead of loading.
            if (BootUpActivity.sideBarView == null) {
                ((BootUpActivity) mcontext).onBackPressed();
                return;
            }
            menuTV = view.findViewById(R.id.menuTV);
            gameListModelsMain = new ArrayList<>();
            viewSidebar = BootUpActivity.sideBarView;
            webView = view.findViewById(R.id.webView);
            catListLin = viewSidebar.findViewById(R.id.lin_category);
            viewpager_survey = view.findViewById(R.id.viewpager_survey);
            webView = view.findViewById(R.id.webView);
            ((BootUpActivity) mcontext).loadTitleMain(false);
            // Each placeholder is replaced only when checkValue is false for the value that
            // replaces it, so a missing MSISDN, portal id or operator id leaves its placeholder
            // literally in the URL; for example, "id=@msisdn" with a stored MSISDN of "555"
            // becomes "id=555".
            if (!AppUtilities.checkValue(url)) {
                if (!AppUtilities.checkValue(AppSharedPrefSettings.getMSISDN(mcontext))) {
                    url = url.replace("@msisdn", AppSharedPrefSettings.getMSISDN(mcontext));
                }
                if (BootUpActivity.appMainDataSkl != null && BootUpActivity.appMainDataSkl.appThemeTextModel != null && !AppUtilities.checkValue(BootUpActivity.appMainDataSkl.appThemeTextModel.portalId)) {
                    url = url.replace("@portalId", BootUpActivity.appMainDataSkl.appThemeTextModel.portalId);
                }
                if (BootUpActivity.operatorDetailsModel != null && !AppUtilities.checkValue(BootUpActivity.operatorDetailsModel.operatorid)) {
                    url = url.replace("@operatorCode", BootUpActivity.operatorDetailsModel.operatorid);
                }
            } else {
                // When checkValue flags the URL itself, the default page is loaded and the
                // carousel path is forced, overriding the decision made above.
                url = ConstantsValues.GAMEZINE_PAGE;
                showdiffPortal = false;
            }
            // Offline, only an alert is shown: neither the WebView nor the game request is
            // started, though the menu listener below is still attached.
            if (!AppUtilities.isNetworkAvailable(mcontext)) {
                AppUtilities.showAlertDialog(mcontext, "No internet!", "Check your internet connection and try again.");
            } else {
                // The product-page KPI is sent only while no first-open time is stored; storing
                // the time first means later openings skip it.
                if (AppUtilities.checkValue(AppSharedPrefSettings.getProductPageOpen(mcontext))) {
                    AppSharedPrefSettings.setProductPageOpen(mcontext, AppUtilities.getCurrentTime());
                    KPImodel kpImodel = new KPImodel();
                    kpImodel.kpiName = KPIconstants.KPI_PRODUCT_PAGE;
                    kpImodel.kpi = KPIconstants.KPI_PRODUCT_PAGE;
                    kpImodel.msisdn = AppSharedPrefSettings.getMSISDN(mcontext);
                    JSONObject object = new JSONObject();
                    object.put("clickID", AppSharedPrefSettings.getClickID(mcontext));
                    object.put("operatorCode", AppSharedPrefSettings.getOperatorCode(mcontext));
                    object.put("url", url);
                    kpImodel.data = object;
                    AppUtilities.setTracker(mcontext, null, KPIconstants.KPI_PRODUCT_PAGE, "", kpImodel);
                }
                // The web path still calls loadGamesCategory with a null list so the sidebar's
                // account, terms, unsubscribe and status entries get set up, while no category
                // rows are added.
                if (showdiffPortal) {
                    webView.setVisibility(View.VISIBLE);
                    viewpager_survey.setVisibility(View.GONE);
                    loadGamesCategory(null, "");
                    loadWebView(view);
                } else {
                    viewpager_survey.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    // Native path: the carousel is shown and is filled once the game list arrives;
                    // loadGameList later sets the same menu listener again.
                    loadGameAPI();
                }
            }
            // The menu button only broadcasts "LOADBANNERADS" with ad "3"; the receiver of that
            // broadcast decides what opens.
            menuTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("LOADBANNERADS");
                    intent.putExtra("ad", "3");
                    mcontext.sendBroadcast(intent);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the shared static dialog. It can be cancelled by the back button and by a touch
     * outside, so the user can close it while a load goes on, and closing it does not stop the
     * load.
     */
    public void initProgressbar() {
        mProgressDialog = new ProgressDialog(mcontext);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Shows the dialog only when it is not already visible, so a second call while the spinner is
     * up keeps the first message; exceptions from show are ignored.
     */
    public void showProgress(String text) {
        try {
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage(text);
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static so callbacks and other code can close the shared dialog without an instance; it does
     * nothing when the dialog is null or hidden, and exceptions from dismiss are ignored.
     */
    public static void stopProgress() {
        try {
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests the game list for url, logs the request and, on success, hands the list to
     * ShowGameList; a null list or a request error goes to gameListOnError.
     */
    public void loadGameAPI() {
        showProgress("Loading games...");
        // Incremented before logging, so the first request reports api_attempt 1 and each later
        // request on this instance reports one more.
        attempt = attempt + 1;
        ArrayList<String[]> arrayList = new ArrayList<>();
        // Pairs of key and value for the tracker, in the same shape used by the error and success
        // logs.
        arrayList.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
        arrayList.add(new String[]{"msisdn", AppSharedPrefSettings.getMSISDN(mcontext)});
        arrayList.add(new String[]{"url", url});
        arrayList.add(new String[]{"api_attempt", "" + attempt});
        KPImodel kpImodel = new KPImodel();
        kpImodel.msisdn = AppSharedPrefSettings.getMSISDN(mcontext);
        kpImodel.kpiName = "KPI_GAME_API_URL_REQUEST";
        kpImodel.kpi = "KPI_GAME_API_URL_REQUEST";
        JSONObject logObject = new JSONObject();
        try {
            logObject.put("msisdn", AppSharedPrefSettings.getMSISDN(mcontext));
            logObject.put("url", url);
            kpImodel.data = logObject;
        } catch (JSONException e) {
            e.printStackTrace();
            logObject = new JSONObject();
        }
        AppUtilities.setTracker(mcontext, arrayList, "KPI_GAME_API_URL_REQUEST", "", kpImodel);
        // The full url is the request address; the work runs on the IO scheduler and results come
        // back on the main thread, so onNext and onError can touch views directly.
        API.getWebService().getGameList(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<GameListNewModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArrayList<GameListNewModel> gameListModels) {
                        // A non-null but empty list still goes to ShowGameList, which returns null
                        // for it; the spinner then closes with no alert and no adapter is set on
                        // the carousel.
                        if (gameListModels != null) {
                            new ShowGameList().execute(gameListModels);
                            KPImodel kpImodel = new KPImodel();
                            kpImodel.data = new JSONObject();
                            kpImodel.kpiName = KPIconstants.KPI_GAME_API_URL_SUCCESS;
                            kpImodel.kpi = KPIconstants.KPI_GAME_API_URL_SUCCESS;
                            kpImodel.requestURL = url;
                            // Remembers the address that last produced a game list.
                            AppSharedPrefSettings.setGameLoadURL(mcontext, url);
                            // Clears the old category rows now; ShowGameList runs later and
                            // refills them in its onPostExecute, after this callback has returned.
                            catListLin.removeAllViews();
                        } else {
                            gameListOnError("error");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Request and parse failures share the error path, with the throwable's
                        // message as the text.
                        gameListOnError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Logs the failure with its message, closes the spinner and tells the user; no retry is made
     * from here, so loading again needs a new loadGameAPI call.
     */
    public void gameListOnError(String msg) {
        ArrayList<String[]> arrayList = new ArrayList<>();
        arrayList.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
        arrayList.add(new String[]{"msisdn", AppSharedPrefSettings.getMSISDN(mcontext)});
        arrayList.add(new String[]{"valid_response", "false"});
        arrayList.add(new String[]{"url", url});
        arrayList.add(new String[]{"response", msg});
        arrayList.add(new String[]{"api_attempt", "" + attempt});
        arrayList.add(new String[]{"error_message", msg});
        stopProgress();
        KPImodel kpImodel = new KPImodel();
        kpImodel.data = new JSONObject();
        // The KPI name is the fail constant followed by msg, so a null list is recorded as that
        // constant followed by "error", while kpi keeps the bare constant.
        kpImodel.kpiName = KPIconstants.KPI_GAME_API_URL_FAIL + msg;
        kpImodel.kpi = KPIconstants.KPI_GAME_API_URL_FAIL;
        kpImodel.requestURL = url;
        kpImodel.errorMsg = msg;
        AppUtilities.setTracker(mcontext, arrayList, "KPI_GAMELIST_RESPONSE", "", kpImodel);
        Logger.logError(className, "sendOTP", msg);
        AppUtilities.showAlertDialog(mcontext, "Oops!", "Failed to load games...");
    }


    /**
     * Rebuilds the sidebar. With a list it adds one row per category plus the fixed HOME,
     * FAVOURITES and CATEGORIES entries, and highlights in green the entry whose name equals catt
     * ignoring case. Without a list it sets up only the unsubscribe, terms, status, account,
     * logout and info entries.
     */
    public void loadGamesCategory(ArrayList<String> list, String catt) {
        LayoutInflater inflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Old rows are removed first, so repeated calls after each filter do not stack rows.
        catListLin.removeAllViews();
        if (list != null) {
            for (int count = 0; count < list.size(); count++) {
                View rowview = inflater.inflate(R.layout.category_textview, catListLin, false);
                final TextView textView = rowview.findViewById(R.id.sd_settingTV);
                textView.setText(list.get(count).toString());
                // Rows come upper-cased from ShowGameList while a tapped name arrives lower-cased,
                // so the comparison ignores case: tapping "ACTION" passes "action", and the next
                // rebuild highlights "ACTION".
                if (catt.toLowerCase().equalsIgnoreCase(list.get(count).toLowerCase())) {
                    textView.setTextColor(ContextCompat.getColor(mcontext, R.color.green));
                } else {
                    textView.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
                }
                textView.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
                catListLin.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (textView != null) {
                            if (view != null) {
                                // The tapped label is trimmed and lower-cased; filtering is
                                // skipped until the full list has loaded, so early taps are
                                // ignored.
                                String getCat = textView.getText().toString().trim().toLowerCase();
                                if (!AppUtilities.checkValue(getCat)) {
                                    if (gameListModelsMain != null && gameListModelsMain.size() > 0) {
                                        new ShowGameListCategory(getCat).execute(getCat);
                                    }
                                }
                            }
                        }
                    }
                });
            }
            // These fixed entries get their text and listeners only when a category list is
            // passed, so the web path leaves them as the layout defines them.
            TextView ht = viewSidebar.findViewById(R.id.sd_homeTV);
            ht.setText("HOME");
            if (catt.toLowerCase().equalsIgnoreCase("home")) {
                ht.setTextColor(ContextCompat.getColor(mcontext, R.color.green));
            } else {
                ht.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
            }
            ht.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // "home" makes the filter keep every game, restoring the whole shuffled list.
                    new ShowGameListCategory("home").execute("home");
                }
            });
            ht.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
            TextView hf = viewSidebar.findViewById(R.id.sd_favTV);
            hf.setText("FAVOURITES");
            hf.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
            hf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Favourites open only when a favourites string is stored; otherwise the user
                    // is told how to add some.
                    if (!AppUtilities.checkValue(AppSharedPrefSettings.getFavourites(mcontext))) {
                        new ShowGameListCategory("fav").execute("fav");
                    } else {
                        AppUtilities.showAlertDialog(mcontext, "No favourite added", "Please click on star to added games to your favourites.");
                    }
                }
            });
            if (catt.toLowerCase().equalsIgnoreCase("fav")) {
                hf.setTextColor(ContextCompat.getColor(mcontext, R.color.green));
            } else {
                hf.setTextColor(ContextCompat.getColor(mcontext, R.color.black));
            }
            TextView ca = viewSidebar.findViewById(R.id.sd_catTV);
            ca.setText("CATEGORIES");
            ca.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        }
        // Choosing the unsubscribe entry: a configured unsub_url gives a confirm dialog and an
        // HTTP call; otherwise a key and a short code together give an SMS; with neither, or with
        // no operator details, the entry is hidden.
        TextView unsubTV = viewSidebar.findViewById(R.id.sd_unsubTV);
        unsubTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        if (BootUpActivity.operatorDetailsModel != null) {
            if (BootUpActivity.operatorDetailsModel != null) {
                if (!AppUtilities.checkValue(BootUpActivity.operatorDetailsModel.unsub_url)) {
                    unsubTV.setVisibility(View.VISIBLE);
                    unsubTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The MSISDN is put in at tap time, so it is the number stored when
                            // the user taps, not when the sidebar was built.
                            String urlUspUnsub = BootUpActivity.operatorDetailsModel.unsub_url.replace("@msisdn", AppSharedPrefSettings.getMSISDN(mcontext));
                            showAlertDialogUnsub(mcontext, "Unsubscribe?", "Don't miss our latest games collection added daily.", urlUspUnsub);
                        }
                    });
                } else {
                    if (!AppUtilities.checkValue(BootUpActivity.operatorDetailsModel.unsub_key) && !AppUtilities.checkValue(BootUpActivity.operatorDetailsModel.unsub_sc)) {

                        unsubTV.setVisibility(View.VISIBLE);
                        unsubTV.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent("LOADBANNERADS");
                                intent.putExtra("ad", "6");
                                mcontext.sendBroadcast(intent);
                                // Opens the SMS app with the short code as recipient and the key
                                // as body; the message goes out only if the user sends it there.
                                Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + BootUpActivity.operatorDetailsModel.unsub_sc.trim()));
                                intentsms.putExtra("sms_body", BootUpActivity.operatorDetailsModel.unsub_key.trim());
                                startActivity(intentsms);
                            }
                        });
                    } else {
                        unsubTV.setVisibility(View.GONE);
                    }
                }
            } else {
                unsubTV.setVisibility(View.GONE);
            }
        } else {
            unsubTV.setVisibility(View.GONE);
        }
        // Terms are shown only when a terms_url exists; terms_text, when set, replaces the
        // layout's label.
        TextView termsnconditionsTV = viewSidebar.findViewById(R.id.termsnconditionsTV);
        termsnconditionsTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        if (BootUpActivity.appMainDataSkl != null && BootUpActivity.appMainDataSkl.appThemeTextModel != null) {
            if (!AppUtilities.checkValue(BootUpActivity.appMainDataSkl.appThemeTextModel.terms_url)) {
                termsnconditionsTV.setVisibility(View.VISIBLE);
                if (!AppUtilities.checkValue(BootUpActivity.appMainDataSkl.appThemeTextModel.terms_text)) {
                    termsnconditionsTV.setText(BootUpActivity.appMainDataSkl.appThemeTextModel.terms_text);
                }
                termsnconditionsTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent2 = new Intent("LOADBANNERADS");
                        intent2.putExtra("ad", "6");
                        mcontext.sendBroadcast(intent2);
                        ((BootUpActivity) mcontext).loadWebViewFragment(BootUpActivity.appMainDataSkl.appThemeTextModel.terms_url, AppSharedPrefSettings.getMSISDN(mcontext));
                    }
                });
            } else {
                termsnconditionsTV.setVisibility(View.GONE);
            }
        } else {
            termsnconditionsTV.setVisibility(View.GONE);
        }
        TextView logoutTV = viewSidebar.findViewById(R.id.sd_logoutTV);
        logoutTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        TextView creditScoreTV = viewSidebar.findViewById(R.id.creditTV);
        creditScoreTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        // The stored score must parse as an int; %02d pads it to two digits, so "7" shows as
        // "Credit Score: 07". For a logged-in user this text is replaced just below by "Status:
        // Active".
        creditScoreTV.setText("Credit Score: " + String.format("%02d", Integer.valueOf(AppSharedPrefSettings.getCreditScore(mcontext))));
        TextView userMobNoTV = viewSidebar.findViewById(R.id.userMobNoTV);
        userMobNoTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        if (AppSharedPrefSettings.getIsUserLoggedIn(mcontext)) {
            creditScoreTV.setText("Status: Active");
            userMobNoTV.setText(AppSharedPrefSettings.getMSISDN(mcontext));
        }
        // My account appears only when the operator details carry a myaccount URL; this method
        // never hides it, so otherwise it keeps whatever visibility it already had.
        if (BootUpActivity.operatorDetailsModel != null && !AppUtilities.checkValue(BootUpActivity.operatorDetailsModel.myaccount)) {
            TextView accTV = viewSidebar.findViewById(R.id.sd_my_account_TV);
            accTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
            accTV.setVisibility(View.VISIBLE);
            accTV.setText("MY ACCOUNT");
            accTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BootUpActivity) mcontext).loadWebViewFragment(BootUpActivity.operatorDetailsModel.myaccount, AppSharedPrefSettings.getMSISDN(mcontext));
                    Intent intent = new Intent("LOADBANNERADS");
                    intent.putExtra("ad", "4");
                    mcontext.sendBroadcast(intent);
                }
            });
        }
        // Logout has an empty handler and is hidden, so it does nothing from this sidebar.
        logoutTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        logoutTV.setVisibility(View.GONE);
        TextView infoTV = viewSidebar.findViewById(R.id.infoTV);
        // The info icon is a Font Awesome glyph taken from a string resource and drawn with that
        // font; tapping it only broadcasts ad "41".
        infoTV.setText(mcontext.getResources().getString(R.string.fa_info));
        infoTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/FontAwesome.otf"));
        infoTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent("LOADBANNERADS");
                intent2.putExtra("ad", "41");
                mcontext.sendBroadcast(intent2);
            }
        });

    }


    /**
     * Filters gameListModelsMain by category, "home" or "fav" on a background thread; catName is
     * kept so onPostExecute can highlight the chosen entry when it rebuilds the sidebar.
     */
    public class ShowGameListCategory extends AsyncTask<String, Void, ArrayList<GameListNewModel>> {

        private String catName;

        ShowGameListCategory(String catName) {
            super();
            this.catName = catName;
        }

        @Override
        protected ArrayList<GameListNewModel> doInBackground(String... params) {
            ArrayList<GameListNewModel> list = new ArrayList<>();
            // At every call site shown, params[0] and catName hold the same value: a lower-cased
            // category, "home" or "fav".
            String cat = params[0];
            if (gameListModelsMain != null && gameListModelsMain.size() > 0) {
                for (int i = 0; i < gameListModelsMain.size(); i++) {
                    GameListNewModel gameListModel = gameListModelsMain.get(i);
                    // A game matches when its category equals cat ignoring case, or when cat is
                    // "home"; anything else falls through to the favourites test.
                    if (gameListModel != null && cat.toLowerCase().equalsIgnoreCase(gameListModel.getCategory().toLowerCase()) || cat.toLowerCase().equalsIgnoreCase("home")) {
                        list.add(gameListModel);
                    } else {
                        if (gameListModel != null) {
                            if (cat.toLowerCase().equalsIgnoreCase("fav")) {
                                // Favourites are matched as whole "|@|"-separated entries of one
                                // stored string, so "Run" does not match "Running".
                                if ((AppSharedPrefSettings.getFavourites(mcontext).toLowerCase().trim() + "|@|").contains("|@|" + gameListModel.getName().toLowerCase().trim() + "|@|")) {
                                    list.add(gameListModel);
                                }
                            }
                        }
                    }
                }
            }
            // When nothing matches, null is returned, which onPostExecute treats like a failure:
            // the carousel and sidebar stay as they were and the user sees no message.
            if (list != null && list.size() > 0) {
                return list;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<GameListNewModel> gameListModels) {
            super.onPostExecute(gameListModels);
            // Closes any spinner still showing; category taps do not open one themselves.
            stopProgress();
            if (gameListModels != null && gameListModels.size() > 0) {
                KPImodel kpImodel = new KPImodel();
                kpImodel.data = new JSONObject();
                kpImodel.kpiName = KPIconstants.KPI_GAME_API_URL_SUCCESS;
                kpImodel.kpi = KPIconstants.KPI_GAME_API_URL_SUCCESS;
                kpImodel.requestURL = url;
                ArrayList<String> list = new ArrayList<>();
                // The sidebar is rebuilt from the stored category set so the highlight moves to
                // catName; that set exists here because gameListModelsMain is filled only after
                // ShowGameList has built it.
                list.addAll(categoriesName);
                loadGamesCategory(list, catName);
                // The carousel gets the filtered list, while gameListModelsMain keeps the full
                // list for the next filter.
                loadGameList(gameListModels);
            } else {
                KPImodel kpImodel = new KPImodel();
                kpImodel.data = new JSONObject();
                kpImodel.kpiName = KPIconstants.KPI_GAME_API_URL_FAIL;
                kpImodel.kpi = KPIconstants.KPI_GAME_API_URL_FAIL;
                kpImodel.requestURL = url;
                kpImodel.errorMsg = "Game list null";
            }
        }
    }


    /**
     * Turns the raw response into the stored list: it drops null entries, collects the category
     * names, and returns null when nothing is left.
     */
    public class ShowGameList extends AsyncTask<ArrayList<GameListNewModel>, Void, ArrayList<GameListNewModel>> {

        @Override
        protected ArrayList<GameListNewModel> doInBackground(ArrayList<GameListNewModel>... params) {
            ArrayList<GameListNewModel> list = new ArrayList<>();
            ArrayList<GameListNewModel> gameListNet = params[0];
            if (gameListNet != null && gameListNet.size() > 0) {
                // A fresh set for each load, so categories from an earlier response do not linger.
                categoriesName = new HashSet<>();
                for (int i = 0; i < gameListNet.size(); i++) {
                    GameListNewModel gameListModel = gameListNet.get(i);
                    if (gameListModel != null) {
                        list.add(gameListModel);
                        // Names are upper-cased and trimmed before being added, so "Action " and
                        // "action" give one "ACTION" row.
                        categoriesName.add(gameListModel.getCategory().toUpperCase().trim());
                    }
                }
            }
            if (list != null && list.size() > 0) {
                return list;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<GameListNewModel> gameListModels) {
            super.onPostExecute(gameListModels);
            stopProgress();
            if (gameListModels != null && gameListModels.size() > 0) {
                // Shuffled on every successful load, so the order differs between visits; because
                // this same list becomes gameListModelsMain, category filters follow the shuffled
                // order too.
                Collections.shuffle(gameListModels);
                ArrayList<String[]> arrayList = new ArrayList<>();
                arrayList.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                arrayList.add(new String[]{"msisdn", AppSharedPrefSettings.getMSISDN(mcontext)});
                arrayList.add(new String[]{"valid_response", "true"});
                arrayList.add(new String[]{"url", url});
                arrayList.add(new String[]{"response", gameListModels.size() + " games"});
                arrayList.add(new String[]{"api_attempt", "" + attempt});
                gameListModelsMain = gameListModels;
                KPImodel kpImodel = new KPImodel();
                kpImodel.data = new JSONObject();
                kpImodel.kpiName = KPIconstants.KPI_GAME_API_URL_SUCCESS;
                kpImodel.kpi = KPIconstants.KPI_GAME_API_URL_SUCCESS;
                kpImodel.requestURL = url;
                AppUtilities.setTracker(mcontext, arrayList, "KPI_GAMELIST_RESPONSE", "", kpImodel);
                if (categoriesName != null && categoriesName.size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(categoriesName);
                    // "Home" highlights the HOME entry, since the comparisons ignore case.
                    loadGamesCategory(list, "Home");
                }
                // The full list fills the carousel.
                loadGameList(gameListModels);
            } else {
                KPImodel kpImodel = new KPImodel();
                kpImodel.data = new JSONObject();
                kpImodel.kpiName = KPIconstants.KPI_GAME_API_URL_FAIL;
                kpImodel.kpi = KPIconstants.KPI_GAME_API_URL_FAIL;
                kpImodel.requestURL = url;
                kpImodel.errorMsg = "Game list null";
            }
        }
    }

    /**
     * Builds a new adapter on every call, for the full list or a filtered one, using the
     * configured banner id when the app data carries one and the built-in default otherwise.
     */
    public void loadGameList(ArrayList<GameListNewModel> gameListModel) {
        String bannerId = "YOUR_PLACEMENT_ID";
        if (BootUpActivity.appMainDataSkl != null && BootUpActivity.appMainDataSkl.appThemeTextModel != null && BootUpActivity.appMainDataSkl.appThemeTextModel.ads != null && !AppUtilities.checkValue(BootUpActivity.appMainDataSkl.appThemeTextModel.ads.bannerID)) {
            bannerId = BootUpActivity.appMainDataSkl.appThemeTextModel.ads.bannerID;
        }
        GamePageRecAdapter gamePageAdapter = new GamePageRecAdapter(mcontext, gameListModel, bannerId);
        viewpager_survey.setAdapter(gamePageAdapter);
        if (gameListModel != null && gameListModel.size() > 0) {
            if (gameListModel.size() > 1) {
                // The carousel starts in the middle: with 5 games mid is 2, the third card, so
                // there are cards on both sides; with a single game no scroll is made.
                int mid = gameListModel.size() / 2;
                if (mid < gameListModel.size()) {
                    viewpager_survey.scrollToPosition(mid);
                }
            }
        } else {
            // A null or empty list scrolls back to the first position.
            viewpager_survey.scrollToPosition(0);
        }

        // Ad "6" is broadcast every time a list is shown, including after a category filter.
        Intent intent = new Intent("LOADBANNERADS");
        intent.putExtra("ad", "6");
        mcontext.sendBroadcast(intent);

        // Replaces the listener set in onViewCreated with one that sends the same broadcast.
        menuTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("LOADBANNERADS");
                intent.putExtra("ad", "3");
                mcontext.sendBroadcast(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The tutorial is started only on the carousel path and only while the stored flag is set,
        // 1200 ms after resume; nothing here clears the flag, so each resume starts it again until
        // something else clears it.
        if (!showdiffPortal) {
            if (AppSharedPrefSettings.getShowTut(mcontext)) {
                // Created during onResume on the main thread, so the delayed start runs on the
                // main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mcontext.startActivity(new Intent(mcontext, TutorialActivity.class));
                    }
                }, 1200);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The static WebView and dialog hold this activity; they are let go with the view, unless a
     * newer page has already taken them over. The unsubscribe restart has let the WebView go.
     */
    @Override
    public void onDestroyView() {
        if (webView == null || webView == getView().findViewById(R.id.webView)) {
            // The dialog is dismissed before its reference is dropped, so no window stays up after
            // the view is gone.
            stopProgress();
            webView = null;
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Builds the confirm dialog: the positive button, labelled "cancel", only dismisses, and the
     * negative button, labelled "unsubscribe", runs makeUnsubCall. The back button cannot dismiss
     * it, and it is shown only while the activity reports the app in the foreground.
     */
    private void showAlertDialogUnsub(Context context, String title, String msg, final String urlUnsub) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                )
                .setNegativeButton("unsubscribe",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                makeUnsubCall(urlUnsub);
                            }
                        });


        AlertDialog alert = builder.create();
        alert.setTitle(title);
        if (BootUpActivity.isAppInForeground) {
            alert.show();
        }
    }

    /**
     * Logs the unsubscribe request, shows the spinner and calls urlUnsub; the callback decides
     * success from the response text, logs the outcome and, on success, resets the stored identity
     * and restarts the activity.
     */
    private void makeUnsubCall(final String urlUnsub) {
        ArrayList<String[]> logList = new ArrayList<>();
        logList.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
        logList.add(new String[]{"msisdn", AppSharedPrefSettings.getMSISDN(mcontext)});
        logList.add(new String[]{"url", urlUnsub});
        logList.add(new String[]{"api_attempt", "" + attempt});
        KPImodel kpImodel = new KPImodel();
        kpImodel.msisdn = AppSharedPrefSettings.getMSISDN(mcontext);
        kpImodel.kpiName = "KPI_UNSUB_SERVICE_REQUEST";
        kpImodel.kpi = "KPI_UNSUB_SERVICE_REQUEST";
        JSONObject logObject = new JSONObject();
        try {
            logObject.put("msisdn", AppSharedPrefSettings.getMSISDN(mcontext));
            logObject.put("url", urlUnsub);
            kpImodel.data = logObject;
        } catch (JSONException e) {
            e.printStackTrace();
            logObject = new JSONObject();
        }
        AppUtilities.setTracker(mcontext, logList, "KPI_UNSUB_SERVICE_REQUEST", "", kpImodel);
        showProgress("Unsubscribing, please wait...");
        SDKconfig.getSDKconfigInstance().fetchDatabyUrlStringRetrofit(urlUnsub, new RetrofitRxJavaResponseInterface() {
            @Override
            public void onResponse(JSONObject response, Throwable error) {
                try {
                    // The spinner closes first, whatever the outcome.
                    stopProgress();
                    ArrayList<String[]> logList = new ArrayList<>();
                    logList.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                    logList.add(new String[]{"msisdn", AppSharedPrefSettings.getMSISDN(mcontext)});
                    logList.add(new String[]{"url", urlUnsub});
                    logList.add(new String[]{"api_attempt", "" + attempt});
                    KPImodel kpImodel = new KPImodel();
                    kpImodel.msisdn = AppSharedPrefSettings.getMSISDN(mcontext);
                    kpImodel.kpiName = "KPI_UNSUB_SERVICE_RESPONSE";
                    kpImodel.kpi = "KPI_UNSUB_SERVICE_RESPONSE";
                    JSONObject logObject = new JSONObject();
                    logObject.put("msisdn", AppSharedPrefSettings.getMSISDN(mcontext));
                    logObject.put("url", urlUnsub);
                    if (error == null) {
                        // optString gives an empty string, not null, when the response has no
                        // "response" key.
                        String responseString = response.optString("response");
                        if (!AppUtilities.checkValue(responseString)) {
                            logList.add(new String[]{"response", responseString});
                            logObject.put("response", response);
                            // Counts as success if the upper-cased text contains "UNSUBSCRIBED", or
                            // if the lower-cased text contains "true" anywhere. For example,
                            // "status=true" succeeds.
                            if (responseString.toUpperCase().startsWith("UNSUBSCRIBED") || (responseString.toUpperCase().contains("UNSUBSCRIBED")) || responseString.toLowerCase().contains("true")) {
                                logList.add(new String[]{"unsub", "success"});
                                logObject.put("unsub", "success");
                                AppUtilities.showToastMsg(mcontext, "Unsubscribed successfully.");
                                // On success the stored country code, MSISDN, operator code and
                                // FCM token are blanked, and the stored user JSON is rewritten
                                // with userIsSubscribed set to false.
                                AppSharedPrefSettings.setCountryCode(mcontext, "");
                                AppSharedPrefSettings.setMSISDN(mcontext, "");
                                AppSharedPrefSettings.setOperatorCode(mcontext, "");
                                AppSharedPrefSettings.setFCMtoken(mcontext, "");
                                // Because the static WebView is dropped here, the check in
                                // onDestroyView passes and releases the dialog once the activity
                                // finishes.
                                webView = null;
                                UserDetailsModel userDetailsModel = AppUtilities.getUserModelData(mcontext);
                                userDetailsModel.userIsSubscribed = false;
                                AppSharedPrefSettings.setuserDetailsJSON(mcontext, UserDetailsModel.getUserDetailsModelJSONobject(userDetailsModel).toString());
                                Logger.logStep(className, "logout_click", UserDetailsModel.getUserDetailsModelJSONobject(userDetailsModel).toString());
                                try {
                                    // The activity is finished and then started again with its own
                                    // intent; the logged-in flag is cleared between the two, so
                                    // the new start sees a logged-out user. Any failure here only
                                    // shows a toast.
                                    getActivity().finish();
                                    AppSharedPrefSettings.setIsUserLoggedIn(mcontext, false);
                                    startActivity(getActivity().getIntent());
                                } catch (Exception e) {
                                    AppUtilities.showToastMsg(mcontext, "Something went wrong!");
                                }
                            } else {
                                logList.add(new String[]{"unsub", "fail"});
                                logObject.put("unsub", "fail");
                                AppUtilities.showAlertDialog(mcontext, "Oops!", "Something went wrong! Retry again...");
                            }
                        } else {
                            logList.add(new String[]{"response", "no response received"});
                            logObject.put("response", "no response received");
                            logList.add(new String[]{"unsub", "fail"});
                            logObject.put("unsub", "fail");
                            AppUtilities.showAlertDialog(mcontext, "Error!", "Something went wrong! Retry again...");
                        }
                    } else {
                        // Error branch: the message is logged as error_code when present, and
                        // Logger.findRetrofitError turns the throwable into the text used for both
                        // the log and the alert title.
                        if (error != null) {
                            if (error.getMessage() != null) {
                                logList.add(new String[]{"error_code", "" + error.getMessage()});
                            }
                        }
                        logList.add(new String[]{"error_message", error.getMessage()});
                        logList.add(new String[]{"response", Logger.findRetrofitError(error)});
                        logObject.put("response", Logger.findRetrofitError(error));
                        logList.add(new String[]{"unsub", "fail"});
                        logObject.put("unsub", "fail");
                        AppUtilities.showAlertDialog(mcontext, Logger.findRetrofitError(error), "Oops! Something went wrong! Retry again...");
                    }
                    // The response KPI is sent at the end of every branch, success or failure,
                    // with the outcome stored under "unsub"; the tracker event label is
                    // "KPI_SUB_STATUS_RESPONSE" while kpiName is "KPI_UNSUB_SERVICE_RESPONSE".
                    kpImodel.data = logObject;
                    AppUtilities.setTracker(mcontext, logList, "KPI_SUB_STATUS_RESPONSE", "", kpImodel);
                } catch (Exception e) {
                }
            }
        });
    }


    private void loadWebView(View view) {
        try {
            // onViewCreated already replaced @msisdn when an MSISDN was stored; this pass replaces
            // any placeholder still left with whatever getMSISDN returns now.
            url = url.replace("@msisdn", AppSharedPrefSettings.getMSISDN(mcontext));
            webView.loadUrl(url);
            WebSettings mWebSettings = webView.getSettings();
            mWebSettings.setAppCacheEnabled(true);
            mWebSettings.setBuiltInZoomControls(true);
            mWebSettings.setDisplayZoomControls(false);
            // Scripts and DOM storage are turned on for the page; wide viewport with overview mode
            // fits the page to the screen width, and pinch zoom works without the on-screen
            // buttons.
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setDomStorageEnabled(true);
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLoadWithOverviewMode(true);
            webView.setWebChromeClient(new WebChromeClient() {


                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // Only a complete load, at 100, closes the spinner opened at the end of this
                    // method.
                    if (progress == 10) {
                    } else if (progress == 100) {
                        stopProgress();
                    }

                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                    // Every link the page follows is stored in url and reloaded in this WebView
                    // with the no-cache headers; returning true tells the WebView the app has
                    // handled it. Links containing "act=dwn" are also handed to an external app
                    // through ACTION_VIEW.
                    url = newUrl;
                    view.loadUrl(url, noCacheHeaders);
                    if (url.contains("act=dwn")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    }
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    int titleLength = 0;
                    if (view.getTitle() != null) {
                        titleLength = view.getTitle().length();
                    }
                    // The number is passed as a quoted JS string literal so it cannot break out of the script
                    if (AppSharedPrefSettings.getCountryCode(mcontext).equalsIgnoreCase("iq") &&
                            (mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp"))) {
                        try {
                            webView.evaluateJavascript(
                                    "javascript:(function() { " +
                                            "var element = document.getElementById('mninput');" +
                                            "element.value=" + JSONObject.quote(AppSharedPrefSettings.getMSISDN(mcontext)) + ";" +
                                            "})()",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }
                    // The same script for the "sa" country code; the two blocks differ only in
                    // that code.
                    if (AppSharedPrefSettings.getCountryCode(mcontext).equalsIgnoreCase("sa") &&
                            (mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp"))) {
                        try {
                            webView.evaluateJavascript(
                                    "javascript:(function() { " +
                                            "var element = document.getElementById('mninput');" +
                                            "element.value=" + JSONObject.quote(AppSharedPrefSettings.getMSISDN(mcontext)) + ";" +
                                            "})()",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String s) {
                                        }
                                    });
                        } catch (Exception e) {
                        }
                    }
                }
            });
            // The map is filled here, after the first loadUrl, so only links followed later carry
            // these headers.
            noCacheHeaders = new HashMap<>(2);
            noCacheHeaders.put("Pragma", "no-cache");
            noCacheHeaders.put("Cache-Control", "no-cache");
            // The spinner stays up until onProgressChanged reports 100.
            showProgress("Loading...");
            // The network check comes after loading has already started, so when offline it only
            // adds an alert.
            if (!AppUtilities.isNetworkAvailable(mcontext)) {
                AppUtilities.showAlertDialog(mcontext, "No internet!", "Check your internet connection and try again.");
            }
            // Records the first product-page open time on this path too, if onViewCreated has not
            // already stored one.
            if (AppUtilities.checkValue(AppSharedPrefSettings.getProductPageOpen(mcontext))) {
                AppSharedPrefSettings.setProductPageOpen(mcontext, AppUtilities.getCurrentTime());
            }
        } catch (Exception e) {
        }

    }
}
