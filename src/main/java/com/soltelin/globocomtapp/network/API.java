/*
 * Builds a Retrofit game-list service on SDKconfig's shared Retrofit, so it uses the same client
 * and server redirect, and Gson converts the JSON array into GameListNewModel objects.
 */
package com.soltelin.globocomtapp.network;

import com.soltelin.globocomtapp.Model.GameListNewModel;
import com.soltelin.globocomtapp.Volley.SDKconfig;

import java.util.ArrayList;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The game-list API, on the app's one HTTP client (SDKconfig).
 */
public class API {

    private static WebService webService;

    public interface WebService {
        @GET
        Observable<ArrayList<GameListNewModel>> getGameList(@Url String url);
    }

    /**
     * Synchronized, so only one service is ever created.
     */
    public static synchronized WebService getWebService() {
        if (webService == null)
            webService = SDKconfig.getRetrofit().create(WebService.class);
        return webService;
    }
}
