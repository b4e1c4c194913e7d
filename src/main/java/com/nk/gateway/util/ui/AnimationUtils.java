package com.nk.gateway.util.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Small view animations used by the screens.
 */
public final class AnimationUtils {

    private AnimationUtils() {
    }

    /**
     * Puts one view in the place of another: toShow is made visible and fades in from its current
     * alpha, toHide fades out from its current alpha and is then GONE. A later swap of the same
     * views cancels this one, and a cancelled fade-out leaves its view visible.
     *
     * @param toShow   the view to show
     * @param toHide   the view to hide
     * @param duration the length of both fades, in milliseconds
     */
    public static void animateSwapViews(View toShow, View toHide, int duration) {
        toShow.animate().cancel();
        toHide.animate().cancel();

        toShow.setVisibility(View.VISIBLE);
        toShow.animate()
                .alpha(1f)
                .setDuration(duration)
                .setListener(null);

        toHide.animate()
                .alpha(0f)
                .setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                    private boolean cancelled;

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        cancelled = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (!cancelled) {
                            toHide.setVisibility(View.GONE);
                        }
                    }
                });
    }
}
