/*
 * Concrete binding for the firmware-update check screen, which nests the button header and the
 * image template as child bindings. Construction maps the tree once into a three-slot array: slot
 * 0 is the root ConstraintLayout, and slots 1 and 2 are the roots of the two includes listed in
 * sIncludes. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each act on
 * this binding and then on both children. onFieldChange turns a whole-object change reported by a
 * child into a dirty bit. mDirtyFlags is read and written only under the instance lock.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.BR;
import com.nk.gateway.R;

public class FragmentLinkoperationsFirmwareUpdateCheckBindingImpl extends FragmentLinkoperationsFirmwareUpdateCheckBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 3 is the array size. setIncludes(0, ...) says both layouts sit directly under slot
        // 0, and their bindings land in slots 1 and 2 in the order of the names and layout ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_linkoperations_firmware_update_action_btns", "image_template_layout"},
            new int[] {1, 2},
            new int[] { R.layout.fragment_linkoperations_firmware_update_action_btns,
                R.layout.image_template_layout});
        sViewsWithIds = null;
    }

    public FragmentLinkoperationsFirmwareUpdateCheckBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // sViewsWithIds is null because no view is located by id alone; every slot comes from the
        // root or an include.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentLinkoperationsFirmwareUpdateCheckBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observed local fields: 0 for operationProgress and 1 for
        // actionButtons, the ids onFieldChange switches on. The container argument is slot 0,
        // placed between the two include slots.
        super(bindingComponent, root, 2
            , (com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.nk.gateway.databinding.ImageTemplateLayoutBinding) bindings[2]
            );
        // Clears the tag mapBindings used to find the root. setRootTag afterwards registers this
        // binding on the root view.
        this.container.setTag(null);
        // Making each child a contained binding routes any rebind the child requests to this
        // parent instead of the child scheduling its own.
        setContainedBinding(this.actionButtons);
        setContainedBinding(this.operationProgress);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is flag 2 in the mapping below, the bit for this binding itself. The
                // children are invalidated by their own calls, not through bits 0 and 1.
                mDirtyFlags = 0x4L;
        }
        actionButtons.invalidateAll();
        operationProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pass counts as pending if either child has one, even when this binding's own flags are
        // 0.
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
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives both children the same owner, so their passes run under the parent's lifecycle.
        actionButtons.setLifecycleOwner(lifecycleOwner);
        operationProgress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the order in the mapping below: 0 is operationProgress and 1 is
        // actionButtons. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeOperationProgress((com.nk.gateway.databinding.ImageTemplateLayoutBinding) object, fieldId);
            case 1 :
                return onChangeActionButtons((com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeOperationProgress(com.nk.gateway.databinding.ImageTemplateLayoutBinding OperationProgress, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit and returns true. Any other fieldId
        // returns false, so no rebind follows.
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
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the children run, so a change raised during their passes
            // sets fresh bits that are not wiped.
            mDirtyFlags = 0;
        }
        // This layout binds nothing from data itself; a pass consists of running the header's
        // bindings, then the image template's.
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
