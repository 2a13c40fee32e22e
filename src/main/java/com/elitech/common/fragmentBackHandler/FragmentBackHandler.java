package com.elitech.common.fragmentBackHandler;

/**
 * A fragment that wants the back press first
 */
public interface FragmentBackHandler {
    /**
     * @return true when the fragment handled the back press
     */
    boolean interceptBackPressed();
}
