// Small replacement for FabSpeedDial (io.github.yavski.fabspeeddial), which is not served here: a
// floating action button that, when tapped, offers the items of the menu named by app:fabMenu as a
// popup; choosing an item tells the MenuListener and closes the popup.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.brirato.tailorpro2015.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        boolean onMenuItemSelected(MenuItem menuItem);
    }

    private final int menuRes;
    private final FloatingActionButton fab;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FabSpeedDial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial, defStyleAttr, 0);
        menuRes = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();

        fab = new FloatingActionButton(context);
        fab.setImageResource(android.R.drawable.ic_input_add);
        fab.setOnClickListener(v -> openMenu());
        addView(fab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    private void openMenu() {
        PopupMenu popup = new PopupMenu(getContext(), fab);
        popup.inflate(menuRes);
        popup.setOnMenuItemClickListener(item -> {
            popup.dismiss();
            return menuListener != null && menuListener.onMenuItemSelected(item);
        });
        popup.show();
    }
}
