/*
 * Fills the single tvText field of a LiveDetailsAdapter.ViewHolder from a row view and clears it
 * on unbind; bind delegates to InnerUnbinder, which looks the view up at once.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the introduction text field to its view by id.
 */
public class LiveDetailsAdapter$ViewHolder$$ViewBinder<T extends LiveDetailsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LiveDetailsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Throws an exception if the row has no TextView with this id.
      target.tvText = finder.findRequiredViewAsType(source, R.id.tv_live_details_item_text, "field 'tvText'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvText = null;

      // Clearing target makes any second unbind throw.
      this.target = null;
    }
  }
}
