/*
 * Reads one operator entry of the country config into string fields, each from the key of the same
 * name, with "" for a missing key. BootUpActivity uses productapi as the game page URL and stores
 * operator_name and operatorid on login. EnterPinFragment puts operatorid into the PIN check URL.
 */
package com.soltelin.globocomtapp.Model;

import org.json.JSONObject;

/**
 * One operator of the country configuration: its number series, billing ids and URLs.
 */
public class OperatorDetailsModel {

    public String operator_name;
    public String series;
    public String operatorid;
    public String unsub_url;
    public String unsub_key;
    public String unsub_sc;
    public String myaccount;
    public String productapi;
    public String serviceType;
    public String billerid;
    public String serviceid;
    public String checksubscriptionstatus;

    /**
     * optString also turns a non-string value into its text; for example, operatorid 7 becomes
     * "7".
     */
    public OperatorDetailsModel(JSONObject jsonObject) {
        operator_name = jsonObject.optString("operator_name");
        series = jsonObject.optString("series");
        operatorid = jsonObject.optString("operatorid");
        unsub_url = jsonObject.optString("unsub_url");
        unsub_key = jsonObject.optString("unsub_key");
        unsub_sc = jsonObject.optString("unsub_sc");
        myaccount = jsonObject.optString("myaccount");
        productapi = jsonObject.optString("productapi");
        serviceType = jsonObject.optString("serviceType");
        billerid = jsonObject.optString("billerid");
        serviceid = jsonObject.optString("serviceid");
        checksubscriptionstatus = jsonObject.optString("checksubscriptionstatus");
    }
}
