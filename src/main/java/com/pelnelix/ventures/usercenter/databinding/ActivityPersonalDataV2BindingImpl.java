/*
 * Finds the 37 views of the personal data layout in an inflated hierarchy and passes them to the
 * parent constructor by slot index. It also keeps the included header binding in step with this
 * one. Two static tables state where each view and the include sit in the bindings array that
 * mapBindings fills. mDirtyFlags records pending work: invalidateAll sets it and requests a
 * rebind, and executeBindings clears it and runs only the header's bindings. The layout declares
 * no variables, so setVariable keeps nothing.
 */
package com.pelnelix.ventures.usercenter.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.pelnelix.ventures.usercenter.BR;
import com.pelnelix.ventures.usercenter.R;

public class ActivityPersonalDataV2BindingImpl extends ActivityPersonalDataV2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 37 slots in all. setIncludes(0, ...) says the view in slot 0, the root, contains
        // layout_base_header, whose binding goes in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(37);
        sIncludes.setIncludes(0, 
            new String[] {"layout_base_header"},
            new int[] {1},
            new int[] {R.layout.layout_base_header});
        // Maps each id'd view to its slot, here 2 through 36. Together with slot 0 for the root
        // and slot 1 for the include, this fills all 37 entries.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ll_avatar, 2);
        sViewsWithIds.put(R.id.iv_avatar, 3);
        sViewsWithIds.put(R.id.nick_name_rl, 4);
        sViewsWithIds.put(R.id.name_first_tv, 5);
        sViewsWithIds.put(R.id.nick_name_tv, 6);
        sViewsWithIds.put(R.id.nick_name_arrow_iv, 7);
        sViewsWithIds.put(R.id.line2_tv, 8);
        sViewsWithIds.put(R.id.sex_rl, 9);
        sViewsWithIds.put(R.id.sex_hint_ll, 10);
        sViewsWithIds.put(R.id.sex_hint_point_tv, 11);
        sViewsWithIds.put(R.id.sex_tv, 12);
        sViewsWithIds.put(R.id.sex_arrow_iv, 13);
        sViewsWithIds.put(R.id.line3_tv, 14);
        sViewsWithIds.put(R.id.birthday_rl, 15);
        sViewsWithIds.put(R.id.birthday_hint_ll, 16);
        sViewsWithIds.put(R.id.birthday_hint_point_tv, 17);
        sViewsWithIds.put(R.id.birthday_tv, 18);
        sViewsWithIds.put(R.id.birthday_arrow_iv, 19);
        sViewsWithIds.put(R.id.line10_tv, 20);
        sViewsWithIds.put(R.id.channel_rl, 21);
        sViewsWithIds.put(R.id.channel_tv, 22);
        sViewsWithIds.put(R.id.channel_arrow_iv, 23);
        sViewsWithIds.put(R.id.line4_tv, 24);
        sViewsWithIds.put(R.id.new_invite_rl, 25);
        sViewsWithIds.put(R.id.new_invite_tv, 26);
        sViewsWithIds.put(R.id.line_new_invite_tv, 27);
        sViewsWithIds.put(R.id.item_two_ll, 28);
        sViewsWithIds.put(R.id.address_new_rl, 29);
        sViewsWithIds.put(R.id.address_new_tv, 30);
        sViewsWithIds.put(R.id.address_new_arrow_iv, 31);
        sViewsWithIds.put(R.id.v_address_settings, 32);
        sViewsWithIds.put(R.id.ll_signature, 33);
        sViewsWithIds.put(R.id.tv_signature_title, 34);
        sViewsWithIds.put(R.id.tv_signature, 35);
        sViewsWithIds.put(R.id.signature_arrow_iv, 36);
    }

    public ActivityPersonalDataV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and fills a 37-entry array using the two tables
        // above, then hands that array to the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }
    private ActivityPersonalDataV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count, the header observed as local field 0. Each index must
        // agree with sViewsWithIds: addressNewArrowIv reads bindings[31] because
        // R.id.address_new_arrow_iv maps to 31, and basicsLl reads bindings[0], the root itself.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[31]
            , (android.widget.RelativeLayout) bindings[29]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[30]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[17]
            , (android.widget.RelativeLayout) bindings[15]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[18]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.RelativeLayout) bindings[21]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[22]
            , (com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) bindings[1]
            , (android.widget.LinearLayout) bindings[28]
            , (com.makeramen.roundedimageview.RoundedImageView) bindings[3]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[20]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[8]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[14]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[24]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[27]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[33]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[5]
            , (android.widget.RelativeLayout) bindings[25]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[26]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[4]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[6]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[10]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[11]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[12]
            , (android.widget.ImageView) bindings[36]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[35]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[34]
            , (com.pelnelix.ventures.widget.textview.TMTextView) bindings[32]
            );
        this.basicsLl.setTag(null);
        // Registers the header as a contained binding so this binding can track it as a child
        // binding.
        setContainedBinding(this.icHeader);
        setRootTag(root);
        // Marks everything dirty and schedules the first binding pass, so the header gets bound
        // once after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is flag 1, which the flag mapping below lists as null rather than icHeader.
                // Flag 0 for the header is left unset because the header is invalidated directly
                // on the next line.
                mDirtyFlags = 0x2L;
        }
        icHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Bindings are pending when this object has any dirty flag set, or when the header
            // still has its own pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (icHeader.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same lifecycle owner to the header so both bindings observe under one owner.
        icHeader.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is icHeader, the only one. Any other id changes nothing and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIcHeader((com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIcHeader(com.pelnelix.ventures.usercenter.databinding.LayoutBaseHeaderBinding IcHeader, int fieldId) {
        // Only a BR._all change on the header sets flag 0x1 and returns true, which reports the
        // change as handled. Changes to any other field id are ignored.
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
            // Flags are cleared before the header's bindings run. This layout binds no values of
            // its own, so executing the header's bindings is all the work.
            mDirtyFlags = 0;
        }
        executeBindingsOn(icHeader);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every variable id and stores nothing, because the layout declares no
        // variables.
        return true;
    }

    /**
     * This initializer runs after the super constructor returns and before invalidateAll in the
     * constructor body, which replaces all-ones with 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icHeader
        flag 1 (0x2L): null
    flag mapping end*/
}
