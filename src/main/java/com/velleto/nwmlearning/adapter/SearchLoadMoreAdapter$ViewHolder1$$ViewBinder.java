/*
 * Fills the seven view fields of SearchLoadMoreAdapter's ViewHolder1 from an inflated row and
 * clears them again on unbind. bind passes the finder, holder and source to an InnerUnbinder. Its
 * constructor does one required, typed lookup per id and writes the result into the holder. unbind
 * nulls those fields and may run only once.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class SearchLoadMoreAdapter$ViewHolder1$$ViewBinder<T extends SearchLoadMoreAdapter.ViewHolder1> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchLoadMoreAdapter.ViewHolder1> implements Unbinder {
    /**
     * Kept so unbind knows which holder to clear; null after the first unbind.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws, naming the quoted field, if its id is missing from the row or the view
      // has another type.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvImage'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvTitle'", TextView.class);
      target.lnytNameAndLearningtime = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_nameAnd_learningtime, "field 'lnytNameAndLearningtime'", LinearLayout.class);
      target.lnytDetails = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_details, "field 'lnytDetails'", LinearLayout.class);
      target.tvActiveSource = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_source, "field 'tvActiveSource'", TextView.class);
      target.tvActiveTime = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_time, "field 'tvActiveTime'", TextView.class);
      target.vLine = finder.findRequiredView(source, R.id.view_line, "field 'vLine'");
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws here, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvTitle = null;
      target.lnytNameAndLearningtime = null;
      target.lnytDetails = null;
      target.tvActiveSource = null;
      target.tvActiveTime = null;
      target.vLine = null;

      this.target = null;
    }
  }
}
