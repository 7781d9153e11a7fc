/*
 * Wraps the single stored user flag, userIsSubscribed, and converts it to and from JSON; a missing
 * key reads as false.
 */
package com.soltelin.globocomtapp.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored user details (AppSharedPrefSettings.getuserDetailsJSON).
 */
public class UserDetailsModel {

    public boolean userIsSubscribed;

    public UserDetailsModel(JSONObject jsonObject) {
        userIsSubscribed = jsonObject.optBoolean("userIsSubscribed");
    }

    public static JSONObject getUserDetailsModelJSONobject(UserDetailsModel model) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userIsSubscribed", model.userIsSubscribed);
        } catch (JSONException e) {
        }
        return jsonObject;
    }
}
