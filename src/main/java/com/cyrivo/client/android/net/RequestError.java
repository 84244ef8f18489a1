package com.cyrivo.client.android.net;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns what a failed request throws into the ErrorInfo that JsonCallback.onFail receives. Answers
 * that reach the app with a resCode other than "800" are not failures here: they arrive in
 * onSuccess, and each caller reads resCode/resMsg from the body itself.
 */
public final class RequestError {

    /** No HTTP status: the host could not be reached, the connection broke or timed out. */
    public static final int NETWORK = -1;
    /** The answer arrived but could not be handled (for example it failed to convert). */
    public static final int UNKNOWN = -2;

    private RequestError() {
    }

    public static ErrorInfo from(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            return new ErrorInfo(http.code(), http.message());
        }
        return new ErrorInfo(e instanceof IOException ? NETWORK : UNKNOWN, e.getMessage());
    }

    /**
     * A failed request: the HTTP status (or NETWORK / UNKNOWN) and a message.
     */
    public static class ErrorInfo {
        private final int code;
        private final String message;

        public ErrorInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
