/*
 * Holds the device and install fields that go with a tracked event and turns them into a
 * JSONObject with one key per field, named like the field. eventObject is nested as an object
 * rather than as text.
 */
package com.soltelin.globocomtapp.Model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and install details sent with every tracked event; eventObject is the event itself.
 */
public class AppInstallModel {

    public String appId;
    public String appVersion;
    public String carrierName;
    public String countryCode;
    public String deviceName;
    public String network;
    public String sdkVersion;
    public String userTrackingId;
    public String googleId;
    public String ipAddress;
    public String osVersion;
    public String appInstallTime;
    public String direction;
    public JSONObject eventObject;

    /**
     * Returns null for a null model. JSONObject.put removes a key whose value is null, so any
     * unset field is simply absent from the output. For example, a model with only appId set gives
     * {"appId":...}.
     */
    public static JSONObject getAppInstallModelJSONobject(AppInstallModel model, Context context) {
        if (model == null)
            return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", model.appId);
            jsonObject.put("appVersion", model.appVersion);
            jsonObject.put("carrierName", model.carrierName);
            jsonObject.put("countryCode", model.countryCode);
            jsonObject.put("deviceName", model.deviceName);
            jsonObject.put("network", model.network);
            jsonObject.put("sdkVersion", model.sdkVersion);
            jsonObject.put("userTrackingId", model.userTrackingId);
            jsonObject.put("googleId", model.googleId);
            jsonObject.put("ipAddress", model.ipAddress);
            jsonObject.put("osVersion", model.osVersion);
            jsonObject.put("appInstallTime", model.appInstallTime);
            jsonObject.put("direction", model.direction);
            jsonObject.put("eventObject", model.eventObject);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
