package com.apple.images;

/**
 * Display options for ImageLoadImpl: the resource shown while loading, on failure and for an
 * empty url (a drawable or color resource id; 0 for none).
 */
public class AppImageOptions {

    public int loadingRes;

    public AppImageOptions showImageOnLoading(int resId) {
        loadingRes = resId;
        return this;
    }
}
