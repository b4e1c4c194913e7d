/*
 * Base fragment for bottom-bar tabs: on creation it injects dependencies through the application's
 * base component and reads its title from the arguments Bundle under ARG_TITLE, leaving
 * fragmentTitle null when no arguments were set.
 */
package com.nk.gateway.core.tabbedactivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.nk.gateway.core.GatewayApplication;

public class BottomBarFragment extends Fragment {
    protected static final String ARG_TITLE = "argumentTitle";
    protected String fragmentTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GatewayApplication app = (GatewayApplication) getActivity().getApplicationContext();
        app.getBaseComponent().inject(this);

        if (getArguments() != null) {
            fragmentTitle = getArguments().getString(ARG_TITLE);
        }
    }
}
