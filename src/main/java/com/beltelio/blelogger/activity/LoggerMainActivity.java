/*
 * Shows one of five tab fragments at a time in R.id.fl_content, switching by hide and show so a
 * tab keeps its state once added. onCreate fills the array, puts back any fragments the manager
 * restored under the tags "0" to "4" and hides them, then selects tab 0. That first call and every
 * tab bar callback go through onCheckedChanged, which records the shown tab in mIndex. Back
 * presses go to the helper before the default handling.
 */
package com.beltelio.blelogger.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.base.BaseActivity;
import com.beltelio.blelogger.fragment.FileDirListFragment;
import com.beltelio.blelogger.fragment.LoggerProfilesFragment;
import com.beltelio.blelogger.fragment.LoggerSettingFragment;
import com.beltelio.blelogger.fragment.ManualFragment;
import com.beltelio.blelogger.fragment.NearbyFragment;
import com.beltelio.blelogger.widget.LoggerTabBarView;
import com.elitech.common.fragmentBackHandler.BackHandlerHelper;

/**
 * The main screen: Nearby, Profiles, Reports, Manual and Settings tabs
 */
public class LoggerMainActivity extends BaseActivity implements LoggerTabBarView.OnCheckedChangeListener {
    private LoggerTabBarView mTabBar;
    private Fragment[] mFragments;
    /**
     * -1 means no tab is shown yet, so the first switch has nothing to hide.
     */
    private int mIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logger_main);
        mFragments = new Fragment[]{NearbyFragment.getInstance(), LoggerProfilesFragment.getInstance(), FileDirListFragment.getInstance(),
                ManualFragment.getInstance(), LoggerSettingFragment.getInstance()};
        // after a recreation the fragment manager holds the old tabs again: use them, hidden, instead of new ones
        FragmentTransaction restore = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            // The tag is the tab's index, given when onCheckedChanged first adds it, so a restored
            // fragment lands back in its own slot.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
            if (restored != null) {
                mFragments[i] = restored;
                restore.hide(restored);
            }
        }
        restore.commitAllowingStateLoss();
        mTabBar = findViewById(R.id.tab_bar);
        mTabBar.setOnCheckedChangeListener(this);
        // mIndex is still -1 here, so tab 0 passes the equality check even after a recreation; a
        // restored tab 0 is already added and is shown, not added again.
        onCheckedChanged(0);
    }

    @Override
    public void onCheckedChanged(int index) {
        if (index == mIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mIndex >= 0) {
            transaction.hide(mFragments[mIndex]);
        }
        Fragment fragment = mFragments[index];
        // Only the first visit to a tab adds it; later visits just show it.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment, String.valueOf(index));
        }
        transaction.commitAllowingStateLoss();
        mIndex = index;
        // Keeps the bar in step when the switch came from code, as in onCreate.
        mTabBar.setCheckedItem(index);
    }

    @Override
    public void onBackPressed() {
        // The default handling runs only when the helper reports that nothing took the press.
        if (!BackHandlerHelper.handleBackPress(this)) {
            super.onBackPressed();
        }
    }
}
