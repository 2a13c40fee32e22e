/*
 * Lists the saved logger configuration profiles from the database and lets the user add, open or
 * swipe-delete them. initView creates a DAO for LoggerConfig, binds dataList to a swipe-menu list
 * and wires the handlers. onResume reloads dataList from the database each time the fragment comes
 * back, so profiles added or edited in ConfigTemplateDetailActivityNew appear on return. Deletion
 * removes the row from the database first and from dataList only when that succeeds.
 */
package com.beltelio.blelogger.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.LoggerMainActivity;
import com.beltelio.blelogger.adapter.LoggerConfigAdapter;
import com.beltelio.blelogger.db.dao.BaseDao;
import com.beltelio.blelogger.db.dao.BaseDaoImpl;
import com.beltelio.blelogger.device.activity.ConfigTemplateDetailActivityNew;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.widget.NavigationBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Logger Profiles View file
 */

public class LoggerProfilesFragment extends Fragment {
    /**
     * Inflated once and reused; later onCreateView calls detach it from its old parent before
     * returning it.
     */
    private View view;
    private NavigationBar mNav;
    private SwipeMenuListView lv_config;
    private BaseDao<LoggerConfig, Integer> loggerConfigDao;
    /**
     * Shared by the adapter, the delete handler and the item click, so every position refers to
     * the same displayed order.
     */
    private List<LoggerConfig> dataList;
    private LoggerConfigAdapter loggerConfigAdapter;


    public LoggerProfilesFragment() {
    }

    public static LoggerProfilesFragment getInstance() {
        return new LoggerProfilesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_profiles, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        initView(view);
        return view;
    }

    private void initView(View v) {
        //Initialize the navigation bar
        mNav = v.findViewById(R.id.nav_bar);
        mNav.setTitleString("Logger Profiles");
        // The host activity must be LoggerMainActivity or the cast fails; back calls its
        // onCheckedChanged with 0.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoggerMainActivity) getActivity()).onCheckedChanged(0);
            }
        });
        mNav.setBtnRight(R.drawable.selector_add_btn);
        mNav.findViewById(R.id.iv_end).setContentDescription("Add template");
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen without a "config" extra, unlike the item click, which
                // passes the tapped profile.
                startActivity(new Intent(getActivity(), ConfigTemplateDetailActivityNew.class));
            }
        });

        lv_config = v.findViewById(R.id.lv_config);
        loggerConfigDao = new BaseDaoImpl<LoggerConfig, Integer>(getActivity(), LoggerConfig.class);
        dataList = new ArrayList<>();
        loggerConfigAdapter = new LoggerConfigAdapter(dataList, getActivity());
        lv_config.setAdapter(loggerConfigAdapter);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // 90 dp converted to pixels for the screen density, for example 180 px at a
                // density of 2.0.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(com.beltelio.blelogger.R.mipmap.ic_delete);
                deleteItem.setTitle("Delete");
                // The delete entry is the only menu item, so its clicks arrive as index 0.
                menu.addMenuItem(deleteItem);
            }
        };

        // set creator
        lv_config.setMenuCreator(creator);

        // listen for menu item clicks
        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        LoggerConfig loggerConfig = dataList.get(position);
                        try {
                            // The database row goes first; if delete throws, the list entry and
                            // the display stay as they were.
                            loggerConfigDao.delete(loggerConfig);
                            // Removing by the same position keeps dataList aligned with the
                            // adapter rows.
                            dataList.remove(position);
                            loggerConfigAdapter.notifyDataSetChanged();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                // false : close the menu; true : not close the menu
                return false;
            }
        });

        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ConfigTemplateDetailActivityNew.class);
                // The tapped LoggerConfig goes to the detail screen under the "config" key.
                intent.putExtra("config", dataList.get(position));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database on every resume; the notify then redraws the new contents.
        getConfigList();
        loggerConfigAdapter.notifyDataSetChanged();
    }

    /**
     * Get the list collection
     */
    private void getConfigList() {
        try {
            // Clearing first means a failed query leaves the list empty rather than stale.
            dataList.clear();
            List<LoggerConfig> configList = new ArrayList<>();
            configList = loggerConfigDao.queryAll();
            if (configList != null && configList.size() > 0) {
                dataList.addAll(configList);
                // Reverses the order that queryAll returns before display.
                Collections.reverse(dataList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * dp to px
     */
    private int dp2px(int dp) {
        // Converts dp to pixels with the current display metrics, truncating the result to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
}
