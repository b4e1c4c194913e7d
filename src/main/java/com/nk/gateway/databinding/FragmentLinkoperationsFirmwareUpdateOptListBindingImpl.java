/*
 * Wires the options-list views into the abstract binding and forwards lifecycle, invalidation and
 * pending-binding checks to the included action-buttons binding. The static tables tell
 * mapBindings which slot each view fills: slot 0 is the root, slot 1 the include, and slots 2 and
 * 3 the heading and the list. The only state is mDirtyFlags, a bitmask read and written while
 * synchronized on this. executeBindings does no view updates of its own; it clears the mask and
 * runs the child's bindings.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.BR;
import com.nk.gateway.R;

public class FragmentLinkoperationsFirmwareUpdateOptListBindingImpl extends FragmentLinkoperationsFirmwareUpdateOptListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The table is sized to the 4 slots in total. setIncludes on slot 0 records that child
        // slot 1 holds the action-buttons layout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"fragment_linkoperations_firmware_update_action_btns"},
            new int[] {1},
            new int[] { R.layout.fragment_linkoperations_firmware_update_action_btns});
        // These views have ids but no bound expressions. They map to slots 2 and 3, which the
        // constructor casts to TextView and ListView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bolderHeading, 2);
        sViewsWithIds.put(R.id.updateOptionsList, 3);
    }

    public FragmentLinkoperationsFirmwareUpdateOptListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root once and returns an Object[4] indexed by the slot numbers from
        // the tables above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentLinkoperationsFirmwareUpdateOptListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 becomes container. The value 1 reserves one local field id, which onFieldChange
        // uses for actionButtons.
        super(bindingComponent, root, 1
            , (com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ListView) bindings[3]
            );
        // Clears the lookup tag that mapBindings read from the root. setRootTag then stores this
        // binding on root, so bind can find it later.
        this.container.setTag(null);
        // Makes this the child's containing binding, so a rebind the child requests is routed
        // through this binding.
        setContainedBinding(this.actionButtons);
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Because this runs after the all-ones field initializer,
                // the mask is exactly 0x2 after construction.
                mDirtyFlags = 0x2L;
        }
        actionButtons.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks its own flags under the lock, then checks the child outside it. The result is
            // true if either has work left.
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
        // Returns true for every id without storing anything.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Gives the child the same owner, so any observers inside it follow this fragment's
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        actionButtons.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is actionButtons. Any other id falls through and returns false.
                return onChangeActionButtons((com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeActionButtons(com.nk.gateway.databinding.FragmentLinkoperationsFirmwareUpdateActionBtnsBinding ActionButtons, int fieldId) {
        // Only a whole-binding change (BR._all) sets bit 0x1 and returns true. Any other field id
        // is ignored.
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
            // Clears the mask before running the child. A change that arrives during the child
            // pass then sets new flags instead of being wiped.
            mDirtyFlags = 0;
        }
        // Runs the child's pending bindings now, in the same pass, instead of on its own schedule.
        executeBindingsOn(actionButtons);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): actionButtons
        flag 1 (0x2L): null
    flag mapping end*/
}
