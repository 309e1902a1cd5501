/*
 * A single shared helper that shows images in ImageViews through Universal Image Loader with one
 * fixed set of options. display and displayImage take the same arguments and do the same thing.
 */
package com.ralnolio.jyh.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ralnolio.jyh.R;

/**
 * Shows local or remote images through Universal Image Loader, decoded at the size asked for. A
 * plain file path is turned into a file:// URI.
 */
public class ImageLoaderHelper {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile ImageLoaderHelper instance;

    /**
     * The same placeholder drawable is shown while loading, for an empty URI and on failure.
     * Results are cached both in memory and on disk.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.default_nopic)
            .showImageForEmptyUri(R.drawable.default_nopic)
            .showImageOnFail(R.drawable.default_nopic)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    private ImageLoaderHelper() {
    }

    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    public void display(String path, ImageView imageView, int width, int height) {
        // The ImageSize sets the target decode size for the view. The two null arguments are the
        // loading listener and the progress listener.
        ImageLoader.getInstance().displayImage(toUri(path), new ImageViewAware(imageView), options,
                new ImageSize(width, height), null, null);
    }

    public void displayImage(String path, ImageView imageView, int width, int height) {
        display(path, imageView, width, height);
    }

    private static String toUri(String path) {
        if (path == null || path.contains("://")) {
            return path;
        }
        return "file://" + path;
    }
}
