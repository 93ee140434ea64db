package com.zenroza.commonmodule.cache;

/**
 * 缓存初始化
 */
public class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
