/*
 * Binds the ten view fields of an IdealFaithAdapter.ViewHolder to child views of a source, looked
 * up by resource id, and clears them again on unbind. bind hands the work to an InnerUnbinder
 * whose constructor does every lookup at once and keeps the holder. The returned Unbinder is the
 * only path back to the holder: unbind nulls each field and then drops the holder, so it works
 * once per binding.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.MLImageView;

public class IdealFaithAdapter$ViewHolder$$ViewBinder<T extends IdealFaithAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound holder; a null target marks bindings that have already been cleared.
   */
  protected static class InnerUnbinder<T extends IdealFaithAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType fails when the id is absent from source or the view is not of the
      // given class; the quoted field name goes into that failure message. Fields for slot 1 come
      // first, then the matching five for slot 2.
      target.imgvSitePic1 = finder.findRequiredViewAsType(source, R.id.imgv_idealfaith_item_sitePic1, "field 'imgvSitePic1'", MLImageView.class);
      target.tvSite1 = finder.findRequiredViewAsType(source, R.id.tv_idealfaith_item_site1, "field 'tvSite1'", TextView.class);
      target.tvTime1 = finder.findRequiredViewAsType(source, R.id.tv_idealfaith_item_time1, "field 'tvTime1'", TextView.class);
      target.imgvLine1 = finder.findRequiredViewAsType(source, R.id.imgv_idealfaith_item_line1, "field 'imgvLine1'", ImageView.class);
      target.rtlyItem1 = finder.findRequiredViewAsType(source, R.id.rtly_idealfaith_item1, "field 'rtlyItem1'", RelativeLayout.class);
      target.imgvSitePic2 = finder.findRequiredViewAsType(source, R.id.imgv_idealfaith_item_sitePic2, "field 'imgvSitePic2'", MLImageView.class);
      target.tvSite2 = finder.findRequiredViewAsType(source, R.id.tv_idealfaith_item_site2, "field 'tvSite2'", TextView.class);
      target.tvTime2 = finder.findRequiredViewAsType(source, R.id.tv_idealfaith_item_time2, "field 'tvTime2'", TextView.class);
      target.imgvLine2 = finder.findRequiredViewAsType(source, R.id.imgv_idealfaith_item_line2, "field 'imgvLine2'", ImageView.class);
      target.rtlyItem2 = finder.findRequiredViewAsType(source, R.id.rtly_idealfaith_item2, "field 'rtlyItem2'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind on the same binding lands here, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvSitePic1 = null;
      target.tvSite1 = null;
      target.tvTime1 = null;
      target.imgvLine1 = null;
      target.rtlyItem1 = null;
      target.imgvSitePic2 = null;
      target.tvSite2 = null;
      target.tvTime2 = null;
      target.imgvLine2 = null;
      target.rtlyItem2 = null;

      // Dropping the holder releases it and arms the guard above.
      this.target = null;
    }
  }
}
