/*
 * Measures a file, or a whole directory by summing its tree recursively, and formats the byte
 * count in 1024-based units with two decimals.
 */
package com.braveno.app.android.common.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {

    private FileSizeUtil() {
    }

    /** 文件（或整个文件夹）的大小，自动换算为 B/KB/MB/GB，如 "1.25MB" */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        if (file.isDirectory()) {
            long size = 0;
            // Null when the directory can't be listed; it then counts as 0.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getSize(child);
                }
            }
            return size;
        }
        // A missing path is neither a directory nor a file, so its length is 0 and it prints "0B".
        return file.length();
    }

    static String formatFileSize(long size) {
        // "#.00" forces two decimals: 1536 bytes becomes 1.5 and prints "1.50KB".
        DecimalFormat df = new DecimalFormat("#.00");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
