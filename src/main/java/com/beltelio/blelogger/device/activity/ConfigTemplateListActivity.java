/*
 * Lists the stored LoggerConfig templates newest first, deletes one when the user swipes its row,
 * opens the detail screen from the add button, and hands a tapped template back to the caller.
 * initView wires the views, the DAO and the adapter once. onResume reloads dataList from the
 * database on every return to the screen, so a template saved in the detail screen shows up here.
 * Swipe deletion and tap selection both index the same dataList that backs the adapter, so a row
 * position is also a list index.
 */
package com.beltelio.blelogger.device.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.beltelio.blelogger.R;
import com.beltelio.blelogger.adapter.LoggerConfigAdapter;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.db.dao.BaseDao;
import com.beltelio.blelogger.db.dao.BaseDaoImpl;
import com.beltelio.blelogger.model.LoggerConfig;
import com.beltelio.blelogger.widget.NavigationBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConfigTemplateListActivity extends BaseActivity {

    private NavigationBar mNav;
    private SwipeMenuListView lv_config;

    /**
     * The one list handed to the adapter; it is cleared and refilled in place and never replaced,
     * so the adapter keeps reading current data.
     */
    private List<LoggerConfig> dataList;
    private LoggerConfigAdapter loggerConfigAdapter;

    private BaseDao<LoggerConfig, Integer> loggerConfigDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_config_template_list);
        initView();
    }

    private void initView() {
        mNav = findViewById(R.id.nav_bar);
        mNav.setTitleString(getString(R.string.nav_logger_template_list));
        mNav.setBtnRight(R.drawable.selector_add_btn);
        mNav.findViewById(R.id.iv_end).setContentDescription("Add template");
        mNav.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without waiting for a result; any new template appears because onResume
                // reloads the list on return.
                startActivity(new Intent(ConfigTemplateListActivity.this, ConfigTemplateDetailActivityNew.class));
            }
        });

        lv_config = findViewById(R.id.lv_config);

        loggerConfigDao = new BaseDaoImpl<>(this, LoggerConfig.class);
        dataList = new ArrayList<>();
        loggerConfigAdapter = new LoggerConfigAdapter(dataList, this);
        lv_config.setAdapter(loggerConfigAdapter);

        // Each row gets a single red Delete item, 90 dp wide, so menu index 0 always means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(getApplicationContext());
                item.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                item.setWidth(dp2px(90));
                item.setIcon(R.mipmap.ic_delete);
                item.setTitle("Delete");
                menu.addMenuItem(item);
            }
        };
        lv_config.setMenuCreator(creator);
        lv_config.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The row leaves the list only after the DAO delete succeeds; on SQLException the
                // row stays visible and matches the database.
                if (index == 0) {
                    LoggerConfig config = dataList.get(position);
                    try {
                        loggerConfigDao.delete(config);
                        dataList.remove(position);
                        loggerConfigAdapter.notifyDataSetChanged();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                return false;
            }
        });


        lv_config.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped template goes back serialized under the key "result" with RESULT_OK,
                // and the activity closes so the caller receives it in its result callback.
                LoggerConfig config = dataList.get(position);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                //把返回数据存入Bundle
                bundle.putSerializable("result", config);
                intent.putExtras(bundle);
                //设置返回数据
                setResult(RESULT_OK, intent);
                //关闭Activity
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs before notifyDataSetChanged, so the list is redrawn only after dataList
        // holds the fresh rows.
        getConfigList();
        loggerConfigAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    /**
     * Clearing first keeps repeated resumes from adding duplicate rows. The rows come back in the
     * reverse of queryAll's order; for example [A, B, C] is shown as [C, B, A]. If the query
     * throws, the list stays empty.
     */
    private void getConfigList() {
        try {
            dataList.clear();
            List<LoggerConfig> listConfig = loggerConfigDao.queryAll();
            if (listConfig != null && listConfig.size() > 0) {
                dataList.addAll(listConfig);
                //倒序
                Collections.reverse(dataList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts dp to pixels with the screen density; for example, 90 dp at density 2.0 gives 180
     * px, and the int cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
