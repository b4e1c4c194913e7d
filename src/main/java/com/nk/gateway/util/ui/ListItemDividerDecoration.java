/*
 * Adds gaps between RecyclerView items and paints a drawable divider into them. getItemOffsets
 * reserves the gap and onDraw fills that same gap, so both must pick the same items and thickness;
 * both skip the last item through isLast and size the gap through thickness.
 */
package com.nk.gateway.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable between the items of a RecyclerView: below each item but the last for
 * a vertical list, right of each item but the last for a horizontal one. The drawable's intrinsic
 * height (or width) is the divider's thickness.
 */
public class ListItemDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;
    /**
     * Reused by onDraw for every child, so drawing allocates no Rect.
     */
    private final Rect bounds = new Rect();

    /**
     * @param orientation LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL
     */
    public ListItemDividerDecoration(Context context, int orientation, @DrawableRes int dividerRes) {
        this.divider = ContextCompat.getDrawable(context, dividerRes);
        // Any value other than VERTICAL is handled as horizontal.
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // A null drawable, the last item, or a child with no adapter position gets no gap,
        // matching what onDraw skips.
        if (divider == null || isLast(view, parent, state)) {
            outRect.setEmpty();
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, thickness());
        } else {
            outRect.set(0, 0, thickness(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager, the children have no laid-out bounds to draw against.
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent, state)) {
                continue;
            }
            // The decorated bounds include the offset from getItemOffsets, so the gap ends at
            // bounds.bottom. For example, an item ending at 100 with thickness 2 has bounds.bottom
            // 102, and the divider covers 100 to 102.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps the divider with an item that is being animated.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - thickness(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - thickness(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
        canvas.restore();
    }

    private int thickness() {
        int size = orientation == LinearLayoutManager.VERTICAL
                ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        // A drawable with no intrinsic size reports -1, so this keeps the divider at least 1 px
        // thick.
        return Math.max(size, 1);
    }

    private static boolean isLast(View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The last item is judged against the item count of the current layout pass.
        return position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1;
    }
}
