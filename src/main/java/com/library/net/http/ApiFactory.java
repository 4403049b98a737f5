/*
 * Builds the Retrofit client behind ApiService for one host. Each request passes through two
 * interceptors in order. The first stamps the five static header values as they stand at send
 * time, and the second, TokenInterceptor, inspects the answer for an expired token. Bodies are
 * converted with Gson, and calls come back as RxJava 2 types, so nothing is sent until a caller
 * subscribes.
 */
package com.library.net.http;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Request headers sent with every call: token, versionName, versionCode, packageName, deviceId.
 */
public class ApiFactory {

    /**
     * These fields are static and mutable. The header lambda reads them on every request, so an
     * assignment takes effect for every client from the next call on, with no rebuild needed.
     */
    public static String apiHeaderToken = "";
    public static String versionName = "";
    public static String versionCode = "";
    public static String packageName = "";
    public static String deviceIdOrMac = "";

    public final Context context;
    public final String host;

    public ApiFactory(Context context, String host) {
        this.context = context;
        this.host = host;
    }

    public Retrofit getRetrofitInstance(TokenInterceptor.OnTokenExpiredListener listener) {
        // Uses 15 seconds each for the connect, read and write timeouts.
        return getRetrofitInstance(listener, 15);
    }

    public Retrofit getRetrofitInstance(TokenInterceptor.OnTokenExpiredListener listener, long timeoutSeconds) {
        // Each call builds a new OkHttpClient, so every Retrofit instance gets its own connection
        // pool and dispatcher.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    // header() replaces any header of the same name already on the request instead
                    // of adding a second one. A null field is sent as an empty value.
                    Request request = chain.request().newBuilder()
                            .header("token", value(apiHeaderToken))
                            .header("versionName", value(versionName))
                            .header("versionCode", value(versionCode))
                            .header("packageName", value(packageName))
                            .header("deviceId", value(deviceIdOrMac))
                            .build();
                    return chain.proceed(request);
                })
                .addInterceptor(new TokenInterceptor(listener))
                .build();
        // Retrofit requires the host to end in "/", because ApiService paths are relative and get
        // resolved against it.
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    // OkHttp refuses null header values
    private static String value(String s) {
        return s == null ? "" : s;
    }
}
