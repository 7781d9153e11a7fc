/*
 * Shows a web page in a WebView and covers it with a progress dialog while it loads. The URL and
 * msisdn come from the arguments, and any "@msisdn" in the URL is replaced before loading. Link
 * clicks are reloaded with no-cache headers, and links containing "act=dwn" are also sent to an
 * external viewer. For two country codes under one package name, script fills the page's "mninput"
 * field with the msisdn after each page finishes. The WebView and dialog are static, so
 * showProgress and stopProgress work on whichever instance was set up last.
 */
package com.soltelin.globocomtapp.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;

import java.util.HashMap;

import org.json.JSONObject;

public class WebViewFragment extends Fragment {
    public String className = WebViewFragment.class.getSimpleName();
    /**
     * url is replaced on every intercepted navigation, so afterwards it holds the latest link, not
     * the starting one.
     */
    private String url, msisdn;
    private Context mcontext;
    /**
     * Each new view overwrites this; onDestroyView clears it only while it still points at this
     * fragment's view.
     */
    public static WebView webView;
    /**
     * Sent only with intercepted navigations; the first loadUrl goes without them.
     */
    private HashMap<String, String> noCacheHeaders;
    public static ProgressDialog mProgressDialog;

    public WebViewFragment() {
    }

    /**
     * Both values go into the arguments, which survive re-creation, and are read back in
     * onCreateView.
     */
    public static WebViewFragment newInstance(String url, String msisdn) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("msisdn", msisdn);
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
        View view = inflater.inflate(R.layout.fragment_singlegame_page, container, false);
        // Missing arguments become empty strings; an empty url makes onViewCreated go back at
        // once.
        url = getArguments().getString("url", "");
        msisdn = getArguments().getString("msisdn", "");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the soft keyboard of whichever view had focus before this page opened.
        InputMethodManager inputMethodManager = (InputMethodManager) mcontext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null)
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        try {
            // Created first so that the showProgress call further down finds a dialog.
            initProgressbar();
            if (TextUtils.isEmpty(url)) {
                ((BootUpActivity) mcontext).onBackPressed();
            } else {

                // A URL ending in "?m=@msisdn" with msisdn "123" becomes "?m=123"; a URL without
                // the token is unchanged.
                url=url.replace("@msisdn",msisdn);
                webView = view.findViewById(R.id.webView);
                webView.loadUrl(url);

                WebSettings settings = webView.getSettings();
                settings.setAppCacheEnabled(true);
                settings.setBuiltInZoomControls(true);
                settings.setDisplayZoomControls(false);
                settings.setJavaScriptEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                webView.setWebChromeClient(new WebChromeClient() {
                    public void onProgressChanged(WebView view, int progress) {
                        super.onProgressChanged(view, progress);
                        // The dialog closes only once a load reaches 100, and each page load in
                        // the same view counts.
                        if (progress == 100) {
                            stopProgress();
                        }
                    }
                });
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String newUrl) {
                        url = newUrl;
                        view.loadUrl(url, noCacheHeaders);
                        if (url.contains("act=dwn")) {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);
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

                        if (view.getTitle() != null) {
                            view.getTitle().length();
                        }

                        /* Prefill the msisdn input field on the page */
                        if (AppSharedPrefSettings.getCountryCode(mcontext).equalsIgnoreCase("iq")
                                && mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp")) {
                            try {
                                // JSONObject.quote turns the msisdn into a quoted, escaped string
                                // literal, so its characters cannot break out of the script.
                                webView.evaluateJavascript("javascript:(function() { var element = document.getElementById('mninput');element.value="
                                        + JSONObject.quote(msisdn) + ";})()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                        if (AppSharedPrefSettings.getCountryCode(mcontext).equalsIgnoreCase("sa")
                                && mcontext.getPackageName().toLowerCase().equalsIgnoreCase("com.soltelin.globocompapp")) {
                            try {
                                webView.evaluateJavascript("javascript:(function() { var element = document.getElementById('mninput');element.value="
                                        + JSONObject.quote(msisdn) + ";})()", new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                    }
                });

                noCacheHeaders = new HashMap<String, String>(2);


                noCacheHeaders.put("Pragma", "no-cache");

                noCacheHeaders.put("Cache-Control", "no-cache");

                // Shown after the clients are set, so onProgressChanged reaching 100 can dismiss
                // it.
                showProgress("Loading...");

                // The alert is only informative; the load that is already started goes on.
                if (!AppUtilities.isNetworkAvailable(mcontext))
                    AppUtilities.showAlertDialog(mcontext, "No internet!", "Check your internet connection and try again.");

                // Only writes a time when checkValue flags the stored value, so an existing time
                // is kept.
                if (AppUtilities.checkValue(AppSharedPrefSettings.getProductPageOpen(mcontext))) {
                    AppSharedPrefSettings.setProductPageOpen(mcontext, AppUtilities.getCurrentTime());
                }

            }
        } catch (Exception e1) {
        }
    }

    /**
     * The static WebView and dialog hold this activity; they are let go with the view, unless a
     * newer page has already taken them over.
     */
    @Override
    public void onDestroyView() {
        // stopProgress runs before the field is cleared because it does nothing once
        // mProgressDialog is null.
        if (webView == getView().findViewById(R.id.webView)) {
            stopProgress();
            webView = null;
            mProgressDialog = null;
        }
        super.onDestroyView();
    }

    public void initProgressbar() {
        // Each view gets a new dialog that replaces the static one; back or a touch outside can
        // dismiss it.
        mProgressDialog = new ProgressDialog(mcontext);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(true);
    }

    public static void showProgress(String msg) {
        try {
            // An already showing dialog is left alone, so a second call does not change its
            // message.
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.setMessage(msg);
                mProgressDialog.show();
            }
        } catch (Exception e) {

        }
    }

    public static void stopProgress() {
        try {
            // Exceptions are swallowed, so dismissing a dialog whose window is already gone does
            // not crash.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
