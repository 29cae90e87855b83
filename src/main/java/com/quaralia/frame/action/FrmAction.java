/*
 * Builds image-loader display options where one drawable serves for both an empty URI and a failed
 * load. The caller chooses memory and disk caching.
 */
package com.quaralia.frame.action;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared display options for the image loader.
 */
public class FrmAction {
    public static DisplayImageOptions getImageLoaderOptions(int loadingRes, int failRes, boolean cacheInMemory,
            boolean cacheOnDisk) {
        return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes).showImageForEmptyUri(failRes)
                .showImageOnFail(failRes).cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
    }
}
