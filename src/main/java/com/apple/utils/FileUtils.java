package com.apple.utils;

import java.text.DecimalFormat;

public class FileUtils {

    /**
     * A byte count as text with two decimals and B, K, M or G, e.g. "0.00B", "1.50M".
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "M";
        }
        return df.format((double) size / 1073741824) + "G";
    }
}
