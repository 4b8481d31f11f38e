/*
 * Binds the ad ImageView of AdvertisingActivity. The constructor looks up iv_advertising in
 * source, stores it in the target's field and attaches a debounced click listener that calls
 * target.onClick. unbind reverses all of this. findRequiredView throws when the view is absent,
 * and unbind may run only once.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class AdvertisingActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.AdvertisingActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.AdvertisingActivity> implements Unbinder {
    protected T target;

    private View adImageView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.iv_advertising, "field 'ivAdvertising' and method 'onClick'");
      target.ivAdvertising = finder.castView(view, R.id.iv_advertising, "field 'ivAdvertising'");
      // The view is kept here so unbind can remove its listener after the target field is cleared.
      adImageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of unbind, so a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivAdvertising = null;

      // Removing the listener drops the view's reference to the target activity.
      adImageView.setOnClickListener(null);
      adImageView = null;
      this.target = null;
    }
  }
}
