/*
 * Looks up each view of a DividAdapter row by its resource id and stores it in the matching
 * ViewHolder field, so the holder can be used as soon as binding returns. bind does no work
 * itself: the InnerUnbinder constructor performs all six lookups at once, and the Unbinder it
 * returns is the only way to null those fields again.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the fields of DividAdapter.ViewHolder to the views of its row,
 * and clears them again on unbind.
 */
public class DividAdapter$ViewHolder$$ViewBinder<T extends DividAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DividAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if the id is missing from the row or the view is not of the given
      // class, and the quoted text names the field in that error.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvImage'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvTitle'", TextView.class);
      target.lnytNameAndLearningtime = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_nameAnd_learningtime, "field 'lnytNameAndLearningtime'", LinearLayout.class);
      target.lnytDetails = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_details, "field 'lnytDetails'", LinearLayout.class);
      target.rtlyActiveSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_active_source, "field 'rtlyActiveSource'", RelativeLayout.class);
      target.tvLearningState = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningstate, "field 'tvLearningState'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first call clears target at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvTitle = null;
      target.lnytNameAndLearningtime = null;
      target.lnytDetails = null;
      target.rtlyActiveSource = null;
      target.tvLearningState = null;

      this.target = null;
    }
  }
}
