package com.nk.gateway.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows the drawables of a TypedArray one after another in an ImageView, on the main thread,
 * until stopped. The drawables are read when the carousel is made, and the TypedArray is then
 * recycled.
 */
public class ImageCarousel {

    private final Drawable[] frames;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageView target;
    private int index;
    private int frameMillis;
    private boolean bounce;
    private int step = 1;
    private volatile boolean running;

    private final Runnable showNextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            target.setImageDrawable(frames[index]);
            advance();
            handler.postDelayed(this, frameMillis);
        }
    };

    /** A null array gives a carousel with no frames, which shows nothing. */
    public ImageCarousel(Context context, TypedArray drawables) {
        if (drawables == null) {
            frames = new Drawable[0];
            return;
        }
        frames = new Drawable[drawables.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = drawables.getDrawable(i);
        }
        drawables.recycle();
    }

    /**
     * Shows the frame at startIndex at once, then the next one every frameMillis, starting again
     * from the first after the last.
     */
    public void start(ImageView target, int startIndex, int frameMillis) {
        start(target, startIndex, frameMillis, false);
    }

    /**
     * Like {@link #start(ImageView, int, int)}; with bounce the frames run forward to the last and
     * then back to the first, and so on, instead of starting again from the first.
     */
    public void start(ImageView target, int startIndex, int frameMillis, boolean bounce) {
        stop();
        if (target == null || frames.length == 0) {
            return;
        }
        this.target = target;
        this.index = Math.floorMod(startIndex, frames.length);
        this.frameMillis = Math.max(1, frameMillis);
        this.bounce = bounce;
        this.step = 1;
        this.running = true;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNextFrame.run();
        } else {
            handler.post(showNextFrame);
        }
    }

    /** Stops changing frames; the frame shown stays. */
    public void stop() {
        running = false;
        handler.removeCallbacks(showNextFrame);
    }

    private void advance() {
        if (frames.length == 1) {
            return;
        }
        if (!bounce) {
            index = (index + 1) % frames.length;
            return;
        }
        if (index + step < 0 || index + step >= frames.length) {
            step = -step;
        }
        index += step;
    }
}
