/*
 * Measures and clears the app's cache. The internal cache directory is always counted, and the
 * external one only while external storage is mounted, with the byte total turned into a short
 * readable string.
 */
package com.ixlavia.app.util;

import android.content.Context;
import android.os.Environment;

import com.blankj.utilcode.util.CleanUtils;

import java.io.File;
import java.text.DecimalFormat;

public class DataCleanManager {



    /**
     * 获得缓存大小
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        // External cache is counted only while storage is mounted; if getExternalCacheDir still
        // returns null, getFolderSize yields 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return size(cacheSize + 0 + 0 + 0);
    }

    /**
     * 删除全部应用程序缓存
     */

    public static void clearAllCache() {
        // Only the cache directories that getTotalCacheSize counts; the app's own files stay.
        CleanUtils.cleanExternalCache();
        CleanUtils.cleanInternalCache();
    }

    /**
     * 递归计算文件夹大小
     */


    public static long getFolderSize(File file) {
        long size = 0;
        if (file != null) {
            // listFiles returns null for a plain file or on an I/O error, so a file passed in
            // directly counts as 0, not its length; subfolders are summed by recursion.
            File[] fileList = file.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (int i = 0; i < fileList.length; i++) {
                    // 如果下面还有文件
                    if (fileList[i].isDirectory()) {
                        size = size + getFolderSize(fileList[i]);
                    } else {
                        size = size + fileList[i].length();
                    }
                }
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */

    public static String size(long size) {
        String hrs;
        long kb = 1024L;
        long mb = 1048576L;
        long gb = 1073741824L;
        // Picks the largest unit with a quotient of at least one. Example: 1572864 bytes gives
        // 1.5MB, while kilobytes are truncated to whole numbers, so 1536 bytes gives 1KB.
        if (size / gb > 0) {
            float f = (float) size / (float) gb;
            DecimalFormat dec = new DecimalFormat("#.##");
            hrs = dec.format(f) + "GB";
        } else if (size / mb > 0) {
            float f = (float) size / (float) mb;
            DecimalFormat dec = new DecimalFormat("#.##");
            hrs = dec.format(f) + "MB";
        } else if (size / kb > 0) {
            hrs = (size / kb) + "KB";
        } else
            hrs = size + "B";
        return hrs;
    }


}
