/*
 * Connects the view fields of OthersLoginActivity to its layout and later releases them. The
 * InnerUnbinder constructor looks up each required view by id and assigns it to the matching
 * field; the back button and the login button both get a debouncing listener that forwards the
 * clicked view to the activity's single onClick. The unbinder keeps the target and both button
 * views so that unbind can null all eight fields and detach both listeners; a second unbind
 * throws.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class OthersLoginActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.OthersLoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.OthersLoginActivity> implements Unbinder {
    protected T target;

    private View backButtonView;

    private View loginButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description names both the field and the method, because this one view fills
      // imgbActionbarBack and also triggers onClick.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onClick'");
      target.imgbActionbarBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
      // Kept so unbind can detach the listener from exactly this view.
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The clicked view is passed on, so the activity can switch on its id to tell back from
          // login.
          target.onClick(p0);
        }
      });
      target.tvLearningMaina = finder.findRequiredViewAsType(source, R.id.tv_learning_maina, "field 'tvLearningMaina'", TextView.class);
      target.tvActionbarTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
      target.imgbActionbarSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbActionbarSearch'", ImageButton.class);
      target.imgbActionbarPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbActionbarPerson'", ImageButton.class);
      target.etUsernameOtherLogin = finder.findRequiredViewAsType(source, R.id.et_username_other_login, "field 'etUsernameOtherLogin'", EditText.class);
      target.etPasswordOtherLogin = finder.findRequiredViewAsType(source, R.id.et_password_other_login, "field 'etPasswordOtherLogin'", EditText.class);
      // The login button is looked up the same way as the back button and sends clicks to the same
      // onClick.
      view = finder.findRequiredView(source, R.id.bt_other_login, "field 'btOtherLogin' and method 'onClick'");
      target.btOtherLogin = finder.castView(view, R.id.bt_other_login, "field 'btOtherLogin'");
      loginButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran; throwing here stops a second pass from reaching
      // the cleared button views.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbActionbarBack = null;
      target.tvLearningMaina = null;
      target.tvActionbarTitle = null;
      target.imgbActionbarSearch = null;
      target.imgbActionbarPerson = null;
      target.etUsernameOtherLogin = null;
      target.etPasswordOtherLogin = null;
      target.btOtherLogin = null;

      // Both listeners capture the target, so removing them drops the views' references to the
      // activity.
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      loginButtonView.setOnClickListener(null);
      loginButtonView = null;
      this.target = null;
    }
  }
}
