/*
 * Screen that hosts a FileListFragment in fl_content.
 */
package com.beltelio.blelogger.activity;

import android.os.Bundle;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.fragment.FileListFragment;

/**
 * Exported files of one logger; the serial comes in the intent extra "sn"
 */
public class ExportFileListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export_file_list);
        // Only on first creation, because after recreation the fragment manager restores the
        // fragment itself, and replacing it again would discard the restored one for a fresh
        // instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, FileListFragment.getInstance()).commit();
        }
    }
}
