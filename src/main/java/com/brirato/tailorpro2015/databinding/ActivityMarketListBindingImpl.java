/*
 * Builds the market list binding from an inflated root. A static table assigns each view id a
 * slot, mapBindings fills seven slots from the view tree, and the private constructor casts them
 * into fields. Nothing is bound from data, so the single dirty flag only records whether a rebind
 * is pending between invalidateAll and executeBindings.
 */
package com.brirato.tailorpro2015.databinding;

import com.brirato.tailorpro2015.R;

public class ActivityMarketListBindingImpl extends ActivityMarketListBinding {

    /**
     * Maps view id to slot index. Each index must equal the position of the matching cast below.
     * For example, R.id.toolbar maps to 5, and bindings[5] is cast to Toolbar. Slots 3 and 4 are
     * both Spinners, so mixing them up would raise no error.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fab, 0);
        sViewsWithIds.put(R.id.layoutFilters, 1);
        sViewsWithIds.put(R.id.rvMarketList, 2);
        sViewsWithIds.put(R.id.spinnerMonth, 3);
        sViewsWithIds.put(R.id.spinnerYear, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.tvEmpty, 6);
    }

    public ActivityMarketListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The array has 7 slots, indexes 0 to 6, one per table entry. Any id not found under root
        // keeps a null slot, and so a null field.
        this(root, mapBindings(root, 7, sViewsWithIds));
    }
    private ActivityMarketListBindingImpl(android.view.View root, Object[] bindings) {
        super(root
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[0]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.Spinner) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Replaces the all-ones field initializer, which has just run, with 1 and schedules the
        // first rebind through the base class.
        invalidateAll();
    }

    /**
     * The flag is written only while holding this object's lock, which the other two flag methods
     * also take before touching it.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports a pending rebind while the flag is non-zero, that is, from invalidateAll until
     * executeBindings runs.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for every id, telling the caller the variable was not set.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    /**
     * False means no observed change ever triggers a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // the layout observes no fields
        return false;
    }

    /**
     * Clearing the flag is the whole rebind, since no view takes a bound value.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // the layout binds no expressions
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
