/*
 * Builds, once per process, the Retrofit instance and the ApiService proxy behind every network
 * call. The base URL comes from WebServicesHelper, calls return RxJava 2 Observables, Gson is
 * registered for conversion, and the HTTP client uses 30-second connect, read and write timeouts.
 */
package com.cyrivo.client.android.net;

import com.cyrivo.client.android.api.WebServicesHelper;

import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private final Retrofit retrofit;
    private final ApiService service;

    private ApiClient() {
        this.retrofit = new Retrofit.Builder()
                .baseUrl(WebServicesHelper.getBaseUrl())
                .client(createHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        this.service = retrofit.create(ApiService.class);
    }

    public static ApiClient getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class loads only on the first getInstance call, so construction is lazy, and JVM
     * class initialization makes it happen once even across threads.
     */
    private static class InstanceHolder {
        private static final ApiClient instance = new ApiClient();
    }

    private OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();
    }

    public ApiService getService() {
        return service;
    }
}
