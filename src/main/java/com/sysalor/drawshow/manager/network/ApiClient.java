/*
 * Supplies DrawShowApi proxies from two lazily created Retrofit instances. They share Gson
 * conversion, the RxJava call adapter and 40-second timeouts, but use different base URLs:
 * App.apiBaseUrl for the main one and App.sourceBaseUrl for the secondary one. Each instance is
 * created once, on first use, with double-checked locking on the class.
 */
package com.sysalor.drawshow.manager.network;

import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.base.App;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit mainRetrofit;
    private static Retrofit secondaryRetrofit;
    private static OkHttpClient.Builder clientBuilder;

    /**
     * Every call creates a new proxy from the cached Retrofit.
     */
    public static DrawShowApi createMainApi() {
        return getMainRetrofit().create(DrawShowApi.class);
    }

    public static DrawShowApi createSecondaryApi() {
         return getSecondaryRetrofit().create(DrawShowApi.class);
    }

    public static Retrofit getSecondaryRetrofit() {
        if (secondaryRetrofit == null) {
            synchronized (ApiClient.class) {
                if (secondaryRetrofit == null) {
                    // The base URL is read only when this instance is first built, so later
                    // changes to App.sourceBaseUrl have no effect on it.
                    secondaryRetrofit = new Retrofit.Builder().baseUrl(App.sourceBaseUrl)
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getHttpClient()).build();
                }
            }
        }
        return secondaryRetrofit;
    }

    public static Retrofit getMainRetrofit() {
        if (mainRetrofit == null) {
            synchronized (ApiClient.class) {
                if (mainRetrofit == null) {
                    mainRetrofit = new Retrofit.Builder().baseUrl(App.apiBaseUrl)
                            .addConverterFactory(GsonConverterFactory.create(new Gson()))
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .client(getHttpClient()).build();
                }
            }
        }
        return mainRetrofit;
    }

    /**
     * Only the builder is cached. Each call to build() returns a separate client with the same
     * timeouts, so the two Retrofit instances do not share a client object.
     */
    public static OkHttpClient getHttpClient() {
        if (clientBuilder == null) {
            synchronized (ApiClient.class) {
                if (clientBuilder == null) {
                    // 40 second timeouts
                    clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(40L, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(40L, TimeUnit.SECONDS);
                    clientBuilder.writeTimeout(40L, TimeUnit.SECONDS);
                }
            }
        }
        return clientBuilder.build();
    }
}
