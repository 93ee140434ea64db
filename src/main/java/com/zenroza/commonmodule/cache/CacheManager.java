/*
 * Opens the shared LruDiskCache on demand in a data_cache folder under the app cache directory,
 * limited to 20 MB and 200 entries.
 */
package com.zenroza.commonmodule.cache;

import com.zenroza.commonmodule.CommonApp;

import java.io.File;

/**
 * 缓存初始化：接口应答的磁盘缓存
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private static final long MAX_SIZE = 20 * 1024 * 1024;
    private static final int MAX_COUNT = 200;

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the disk cache once; later calls keep the open one.
     */
    public void init() {
        // Returns early when an instance already exists, so repeated calls keep the first
        // directory and limits.
        if (LruDiskCache.getInstance() != null) return;
        File dir = new File(CommonApp.getInstance().getCacheDir(), "data_cache");
        LruDiskCache.initInstance(dir.getAbsolutePath(), MAX_SIZE, MAX_COUNT);
    }
}
