/*
 * Looks up a wallet's BNB or token balance on the BscScan API and turns it into a Token. The
 * constructor builds a Retrofit client from the shared OkHttpClient and Gson. fetchTickerBalance
 * picks the account-balance or token-balance query by symbol, unwraps the HTTP Response with
 * ApiErrorOperator, and maps the raw integer string in the result field to a decimal balance. The
 * request is subscribed on the io scheduler.
 */
package com.cyrivo.client.android.wallet.service;

import com.cyrivo.client.android.api.WebServicesHelper;
import com.cyrivo.client.android.wallet.entity.Token;
import com.cyrivo.client.android.wallet.entity.TokenInfo;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableOperator;
import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import java.math.BigDecimal;
import java.math.RoundingMode;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class SWFTBSCTokenService implements BSCTokenService {

    private final OkHttpClient httpClient;
    private final Gson gson;
    /**
     * Field initializers run before the constructor body, so hostURL is already set when the
     * constructor passes it to buildApiClient.
     */
    private final String hostURL = WebServicesHelper.route("https://api.bscscan.com/");

    /**
     * Assigned once from the constructor through buildApiClient.
     */
    private ApiClient apiClient;

    public SWFTBSCTokenService(OkHttpClient httpClient,
                               Gson gson) {
        this.httpClient = httpClient;
        this.gson = gson;
        this.buildApiClient(hostURL);
    }

    private void buildApiClient(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        apiClient = retrofit.create(ApiClient.class);
    }

    // Unwraps the Response body and completes after the first item.
    private static <T> ApiErrorOperator<T> apiError() {
        return new ApiErrorOperator<>();
    }

    @Override
    public Observable<Token> fetchTickerBalance(String publicKey,
                                       TokenInfo tokenInfo) {
        Observable<TokenResponse> response;
        io.reactivex.functions.Function<TokenResponse, Token> function;

        // Only the symbol "BNB" uses the native balance query. Every other symbol queries
        // tokenbalance with the token's contract address. A null symbol throws
        // NullPointerException here.
        if (tokenInfo.symbol.equals("BNB")) {
            response = apiClient.fetchBNBBalance("api?module=account&action=balance&address="
                    + publicKey
                    + "&tag=latest"
                    + "&apikey="
                    + "YOUR_BSCSCAN_API_KEY")
                    .lift(apiError());
            function = tokenResponse -> handleBalance(tokenResponse.result, tokenInfo);
        } else {
            response = apiClient.fetchTokenBalance("api?module=account&action=tokenbalance&contractaddress="
                    + tokenInfo.address
                    + "&address="
                    + publicKey
                    + "&tag=latest"
                    + "&apikey="
                    + "YOUR_BSCSCAN_API_KEY")
                    .lift(apiError());
            function = tokenResponse -> handleBalance(tokenResponse.result, tokenInfo);
        }

        // The request runs on the scheduler Schedulers.io() returns, not on the subscriber's thread.
        return response.map(function)
                .subscribeOn(Schedulers.io());
    }

    /**
     * The result is an integer count of the token's smallest units. For example, with decimals 18,
     * "1500000000000000000" is divided by 10^18 to give 1.5, and setScale(4) then returns
     * "1.5000".
     */
    private Token handleBalance(String result, TokenInfo tokenInfo) {
        BigDecimal balance;
        // A null or zero result yields "0". A non-numeric result makes the BigDecimal constructor
        // throw NumberFormatException.
        if (result == null || (new BigDecimal(result)).compareTo(BigDecimal.ZERO) == 0) {
            balance = new BigDecimal("0");
        } else {
            BigDecimal base = new BigDecimal(Math.pow(10, tokenInfo.decimals));
            balance = new BigDecimal(result).divide(base);
            // Limits the shown balance to four decimal places, truncating toward zero: 1.23456789
            // becomes 1.2345. Tokens with fewer decimals keep their own scale.
            if (tokenInfo.decimals > 4) {
                balance = balance.setScale(4, RoundingMode.DOWN);
            } else {
                balance = balance.setScale(tokenInfo.decimals, RoundingMode.DOWN);
            }
        }
        // toPlainString keeps very small or large balances in plain digits instead of exponent
        // notation.
        String balanceStr = balance.toPlainString();
        return new Token(tokenInfo, balanceStr);
    }

    /**
     * Turns a stream of Retrofit Responses into their bodies, passing errors and completion
     * straight through.
     */
    private static final class ApiErrorOperator<T> implements ObservableOperator<T, Response<T>> {
        @Override
        public Observer<? super Response<T>> apply(final Observer<? super T> observer) throws Exception {
            return new DisposableObserver<Response<T>>() {

                // Hands this observer downstream, so disposing there cancels the request.
                @Override
                protected void onStart() {
                    observer.onSubscribe(this);
                }

                @Override
                public void onComplete() {
                    observer.onComplete();
                }

                @Override
                public void onError(Throwable e) {
                    observer.onError(e);
                }

                @Override
                public void onNext(Response<T> response) {
                    observer.onNext(response.body());
                    // Completes right after the first body, so downstream gets at most one value
                    // per request.
                    observer.onComplete();
                }
            };
        }
    }

    /**
     * Gson fills result from the JSON "result" field, the only field read.
     */
    private static class TokenResponse {
        String result;
    }

    /**
     * Both calls take a full relative URL, so fetchTickerBalance builds the query strings.
     */
    public interface ApiClient {
        @GET
        Observable<Response<SWFTBSCTokenService.TokenResponse>> fetchBNBBalance(@Url String url);

        @GET
        Observable<Response<SWFTBSCTokenService.TokenResponse>> fetchTokenBalance(@Url String url);
    }

}
