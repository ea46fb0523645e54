/*
 * Fetches a JSON array with a Volley GET, converts it with the subclass's parseData, and delivers
 * the result or an error to responseCallback, falling back to the last cached body when offline or
 * when the request fails. Before queuing, any entry under getNameCacheKey is moved to
 * getNameCacheKeyTemp, so the request's cache lookup misses while the previous body survives; the
 * error listener moves it back and serves it through handleCacheData. parseNetworkResponse stores
 * each fresh body with a two-minute soft TTL and a three-year hard TTL. Conversion of fresh and
 * cached data runs on an RxJava io thread, with results observed on the Android main thread.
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
import com.android.volley.toolbox.JsonArrayRequest;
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

import org.json.JSONArray;

public abstract class GettingArrayResponseUseCase<T> extends RequestUseCase<T, String> {
    @Override
    public void buildUseCaseObservable(final String url) {
        if (LVATabUtilities.isConnected()) {
            // Volley calls this with the array built in parseNetworkResponse; by default it goes
            // on to handleJSON for conversion off the main thread.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, url, null, response -> {
                Log.e("BRIDENO", "Response - " + url);

                handleResponseOnBackgroundForOnline(response);
            }, error -> {
                IssueLoggingReport.addLoggingError("TAG", getTag());
                IssueLoggingReport.logReportIssue(error);

                //Restore the temp cache to get the last request's data
                Log.d("BRIDENO", "Error - " + url);
                // The temp entry exists only if a body was cached when this request was queued;
                // restoring it under the main key comes before reading it.
                Cache.Entry entryTemp = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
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
                    // Headers from the use case win whenever it returns a non-null map; otherwise
                    // Volley's default headers are sent.
                    Map<String, String> mapHeader = GettingArrayResponseUseCase.this.getHeaders();
                    if (mapHeader != null) {
                        return mapHeader;
                    }

                    return super.getHeaders();
                }

                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Starts from the standard header-derived entry, or a blank one, and then
                        // overrides its TTLs regardless of the server's caching directives.
                        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                        if (entry == null) {
                            entry = new Cache.Entry();
                        }

                        final long DAY_IN_MILLIS = DateUtils.DAY_IN_MILLIS;
                        final long MINUTE_IN_MILLIS = DateUtils.MINUTE_IN_MILLIS;

                        final long now = System.currentTimeMillis();
                        // The bytes are cached exactly as received, so a gzip-encoded body stays
                        // compressed in the cache; getCacheData copes with that through its gunzip
                        // fallback.
                        entry.data = response.data;
                        // Example: with now = T, softTtl = T + 120,000 ms and ttl = T + 1095 ×
                        // 86,400,000 = T + 94,608,000,000 ms; the multiplication by DAY_IN_MILLIS
                        // is done in long, so it cannot overflow int.
                        entry.softTtl = now + (2 * MINUTE_IN_MILLIS);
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
                        Log.d("BRIDENO", "parseNetworkResponse: start");

                        String contentEncoding = response.headers.get("Content-Encoding");
                        if (contentEncoding != null && contentEncoding.equals("gzip")) {
                            try {
                                GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                                InputStreamReader reader = new InputStreamReader(gStream);
                                BufferedReader in = new BufferedReader(reader);

                                String read;
                                // readLine strips line breaks, which removes only JSON whitespace
                                // because valid JSON strings cannot hold raw newlines; the reader
                                // decodes with the platform default charset.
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
                            // Uncompressed bodies use the charset from Content-Type, or Volley's
                            // JSON charset, UTF-8, when none is given.
                            data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
                        }

                        return Response.success(new JSONArray(data), entry);
                    } catch (Throwable e) {
                        IssueLoggingReport.addLoggingError("Tag", GettingArrayResponseUseCase.this.getTag());
                        IssueLoggingReport.logReportIssue(e);

                        return Response.error(new ParseError(e));
                    }
                }

                @Override
                public String getCacheKey() {
                    return getNameCacheKey();
                }
            };

            // Must happen before add(): Volley checks its cache under this key when dispatching,
            // so an entry left in place could serve the stored body instead of, or before, a
            // network fetch.
            Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());
            if (entry != null) {
                //Create Temp Cache for request
                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), entry);
                //Remove cache old
                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
            }

            // getTimeOutRequest() as the initial timeout, one retry, multiplier 1.0, so the
            // retry's timeout doubles: 10,000 ms for the first attempt becomes 20,000 ms for the
            // second.
            jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                    getTimeOutRequest(),
                    1,
                    1.0f));

            LVATabUtilities.volleyRequestQueue.add(jsonArrayRequest);
        } else {
            //No internet, we use cached data
            Log.d("BRIDENO", "No internet connection, getting cached result");
            // Offline the request is never built, so the main key is read as it stands, with no
            // temp-key handling.
            handleCacheData(getNameCacheKey());
        }
    }


    /**
     * Handle Cache Data
     */
    private void handleCacheData(String pCacheKey) {
        // Without a callback nothing consumes the result, so the background read is skipped
        // entirely.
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

                        // Disposes right away; the later upstream onComplete disposes again, which
                        // has no effect because dispose is idempotent.
                        onComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Receives exceptions thrown inside the callable and, under RxJava 2, the
                        // NullPointerException fromCallable raises when getCacheData returns null.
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
     * Returns null when the key is missing, when the bytes are neither plain nor gzip JSON, or
     * when parseData throws; the entry's TTLs are not checked here.
     */
    private T getCacheData(String pCacheKey) {
        try {
            Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(pCacheKey);

            if (entry != null) {
                JSONArray response = null;
                try {
                    // Plain bodies parse on this first try; compressed bytes make JSONArray throw,
                    // which triggers the gunzip attempt.
                    response = new JSONArray(new String(entry.data, StandardCharsets.UTF_8));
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

                        // A JSONException here is not an IOException, so it escapes to the outer
                        // catch, which logs it and returns null.
                        response = new JSONArray(data);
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
    protected void handleResponseOnBackgroundForOnline(JSONArray response) {
        // Protected and non-final, so a subclass can replace the default route through handleJSON
        // and parseData.
        handleJSON(response);
    }

    protected void handleErrorOnBackgroundForOnline(VolleyError error) {
        handleError(error);
    }

    private void handleError(VolleyError error) {
        // Logging runs even when no callback is set, so an unobserved failure is still reported.
        if (responseCallback != null) {
            responseCallback.onError(error);
        }

        IssueLoggingReport.addLoggingError("TAG", getTag());
        IssueLoggingReport.logReportIssue(error);
    }

    private void handleJSON(JSONArray response) {
        // Same pattern as handleCacheData, but the array is already parsed, so only the parseData
        // conversion moves off the main thread.
        if (responseCallback == null) {
            return;
        }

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

    /**
     * Runs on an RxJava io thread; from handleJSON a thrown exception reaches
     * responseCallback.onError, while from getCacheData it is logged and turned into null.
     */
    protected abstract T parseData(JSONArray response);
    /**
     * Milliseconds, used as DefaultRetryPolicy's initial timeout.
     */
    protected abstract int getTimeOutRequest();
}
