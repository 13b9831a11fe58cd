/*
 * Stands for androidx.databinding.ViewDataBinding (databinding-runtime, not served here): the base of
 * the generated XBinding classes. It holds the root view, finds the bound views by id for the
 * generated constructors (mapBindings) and runs the generated executeBindings once after a rebind is
 * requested, on the root's thread. No observable fields or included layouts: the app's layouts have
 * neither.
 */
package androidx.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View mRoot;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = this::executePendingBindings;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    /** The outermost view of the bound layout. */
    public View getRoot() {
        return mRoot;
    }

    /** Called when an observed field of a variable changes; true when the layout must rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Sets the layout variable with the given BR id; false when the layout has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    /** Marks every binding expression dirty and requests a rebind. */
    public abstract void invalidateAll();

    /** True while some binding expression waits to be evaluated. */
    public abstract boolean hasPendingBindings();

    /** Evaluates the dirty binding expressions and writes them to the views. */
    protected abstract void executeBindings();

    /** Runs the pending bindings now instead of waiting for the requested rebind. */
    public void executePendingBindings() {
        synchronized (this) {
            mPendingRebind = false;
        }
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    /** Schedules executePendingBindings on the root view (run once it is attached). */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) {
                return;
            }
            mPendingRebind = true;
        }
        mRoot.post(mRebindRunnable);
    }

    /**
     * Walks the tree under root and returns the views whose ids viewsWithIds maps, each at its mapped
     * index. The first view found for an id wins.
     */
    protected static Object[] mapBindings(View root, int numBindings, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int id = view.getId();
        if (id != View.NO_ID) {
            int index = viewsWithIds.get(id, -1);
            if (index >= 0 && bindings[index] == null) {
                bindings[index] = view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                mapBindings(viewGroup.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }
}
