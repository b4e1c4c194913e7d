/*
 * Wires the thirteen slots of the session-transfer layout into the abstract binding, keeping the
 * root in a private field because the parent class exposes none for it. The static tables give
 * slot 0 to the root, slot 1 to the action-buttons include, and slots 2 to 12 to the id-only
 * views. Invalidation, pending checks and the lifecycle owner are forwarded to the single child
 * binding. mDirtyFlags, guarded by synchronizing on this, has one bit for the child and one for
 * full invalidation.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.BR;
import com.nk.gateway.R;

public class FragmentLinkoperationsSessionTransferBindingImpl extends FragmentLinkoperationsSessionTransferBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for 13 slots. Only slot 0 has an include, placed at child slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_linkoperations_firmware_update_action_btns"},
            new int[] {1},
            new int[] { R.layout.fragment_linkoperations_firmware_update_action_btns});
        // Slot numbers here fix the bindings indices the constructor casts. For example, R.id.note
        // maps to 10, so bindings[10] becomes the TextView note.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.importSuccess, 2);
        sViewsWithIds.put(R.id.progressContainer, 3);
        sViewsWithIds.put(R.id.transferProgress, 4);
        sViewsWithIds.put(R.id.importProgress, 5);
        sViewsWithIds.put(R.id.importFrom, 6);
        sViewsWithIds.put(R.id.outerCenter, 7);
        sViewsWithIds.put(R.id.innerCenter, 8);
        sViewsWithIds.put(R.id.image, 9);
        sViewsWithIds.put(R.id.note, 10);
        sViewsWithIds.put(R.id.btnGoToWorkoutLog, 11);
        sViewsWithIds.put(R.id.retryButton, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentLinkoperationsSessionTransferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[13] that matches the slot numbers registered above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentLinkoperationsSessionTransferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 1 reserves a single local field id, for actionButtons. The following casts
        // must stay aligned with the sViewsWithIds slots.
        super(bindingComponent, root, 1
            , (com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) bindings[1]
            , (android.widget.Button) bindings[11]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's lookup tag before setRootTag stores this binding there.
        this.mboundView0.setTag(null);
        // Makes this binding the child's container, so the child's rebind requests go through this
        // binding.
        setContainedBinding(this.actionButtons);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes exactly 0x2, overriding the all-ones initializer, so the child bit 0x1 is
                // clear after construction.
                mDirtyFlags = 0x2L;
        }
        actionButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true if this binding's mask is non-zero or the child still has pending
            // bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (actionButtons.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id and retains nothing.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner down so the child observes the same lifecycle.
        actionButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local id 0 exists, and it is actionButtons. Any other id returns false.
                return onChangeActionButtons((com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionButtons(com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding ActionButtons, int fieldId) {
        // A BR._all change sets bit 0x1. Any other field id is reported as not handled.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Reset happens before the child pass, so later changes set fresh flags rather than
            // being cleared.
            mDirtyFlags = 0;
        }
        // Executes the child's pending bindings immediately, as part of this pass.
        executeBindingsOn(actionButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionButtons
        flag 1 (0x2L): null
    flag mapping end*/
}
