/*
 * Fills TipsTricksActivity's five view fields from the views with matching ids under a source
 * view, by default the window's decor view, and nulls them on unbind. Each lookup is required and
 * checked against the field's type, so a layout missing one of these ids stops binding. unbind
 * clears the stored target before the fields, so calling it twice throws IllegalStateException.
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

public class TipsTricksActivity_ViewBinding implements Unbinder {
  private TipsTricksActivity target;

  public TipsTricksActivity_ViewBinding(TipsTricksActivity target) {
    // Using the decor view lets the lookups reach every view the activity has inflated.
    this(target, target.getWindow().getDecorView());
  }

  public TipsTricksActivity_ViewBinding(TipsTricksActivity target, View source) {
    this.target = target;

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.rvTips = Utils.findRequiredViewAsType(source, R.id.rvTips, "field 'rvTips'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.btnReload = Utils.findRequiredViewAsType(source, R.id.btnReload, "field 'btnReload'", Button.class);
  }

  @Override
  public void unbind() {
    TipsTricksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.drawer = null;
    target.rvTips = null;
    target.progressBar = null;
    target.btnReload = null;
  }
}
