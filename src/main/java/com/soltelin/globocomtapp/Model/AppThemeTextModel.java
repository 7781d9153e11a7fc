/*
 * Reads the "appThemeTextModel" section of the country config into public fields, each from the
 * key of the same name. A missing string key becomes "" through optString. The operator array and
 * the ads block stay null when absent or of another type, so readers must check them. The operator
 * list is kept as its raw JSONArray.
 */
package com.soltelin.globocomtapp.Model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Texts, theme, operators and ad settings of the country configuration ("appThemeTextModel").
 */
public class AppThemeTextModel {

    public JSONArray operatorDetailsModel;
    public String portalId;
    public String terms_url;
    public String terms_text;
    public AdsModel ads;
    public String freeproductapi;
    public String hintnumber;
    public String buttonname1;
    public String header;
    public String colorTheme;
    public String rate;
    public String smsdetails;
    public String checksubscriptionstatusdefault;

    public AppThemeTextModel(JSONObject jsonObject) {
        operatorDetailsModel = jsonObject.optJSONArray("operatorDetailsModel");
        portalId = jsonObject.optString("portalId");
        terms_url = jsonObject.optString("terms_url");
        terms_text = jsonObject.optString("terms_text");
        // ads stays null unless "ads" holds a JSON object.
        JSONObject adsObject = jsonObject.optJSONObject("ads");
        if (adsObject != null)
            ads = new AdsModel(adsObject);
        freeproductapi = jsonObject.optString("freeproductapi");
        hintnumber = jsonObject.optString("hintnumber");
        buttonname1 = jsonObject.optString("buttonname1");
        header = jsonObject.optString("header");
        colorTheme = jsonObject.optString("colorTheme");
        rate = jsonObject.optString("rate");
        smsdetails = jsonObject.optString("smsdetails");
        checksubscriptionstatusdefault = jsonObject.optString("checksubscriptionstatusdefault");
    }

    /**
     * The ad settings: banner id and show flag, both kept as strings and "" when missing.
     */
    public static class AdsModel {

        public String bannerID;
        public String showads;

        public AdsModel(JSONObject jsonObject) {
            bannerID = jsonObject.optString("bannerID");
            showads = jsonObject.optString("showads");
        }
    }
}
