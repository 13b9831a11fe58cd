/*
 * Builds the finance report binding from an inflated root. A static table gives each view id an
 * array slot, mapBindings fills the slots from the view tree, and the private constructor casts
 * each slot to its field. The layout binds no data, so the dirty flag only tracks whether a rebind
 * is pending: invalidateAll sets it and executeBindings clears it, both under the instance lock.
 */
package com.brirato.tailorpro2015.databinding;

import com.brirato.tailorpro2015.R;

public class ActivityFinReportBindingImpl extends ActivityFinReportBinding {

    /**
     * Maps each view id to a slot index that must match the cast position in the private
     * constructor. For example, R.id.spinnerMonth maps to 2 and so becomes spinnerMonth. Slots 1
     * to 3 all hold Spinners, so a wrong index there would not fail a cast.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.barChart, 0);
        sViewsWithIds.put(R.id.spinnerCost, 1);
        sViewsWithIds.put(R.id.spinnerMonth, 2);
        sViewsWithIds.put(R.id.spinnerYear, 3);
        sViewsWithIds.put(R.id.tvTotalCost, 4);
        sViewsWithIds.put(R.id.tvTotalRevenue, 5);
    }

    public ActivityFinReportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // The 6 sizes the array, so it must exceed every index in the table. A view absent from
        // the tree leaves its slot null.
        this(root, mapBindings(root, 6, sViewsWithIds));
    }
    private ActivityFinReportBindingImpl(android.view.View root, Object[] bindings) {
        super(root
            , (com.github.mikephil.charting.charts.BarChart) bindings[0]
            , (android.widget.Spinner) bindings[1]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.Spinner) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Sets the flag to 1, which overwrites the all-ones initial value assigned just before
        // this body runs, and requests the first rebind.
        invalidateAll();
    }

    /**
     * Marks the binding dirty under the instance lock, which hasPendingBindings and
     * executeBindings also take, then asks the base class to schedule a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction or invalidateAll until executeBindings clears the flag.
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
     * Returning false reports every variable id as not accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // the layout observes no fields
        return false;
    }

    /**
     * Only clears the flag, so hasPendingBindings turns false once the pending rebind has run.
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
