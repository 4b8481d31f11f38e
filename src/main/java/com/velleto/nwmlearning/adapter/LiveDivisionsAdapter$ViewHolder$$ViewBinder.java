/*
 * Fills the picture and title fields of a LiveDivisionsAdapter.ViewHolder from one division row
 * and nulls them on unbind. bind creates an InnerUnbinder whose constructor does both lookups; its
 * unbind may succeed only once.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the division row fields to their views by id.
 */
public class LiveDivisionsAdapter$ViewHolder$$ViewBinder<T extends LiveDivisionsAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LiveDivisionsAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Both lookups are required and typed, so a missing id or a view of another class raises an
      // exception.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_live_division_item_img, "field 'imgvImage'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_live_division_item_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvTitle = null;

      // Any later unbind call throws.
      this.target = null;
    }
  }
}
