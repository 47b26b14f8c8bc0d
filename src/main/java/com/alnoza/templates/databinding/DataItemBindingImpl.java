/*
 * Binding for the template cell layout. The root FrameLayout becomes imageViewLayout, and the
 * views with ids ivImage (a RoundishImageView) and purchaseenableTmp (an ImageView) fill the other
 * two slots. The layout has no variables, so running the bindings only clears the dirty flag.
 */
package com.alnoza.templates.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.alnoza.templates.R;

public class DataItemBindingImpl extends DataItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot indexes into the array mapBindings fills; the root at slot 0 plus these two views
        // make the three slots asked for below.
        sViewsWithIds.put(R.id.ivImage, 1);
        sViewsWithIds.put(R.id.purchaseenableTmp, 2);
    }

    public DataItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DataItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[0]
            , (com.alnoza.templates.RoundishImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Removes the layout tag that DataBinderMapperImpl checked, before setRootTag stores this
        // binding on the same root view.
        this.imageViewLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit covers this layout, since nothing in it is bound to an
                // expression.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
            mDirtyFlags = 0;
        }
    }

    /**
     * All bits set at creation; the constructor's invalidateAll sets it to 1, and executeBindings
     * brings it to 0, which ends hasPendingBindings.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
