/*
 * Holds immutable settings read by BaseHttpClient.init; the Builder starts from defaults and each
 * setter overrides one value.
 */
package com.apple.http.common;

import android.content.Context;

import java.io.File;

/**
 * Settings for the shared HTTP client: timeouts in milliseconds, retry, and the response cache.
 */
public class HttpConfiguration {

    /**
     * Package-private so that BaseHttpClient.init reads them directly.
     */
    final long connectTimeout;
    final long readTimeout;
    final long writeTimeout;
    final boolean retryOnConnectionFailure;
    final long diskCacheSize;
    final File diskCacheDir;

    private HttpConfiguration(Builder b) {
        connectTimeout = b.connectTimeout;
        readTimeout = b.readTimeout;
        writeTimeout = b.writeTimeout;
        retryOnConnectionFailure = b.retryOnConnectionFailure;
        diskCacheSize = b.diskCacheSize;
        diskCacheDir = b.diskCacheDir;
    }

    public static class Builder {
        /**
         * The default timeouts are 10000 ms, that is 10 seconds each.
         */
        private long connectTimeout = 10000;
        private long readTimeout = 10000;
        private long writeTimeout = 10000;
        private boolean retryOnConnectionFailure = true;
        /**
         * 10 * 1024 * 1024 = 10485760 bytes, a 10 MiB cache; a size of 0 or less makes init skip
         * the cache.
         */
        private long diskCacheSize = 10 * 1024 * 1024;
        private File diskCacheDir;

        public Builder(Context context) {
            // A null context leaves diskCacheDir null, which also makes init skip the cache unless
            // diskCacheDir is set later.
            diskCacheDir = context == null ? null : context.getCacheDir();
        }

        public Builder connectTimeout(long ms) {
            connectTimeout = ms;
            return this;
        }

        public Builder readTimeout(long ms) {
            readTimeout = ms;
            return this;
        }

        public Builder writeTimeout(long ms) {
            writeTimeout = ms;
            return this;
        }

        public Builder retryOnConnectionFailure(boolean retry) {
            retryOnConnectionFailure = retry;
            return this;
        }

        public Builder diskCacheSize(long size) {
            diskCacheSize = size;
            return this;
        }

        /**
         * Overrides the context's cache directory; init still adds an http subfolder inside it.
         */
        public Builder diskCacheDir(File dir) {
            diskCacheDir = dir;
            return this;
        }

        public HttpConfiguration build() {
            return new HttpConfiguration(this);
        }
    }
}
