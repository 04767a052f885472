/*
 * Measures and clears the app's internal cache directory, plus the external one when external
 * storage is mounted. Both walks go down into subdirectories. Sizes are added up in bytes and
 * shown as KB, MB or GB with two decimals.
 */
package com.bradano.yohoo.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小和清除缓存
 */
public class DataManager {

    /**
     * 内部和外部缓存目录的总大小, 例如 "0.00KB"
     */
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 清空内部和外部缓存目录
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // Children are removed depth first, so each subdirectory is emptied before it is deleted
        // itself. The top directory is kept.
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        if (dir == null || !dir.isDirectory()) {
            return size;
        }
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                size += getFolderSize(file);
            } else {
                // Only file lengths count; directories add nothing of their own.
                size += file.length();
            }
        }
        return size;
    }

    /**
     * 1536 bytes gives 1.5 KB, shown as "1.50KB". 2097152 bytes gives 2048 KB, which is not under
     * 1024, so it becomes 2 MB, shown as "2.00MB".
     */
    private static String getFormatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1024) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double gigaByte = megaByte / 1024;
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
