/*
 * Connects an IntegralAdapter.ViewHolder to its row. The InnerUnbinder from bind looks up three
 * text views by id into the holder, and unbind nulls them and its own reference, so it can clear
 * the holder only once.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the points row fields to their views by id.
 */
public class IntegralAdapter$ViewHolder$$ViewBinder<T extends IntegralAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends IntegralAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup needs a view with that id of class TextView; the quoted text names the field
      // if the lookup fails.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_integral_item_title, "field 'tvTitle'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_integral_item_time, "field 'tvTime'", TextView.class);
      target.tvIntegral = finder.findRequiredViewAsType(source, R.id.tv_integral_item_integral, "field 'tvIntegral'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Reached on a second unbind, after target was nulled by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.tvTime = null;
      target.tvIntegral = null;

      this.target = null;
    }
  }
}
