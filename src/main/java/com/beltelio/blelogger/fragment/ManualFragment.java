/*
 * Shows the manual screen, inflating its layout once and keeping it in a field so later
 * onCreateView calls reuse the same view. initView sets the navigation bar title and wires its
 * left button back to the hosting LoggerMainActivity through onCheckedChanged(0).
 */
package com.beltelio.blelogger.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beltelio.blelogger.R;
import com.beltelio.blelogger.activity.LoggerMainActivity;
import com.beltelio.blelogger.widget.NavigationBar;

public class ManualFragment extends Fragment {

    private View view;
    private NavigationBar mNav;
    public static ManualFragment getInstance() {
        return new ManualFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse the cached view must first be detached from its old parent, because a View can
        // have only one parent and adding it again would throw.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_logger_manual, null);
            super.onCreateView(inflater, container, savedInstanceState);
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        // Runs on every onCreateView, so the title and click listener are set again each time,
        // including on the reused view.
        initView(view);
        return view;
    }

    private void initView(View view){
        mNav=(NavigationBar) view.findViewById(R.id.nav_bar);
        mNav.setTitleString("Manual");
        // The cast assumes the fragment is hosted by LoggerMainActivity; any other host makes the
        // click throw ClassCastException.
        mNav.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoggerMainActivity)getActivity()).onCheckedChanged(0);
            }
        });
    }
}
