/*
 * Wraps the Universal-Image-Loader singleton behind a lazily created app-wide instance. Every
 * public method except readCacheSize calls initImagesHelper first, so the loader is configured on
 * first use whatever the order of calls. displayImage turns the caller's placeholder into the
 * loading, failure and empty-URL images. clearImages empties both caches. getImageSize walks the
 * disk cache folder to total its bytes, and readCacheSize formats such a count for display.
 */
package com.misaro.zhibo.common;

import android.content.Context;
import android.widget.ImageView;

import com.apple.images.AppImageOptions;
import com.apple.utils.FileUtils;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * The app's image loader: Universal-Image-Loader with a memory and a disk cache. The disk cache has a
 * folder of its own (the HTTP client keeps its cache beside it), so its size is what clearImages empties.
 */
public class ImageLoadImpl {

    private static ImageLoadImpl instance;
    private final Context mContext;

    private ImageLoadImpl(Context context) {
        // The application context outlives any Activity, so the static instance keeps no screen
        // alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so threads racing on first use still share one instance; the context passed on
     * later calls is ignored.
     */
    public static synchronized ImageLoadImpl getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoadImpl(context);
        }
        return instance;
    }

    public void initImagesHelper() {
        // ImageLoader may be inited only once, and this guard lets the method run before every
        // operation without re-initializing.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .diskCache(new UnlimitedDiskCache(StorageUtils.getIndividualCacheDirectory(mContext)))
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build();
            ImageLoader.getInstance().init(config);
        }
    }

    public void displayImage(String url, ImageView imageView, AppImageOptions options) {
        initImagesHelper();
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true);
        // With null options nothing shows while loading, on failure or for an empty URL. Otherwise
        // one resource covers all three states.
        if (options != null) {
            b.showImageOnLoading(options.loadingRes)
                    .showImageOnFail(options.loadingRes)
                    .showImageForEmptyUri(options.loadingRes);
        }
        ImageLoader.getInstance().displayImage(url, imageView, b.build());
    }

    public void clearImages() {
        initImagesHelper();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
    }

    /**
     * Bytes held by the disk cache.
     */
    public long getImageSize() {
        initImagesHelper();
        return size(ImageLoader.getInstance().getDiskCache().getDirectory());
    }

    /**
     * A byte count given as text, formatted like "1.50M".
     */
    public String readCacheSize(String bytes) {
        // trim allows surrounding whitespace. A null string throws NullPointerException, and a
        // non-numeric one throws NumberFormatException.
        return FileUtils.FormetFileSize(Long.parseLong(bytes.trim()));
    }

    /**
     * Totals file lengths recursively: a null or missing path counts 0, a file counts its length
     * and a folder the sum of its children. For example, a folder with files of 100 and 250 bytes
     * and a subfolder holding 50 bytes gives 400.
     */
    private static long size(File f) {
        if (f == null || !f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] files = f.listFiles();
        // listFiles gives null when the folder can't be read, and that folder then adds 0.
        if (files != null) {
            for (File c : files) {
                total += size(c);
            }
        }
        return total;
    }
}
