/*
 * Assigns the four ranking-row fields of TopAdapter.ViewHolder, including the MLImageView avatar,
 * and nulls them on unbind. The unbinder holds the target until unbind runs and then drops the
 * reference, so calling unbind a second time throws.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.MLImageView;

/**
 * Binds the ranking row fields to their views by id.
 */
public class TopAdapter$ViewHolder$$ViewBinder<T extends TopAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TopAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required and typed, so a missing id or a view of another class fails during
      // binding instead of leaving a null field.
      target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_top_item_rank, "field 'tvRank'", TextView.class);
      target.imgvHeadportrait = finder.findRequiredViewAsType(source, R.id.imgv_top_item_headportrait, "field 'imgvHeadportrait'", MLImageView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_top_item_name, "field 'tvName'", TextView.class);
      target.tvIntegral = finder.findRequiredViewAsType(source, R.id.tv_top_item_integral, "field 'tvIntegral'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // All four fields bound above are cleared, so the holder stops referring to the row's views.
      target.tvRank = null;
      target.imgvHeadportrait = null;
      target.tvName = null;
      target.tvIntegral = null;

      this.target = null;
    }
  }
}
