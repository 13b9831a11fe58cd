/*
 * Builds the market list detail binding from an inflated root. The static id table names a slot
 * for each view, mapBindings fills eight slots by walking the view tree, and the private
 * constructor casts each slot into its field. No data is bound, so the dirty flag only marks a
 * pending rebind, set by invalidateAll and cleared by executeBindings.
 */
package com.brirato.tailorpro2015.databinding;

import com.brirato.tailorpro2015.R;

public class ActivityMarketListDetailBindingImpl extends ActivityMarketListDetailBinding {

    /**
     * Maps view id to slot index, and the index must match the cast order below. For example,
     * R.id.txtQuantity maps to 6, which the constructor casts to EditText as txtQuantity. Slots 4
     * to 7 are all EditText and 2 to 3 both TextView, so a wrong index among them would fail
     * silently.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnAddItem, 0);
        sViewsWithIds.put(R.id.rvMarketListItems, 1);
        sViewsWithIds.put(R.id.tvDate, 2);
        sViewsWithIds.put(R.id.tvTotal, 3);
        sViewsWithIds.put(R.id.txtCost, 4);
        sViewsWithIds.put(R.id.txtItem, 5);
        sViewsWithIds.put(R.id.txtQuantity, 6);
        sViewsWithIds.put(R.id.txtTitle, 7);
    }

    public ActivityMarketListDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 8 is the slot count and must exceed the largest index, 7. A view whose id is not found
        // stays null.
        this(root, mapBindings(root, 8, sViewsWithIds));
    }
    private ActivityMarketListDetailBindingImpl(android.view.View root, Object[] bindings) {
        super(root
            , (android.widget.ImageButton) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[7]
            );
        // The all-ones field initializer has already run when this executes, so the flag ends at 1
        // and a first rebind is requested.
        invalidateAll();
    }

    /**
     * Sets the flag under the lock shared with hasPendingBindings and executeBindings, then has
     * the base class schedule the rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Non-zero flag means a rebind is still due.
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
     * False for every id: no variable exists to accept it.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    /**
     * Never reports a change, so field updates cause no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // the layout observes no fields
        return false;
    }

    /**
     * Resetting the flag to 0 ends the pending state; there is no view update to make.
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
