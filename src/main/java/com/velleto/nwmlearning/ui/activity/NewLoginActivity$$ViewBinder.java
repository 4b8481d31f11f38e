/*
 * Binds NewLoginActivity's two login controls: the constructor looks each one up, stores it in the
 * activity's field and routes its clicks to onClick, and unbind undoes every step.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class NewLoginActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.NewLoginActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.NewLoginActivity> implements Unbinder {
    protected T target;

    /**
     * Kept here as well as in the activity so unbind can still detach the listener after the field
     * is nulled.
     */
    private View qixinLoginView;

    private View accountLoginView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws with this description in the message if the layout lacks the id.
      view = finder.findRequiredView(source, R.id.bt_qixin_login, "field 'btQixinLogin' and method 'onClick'");
      target.btQixinLogin = finder.castView(view, R.id.bt_qixin_login, "field 'btQixinLogin'");
      qixinLoginView = view;
      // Both listeners call the same onClick, which switches on the view id; the debouncing
      // wrapper drops a repeat tap that comes before the first is handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.tv_account_login, "field 'tvAccountLogin' and method 'onClick'");
      target.tvAccountLogin = finder.castView(view, R.id.tv_account_login, "field 'tvAccountLogin'");
      accountLoginView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btQixinLogin = null;
      target.tvAccountLogin = null;

      qixinLoginView.setOnClickListener(null);
      qixinLoginView = null;
      accountLoginView.setOnClickListener(null);
      accountLoginView = null;
      this.target = null;
    }
  }
}
