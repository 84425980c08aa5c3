/*
 * Static entry points that forward each GET, POST and configure call unchanged to the KCHttpApi
 * singleton, whose methods are package-private. Each call returns whatever KCHttpApi returns,
 * which for POST is -1 when the request info or URL is missing.
 */
package com.lanvelor.mobiletour.base.foundation.network;

import android.content.Context;

import com.alsaria.android.http.HttpRequestParams;

public class HttpFacade {

    public static long getData(Context context, RequestInfo requestInfo, HttpRequestParams params, HttpCallback callback) {
        return KCHttpApi.getInstance().getData(context, requestInfo, params, callback);
    }

    public static long getDataByUrl(Context context, String url, HttpRequestParams params, HttpCallback callback) {
        return KCHttpApi.getInstance().getDataByUrl(context, url, params, callback);
    }

    public static long postData(Context context, RequestInfo requestInfo, HttpRequestParams params, HttpCallback callback){
        return KCHttpApi.getInstance().postData(context, requestInfo, params, callback);
    }

    public static long postDataByUrl(Context context, String url, HttpRequestParams params, HttpCallback callback){
        return KCHttpApi.getInstance().postDataByUrl(context, url, params, callback);
    }

    public static void configure(Context context) {
        KCHttpApi.getInstance().configure(context);
    }
}
