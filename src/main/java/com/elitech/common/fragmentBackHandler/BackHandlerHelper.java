/*
 * Routes a back press through a fragment manager. The first visible fragment that implements
 * FragmentBackHandler and consumes the press ends the search. If none does, one back-stack entry
 * is popped. The activity overload uses the support manager and the fragment overload uses the
 * child manager.
 */
package com.elitech.common.fragmentBackHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Hands a back press to the visible fragments that implement {@link FragmentBackHandler}
 */
public class BackHandlerHelper {

    public static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        // Walks from the last fragment in the list to the first, and the first one that returns
        // true ends the search.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            if (child.isVisible() && child instanceof FragmentBackHandler
                    && ((FragmentBackHandler) child).interceptBackPressed()) {
                return true;
            }
        }
        // No fragment consumed the press, so popping one entry counts as handled; false means
        // nothing here took it.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return true;
        }
        return false;
    }

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }
}
