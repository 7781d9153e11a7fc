package com.soltelin.globocomtapp.Model;

import org.json.JSONObject;

/**
 * The app's country configuration, read from the country config JSON (keys are the field names,
 * except mobileLength, which the config spells "mobileLenght"). The country code is the one the
 * config was looked up for.
 */
public class AppDataSklModel {

    public String appId;
    public String appName;
    public String countryCode;
    public boolean isSubscribed;
    public String updatedTime;
    public String flowType;
    public boolean hlrCall;
    public String termscondition;
    public String partner;
    public String extraThree;
    public String extraFive;
    public int mobileLength;
    public String operatorCode;
    public AppThemeTextModel appThemeTextModel;

    public AppDataSklModel(JSONObject jsonObject, String countryCode) {
        this.countryCode = countryCode;
        appId = jsonObject.optString("appId");
        appName = jsonObject.optString("appName");
        isSubscribed = jsonObject.optBoolean("isSubscribed");
        updatedTime = jsonObject.optString("updatedTime");
        flowType = jsonObject.optString("flowType");
        hlrCall = jsonObject.optBoolean("hlrCall");
        termscondition = jsonObject.optString("termscondition");
        partner = jsonObject.optString("partner");
        extraThree = jsonObject.optString("extraThree");
        extraFive = jsonObject.optString("extraFive");
        mobileLength = jsonObject.optInt("mobileLenght");
        operatorCode = jsonObject.optString("operatorCode");
        JSONObject theme = jsonObject.optJSONObject("appThemeTextModel");
        if (theme != null)
            appThemeTextModel = new AppThemeTextModel(theme);
    }
}
