package com.nk.gateway.core.tabbedactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.nk.gateway.R;
import com.nk.gateway.core.custom.ActivityRunner;
import com.nk.gateway.core.custom.WebFragment;
import com.nk.gateway.core.tutorial.TutorialActivity;

/**
 * Help tab that inflates the tutorial layout. It launches TutorialActivity through runActivity and
 * reports the return to the listener.
 */
public class HelpFragment extends BottomBarFragment implements ActivityRunner{
    public static final String TAG = "HelpFragment";
    WebFragment.OnChildActivityLifecycle listener;
    /**
     * Static, so one flag is shared by all instances.
     */
    private static boolean isChildActivityRun;
    private static ActivityRunner instance;

    public static ActivityRunner getInstance() {
        return instance;
    }

    public HelpFragment(){
        // Every construction replaces the static instance, so getInstance returns the most
        // recently created fragment until it is destroyed.
        instance = this;
    }


    public static HelpFragment newInstance(WebFragment.OnChildActivityLifecycle listener, String title) {
        HelpFragment helpFragment = new HelpFragment();
        // The listener is set here. A fragment the system rebuilds takes its host activity as the
        // listener in onCreate.
        helpFragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putString(ARG_TITLE, title);
        helpFragment.setArguments(bundle);
        return helpFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (listener == null && getActivity() instanceof WebFragment.OnChildActivityLifecycle) {
            listener = (WebFragment.OnChildActivityLifecycle) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tutorial, container, false);
    }

    @Override
    public void runActivity() {
        isChildActivityRun = true;
        Intent intent = new Intent(getActivity(), TutorialActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming after TutorialActivity fires the callback. The flag is cleared first, so it
        // fires once per launch.
        onChildActivityFinish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static field lets go of a destroyed fragment, with its view and activity.
        if (instance == this) {
            instance = null;
        }
    }

    private void onChildActivityFinish(){
        if (listener != null && isChildActivityRun){
            isChildActivityRun = false;
            listener.onChildActivityFinish();
        }
    }
}
