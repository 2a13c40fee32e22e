/*
 * A five-option tab bar. A click on one of its radio buttons becomes index 0 to 4, that button is
 * checked in the group, and then the listener, if set, receives the index. Unlike the three-tab
 * bar it changes no text colours, and setCheckedItem selects from code without calling the
 * listener.
 */
package com.beltelio.blelogger.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beltelio.blelogger.R;

public class LoggerTabBarView extends LinearLayout implements View.OnClickListener{

    private RadioGroup rg_group;
    private RadioButton rb_tab1;
    private RadioButton rb_tab2;
    private RadioButton rb_tab3;
    private RadioButton rb_tab4;
    private RadioButton rb_tab5;
    /**
     * Stays null until setOnCheckedChangeListener is called; clicks still change the selection
     * without it.
     */
    private OnCheckedChangeListener mChangeListener;


    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mChangeListener = listener;
    }

    public LoggerTabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);


        // Inflation must come first, because the buttons looked up below exist only after it.
        inflate(context, R.layout.layout_logger_view_tabbar, this);

        rb_tab1 = findViewById(R.id.rb_tab1);
        rb_tab2 = findViewById(R.id.rb_tab2);
        rb_tab3 = findViewById(R.id.rb_tab3);
        rb_tab4 = findViewById(R.id.rb_tab4);
        rb_tab5 = findViewById(R.id.rb_tab5);

        rb_tab1.setOnClickListener(this);
        rb_tab2.setOnClickListener(this);
        rb_tab3.setOnClickListener(this);
        rb_tab4.setOnClickListener(this);
        rb_tab5.setOnClickListener(this);

        rg_group = findViewById(R.id.rg_group);
    }

    @Override
    public void onClick(View v) {
        // Views that match none of the five buttons fall back to index 0.
        int index = 0;
        if (v.getId() != rb_tab1.getId()) {
            if (v.getId() == rb_tab2.getId()) {
                index = 1;
            } else if (v.getId() == rb_tab3.getId()) {
                index = 2;
            } else if (v.getId() == rb_tab4.getId()) {
                index = 3;
            }else if (v.getId() == rb_tab5.getId()) {
                index = 4;
            }
        }
        // The group is updated before the listener is told, so listener code reads the new
        // selection.
        setCheckedItem(index);
        if (mChangeListener != null) {
            mChangeListener.onCheckedChanged(index);
        }
    }


    /**
     * 设置哪个选项
     */
    public void setCheckedItem(int index) {
        // Starts from the current selection, so any index other than 0 to 4 just re-checks the
        // button already checked.
        int checkedRadioButtonId = rg_group.getCheckedRadioButtonId();

        if (index == 0) {
            checkedRadioButtonId = rb_tab1.getId();
        } else if (index == 1) {
            checkedRadioButtonId = rb_tab2.getId();
        }else if (index == 2) {
            checkedRadioButtonId = rb_tab3.getId();
        }else if (index == 3) {
            checkedRadioButtonId = rb_tab4.getId();
        }else if (index == 4) {
            checkedRadioButtonId = rb_tab5.getId();
        }
        rg_group.check(checkedRadioButtonId);
    }
}
