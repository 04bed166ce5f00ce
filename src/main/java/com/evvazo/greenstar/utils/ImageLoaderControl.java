/*
 * Holds one shared set of image display options for avatars.
 */
package com.evvazo.greenstar.utils;

import com.evvazo.greenstar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * The options are built once, when the class loads, and every caller reuses that same instance.
 */
public class ImageLoaderControl {

    /**
     * 列表头像的显示选项：加载中和失败时显示默认头像，缓存到内存和磁盘
     */
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.prehead)
            .showImageOnFail(R.drawable.prehead)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
