/*
 * Shows the exported report files in a list inside a host fragment and lets the user open or share
 * one. FileListFragment inflates its layout once, sets the nav bar to finish the activity, and
 * places a nested CursorLoaderListFragment in the fl_pdf container. That child builds an adapter
 * over appModelList and starts an ExportFileListLoader through the LoaderManager. When results
 * arrive it swaps them into the same list the adapter reads and reveals the list. A tap opens an
 * action dialog to view or share a file, and a long press shares it at once; both first check that
 * the file still exists.
 */
package com.beltelio.blelogger.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.common.CommonAdapter;
import com.beltelio.blelogger.common.ViewHolder;
import com.beltelio.blelogger.model.FileModel;
import com.beltelio.blelogger.observer.ExportFileListLoader;
import com.beltelio.blelogger.utils.FileShareUtil;
import com.beltelio.blelogger.utils.FileUtils;
import com.beltelio.blelogger.utils.IntentUtil;
import com.beltelio.blelogger.widget.NavigationBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Logger fragment exported file list
 */

public class FileListFragment extends Fragment {
    /**
     * Inflated once and reused; later onCreateView calls detach it from its old parent before
     * returning it.
     */
    private View view;
    private NavigationBar mNav;

    public FileListFragment() {
    }

    public static FileListFragment getInstance() {
        return new FileListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_file_list, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // initView runs on every onCreateView, so each call commits a new child list fragment that
        // replaces the one in fl_pdf.
        initView(view);
        return view;
    }

    private void initView(View v) {
        //Initialize the navigation bar
        mNav = v.findViewById(R.id.nav_bar);
        mNav.setTitleString("Device Reports");
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        FragmentManager fragmentManager = getChildFragmentManager();
        CursorLoaderListFragment folderFragment = new CursorLoaderListFragment();
        // Uses the child fragment manager, so the nested list is tied to this fragment's
        // lifecycle.
        fragmentManager.beginTransaction().replace(R.id.fl_pdf, folderFragment).commit();
    }

