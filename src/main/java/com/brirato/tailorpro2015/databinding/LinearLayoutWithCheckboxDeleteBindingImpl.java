/*
 * Builds the checkbox row binding from an inflated root. A static table gives each view id a slot,
 * mapBindings fills six slots from the row's view tree, and the private constructor casts each
 * into its field. No data is bound, so the dirty flag only marks a pending rebind between
 * invalidateAll and executeBindings.
 */
package com.brirato.tailorpro2015.databinding;

import com.brirato.tailorpro2015.R;

public class LinearLayoutWithCheckboxDeleteBindingImpl extends LinearLayoutWithCheckboxDeleteBinding {

    /**
     * Maps view id to slot, which must match the cast order below. For example, R.id.checkBox maps
     * to 2 and is cast to CheckBox. Slots 3 to 5 are all TextView, so swapping cost, item or
     * quantity there would not fail.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnConfirmDelete, 0);
        sViewsWithIds.put(R.id.btnDelete, 1);
        sViewsWithIds.put(R.id.checkBox, 2);
        sViewsWithIds.put(R.id.tvCost, 3);
        sViewsWithIds.put(R.id.tvItem, 4);
        sViewsWithIds.put(R.id.tvQuantity, 5);
    }

    public LinearLayoutWithCheckboxDeleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 6 slots cover indexes 0 to 5. An id not found in the row leaves its field null.
        this(root, mapBindings(root, 6, sViewsWithIds));
    }
    private LinearLayoutWithCheckboxDeleteBindingImpl(android.view.View root, Object[] bindings) {
        super(root
            , (android.widget.Button) bindings[0]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // The all-ones initializer has just run, so this leaves the flag at 1 and requests the
        // first rebind.
        invalidateAll();
    }

    /**
     * Writes the flag under the lock shared by all flag access, then has the base class schedule a
     * rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Non-zero means executeBindings has not yet run since the last invalidation.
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
     * Always false, so no variable id is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    /**
     * Returns false, so no change leads to a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // the layout observes no fields
        return false;
    }

    /**
     * Clearing the flag completes the rebind, since the row binds no values.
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
