/*
 * Wraps a single request. The Builder fixes url, identifier, params, parse class and method;
 * execute builds the OkHttp request, enqueues it on one process-wide OkHttpClient and returns at
 * once. Every outcome, including a request that cannot be built, reaches the callback through one
 * main-thread Handler, so callbacks never run inside execute itself. The process-wide client can
 * be replaced by calling init on any instance, such as the static baseClient.
 */
package com.apple.http.common;

import android.os.Handler;
import android.os.Looper;

import com.apple.http.entity.METHOD;
import com.apple.http.listener.BaseCallback;
import com.apple.http.utils.NameValuePair;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One request on the shared OkHttp client. Built with newBuilder(); execute() copies the params
 * as they are at that moment, sends them as the query (GET) or as a form (METHOD.POST_FORM),
 * parses a 2xx reply with Gson into the setParse class off the main thread, and calls the
 * callback on the main thread. getUrlIdentifier() gives back the very String that was set.
 */
public class BaseHttpClient {

    /**
     * Built with a null builder, so url, params and parse are null and method is GET.
     */
    private static final BaseHttpClient baseClient = new BaseHttpClient(null);
    private static final Gson gson = new Gson();
    /**
     * volatile so that the double-checked lazy creation in client() and any later init are seen by
     * all threads; calls already enqueued keep the client they were made on.
     */
    private static volatile OkHttpClient okHttpClient;
    private static Handler mainHandler;

    private final String url;
    private final String urlIdentifier;
    private final BaseParams params;
    private final Class<?> parse;
    private final String method;

    private BaseHttpClient(Builder b) {
        url = b == null ? null : b.url;
        urlIdentifier = b == null ? null : b.urlIdentifier;
        params = b == null ? null : b.params;
        parse = b == null ? null : b.parse;
        method = b == null ? METHOD.GET : b.method;
    }

    public static BaseHttpClient getBaseClient() {
        return baseClient;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds the shared OkHttp client from the configuration; requests made before this use a
     * default client.
     */
    public void init(HttpConfiguration config) {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(config.retryOnConnectionFailure);
        // The cache goes in an http subfolder and is skipped when there is no directory or the
        // size is 0 or less.
        if (config.diskCacheDir != null && config.diskCacheSize > 0) {
            b.cache(new Cache(new File(config.diskCacheDir, "http"), config.diskCacheSize));
        }
        okHttpClient = b.build();
    }

    private static OkHttpClient client() {
        if (okHttpClient == null) {
            synchronized (BaseHttpClient.class) {
                if (okHttpClient == null) {
                    okHttpClient = new OkHttpClient();
                }
            }
        }
        return okHttpClient;
    }

    /**
     * synchronized so the Handler on the main Looper is created once, whichever thread needs it
     * first.
     */
    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public String getUrlIdentifier() {
        return urlIdentifier;
    }

    public void execute(final BaseCallback callback) {
        Request request;
        try {
            // getParams copies, so params changed after this line don't affect this request, while
            // changes made between build() and execute() are sent.
            List<NameValuePair> list = params == null ? null : params.getParams();
            Request.Builder rb = new Request.Builder();
            // Any method other than POST_FORM, null included, is sent as GET.
            if (METHOD.POST_FORM.equals(method)) {
                FormBody.Builder form = new FormBody.Builder();
                if (list != null) {
                    for (NameValuePair p : list) {
                        form.add(p.getName(), p.getValue());
                    }
                }
                rb.url(url).post(form.build());
            } else {
                // HttpUrl.get throws on a url it cannot parse; the catch below turns that into
                // onError and nothing is sent. Params are appended after any query the url already
                // has.
                HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
                if (list != null) {
                    for (NameValuePair p : list) {
                        ub.addQueryParameter(p.getName(), p.getValue());
                    }
                }
                rb.url(ub.build()).get();
            }
            request = rb.build();
        } catch (Exception e) {
            postError(callback, e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Runs on an OkHttp worker thread; a non-2xx status becomes an IOException
                    // carrying the code and message, so it goes to onError.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // The body is read and parsed here, off the main thread; a Gson parse error is
                    // caught below and reported through onError.
                    final String body = response.body() == null ? "" : response.body().string();
                    final Object bean = parse == null ? null : gson.fromJson(body, parse);
                    mainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body, BaseHttpClient.this, bean);
                        }
                    });
                } catch (Exception e) {
                    postError(callback, e);
                } finally {
                    // Releases the connection on every path, including failures.
                    response.close();
                }
            }
        });
    }

    private void postError(final BaseCallback callback, final Throwable e) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The client itself is passed so a callback shared by several requests can tell
                // them apart with getUrlIdentifier.
                callback.onError(e, BaseHttpClient.this);
            }
        });
    }

    public static class Builder {
        private String url;
        private String urlIdentifier;
        private BaseParams params;
        private Class<?> parse;
        /**
         * Stays GET when method is never called.
         */
        private String method = METHOD.GET;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder urlIdentifier(String urlIdentifier) {
            this.urlIdentifier = urlIdentifier;
            return this;
        }

        public Builder setBaseParams(BaseParams params) {
            this.params = params;
            return this;
        }

        public Builder setParse(Class<?> parse) {
            this.parse = parse;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public BaseHttpClient build() {
            return new BaseHttpClient(this);
        }
    }
}
