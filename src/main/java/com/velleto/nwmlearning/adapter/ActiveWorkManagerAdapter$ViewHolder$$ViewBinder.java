/*
 * Connects the seven view fields of ActiveWorkManagerAdapter.ViewHolder to views found by resource
 * id in a row, and clears them again. bind delegates to InnerUnbinder, whose constructor performs
 * every lookup before returning. unbind nulls the same fields and may be called only once for each
 * binding.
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

public class ActiveWorkManagerAdapter$ViewHolder$$ViewBinder<T extends ActiveWorkManagerAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder; once unbind sets this to null, a second unbind throws.
   */
  protected static class InnerUnbinder<T extends ActiveWorkManagerAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A missing id or a view of another class stops binding with an error that names the field
      // in quotes.
      target.imgvSpecialItemImg = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvSpecialItemImg'", ImageView.class);
      target.llImg = finder.findRequiredViewAsType(source, R.id.ll_img, "field 'llImg'", LinearLayout.class);
      target.tvWorks = finder.findRequiredViewAsType(source, R.id.tv_works, "field 'tvWorks'", TextView.class);
      target.tvTimes = finder.findRequiredViewAsType(source, R.id.tv_times, "field 'tvTimes'", TextView.class);
      target.rlWorks = finder.findRequiredViewAsType(source, R.id.rl_works, "field 'rlWorks'", RelativeLayout.class);
      // viewLine is typed as a plain View, so no class check is made for it.
      target.viewLine = finder.findRequiredView(source, R.id.view_work_line, "field 'viewLine'");
      target.llLafa = finder.findRequiredViewAsType(source, R.id.ll_swip_lafa, "field 'llLafa'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvSpecialItemImg = null;
      target.llImg = null;
      target.tvWorks = null;
      target.tvTimes = null;
      target.rlWorks = null;
      target.viewLine = null;
      target.llLafa = null;

      this.target = null;
    }
  }
}
