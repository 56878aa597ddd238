/*
 * Sets up the shared Universal Image Loader with its default configuration and hands it out.
 */
package com.renvonor.jysstore.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageUtils {

    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
    }

    /**
     * Initialises the loader first when Splash has not done it yet.
     */
    public static ImageLoader getImageLoaderInstance(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Checking isInited lets any caller get a working loader and keeps init from running twice
        // on the singleton.
        if (!imageLoader.isInited()) {
            initImageLoader(context);
        }
        return imageLoader;
    }
}
