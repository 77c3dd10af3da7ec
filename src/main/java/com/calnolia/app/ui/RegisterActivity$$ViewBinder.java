/*
 * Copies each view of the register layout into the matching field of a RegisterActivity, and
 * clears those fields again. bind looks up every id in the source through the Finder, which throws
 * if a view is missing, and then casts the view to the field's type. unbind sets the same fields
 * to null, so the activity holds no views after teardown. bind must run before the activity
 * touches any of these fields, and both lists must stay in step with the @Bind annotations on
 * RegisterActivity.
 */
package com.calnolia.app.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.calnolia.app.R;

/**
 * The type parameter T extends RegisterActivity, so subclasses of the activity bind with the same
 * code and each assignment is checked against the activity's field types.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the Finder searches for views. The description string passed with each id
   * names the target field in the error raised when a lookup or cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps. findRequiredView throws rather than returning null when the id
    // is absent, and castView converts the found View to the field's declared type, for example
    // ImageView for titleLeft and TextView for titleText.
    view = finder.findRequiredView(source, R.id.title_left, "field 'titleLeft'");
    target.titleLeft = finder.castView(view, R.id.title_left, "field 'titleLeft'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister'");
    target.btnRegister = finder.castView(view, R.id.btn_register, "field 'btnRegister'");
    // The input fields come in pairs: the EditText that holds the text and the TextInputLayout
    // around it, on which RegisterActivity shows validation errors. Both are bound so the activity
    // can read one and mark the other.
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = finder.castView(view, R.id.username, "field 'username'");
    view = finder.findRequiredView(source, R.id.usernameWrapper, "field 'usernameWrapper'");
    target.usernameWrapper = finder.castView(view, R.id.usernameWrapper, "field 'usernameWrapper'");
    view = finder.findRequiredView(source, R.id.password, "field 'password'");
    target.password = finder.castView(view, R.id.password, "field 'password'");
    view = finder.findRequiredView(source, R.id.passwordWrapper, "field 'passwordWrapper'");
    target.passwordWrapper = finder.castView(view, R.id.passwordWrapper, "field 'passwordWrapper'");
    view = finder.findRequiredView(source, R.id.affirmPassword, "field 'affirmPassword'");
    target.affirmPassword = finder.castView(view, R.id.affirmPassword, "field 'affirmPassword'");
    view = finder.findRequiredView(source, R.id.affirmPasswordWrapper, "field 'affirmPasswordWrapper'");
    target.affirmPasswordWrapper = finder.castView(view, R.id.affirmPasswordWrapper, "field 'affirmPasswordWrapper'");
    view = finder.findRequiredView(source, R.id.nikename, "field 'nikename'");
    target.nikename = finder.castView(view, R.id.nikename, "field 'nikename'");
    view = finder.findRequiredView(source, R.id.nikenameWrapper, "field 'nikenameWrapper'");
    target.nikenameWrapper = finder.castView(view, R.id.nikenameWrapper, "field 'nikenameWrapper'");
    view = finder.findRequiredView(source, R.id.realname, "field 'realname'");
    target.realname = finder.castView(view, R.id.realname, "field 'realname'");
    view = finder.findRequiredView(source, R.id.realnameWrapper, "field 'realnameWrapper'");
    target.realnameWrapper = finder.castView(view, R.id.realnameWrapper, "field 'realnameWrapper'");
    // sex is bound like the other inputs, even though the activity blocks typing in it and fills
    // it from a picker dialog.
    view = finder.findRequiredView(source, R.id.sex, "field 'sex'");
    target.sex = finder.castView(view, R.id.sex, "field 'sex'");
    view = finder.findRequiredView(source, R.id.sexWrapper, "field 'sexWrapper'");
    target.sexWrapper = finder.castView(view, R.id.sexWrapper, "field 'sexWrapper'");
    view = finder.findRequiredView(source, R.id.address, "field 'address'");
    target.address = finder.castView(view, R.id.address, "field 'address'");
    view = finder.findRequiredView(source, R.id.addressWrapper, "field 'addressWrapper'");
    target.addressWrapper = finder.castView(view, R.id.addressWrapper, "field 'addressWrapper'");
    view = finder.findRequiredView(source, R.id.unitname, "field 'unitname'");
    target.unitname = finder.castView(view, R.id.unitname, "field 'unitname'");
    view = finder.findRequiredView(source, R.id.unitnameWrapper, "field 'unitnameWrapper'");
    target.unitnameWrapper = finder.castView(view, R.id.unitnameWrapper, "field 'unitnameWrapper'");
    view = finder.findRequiredView(source, R.id.unitaddress, "field 'unitaddress'");
    target.unitaddress = finder.castView(view, R.id.unitaddress, "field 'unitaddress'");
    view = finder.findRequiredView(source, R.id.unitaddressWrapper, "field 'unitaddressWrapper'");
    target.unitaddressWrapper = finder.castView(view, R.id.unitaddressWrapper, "field 'unitaddressWrapper'");
    view = finder.findRequiredView(source, R.id.qq, "field 'qq'");
    target.qq = finder.castView(view, R.id.qq, "field 'qq'");
    view = finder.findRequiredView(source, R.id.qqWrapper, "field 'qqWrapper'");
    target.qqWrapper = finder.castView(view, R.id.qqWrapper, "field 'qqWrapper'");
    view = finder.findRequiredView(source, R.id.tel, "field 'tel'");
    target.tel = finder.castView(view, R.id.tel, "field 'tel'");
    view = finder.findRequiredView(source, R.id.telWrapper, "field 'telWrapper'");
    target.telWrapper = finder.castView(view, R.id.telWrapper, "field 'telWrapper'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.emailWrapper, "field 'emailWrapper'");
    target.emailWrapper = finder.castView(view, R.id.emailWrapper, "field 'emailWrapper'");
  }

  /**
   * Releases the same 27 fields that bind set, in the same order. After this, any read of them on
   * target yields null.
   */
  @Override public void unbind(T target) {
    target.titleLeft = null;
    target.titleText = null;
    target.btnRegister = null;
    target.username = null;
    target.usernameWrapper = null;
    target.password = null;
    target.passwordWrapper = null;
    target.affirmPassword = null;
    target.affirmPasswordWrapper = null;
    target.nikename = null;
    target.nikenameWrapper = null;
    target.realname = null;
    target.realnameWrapper = null;
    target.sex = null;
    target.sexWrapper = null;
    target.address = null;
    target.addressWrapper = null;
    target.unitname = null;
    target.unitnameWrapper = null;
    target.unitaddress = null;
    target.unitaddressWrapper = null;
    target.qq = null;
    target.qqWrapper = null;
    target.tel = null;
    target.telWrapper = null;
    target.email = null;
    target.emailWrapper = null;
  }
}
