/*
 * Fills BackupActivity's annotated view fields by id and clears them again. The two-argument
 * constructor looks up each id under source and throws if a view is missing or has the wrong type;
 * the one-argument constructor uses the window's decor view as source. unbind nulls every field
 * and the target, and a second call throws IllegalStateException.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class BackupActivity_ViewBinding implements Unbinder {
  private BackupActivity target;

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target) {
    // Needs the content view already set, since the lookup searches the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BackupActivity_ViewBinding(BackupActivity target, View source) {
    this.target = target;

    target.viewError = Utils.findRequiredView(source, R.id.viewError, "field 'viewError'");
    target.viewFirstBackup = Utils.findRequiredView(source, R.id.viewFirstBackup, "field 'viewFirstBackup'");
    target.currentBackupView = Utils.findRequiredView(source, R.id.currentBackupView, "field 'currentBackupView'");
    target.btnReBackup = Utils.findRequiredViewAsType(source, R.id.btnReBackup, "field 'btnReBackup'", Button.class);
    target.btnRestore = Utils.findRequiredViewAsType(source, R.id.btnRestore, "field 'btnRestore'", Button.class);
    target.btnFirstBackup = Utils.findRequiredViewAsType(source, R.id.btnFirstBackup, "field 'btnFirstBackup'", Button.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.tvBackupDate = Utils.findRequiredViewAsType(source, R.id.tvBackupDate, "field 'tvBackupDate'", TextView.class);
    target.tvBackupInfo = Utils.findRequiredViewAsType(source, R.id.tvBackupInfo, "field 'tvBackupInfo'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackupActivity target = this.target;
    // target is cleared before the fields, so any later call fails fast here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewError = null;
    target.viewFirstBackup = null;
    target.currentBackupView = null;
    target.btnReBackup = null;
    target.btnRestore = null;
    target.btnFirstBackup = null;
    target.btnRetry = null;
    target.tvBackupDate = null;
    target.tvBackupInfo = null;
    target.tvError = null;
  }
}
