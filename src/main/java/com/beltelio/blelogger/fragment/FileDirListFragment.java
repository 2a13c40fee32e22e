/*
 * Lists the subfolders of the app's Export directory in a three-column grid and opens the export
 * file list for a tapped folder. onCreateView keeps one inflated view across recreations, and
 * initView wires the nav bar, grid and adapter to the shared folderList. onResume rescans the
 * directory each time the fragment resumes, refills that same list in place and switches between
 * the grid and the empty-state text.
 */
package com.beltelio.blelogger.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.ExportFileListActivity;
import com.beltelio.blelogger.activity.LoggerMainActivity;
import com.beltelio.blelogger.adapter.FolderAdapter;
import com.beltelio.blelogger.base.BaseFragment;
import com.beltelio.blelogger.utils.IntentUtil;
import com.beltelio.blelogger.widget.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logger fragment directory list
 */

public class FileDirListFragment extends BaseFragment {
    /**
     * Inflated once and reused; later onCreateView calls detach it from its old parent before
     * returning it again.
     */
    private View view;
    private NavigationBar mNav;
    private RecyclerView rcv_data;
    private FolderAdapter adapter;
    private TextView tv_no_data;
    /**
     * Shared by the adapter and the click handler, so a tapped position maps to the folder name at
     * that index; onResume refills it in place.
     */
    private List<String> folderList = new ArrayList<>();

    public static FileDirListFragment getInstance() {
        return new FileDirListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_file_dir_list, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // Runs on every onCreateView, so listeners and a fresh adapter are set up again even when
        // the view is reused.
        initView(view);
        return view;
    }

    private void initView(View v) {
        //Initialize the navigation bar
        mNav = v.findViewById(R.id.nav_bar);
        mNav.setTitleString("Device Reports");
        // The host activity must be LoggerMainActivity or the cast fails; back calls its
        // onCheckedChanged with 0.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoggerMainActivity) getActivity()).onCheckedChanged(0);
            }
        });
        tv_no_data = v.findViewById(R.id.tv_no_data);
        rcv_data = v.findViewById(R.id.rcv_data);
        rcv_data.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new FolderAdapter(getActivity());
        adapter.setData(folderList);
        rcv_data.setAdapter(adapter);

        adapter.setOnItemClickListener(new FolderAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Map<String, Object> strParams = new HashMap<>();
                // The tapped folder name travels to ExportFileListActivity under the "sn" key.
                strParams.put("sn", folderList.get(position));
                IntentUtil.startActivity(mContext, ExportFileListActivity.class, strParams);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        File externalFilesDir = getActivity().getExternalFilesDir(null);
        // When no external files directory is available, folderList keeps whatever it held before
        // and is shown as is.
        if (externalFilesDir != null) {
            List<String> temFolderList = new ArrayList<>();
            String csvFilePath = externalFilesDir.getPath() + "/Export";
            Log.i(TAG, "generate file dir :" + csvFilePath);
            File file = new File(csvFilePath);
            // listFiles returns null when the Export path is missing or is not a directory, which
            // leaves the temporary list empty.
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File listFile : listFiles) {
                    // Keeps every entry whose name has no dot, file or folder alike; "report.csv"
                    // is skipped while "SN001" is kept.
                    if (!listFile.getName().contains(".")) {
                        temFolderList.add(listFile.getName());
                    }
                }
            }
            if (temFolderList.size() > 0) {
                Collections.sort(temFolderList, new Comparator<String>() {
                    @Override
                    public int compare(String o1, String o2) {
                        // Plain string order, so "SN10" sorts before "SN2".
                        return o1.compareTo(o2);
                    }
                });
                folderList.clear();
                folderList.addAll(temFolderList);
            } else {
                Log.i(TAG, "temFolderList is null");
                folderList.clear();
            }
        }
        adapter.setData(folderList);
        adapter.notifyDataSetChanged();
        // The grid shows only when at least one folder was found; otherwise the no-data text
        // replaces it.
        if (folderList.size() > 0) {
            rcv_data.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rcv_data.setVisibility(View.GONE);
        }
    }
}
