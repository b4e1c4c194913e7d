/*
 * Concrete binding for the not-available screen, built around one included web component binding.
 * mapBindings fills two slots: slot 0 is the root FrameLayout and slot 1 is the child binding of
 * the include described in sIncludes. The constructor registers the child as contained, then
 * schedules a first pass through invalidateAll. Each later step (invalidating, checking for
 * pending work, setting the lifecycle owner, executing) is applied to this binding and then to the
 * child, with mDirtyFlags changed only under the instance lock.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.BR;
import com.nk.gateway.R;

public class FragmentNotAvailableBindingImpl extends FragmentNotAvailableBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 2 is the array size. The include under slot 0 is placed in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"refresh_web_component"},
            new int[] {1},
            new int[] { R.layout.refresh_web_component});
        // Empty: every slot is filled by the root or the include, none by id alone.
        sViewsWithIds = new android.util.SparseIntArray();
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentNotAvailableBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentNotAvailableBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the observed field count. Local field 0 is the mediator, matching onFieldChange's
        // only case.
        super(bindingComponent, root, 1
            , (com.nk.gateway.databinding.RefreshWebComponentBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Registers the child as contained, so a rebind it requests is handled by this parent.
        setContainedBinding(this.mediator);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, this binding's own bit. Flag 0 is left for a mediator change.
                mDirtyFlags = 0x2L;
        }
        mediator.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work if the child still has some, even after this binding's flags reach
        // 0.
        if (mediator.hasPendingBindings()) {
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
        mediator.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any localFieldId other than 0 returns false and leaves the flags unchanged.
        switch (localFieldId) {
            case 0 :
                return onChangeMediator((com.nk.gateway.databinding.RefreshWebComponentBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMediator(com.nk.gateway.databinding.RefreshWebComponentBinding Mediator, int fieldId) {
        // Only BR._all sets bit 0x1 and returns true. A change to any other field id is ignored.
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
            // Flags reset before the child runs, so changes raised meanwhile survive as new bits.
            mDirtyFlags = 0;
        }
        executeBindingsOn(mediator);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mediator
        flag 1 (0x2L): null
    flag mapping end*/
}
