/*
 * Supplies ViewPager2 with the nine tutorial steps. The constructor builds every StepFragment up
 * front in display order with its title, text, image and colour resources; createFragment hands
 * out those stored instances, and getItemCount reports the list size.
 */
package com.nk.gateway.core.tutorial;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.nk.gateway.R;

import java.util.ArrayList;

public class TutorialPageAdapter extends FragmentStateAdapter {
    /**
     * Filled once in the constructor; its order is the page order, and index 8 is the last page
     * TutorialActivity checks for.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * TutorialActivity sets the indicator count from this constant, not from getItemCount, so
     * adding or removing a step means updating it and the last-page index there.
     */
    public static final int PAGES_COUNT = 9;

    TutorialPageAdapter(FragmentManager fm, Lifecycle lifecycle) {
        super(fm, lifecycle);
        // add the fragments
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_one_title, R.string.tutorial_step_one, R.drawable.img_tutorial_1, R.color.tutorialStepOne));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_two_title, R.string.tutorial_step_two, R.drawable.img_tutorial_2, R.color.tutorialStepTwo));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_three_title, R.string.tutorial_step_three, R.drawable.img_tutorial_3, R.color.tutorialStepThree));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_four_title, R.string.tutorial_step_four, R.drawable.img_tutorial_4, R.color.tutorialStepFour));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_five_title, R.string.tutorial_step_five, R.drawable.img_tutorial_5, R.color.tutorialStepFive));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_six_title, R.string.tutorial_step_six, R.drawable.img_tutorial_6, R.color.tutorialStepSix));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_seven_title, R.string.tutorial_step_seven, R.drawable.img_tutorial_7, R.color.tutorialStepSeven));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_eight_title, R.string.tutorial_step_eight, R.drawable.img_tutorial_8, R.color.tutorialStepEight));
        fragments.add(StepFragment.newInstance(R.string.tutorial_step_nine_title, R.string.tutorial_step_nine, R.drawable.img_tutorial_9, R.color.tutorialStepNine));
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance, not a new one, so the activity's colour lookups read the
        // same fragments; an index outside 0 to 8 throws IndexOutOfBoundsException.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
