/*
 * Builds a FragmentScanNkDevicesBinding from an inflated fragment_scan_nk_devices view tree and
 * keeps the included image_template_layout binding in step with it. The public constructor has
 * mapBindings collect seven slots: slot 0 is the root LinearLayout, slot 1 is the included
 * binding, and slots 2 to 6 are the views listed in sViewsWithIds. Invalidation, pending-binding
 * checks, the lifecycle owner and binding execution are each handled at this level through
 * mDirtyFlags and then passed on to searchContainer.
 */
package com.nk.gateway.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nk.gateway.BR;
import com.nk.gateway.R;

public class FragmentScanNkDevicesBindingImpl extends FragmentScanNkDevicesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven is the size of the bindings array that mapBindings returns. setIncludes says the
        // include found inside slot 0 is inflated from R.layout.image_template_layout and its
        // binding lands in slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"image_template_layout"},
            new int[] {1},
            new int[] { R.layout.image_template_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.listContainer, 2);
        sViewsWithIds.put(R.id.scanDeviceListHeader, 3);
        sViewsWithIds.put(R.id.listView, 4);
        sViewsWithIds.put(R.id.buttonInstructions, 5);
        sViewsWithIds.put(R.id.buttonRetry, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentScanNkDevicesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings indices come from the static tables, so the casts here must match them. For
     * example, R.id.buttonInstructions maps to 5, so bindings[5] becomes the first Button
     * argument. A local field count of 1 reserves id 0, the only id that onFieldChange handles.
     */
    private FragmentScanNkDevicesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.ListView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (com.nk.gateway.databinding.ImageTemplateLayoutBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Marks searchContainer as contained in this binding, so its rebind requests go through
        // this one.
        setContainedBinding(this.searchContainer);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Flag 1 (0x2) replaces the all-ones start value,
                // and then the child is invalidated as well.
                mDirtyFlags = 0x2L;
        }
        searchContainer.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (searchContainer.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Nothing is stored, and true is returned for any variableId.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        searchContainer.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSearchContainer((com.nk.gateway.databinding.ImageTemplateLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSearchContainer(com.nk.gateway.databinding.ImageTemplateLayoutBinding SearchContainer, int fieldId) {
        // Only a change reported as BR._all sets flag 0. Any other field id returns false and
        // leaves the flags alone.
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
            // The flags are cleared before the child runs, so a change that arrives during
            // executeBindingsOn sets a fresh flag and stays pending.
            mDirtyFlags = 0;
        }
        executeBindingsOn(searchContainer);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): searchContainer
        flag 1 (0x2L): null
    flag mapping end*/
}
