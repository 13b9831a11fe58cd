/*
 * Binds the three EditText fields of ActivateDemoActivity to views looked up by id, and clears
 * them again on unbind.
 */
package com.brirato.tailorpro2015.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brirato.tailorpro2015.R;

public class ActivateDemoActivity_ViewBinding implements Unbinder {
  private ActivateDemoActivity target;

  public ActivateDemoActivity_ViewBinding(ActivateDemoActivity target) {
    // Uses the window's decor view as the root, so the whole content hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ActivateDemoActivity_ViewBinding(ActivateDemoActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if a view is missing or has another type, and names the field
    // in its message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", EditText.class);
  }

  @Override
  public void unbind() {
    ActivateDemoActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtEmail = null;
    target.txtPhone = null;
  }
}
