/*
 * Runs the app's HTTP through one lazily built Retrofit and OkHttp client, which API's game-list
 * service also uses. Its interceptor can move every request to another server at run time. The
 * five public fetch methods all lead to one GET path: the request runs on the io scheduler, the
 * body is parsed by hand into a JSONObject, and the callback runs on the main thread with one of
 * its two arguments non-null. Tracking events are posted as a map body to the tracking URL with
 * the KPI name in the query; the reply is discarded and failures are only logged.
 * setApplicationContext must run before initAppModel, which reads the stored context.
 */
package com.soltelin.globocomtapp.Volley;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.soltelin.globocomtapp.Model.AppInstallModel;
import com.soltelin.globocomtapp.Utilities.AppUtilities;
import com.soltelin.globocomtapp.Utilities.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

import org.json.JSONObject;

/**
 * All of the app's HTTP: one OkHttp client, GET calls answered on the main thread as JSONObjects,
 * and the tracking events posted to the tracking endpoint.
 */
public class SDKconfig {

    /**
     * postEvent appends "?kpi=" and the KPI name to this address as they are, with no encoding.
     */
    public static final String TRACKING_URL = "http://tracking.example/sdk/trackevent";
    /**
     * When this system property holds an address (e.g. http://127.0.0.1:8080), every request is
     * sent there instead, with its path and query kept.
     */
    public static final String SERVER_PROPERTY = "app.server";

    public static FirebaseAnalytics firebaseAnalytics;
    /**
     * Filled by initAppModel and null until it has run.
     */
    public static AppInstallModel appInstallModel;

    /**
     * Created on the first getSDKconfigInstance call and kept for the life of the process.
     */
    private static SDKconfig sdKconfig;
    /**
     * Holds the application context rather than an activity, so the static reference keeps no
     * activity alive.
     */
    private static Context appContext;
    private static OkHttpClient httpClient;
    private static Retrofit retrofit;
    private final WebService webService;

    private interface WebService {
        @GET
        Observable<ResponseBody> get(@Url String url);

        @POST
        Observable<ResponseBody> post(@Url String url, @Body Map body);
    }

    private SDKconfig() {
        // The first instance triggers building the shared client if API has not done so already.
        webService = getRetrofit().create(WebService.class);
    }

    /**
     * Synchronized so that two threads asking at once cannot create two instances.
     */
    public static synchronized SDKconfig getSDKconfigInstance() {
        if (sdKconfig == null)
            sdKconfig = new SDKconfig();
        return sdKconfig;
    }

    public static void setApplicationContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Synchronized lazy build shared with API.getWebService, so both services go through the same
     * client and interceptor.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            httpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public okhttp3.Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The property is read on each request, so setting it after the client is
                    // built still takes effect.
                    String server = System.getProperty(SERVER_PROPERTY);
                    if (!AppUtilities.checkValue(server)) {
                        // Only the scheme, host and port are taken from the property; the request
                        // keeps its path, query, method, headers and body, so a tracking post
                        // still reaches /sdk/trackevent?kpi=… on the new host and port.
                        HttpUrl target = HttpUrl.get(server);
                        request = request.newBuilder().url(request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
                    }
                    return chain.proceed(request);
                }
            }).build();
            // Retrofit requires a base URL, but each call passes an absolute @Url that replaces
            // it. The Gson converter serves API's typed game list; this class's ResponseBody calls
            // bypass it.
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(httpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Depends on setApplicationContext having run first; otherwise a null context is passed on.
     */
    public static void initAppModel(String appId, String countryCode) {
        appInstallModel = AppUtilities.getAppInstallModel(appContext, appId, countryCode);
    }

    /**
     * This and the next four methods make the same GET and differ only in name.
     */
    public void fetchJsonObjectDatabyUrlStringRetrofit(String url, RetrofitRxJavaResponseInterface callback) {
        getJSONObject(url, callback);
    }

    public void fetchDatabyUrlStringRetrofit(String url, RetrofitRxJavaResponseInterface callback) {
        getJSONObject(url, callback);
    }

    public void fetchHLRstatusRetrofit(String url, RetrofitRxJavaResponseInterface callback) {
        getJSONObject(url, callback);
    }

    public void sendMSISDNRetrofit(String url, RetrofitRxJavaResponseInterface callback) {
        getJSONObject(url, callback);
    }

    public void resendMSISDNRetrofit(String url, RetrofitRxJavaResponseInterface callback) {
        getJSONObject(url, callback);
    }

    private void getJSONObject(String url, final RetrofitRxJavaResponseInterface callback) {
        webService.get(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // Reading the body or parsing it fails for an empty or non-object reply;
                        // in that case the callback gets (null, exception).
                        JSONObject response;
                        try {
                            response = new JSONObject(body.string());
                        } catch (Exception e) {
                            callback.onResponse(null, e);
                            return;
                        }
                        // Called outside the try, so an exception thrown inside the callback is
                        // not caught and reported a second time as a parse error.
                        callback.onResponse(response, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Non-2xx replies arrive here as retrofit2.HttpException, which
                        // Logger.findRetrofitError turns into "HTTP" plus the status code.
                        callback.onResponse(null, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public void sdkTrackingRetrofit(HashMap event, String kpi) {
        postEvent(event, kpi);
    }

    public static void sdkTrackingInstall(JSONObject rawData, String kpi) {
        // Turns the JSONObject into a map through its JSON text; Gson's untyped map holds numbers
        // as Double, so an integer field goes out as, for example, 3.0.
        getSDKconfigInstance().postEvent(new Gson().fromJson(rawData.toString(), HashMap.class), kpi);
    }

    private void postEvent(Map event, final String kpi) {
        // There is no observeOn, so the handlers below run on the io thread, and the KPI name goes
        // into the query without encoding.
        webService.post(TRACKING_URL + "?kpi=" + kpi, event)
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody body) {
                        // The content is not needed, but closing the body releases its connection.
                        body.close();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The caller is never told about a failure; only this log entry records
                        // it.
                        Logger.logRetrofitError("SDKconfig", "tracking " + kpi, e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
