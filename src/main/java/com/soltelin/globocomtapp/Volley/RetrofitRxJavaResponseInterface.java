package com.soltelin.globocomtapp.Volley;

import org.json.JSONObject;

/**
 * The answer of one request: the body as a JSONObject, or the failure (error is then non-null).
 */
public interface RetrofitRxJavaResponseInterface {

    void onResponse(JSONObject response, Throwable error);
}
