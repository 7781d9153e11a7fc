/*
 * Holds one tracked event and turns it into a JSONObject keyed by the field names; JSONObject.put
 * leaves out any field that is null.
 */
package com.soltelin.globocomtapp.Model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One tracked event (KPI) with its number, data and error.
 */
public class KPImodel {

    public String kpiName;
    public String kpi;
    public String msisdn;
    public JSONObject data;
    public String requestURL;
    public String errorMsg;

    /**
     * kpImodel must not be null, because it is read without a check.
     */
    public static JSONObject getKPImodelJSONobject(Context context, KPImodel kpImodel) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("kpiName", kpImodel.kpiName);
            jsonObject.put("kpi", kpImodel.kpi);
            jsonObject.put("msisdn", kpImodel.msisdn);
            jsonObject.put("data", kpImodel.data);
            jsonObject.put("requestURL", kpImodel.requestURL);
            jsonObject.put("errorMsg", kpImodel.errorMsg);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
