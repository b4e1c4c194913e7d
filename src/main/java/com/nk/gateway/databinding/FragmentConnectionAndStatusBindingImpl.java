/*
 * Concrete binding for the connection and status layout. A static table maps thirteen view ids to
 * slots 1–13. The constructor has mapBindings fill a fourteen-slot array, with the root
 * FrameLayout in slot 0, then passes the slots to the parent in its alphabetical parameter order.
 * A single dirty bit marks a pending rebind, and executeBindings clears it without updating any
 * view.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.R;

public class FragmentConnectionAndStatusBindingImpl extends FragmentConnectionAndStatusBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots follow the layout's view order from 1 to 13. With the root at 0, the array needs
        // 14 entries.
        sViewsWithIds.put(R.id.scrollViewContainer, 1);
        sViewsWithIds.put(R.id.imageViewBtTitle, 2);
        sViewsWithIds.put(R.id.textViewBtSubtitle, 3);
        sViewsWithIds.put(R.id.buttonPair, 4);
        sViewsWithIds.put(R.id.editTextLayoutBoatIdentifier, 5);
        sViewsWithIds.put(R.id.editTextBoatId, 6);
        sViewsWithIds.put(R.id.constraintLayoutStreaming, 7);
        sViewsWithIds.put(R.id.imageViewStreaming, 8);
        sViewsWithIds.put(R.id.switchStreamingStatus, 9);
        sViewsWithIds.put(R.id.constraintLayoutDataSharing, 10);
        sViewsWithIds.put(R.id.textViewDataSharingTitle, 11);
        sViewsWithIds.put(R.id.textViewDataSharingSubtitle, 12);
        sViewsWithIds.put(R.id.textViewNotAvailable, 13);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentConnectionAndStatusBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 14 must stay one above the highest slot number, or the constructor's casts
        // fail on a short array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentConnectionAndStatusBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order here follows the parent's parameters, not the slots: for example buttonPair comes
        // first from slot 4, and constraintLayoutDataSharing second from slot 10.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ScrollView) bindings[1]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            );
        // The cast requires the root of this layout to be a FrameLayout. The parent has no field
        // for it, so it is kept privately.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Last step, so the rebind it requests happens only once every field is assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Defers executeBindings to a later frame; until then, hasPendingBindings returns true.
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
        // No variables exist, so any id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, a rebind just marks the binding as up to date.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
