/*
 * Connects NewsActivity's view fields to their views by id and later clears them. The constructor
 * looks up each required view in the given root, or in the window's decor view when no root is
 * given, and casts it to the field's type. unbind nulls every field and may run only once.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.brirato.tailorpro2015.R;

public class NewsActivity_ViewBinding implements Unbinder {
    private NewsActivity target;

    public NewsActivity_ViewBinding(NewsActivity target) {
        // Searching the decor view covers the whole window content.
        this(target, target.getWindow().getDecorView());
    }

    public NewsActivity_ViewBinding(NewsActivity target, View source) {
        this.target = target;

        target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
        target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
        target.rvTips = Utils.findRequiredViewAsType(source, R.id.rvTips, "field 'rvTips'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.btnReload = Utils.findRequiredViewAsType(source, R.id.btnReload, "field 'btnReload'", Button.class);
    }

    @Override
    public void unbind() {
        NewsActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.navigationView = null;
        target.drawer = null;
        target.rvTips = null;
        target.progressBar = null;
        target.btnReload = null;
    }
}
