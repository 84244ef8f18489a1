/*
 * Static entry points that turn a user agent, a relative path and an optional query map or body
 * into a call on the shared ApiService, then run it through applySchedulers and subscribe the
 * given callback. Each method starts the request at once and returns nothing, so results and
 * errors reach the caller only through the callback.
 */
package com.cyrivo.client.android.net;

import com.cyrivo.client.android.util.JsonUtils;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

public class ApiCalls {

    /**
     * Read once when this class loads, which also builds the ApiClient singleton on first use.
     */
    private static final ApiService apiService = ApiClient.getInstance().getService();

    public static void getWithQuery(String userAgent,
                                    String path,
                                    Map<String, Object> queryMap,
                                    JsonCallback<ResponseBody> callback) {
        applySchedulers(apiService.getPathWithQuery(userAgent, path, queryMap)).subscribe(callback);
    }

    public static void postPath(String userAgent, String path, JsonCallback<ResponseBody> callback) {
        applySchedulers(apiService.postPath(userAgent, path)).subscribe(callback);
    }

    public static void postJson(String userAgent, String path, Object body, JsonCallback<ResponseBody> callback) {
        // The body object is serialized with JsonUtils and sent as a JSON request body with a
        // UTF-8 content type.
        String json = JsonUtils.toJsonString(body);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                json);
        applySchedulers(apiService.postPathWithBody(userAgent, path, requestBody)).subscribe(callback);
    }

    /**
     * Subscribes on the scheduler from Schedulers.io() and delivers results on the Android main
     * thread, so callbacks may update views directly.
     */
    private static <RESPONSE> Observable<RESPONSE> applySchedulers(final Observable<RESPONSE> backend) {
        return backend.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
