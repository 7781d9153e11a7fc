package com.soltelin.globocomtapp.Utilities;

import android.content.Context;
import android.util.Log;

import retrofit2.HttpException;

/**
 * Writes the app's steps, responses and errors to the Android log, tagged with the class name.
 */
public class Logger {

    public static void logException(String className, String method, Throwable throwable) {
        Log.e(className, method, throwable);
    }

    public static void logResponse(String className, String method, String response) {
        Log.d(className, method + " response: " + response);
    }

    public static void logError(String className, String method, String error) {
        Log.e(className, method + " error: " + error);
    }

    public static void logStep(String className, String method, String step) {
        Log.i(className, method + " step: " + step);
    }

    public static void logData(String className, String method, String data, Context context) {
        Log.d(className, method + " data: " + data);
    }

    public static void logRetrofitError(String className, String method, Throwable throwable) {
        logError(className, method, findRetrofitError(throwable));
    }

    /**
     * A short text for a failed request: "HTTP 404" for an HTTP error, else the exception's class
     * and message.
     */
    public static String findRetrofitError(Throwable throwable) {
        if (throwable instanceof HttpException)
            return "HTTP " + ((HttpException) throwable).code();
        if (throwable == null)
            return "";
        return throwable.getClass().getSimpleName() + ": " + throwable.getMessage();
    }
}
