/*
 * Animates one view with a stored animation: start sets the animation's duration, repeat count and
 * linear timing before running it on the view, and stop cancels it. The constructor and the
 * four-argument start reject null with InvalidParameterException.
 */
package com.nk.gateway.util.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.security.InvalidParameterException;

public class ViewRotate {

    private View view;
    private Animation animation;

    public ViewRotate(View view, Animation animation) {
        setView(view);
        setAnimation(animation);
    }

    private void setView(View view) {
        if (view == null) {
            throw new InvalidParameterException("View is should not be null");
        }
        this.view = view;
    }

    private void setAnimation(Animation animation) {
        if (animation == null) {
            throw new InvalidParameterException("Animation is should not be null");
        }
        this.animation = animation;
    }

    /**
     * Linear interpolation keeps the speed constant; the repeat count and duration overwrite any
     * values the animation already had.
     */
    public void start(int repeatCount, long duration) {
        animation.setDuration(duration);
        animation.setRepeatCount(repeatCount);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * Replaces the stored view and animation before starting, so a later stop cancels the new
     * animation.
     */
    public void start(View view, Animation animation, int repeatCount, long duration) {
        setView(view);
        setAnimation(animation);
        start(repeatCount, duration);
    }

    public void stop() {
        if (animation != null) {
            animation.cancel();
        }
    }

}
