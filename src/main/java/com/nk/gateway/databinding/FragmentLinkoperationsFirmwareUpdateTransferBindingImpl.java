/*
 * Wires the transfer-screen views into the abstract binding and fans each lifecycle, invalidation
 * and pending check out to its two included child bindings. The static tables assign slots: 0 is
 * the root, 1 and 2 are the includes, and 3 and 4 are the buttons. mDirtyFlags holds one bit per
 * child plus a full-invalidation bit, guarded by synchronizing on this. executeBindings only
 * clears the mask and runs both children in a fixed order.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.BR;
import com.nk.gateway.R;

public class FragmentLinkoperationsFirmwareUpdateTransferBindingImpl extends FragmentLinkoperationsFirmwareUpdateTransferBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to all 5 slots. Slot 0's include list names two layouts, placed at child slots 1
        // and 2 in matching order.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_linkoperations_firmware_update_action_btns", "image_template_layout"},
            new int[] {1, 2},
            new int[] { R.layout.fragment_linkoperations_firmware_update_action_btns,
                R.layout.image_template_layout});
        // The two buttons have ids only, with no expressions, so they just receive slots 3 and 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.doneButton, 3);
        sViewsWithIds.put(R.id.retryButton, 4);
    }

    public FragmentLinkoperationsFirmwareUpdateTransferBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an Object[5] whose indices match the slot numbers set above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentLinkoperationsFirmwareUpdateTransferBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The value 2 reserves two local field ids, one for each included child binding.
        super(bindingComponent, root, 2
            , (com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.Button) bindings[3]
            , (com.nk.gateway.databinding.ImageTemplateLayoutBinding) bindings[2]
            , (android.widget.Button) bindings[4]
            );
        // Drops the lookup tag from the root container. setRootTag then ties this binding to root.
        this.container.setTag(null);
        setContainedBinding(this.actionButtons);
        // Both children must name this as their containing binding, so a rebind either one
        // requests is routed through here.
        setContainedBinding(this.operationProgress);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-invalidation bit 0x4, replacing the all-ones value from the
                // field initializer. Bits 0x1 and 0x2 start clear.
                mDirtyFlags = 0x4L;
        }
        actionButtons.invalidateAll();
        operationProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true as soon as any pending work is found, checking this binding's own mask,
            // then actionButtons, then operationProgress.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (actionButtons.hasPendingBindings()) {
            return true;
        }
        if (operationProgress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts every variable id and keeps nothing.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        actionButtons.setLifecycleOwner(lifecycleOwner);
        // Both children receive the same owner, so lifecycle-aware updates stop and start
        // together.
        operationProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local id 0 is operationProgress and id 1 is actionButtons. This is the reverse
                // of their slot order (2 and 1), so keep these cases in step with the flag bits.
                return onChangeOperationProgress((com.nk.gateway.databinding.ImageTemplateLayoutBinding) object, fieldId);
            case 1 :
                return onChangeActionButtons((com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOperationProgress(com.nk.gateway.databinding.ImageTemplateLayoutBinding OperationProgress, int fieldId) {
        // A whole-binding change (BR._all) to operationProgress sets bit 0x1. Other field ids
        // return false and mark nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeActionButtons(com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding ActionButtons, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // The matching case for actionButtons sets bit 0x2. For example, after both
                    // children report BR._all, the mask is 0x1 | 0x2 = 0x3.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the mask first, so flags set while the children run are kept for the next
            // pass.
            mDirtyFlags = 0;
        }
        // Runs actionButtons before operationProgress. Each call executes that child's pending
        // bindings at once.
        executeBindingsOn(actionButtons);
        executeBindingsOn(operationProgress);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): operationProgress
        flag 1 (0x2L): actionButtons
        flag 2 (0x4L): null
    flag mapping end*/
}
