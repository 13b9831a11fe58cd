/*
 * Builds the delete row binding from an inflated root. A static table assigns five slots by view
 * id, mapBindings fills them from the row's tree, and the private constructor casts them into
 * fields. With no bound data, the dirty flag only marks a pending rebind.
 */
package com.brirato.tailorpro2015.databinding;

import com.brirato.tailorpro2015.R;

public class LinearLayoutWithDeleteBindingImpl extends LinearLayoutWithDeleteBinding {

    /**
     * Each id's slot must match the cast at that position. For example, R.id.tvDate maps to 3 and
     * is cast to TextView. Slots 2 to 4 are all TextView, so a wrong index among them would go
     * unnoticed.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btnConfirmDelete, 0);
        sViewsWithIds.put(R.id.btnDelete, 1);
        sViewsWithIds.put(R.id.tvCost, 2);
        sViewsWithIds.put(R.id.tvDate, 3);
        sViewsWithIds.put(R.id.tvItem, 4);
    }

    public LinearLayoutWithDeleteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // 5 slots for indexes 0 to 4. A view missing from the row stays null.
        this(root, mapBindings(root, 5, sViewsWithIds));
    }
    private LinearLayoutWithDeleteBindingImpl(android.view.View root, Object[] bindings) {
        super(root
            , (android.widget.Button) bindings[0]
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Sets the flag to 1 over the all-ones initial value and schedules the first rebind.
        invalidateAll();
    }

    /**
     * Writes the flag under the instance lock, then requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True while a rebind is outstanding.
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
     * No variable is accepted.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // the layout declares no variables
        return false;
    }

    /**
     * False, so nothing observed can trigger a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // the layout observes no fields
        return false;
    }

    /**
     * Only resets the flag to 0.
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
