/*
 * Empties the app's internal and external cache directories by deleting each entry depth-first,
 * keeping the directories themselves.
 */
package com.zenroza.commonmodule.utils;

import android.content.Context;

import java.io.File;

/**
 * 删除缓存文件
 */
public class CacheCleaner {

    /**
     * 删除文件或目录（含其内容），全部删掉时返回 true
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        boolean deleted = true;
        // listFiles gives null for a plain file, so a file goes straight to delete. A directory is
        // emptied first because delete fails while it still has entries.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleted &= deleteRecursively(child);
            }
        }
        // delete still runs after a child failed; any single failure makes the result false.
        return file.delete() && deleted;
    }

    /**
     * 清空内部和外部缓存目录的内容
     */
    public static void clearAllCache(Context context) {
        clearDir(context.getCacheDir());
        clearDir(context.getExternalCacheDir());
    }

    private static void clearDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
    }
}
