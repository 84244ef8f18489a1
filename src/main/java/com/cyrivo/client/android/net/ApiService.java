/*
 * Declares three Retrofit endpoints whose whole relative path is supplied at call time, each
 * sending the caller's User-Agent header and returning the raw response body as an Observable.
 */
package com.cyrivo.client.android.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiService {

    /**
     * encoded = true leaves slashes in the path unescaped, so a value like "a/b" becomes two path
     * segments.
     */
    @POST("{path}")
    Observable<ResponseBody> postPath(@Header("User-Agent") String userAgent, @Path(value = "path", encoded = true) String path);

    @POST("{path}")
    Observable<ResponseBody> postPathWithBody(@Header("User-Agent") String userAgent, @Path(value = "path", encoded = true) String path, @Body RequestBody body);

    @GET("{path}")
    Observable<ResponseBody> getPathWithQuery(@Header("User-Agent") String userAgent, @Path(value = "path", encoded = true) String path, @QueryMap Map<String, Object> queryMap);
}
