/*
 * Watches every answer for an expired session and passes the answer on unchanged. The status check
 * runs first, and the body is parsed only when the status is not 401, because || short-circuits.
 */
package com.library.net.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;

/**
 * Tells the listener when the server answers that the token expired: HTTP 401, or a JSON body with
 * code 401 (the body is peeked, not consumed).
 */
public class TokenInterceptor implements Interceptor {

    public interface OnTokenExpiredListener {
        void onTokenExpired();
    }

    /**
     * When the listener is null, intercept skips both checks entirely.
     */
    public final OnTokenExpiredListener listener;

    public TokenInterceptor(OnTokenExpiredListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The listener runs on the thread executing the call, once for every matching answer, so
        // parallel requests that all fail can notify it several times.
        if (listener != null && (response.code() == 401 || bodyCode(response) == 401)) {
            listener.onTokenExpired();
        }
        return response;
    }

    private int bodyCode(Response response) {
        MediaType type = response.body() == null ? null : response.body().contentType();
        // The compare is exact: application/json matches, but a subtype such as problem+json does
        // not and counts as 0.
        if (type == null || !"json".equals(type.subtype())) {
            return 0;
        }
        try {
            // peekBody copies at most 1 MiB into a separate buffer, which leaves the real body for
            // Gson downstream. A longer JSON answer is cut off, fails to parse and falls to the
            // catch.
            JsonElement json = JsonParser.parseString(response.peekBody(1024 * 1024).string());
            if (json.isJsonObject() && json.getAsJsonObject().has("code")) {
                // A string "401" also counts, because getAsInt parses numeric strings; a
                // non-numeric code throws and is caught.
                return json.getAsJsonObject().get("code").getAsInt();
            }
        } catch (Exception e) {
            // not a response body of ours
        }
        // 0 never equals 401, so an unreadable or code-less body never triggers the listener.
        return 0;
    }
}
