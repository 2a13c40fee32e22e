/*
 * Sends one file to another app. It builds a content URI from the FileProvider authority, picks a
 * MIME type from the extension, grants the receiver read access and shows a system chooser.
 */
package com.beltelio.blelogger.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileShareUtil {

    /**
     * Share a file with other apps through the app's FileProvider
     */
    public static void shareFile(Context context, File file) {
        Uri uri = FileProvider.getUriForFile(context, "com.beltelio.blelogger.fileprovider", file);
        String name = file.getName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".csv") ? "text/csv" : "*/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, name);
        // NEW_TASK lets the chooser start even from a non-Activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
