/*
 * Two small file helpers: a size in bytes to localized readable text, and an existence check that
 * treats null as not existing.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

public class FileUtils {

    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