    /**
     * Loader Fragment
     */
    public static class CursorLoaderListFragment extends ListFragment
            implements LoaderManager.LoaderCallbacks<List<FileModel>> {

        /**
         * Identifies the single loader; initLoader reuses a loader with this id if the
         * LoaderManager already holds one.
         */
        private final int LOADER_ID = 1;
        //Define data and adapter
        List<FileModel> appModelList;
        /**
         * Built over appModelList, so the loader callbacks change that list in place and then
         * notify this adapter.
         */
        CommonAdapter<FileModel> commonAdapter;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // The adapter, empty text, listeners and loader are all set up here, where the
            // ListFragment's list view already exists.
            appModelList = new ArrayList<>();
            commonAdapter = new CommonAdapter<FileModel>(getActivity(),
                    R.layout.layout_list_item_screenshot, appModelList) {

                @Override
                public void convert(ViewHolder holder, final FileModel appModel) {
                    String path = appModel.getPath();
                    // The suffix runs from the last dot to the end, so the path must contain a
                    // dot; "/Export/SN1/report.pdf" gives ".pdf".
                    String suffix = path.substring(path.lastIndexOf("."), path.length());
                    // Only a suffix containing "pdf" gets the PDF icon; "csv" and every other
                    // suffix share the spreadsheet icon.
                    if (suffix.contains("pdf")) {
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_pdf);
                    } else if (suffix.contains("csv")) {
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_excel);
                    } else {
                        holder.setImageResource(R.id.iv_fileType, R.mipmap.ic_file_excel);
                    }
                    // Names longer than 25 characters use the smaller sp_36 size so they fit; a
                    // 30-character name gets sp_36 and a 20-character one gets sp_42.
                    if (!TextUtils.isEmpty(appModel.getName()) && appModel.getName().length() > 25) {
                        holder.setTextSize(R.id.tv_screenshot_name,
                                0, getContext().getResources().getDimensionPixelSize(R.dimen.sp_36));
                    } else {
                        holder.setTextSize(R.id.tv_screenshot_name,
                                0, getContext().getResources().getDimensionPixelSize(R.dimen.sp_42));
                    }
                    holder.setText(R.id.tv_screenshot_name, appModel.getName());
                    holder.setText(R.id.tv_screenshot_date, appModel.getCreateDate());
                    // The size is formatted by FileUtils and inserted into the label_file_size
                    // string.
                    holder.setText(R.id.tv_screenshot_size,
                            getString(R.string.label_file_size, FileUtils.formatFileSize(getContext(), appModel.getSize())));
                }
            };
            //Prompt message
            setEmptyText(getString(R.string.logger_no_file));
            //Display the adapter
            setListAdapter(commonAdapter);
            //Show progress bar
            setListShown(false);

            //Set ListView item long click
            getListView()
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                                       final int position, long id) {
                            // The position indexes appModelList directly, matching the adapter's
                            // row order.
                            FileModel appModel = appModelList.get(position);
                            File file = new File(appModel.getPath());
                            if (appModel.getPath() == null || !FileUtils.isFileExists(file)) {
                                Toast.makeText(getActivity(), getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                            } else {
                                FileShareUtil.shareFile(getActivity(), file);
                            }
                            // Returning true consumes the long press, so the normal item click
                            // does not also fire.
                            return true;
                        }
                    });
            //Take the LoaderManager and start the Loader,
            // reconnecting if it already exists or creating it otherwise
            if (getLoaderManager().getLoader(LOADER_ID) == null) {
                Log.i("TAG", "Initializing the new Loader...");
            } else {
                Log.i("TAG", "Reconnecting with existing Loader (id '1')...");
            }
            // Creates the loader through onCreateLoader the first time, or reconnects to the
            // existing one, which then delivers its last result to onLoadFinished.
            getLoaderManager().initLoader(LOADER_ID, null, this);
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onListItemClick(ListView l, View v, final int item, long id) {
            Log.i("FragmentComplexList", "Item clicked: " + id);
            // Offers the actions from select_action_type; the chosen index decides what happens
            // below.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_action_title)
                    .titleGravity(GravityEnum.CENTER)
                    .items(R.array.select_action_type)
                    .itemsGravity(GravityEnum.CENTER)
                    .itemsColorRes(R.color.colorPrimary)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view,
                                                int which, CharSequence text) {
                            // item is the row captured from onListItemClick, read only when the
                            // user picks an action.
                            FileModel appModel = appModelList.get(item);
                            File file = new File(appModel.getPath());
                            // Index 0 opens the file in the viewer and index 1 shares it; any
                            // other index does nothing.
                            switch (which) {
                                case 0:
                                    //View file data
                                    if (appModel.getPath() == null || !FileUtils.isFileExists(file)) {
                                        Toast.makeText(getActivity(), R.string.logger_file_error, Toast.LENGTH_SHORT).show();
                                    } else {
                                        //Go to file activity
                                        IntentUtil.toFileActivity(getActivity(), appModel.getPath());
                                    }
                                    break;

                                case 1:
                                    //Share the file
                                    if (appModel.getPath() == null || !FileUtils.isFileExists(file)) {
                                        Toast.makeText(getActivity(), getString(R.string.logger_file_error), Toast.LENGTH_SHORT).show();
                                    } else {
                                        FileShareUtil.shareFile(getActivity(), file);
                                    }
                                    break;
                            }
                        }
                    })
                    .show();
        }

        @Override
        public Loader<List<FileModel>> onCreateLoader(int id, Bundle args) {
            // Each new loader is an ExportFileListLoader that produces the FileModel entries.
            return new ExportFileListLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<List<FileModel>> loader, List<FileModel> data) {
            // Set the new data in the adapter
            appModelList.clear();
            // Copies into the existing list instead of replacing it, because the adapter holds
            // this list reference.
            appModelList.addAll(data);
            commonAdapter.notifyDataSetChanged();
            //The list should now be shown
            if (isResumed()) {
                // Animates the list in only while the fragment is resumed; otherwise it appears
                // without animation, for example when reconnecting during setup.
                setListShown(true);
            } else {
                setListShownNoAnimation(true);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<FileModel>> loader) {
            // Clear the data in the adapter
            appModelList.clear();
            // Clearing drops the adapter's view of the loader's data once that loader is reset.
            commonAdapter.notifyDataSetChanged();
        }
    }
}
