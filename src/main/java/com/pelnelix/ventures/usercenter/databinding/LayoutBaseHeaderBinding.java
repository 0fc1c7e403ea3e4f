/*
 * Maps the header layout's two views into typed fields and ties the binding to the layout's root
 * view. A binding is made by passing the inflated root to the public constructor, which gathers
 * the views into a three-slot array and hands it to the private one. With no variables and no
 * observed fields, each rebind it schedules runs an empty executeBindings.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.R;

/**
 * Binding of layout_base_header (the back button and title of a user-center screen), written as
 * the data-binding compiler would; the layout declares no variables.
 */
public class LayoutBaseHeaderBinding extends ViewDataBinding {

    /**
     * Layout id to binding slot. Slot 0 is the root and slots 1 and 2 are set here, which is why
     * mapBindings is given a size of 3.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_header_back, 1);
        sViewsWithIds.put(R.id.tv_header_title, 2);
    }

    @NonNull
    public final ImageView ivHeaderBack;
    @NonNull
    public final TextView tvHeaderTitle;

    public LayoutBaseHeaderBinding(@Nullable androidx.databinding.DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 3, null, sViewsWithIds));
    }

    /**
     * Takes each view from its slot. Clearing the root's tag and then calling setRootTag marks the
     * root as belonging to this binding.
     */
    private LayoutBaseHeaderBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0);
        ivHeaderBack = (ImageView) bindings[1];
        tvHeaderTitle = (TextView) bindings[2];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only schedules a rebind; since executeBindings does nothing, the views keep whatever the
     * screens set on them.
     */
    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    /**
     * Returns true for any id, so setting a variable neither fails nor changes anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
