package com.nk.gateway.core.custom;

/**
 * Simple contract interface to implement when listening for when a fragment
 * has finished setting up the views for use.
 */
public interface OnFragmentViewReadyListener {
    /**
     * Called when fragment view is ready to be used.
     * @param fragmentTag Tag name of the fragment.
     */
    void onFragmentViewReady(String fragmentTag);
}
