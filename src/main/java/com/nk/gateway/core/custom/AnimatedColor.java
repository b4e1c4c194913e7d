package com.nk.gateway.core.custom;

import android.graphics.Color;

/**
 * A colour between two colours: each ARGB channel is interpolated linearly by a ratio.
 */
public final class AnimatedColor {

    private final int fromColor;
    private final int toColor;

    public AnimatedColor(int fromColor, int toColor) {
        this.fromColor = fromColor;
        this.toColor = toColor;
    }

    /**
     * @param ratio 0 gives the first colour, 1 the second; values outside are clamped
     * @return the colour at that ratio
     */
    public int with(float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        return Color.argb(
                channel(Color.alpha(fromColor), Color.alpha(toColor), r),
                channel(Color.red(fromColor), Color.red(toColor), r),
                channel(Color.green(fromColor), Color.green(toColor), r),
                channel(Color.blue(fromColor), Color.blue(toColor), r));
    }

    private static int channel(int from, int to, float ratio) {
        return Math.round(from + (to - from) * ratio);
    }
}
