/*
 * Lists the regular files in one logger's export folder on a background thread, in reverse name
 * order, and caches the list. A restarted loader can then hand the list back without rereading the
 * disk. onStartLoading delivers any cached list first and reloads only when content changed or
 * nothing is cached yet; onReset cancels work and drops the cache.
 */
package com.beltelio.blelogger.observer;

import android.app.Activity;
import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.beltelio.blelogger.model.FileModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Loads the exported files of one logger: <external files>/Export/<sn>/, sn from the hosting activity's intent
 */
public class ExportFileListLoader extends AsyncTaskLoader<List<FileModel>> {
    private final String sn;
    private List<FileModel> mFiles;

    public ExportFileListLoader(Context context) {
        super(context);
        // The context must be an Activity or the cast throws; a missing extra leaves sn null and
        // the path becomes Export/null.
        sn = ((Activity) context).getIntent().getStringExtra("sn");
    }

    @Override
    public List<FileModel> loadInBackground() {
        List<FileModel> list = new ArrayList<>();
        File dir = new File(getContext().getExternalFilesDir(null), "Export/" + sn);
        File[] files = dir.listFiles();
        // listFiles gives null when the folder doesn't exist yet or can't be read; an empty list
        // is returned then.
        if (files == null) {
            return list;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        for (File file : files) {
            if (file.isFile()) {
                list.add(new FileModel(file.getName(), file.getPath(),
                        format.format(new Date(file.lastModified())), file.length()));
            }
        }
        Collections.sort(list, new Comparator<FileModel>() {
            @Override
            public int compare(FileModel o1, FileModel o2) {
                // Reverse of the names' natural order, e.g. b.csv comes before a.csv.
                return o2.getName().compareTo(o1.getName());
            }
        });
        return list;
    }

    @Override
    public void deliverResult(List<FileModel> data) {
        // Cached even while stopped, so the next onStartLoading can deliver it at once.
        mFiles = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (mFiles != null) {
            deliverResult(mFiles);
        }
        // takeContentChanged also clears the pending-change flag, so one change causes one reload.
        if (takeContentChanged() || mFiles == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        mFiles = null;
    }
}
