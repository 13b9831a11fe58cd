/*
 * Connects TasksActivity's four view fields to the views with matching ids under a source view, by
 * default the window's decor view, and clears them again on unbind. Each lookup is required and
 * type-checked, so a missing id or a wrong view type stops binding. unbind nulls the stored target
 * first, so a second call throws IllegalStateException.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brirato.tailorpro2015.R;

public class TasksActivity_ViewBinding implements Unbinder {
  private TasksActivity target;

  public TasksActivity_ViewBinding(TasksActivity target) {
    // The decor view is the window's root, so any view in the activity's layout can be found from
    // it.
    this(target, target.getWindow().getDecorView());
  }

  public TasksActivity_ViewBinding(TasksActivity target, View source) {
    this.target = target;

    target.rvDueDates = Utils.findRequiredViewAsType(source, R.id.rvDueDates, "field 'rvDueDates'", RecyclerView.class);
    target.rvCustomTasks = Utils.findRequiredViewAsType(source, R.id.rvCustomTasks, "field 'rvCustomTasks'", RecyclerView.class);
    target.rvAuxiliaryTasks = Utils.findRequiredViewAsType(source, R.id.rvAuxiliaryTasks, "field 'rvAuxiliaryTasks'", RecyclerView.class);
    target.fabAddNewTask = Utils.findRequiredViewAsType(source, R.id.fabAddNewTask, "field 'fabAddNewTask'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    TasksActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDueDates = null;
    target.rvCustomTasks = null;
    target.rvAuxiliaryTasks = null;
    target.fabAddNewTask = null;
  }
}
