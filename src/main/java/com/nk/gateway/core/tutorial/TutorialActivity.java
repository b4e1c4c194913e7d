/*
 * Runs the swipeable tutorial: a ViewPager2 shows the adapter's step fragments and a page
 * indicator follows the selection. While the user swipes, the background is blended between the
 * colours of the current and next step. On the last page the indicator and the finish button are
 * swapped. The button either returns a user who already passed the tutorial or records that the
 * tutorial was passed and opens the main tabbed screen; back steps one page back until the
 * tutorial has been passed.
 */
package com.nk.gateway.core.tutorial;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.AnimatedColor;
import com.nk.gateway.core.tabbedactivity.MainTabbedActivity;
import com.nk.gateway.databinding.ActivityTutorialBinding;
import com.nk.gateway.util.SharedPreferencesManager;
import com.nk.gateway.util.ui.AnimationUtils;

import javax.inject.Inject;

public class TutorialActivity extends FragmentActivity {

    @Inject ApplicationManager applicationManager;
    @Inject SharedPreferencesManager sharedPreferencesManager;

    private ActivityTutorialBinding binding;

    private TutorialPageAdapter stepAdapter;

    /**
     * Read once at the end of onCreate from the application manager and not updated when the
     * button records a pass.
     */
    private boolean passed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((GatewayApplication) getApplicationContext()).getBaseComponent().inject(this);
        binding = ActivityTutorialBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        stepAdapter = new TutorialPageAdapter(getSupportFragmentManager(), getLifecycle());
        binding.viewPager.setAdapter(stepAdapter);
        binding.viewPager.registerOnPageChangeCallback(onPageChangeCallback);
        binding.viewPageIndicator.setCount(TutorialPageAdapter.PAGES_COUNT);

        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        binding.buttonTutorial.setOnClickListener(v -> {
            // The action runs 500 ms after the click. An earlier pass leads to onBackPressed,
            // which with passed true closes this screen; otherwise the pass is recorded and the
            // main screen started.
            new Handler().postDelayed(() -> {
                if(passed) {
                    onBackPressed();
                    return;
                }

                applicationManager.passTutorial();
                startActivity(new Intent(this, MainTabbedActivity.class));
            }, 500);
        });

        passed = applicationManager.hasPassedTutorial();
    }

    private ViewPager2.OnPageChangeCallback onPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            try {
                // Both fragments come from the adapter's fixed list, so no new fragments are
                // built. On the last page position + 1 is out of range, the lookup throws, and the
                // empty catch leaves the background unchanged.
                int fromColor = ContextCompat.getColor(getBaseContext(), ((StepFragment) stepAdapter.createFragment(position)).getBackColor());
                int toColor = ContextCompat.getColor(getBaseContext(), ((StepFragment) stepAdapter.createFragment(position + 1)).getBackColor());
                int color = new AnimatedColor(fromColor, toColor).with(positionOffset);
                binding.mainContainer.setBackgroundColor(color);
            } catch (Exception e) {}
        }

        @Override
        public void onPageSelected(int position) {
            binding.viewPageIndicator.setSelection(position);
            // Index 8 is the ninth and last page, matching PAGES_COUNT of 9; the button swap runs
            // only here, and the reverse swap only when the indicator is GONE.
            if (position == 8) {
                binding.buttonTutorial.setAlpha(0);
                AnimationUtils.animateSwapViews(binding.buttonTutorial,
                        binding.viewPageIndicator,
                        300);
            } else if (position < 8 && binding.viewPageIndicator.getVisibility() == View.GONE) {
                binding.buttonTutorial.setAlpha(1);
                AnimationUtils.animateSwapViews(binding.viewPageIndicator,
                        binding.buttonTutorial,
                        100);
            }

            // Stores the selected page's resolved colour on the container as its tag.
            binding.mainContainer.setTag(ContextCompat.getColor(getBaseContext(), ((StepFragment) stepAdapter.createFragment(position)).getBackColor()));
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };

    @Override
    public void onBackPressed() {
        // With passed true back works normally; otherwise it moves the pager one page back instead
        // of leaving.
        if(passed || binding.viewPager.getCurrentItem() == 0 && passed)
            super.onBackPressed();
        else
            binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() - 1);
    }
}
