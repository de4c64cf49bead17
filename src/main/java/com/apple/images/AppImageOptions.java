package com.apple.images;

/**
 * Display options for ImageLoadImpl: the resource shown while loading, on failure and for an
 * empty url (a drawable or color resource id; 0 for none).
 */
public class AppImageOptions {

    public int loadingRes;
    public int failRes;
    public int emptyRes;

    public AppImageOptions showImageOnLoading(int resId) {
        loadingRes = resId;
        return this;
    }

    public AppImageOptions showImageOnFail(int resId) {
        failRes = resId;
        return this;
    }

    public AppImageOptions showImageForEmptyUri(int resId) {
        emptyRes = resId;
        return this;
    }
}
