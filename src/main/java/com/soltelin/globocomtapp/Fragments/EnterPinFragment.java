/*
 * Shows the PIN screen for the number passed to newInstance. On the button tap it sends the
 * number, the operator id and the PIN to the gateway's verify endpoint. The operator is read from
 * BootUpActivity.operatorDetailsModel at tap time, so the activity must have set it by then. Every
 * answer, whether success or failure, is first logged as the KPI_PIN_VERIFY_RESPONSE event through
 * AppUtilities.setTracker. A success is then broadcast as "isUserSubscribed" for BootUpActivity's
 * receiver to log the user in.
 */
package com.soltelin.globocomtapp.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soltelin.globocomtapp.Activities.BootUpActivity;
import com.soltelin.globocomtapp.Model.KPImodel;
import com.soltelin.globocomtapp.Model.OperatorDetailsModel;
import com.soltelin.globocomtapp.R;
import com.soltelin.globocomtapp.Utilities.AppSharedPrefSettings;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.Logger;
import com.soltelin.globocomtapp.Volley.RetrofitRxJavaResponseInterface;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Screen two: takes the PIN that the gateway sent to the number and has the gateway check it. A
 * "success" answer subscribes the user ("isUserSubscribed"); any other answer is shown.
 */
public class EnterPinFragment extends Fragment {

    public String className = EnterPinFragment.class.getSimpleName();
    /**
     * Set in onAttach and used for the dialog, fonts, stored settings and the broadcast, so it is
     * valid only while the fragment is attached.
     */
    private Context mcontext;
    private String msisdn;
    private AppCompatEditText pinET;
    private ProgressDialog mProgressDialog;

    /**
     * The number goes into the arguments so that it survives when the system re-creates the
     * fragment.
     */
    public static EnterPinFragment newInstance(String msisdn) {
        EnterPinFragment myFrag = new EnterPinFragment();
        Bundle args = new Bundle();
        args.putString("msisdn", msisdn);
        myFrag.setArguments(args);
        return myFrag;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_pin, container, false);
        // Falls back to "" if the argument is missing.
        msisdn = getArguments().getString("msisdn", "");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressDialog = new ProgressDialog(mcontext);
        // Not cancelable, so the user cannot dismiss it while the request is in flight; the
        // response callback dismisses it.
        mProgressDialog.setCancelable(false);

        TextView pinStatusTV = view.findViewById(R.id.pinStatusTV);
        pinStatusTV.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Bold.otf"));
        pinStatusTV.setText("Enter the PIN sent to +" + msisdn);
        pinET = view.findViewById(R.id.pinET);
        Button verifyBTN = view.findViewById(R.id.verifyBTN);
        verifyBTN.setTypeface(AppUtilities.applyTypeFace(mcontext, "fonts/EgonSans-Light.otf"));
        verifyBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PIN is trimmed, so input of only spaces counts as empty and shows the error
                // instead of sending a request.
                String pin = pinET.getText().toString().trim();
                if (TextUtils.isEmpty(pin)) {
                    pinET.setError("Please enter the PIN.");
                } else {
                    pinET.setError(null);
                    verifyPin(pin);
                }
            }
        });
    }

    private void verifyPin(String pin) {
        final OperatorDetailsModel operator = BootUpActivity.operatorDetailsModel;
        // Each placeholder is swapped in turn. For example, msisdn 123, operatorid 7 and PIN 4321
        // give a path ending /123/7/4321.
        String url = "http://wap.billing-gateway.example/mpay/verifyOTP/@msisdn/@operatorcode/@pin"
                .replace("@msisdn", msisdn).replace("@operatorcode", operator.operatorid).replace("@pin", pin);
        mProgressDialog.setMessage("Verifying, please wait...");
        mProgressDialog.show();
        SDKconfig.getSDKconfigInstance().sendMSISDNRetrofit(url, new RetrofitRxJavaResponseInterface() {
            @Override
            public void onResponse(JSONObject response, Throwable error) {
                // Dismissed first, so the dialog closes on every outcome.
                mProgressDialog.dismiss();
                // On success this is the "response" field; on failure it is the text that
                // Logger.findRetrofitError builds from the error.
                String result = error == null ? response.optString("response") : Logger.findRetrofitError(error);
                KPImodel kpImodel = new KPImodel();
                kpImodel.msisdn = msisdn;
                kpImodel.kpiName = "KPI_PIN_VERIFY_RESPONSE";
                kpImodel.kpi = "KPI_PIN_VERIFY_RESPONSE";
                ArrayList<String[]> list = new ArrayList<>();
                // flow_attempt is the stored flownumber, which is 0 if it was never set.
                list.add(new String[]{"flow_attempt", "" + AppSharedPrefSettings.getflownumber(mcontext)});
                list.add(new String[]{"msisdn", msisdn});
                list.add(new String[]{"response", result});
                AppUtilities.setTracker(mcontext, list, "KPI_PIN_VERIFY_RESPONSE", "", kpImodel);
                // The comparison ignores letter case, so "SUCCESS" also logs the user in.
                if (result.equalsIgnoreCase("success")) {
                    Intent intent = new Intent("isUserSubscribed");
                    intent.putExtra("status", true);
                    intent.putExtra("msisdn", msisdn);
                    intent.putExtra("productapi", operator.productapi);
                    mcontext.sendBroadcast(intent);
                } else {
                    // For an answer that is not a success, the server's errorMessage is shown, or
                    // the response value if that field is absent. For a network error, the error
                    // text is shown.
                    String message = error == null ? response.optString("errorMessage", result) : result;
                    AppUtilities.showAlertDialog(mcontext, "PIN not accepted", message);
                }
            }
        });
    }
}
