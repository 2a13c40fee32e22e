/*
 * Base fragment that provides a per-subclass log tag and the host context.
 */
package com.beltelio.blelogger.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    /**
     * getClass returns the runtime subclass, so each fragment logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Null until the fragment is attached.
        mContext = context;
    }
}
