/*
 * Requests a JSON object with a Volley GET, turns it into T through parseData, and reports to
 * responseCallback, reusing the last stored body when there is no connection or the request fails.
 * The entry under getNameCacheKey is parked under getNameCacheKeyTemp before queuing and restored
 * by the error listener, which then reads it through handleCacheData. Fresh bodies are cached with
 * a two-minute soft TTL and a three-year hard TTL set in parseNetworkResponse. Conversion of fresh
 * and cached JSON happens on an RxJava io thread, and callbacks fire on the Android main thread.
 */
package com.brideno.refactor.usecase.base;

import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;
import com.brideno.utilities.IssueLoggingReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public abstract class GettingObjectResponseUseCase<T> extends RequestUseCase<T, String> {
    @Override
    public void buildUseCaseObservable(final String url) {
        if (LVATabUtilities.isConnected()) {
            // Receives the JSONObject built in parseNetworkResponse and passes it on for
            // conversion off the main thread.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
                Log.e("BRIDENO", "Response - " + url);

                handleResponseOnBackgroundForOnline(response);
            }, error -> {
                Log.d("BRIDENO", "Error - " + url);
                IssueLoggingReport.addLoggingError("TAG", getTag());
                IssueLoggingReport.logReportIssue(error);

                //Restore the temp cache to get the last request's data
                Cache.Entry entryTemp = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
                // Non-null only if a body was cached under the main key when this request was
                // queued; it is moved back before being read.
                if (entryTemp != null) {
                    LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), entryTemp);
                    LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());

                    handleCacheData(getNameCacheKey());
                } else {
                    handleErrorOnBackgroundForOnline(error);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // A non-null map from the use case replaces Volley's default headers entirely.
                    Map<String, String> mapHeader = GettingObjectResponseUseCase.this.getHeaders();
                    if (mapHeader != null) {
                        return mapHeader;
                    }

                    return super.getHeaders();
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // The header-derived entry serves as a base, but its TTLs are replaced
                        // below, ignoring the server's caching directives.
                        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                        if (entry == null) {
                            entry = new Cache.Entry();
                        }

                        final long DAY_IN_MILLIS = DateUtils.DAY_IN_MILLIS;
                        final long MINUTE_IN_MILLIS = DateUtils.MINUTE_IN_MILLIS;

                        final long now = System.currentTimeMillis();
                        // Bytes are stored exactly as received, so a gzip body is cached
                        // compressed; getCacheData handles this by retrying with gunzip.
                        entry.data = response.data;
                        entry.softTtl = now + (2 * MINUTE_IN_MILLIS);
                        // Example: at now = T the entry is soft-expired at T + 120,000 ms and
                        // hard-expired at T + 94,608,000,000 ms (1095 days); 365 * 3 is an int,
                        // but the multiplication by DAY_IN_MILLIS is done in long.
                        entry.ttl = now + (365 * 3 * DAY_IN_MILLIS);

                        String headerValue;

                        headerValue = response.headers.get("Date");
                        if (headerValue != null) {
                            entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        headerValue = response.headers.get("Last-Modified");
                        if (headerValue != null) {
                            entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                        }

                        headerValue = response.headers.get("ETag");
                        if (headerValue != null) {
                            entry.etag = headerValue;
                        }

                        entry.responseHeaders = response.headers;

                        String data = "";

                        String contentEncoding = response.headers.get("Content-Encoding");
                        // Only an exact, case-sensitive "gzip" value selects decompression; any
                        // other value is decoded as text.
                        if (contentEncoding != null && contentEncoding.equals("gzip")) {
                            try {
                                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                                InputStreamReader reader = new InputStreamReader(gStream);
                                BufferedReader in = new BufferedReader(reader);

                                String read;
                                // Line breaks dropped by readLine are only whitespace in valid
                                // JSON, so joining the lines keeps the object intact; decoding
                                // uses the platform default charset.
                                while ((read = in.readLine()) != null) {
                                    data += read;
                                }

                                reader.close();
                                in.close();
                                gStream.close();
                            } catch (IOException e) {
                                return Response.error(new ParseError());
                            }
                        } else {
                            // The charset comes from Content-Type, or Volley's JSON charset, UTF-8,
                            // when it is absent.
                            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                        }

                        return Response.success(new JSONObject(data), entry);
                    } catch (Throwable e) {
                        IssueLoggingReport.addLoggingError("Tag", GettingObjectResponseUseCase.this.getTag());
                        IssueLoggingReport.logReportIssue(e);

                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getCacheKey() {
                    return getNameCacheKey();
                }
            };

            // Done before add() so Volley's cache check for this request finds nothing and goes to
            // the network instead of returning the stored body first or only.
            Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());
            if (entry != null) {
                //Create Temp Cache for request
                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), entry);
                //Remove cache old
                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
            }

            // One retry with multiplier 1.0 doubles the timeout for the second attempt: with
            // getTimeOutRequest() = 5,000 ms, the attempts wait 5,000 and then 10,000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    getTimeOutRequest(),
                    1,
                    1.0f));

            LVATabUtilities.volleyRequestQueue.add(jsonObjectRequest);
        } else {
            //No internet, we use cached data
            Log.d("BRIDENO", "No internet connection, getting cached result");
            // The offline path reads the main key directly; no temp entry is created or restored.
            handleCacheData(getNameCacheKey());
        }
    }

    /**
     * Handle Cache Data
     */
    private void handleCacheData(String pCacheKey) {
        // No callback means no consumer, so the disk read is not started.
        if (responseCallback == null) {
            return;
        }

        Observable.fromCallable(() -> getCacheData(pCacheKey))
                //Run on a background thread
                .subscribeOn(Schedulers.io())
                //Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<T>() {

                    @Override
                    public void onNext(T result) {
                        //The callback may have been cleared in the meantime
                        if (responseCallback == null) {
                            return;
                        }

                        if (result == null) {
                            responseCallback.onError(new NullPointerException("try/catch"));
                        } else {
                            responseCallback.onNext(result);
                        }
                        // Manual dispose after delivering; the later upstream onComplete calls
                        // dispose again, which has no effect.
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (responseCallback != null) {
                            responseCallback.onError(e);
                        }

                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        this.dispose();
                    }
                });
    }

    /**
     * Yields null for a missing key, undecodable bytes or an exception from parseData; the entry's
     * expiry fields are ignored.
     */
    private T getCacheData(String pCacheKey) {
        try {
            Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(pCacheKey);

            if (entry != null) {
                JSONObject response = null;
                try {
                    // First tries the bytes as UTF-8 JSON; compressed bytes make this throw, which
                    // leads to the gzip attempt.
                    response = new JSONObject(new String(entry.data, StandardCharsets.UTF_8));
                } catch (Throwable e) {
                    try {
                        String data = "";
                        GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(entry.data));

                        InputStreamReader reader = new InputStreamReader(gStream);
                        BufferedReader in = new BufferedReader(reader);
                        String read;

                        while ((read = in.readLine()) != null) {
                            data += read;
                        }

                        reader.close();
                        in.close();
                        gStream.close();

                        // Malformed JSON after gunzip throws JSONException, which the IOException
                        // handler does not catch, so it lands in the outer catch.
                        response = new JSONObject(data);
                    } catch (IOException ex) {
                        response = null;
                    }
                }

                Log.e("BRIDENO", "Cached Response - " + pCacheKey);

                if (response == null) {
                    return null;
                } else {
                    return parseData(response);
                }
            }

            return null;
        } catch (Exception e) {
            IssueLoggingReport.addLoggingError("TAG", getTag());
            IssueLoggingReport.logReportIssue(e);
            return null;
        }
    }

    //////////////
    // Handling Online API
    //////////////
    private void handleResponseOnBackgroundForOnline(JSONObject response) {
        // Private here, so subclasses cannot intercept the raw object before parseData.
        handleJSON(response);
    }

    private void handleJSON(JSONObject response) {
        if (responseCallback == null) {
            return;
        }

        // Only the parseData conversion moves to the io thread; the JSONObject was already built
        // by parseNetworkResponse.
        Observable.fromCallable(() -> parseData(response))
                //Run on a background thread
                .subscribeOn(Schedulers.io())
                //Be notified on the main thread
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<T>() {

                    @Override
                    public void onNext(T result) {
                        //The callback may have been cleared in the meantime
                        if (responseCallback == null) {
                            return;
                        }

                        if (result == null) {
                            responseCallback.onError(new NullPointerException("try/catch"));
                        } else {
                            responseCallback.onNext(result);
                        }

                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (responseCallback != null) {
                            responseCallback.onError(e);
                        }

                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        this.dispose();
                    }
                });
    }

    private void handleErrorOnBackgroundForOnline(VolleyError error) {
        handleError(error);
    }

    private void handleError(VolleyError error) {
        // Calls back before logging; logging still runs when no callback is set.
        if (responseCallback != null) {
            responseCallback.onError(error);
        }

        IssueLoggingReport.addLoggingError("TAG", getTag());
        IssueLoggingReport.logReportIssue(error);
    }

    /**
     * Called on an RxJava io thread; from handleJSON a thrown exception reaches
     * responseCallback.onError, while from getCacheData it is logged and becomes null.
     */
    protected abstract T parseData(JSONObject response);
    /**
     * Milliseconds for the first attempt, passed as DefaultRetryPolicy's initial timeout.
     */
    protected abstract int getTimeOutRequest();
}
