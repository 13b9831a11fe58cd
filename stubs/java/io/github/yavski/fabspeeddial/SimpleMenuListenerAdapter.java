// Part of the small replacement for FabSpeedDial (see FabSpeedDial in this package): a listener to
// subclass, overriding only what is needed.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
