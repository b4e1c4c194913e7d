/*
 * Builds the concrete binding for this layout from a view tree that has already been inflated. The
 * static table gives each view with an id a slot number, and the constructor has the library fill
 * an array of ten slots from the tree. It then hands those slots, cast to their view types, to the
 * parent's public fields. The dirty-flag methods track one pending-rebind bit. The binding has no
 * variables or observed fields, so a rebind only clears that bit.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.R;

public class ActivityPairBindingImpl extends ActivityPairBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers are indexes into the array that mapBindings returns, and slot 0 is kept for
        // the root view. The highest slot here is 9, so the array needs 9 + 1 = 10 entries, which
        // is the count passed below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.headingText, 1);
        sViewsWithIds.put(R.id.pulsatorLayout, 2);
        sViewsWithIds.put(R.id.bigCenterOverlay, 3);
        sViewsWithIds.put(R.id.centerImageOverlay, 4);
        sViewsWithIds.put(R.id.textViewPairOkInfo, 5);
        sViewsWithIds.put(R.id.pairButtons, 6);
        sViewsWithIds.put(R.id.buttonInstructions, 7);
        sViewsWithIds.put(R.id.buttonRetry, 8);
        sViewsWithIds.put(R.id.buttonGoBack, 9);
    }

    public ActivityPairBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and places each listed view at its slot. The count of 10 must
        // stay above every slot number in the table, or the array is too short for the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityPairBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the class of that view in the layout, or construction fails with a
        // ClassCastException. The 0 tells the parent that no observable fields are tracked, which
        // is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[6]
            , (pl.bclogic.pulsator4droid.library.PulsatorLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the plain tag that marks the root in the layout, before setRootTag stores the
        // binding on the root view.
        this.mainCoordinator.setTag(null);
        setRootTag(root);
        // Comes last, so the rebind it requests runs only after every field has been assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is ever used. Setting it marks the binding as pending until
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable ids are handled, so the argument is ignored and true is returned for every
        // id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound here, so a rebind only resets the flags, and hasPendingBindings
            // then reports false.
            mDirtyFlags = 0;
        }
    }

    /**
     * Starts with all 64 bits set, so the binding counts as pending even before the constructor's
     * invalidateAll lowers it to bit 0.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
