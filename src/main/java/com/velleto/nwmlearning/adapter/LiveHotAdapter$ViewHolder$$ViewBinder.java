/*
 * Wires a LiveHotAdapter row holder to its views through ButterKnife and clears them again. bind
 * hands the holder, the finder and the root view to a new InnerUnbinder. Its constructor looks up
 * each view id under that root and stores the view in the matching holder field. The returned
 * Unbinder is then the only way to null those fields. Binding has to finish before the holder's
 * fields are read, and unbind may run only once per binding.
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
 * Generic over the holder type, so any subclass of LiveHotAdapter.ViewHolder gets the same field
 * assignments.
 */
public class LiveHotAdapter$ViewHolder$$ViewBinder<T extends LiveHotAdapter.ViewHolder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // All lookups happen in the InnerUnbinder constructor, so a missing view fails at bind time
    // rather than when the row is drawn.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the bound holder until unbind; a null target marks the binding as already cleared.
   */
  protected static class InnerUnbinder<T extends LiveHotAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the id to exist under source and, for the typed form, to be of the
      // given class. Otherwise ButterKnife throws with the quoted field description in its
      // message, so the row layout must contain all twenty-one ids.
      target.imgvSpecialItemImg = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvSpecialItemImg'", ImageView.class);
      target.tvSpecialItemTitle = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvSpecialItemTitle'", TextView.class);
      target.lnytSpecialItemTitle = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_title, "field 'lnytSpecialItemTitle'", LinearLayout.class);
      target.tvSpecialItemName = finder.findRequiredViewAsType(source, R.id.tv_special_item_name, "field 'tvSpecialItemName'", TextView.class);
      target.tvSpecialItemLearningtimeLine = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningtime_line, "field 'tvSpecialItemLearningtimeLine'", TextView.class);
      target.tvSpecialItemLearningtime = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningtime, "field 'tvSpecialItemLearningtime'", TextView.class);
      target.lnytSpecialItemNameAndLearningtime = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_nameAnd_learningtime, "field 'lnytSpecialItemNameAndLearningtime'", LinearLayout.class);
      target.imgvSpecialItemSee = finder.findRequiredViewAsType(source, R.id.imgv_special_item_see, "field 'imgvSpecialItemSee'", ImageView.class);
      target.tvSpecialItemSeeCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_see_count, "field 'tvSpecialItemSeeCount'", TextView.class);
      target.imgvSpecialItemOpt = finder.findRequiredViewAsType(source, R.id.imgv_special_item_opt, "field 'imgvSpecialItemOpt'", ImageView.class);
      target.tvSpecialItemOptCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_opt_count, "field 'tvSpecialItemOptCount'", TextView.class);
      target.imgvSpecialItemApply = finder.findRequiredViewAsType(source, R.id.imgv_special_item_apply, "field 'imgvSpecialItemApply'", ImageView.class);
      target.tvSpecialItemApplyCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_apply_count, "field 'tvSpecialItemApplyCount'", TextView.class);
      target.lnytSpecialItemDetails = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_details, "field 'lnytSpecialItemDetails'", LinearLayout.class);
      target.tvSpecialItemActiveSource = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_source, "field 'tvSpecialItemActiveSource'", TextView.class);
      target.tvSpecialItemActiveTime = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_time, "field 'tvSpecialItemActiveTime'", TextView.class);
      target.rtlySpecialItemActiveSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_active_source, "field 'rtlySpecialItemActiveSource'", RelativeLayout.class);
      target.tvSpecialItemLearningstate = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningstate, "field 'tvSpecialItemLearningstate'", TextView.class);
      target.rtlySpecialItemDetailsAndSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_details_and_source, "field 'rtlySpecialItemDetailsAndSource'", RelativeLayout.class);
      // viewLine is looked up untyped because the holder declares it as a plain View.
      target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
      target.llLafa = finder.findRequiredViewAsType(source, R.id.ll_lafa, "field 'llLafa'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every field drops the holder's references to the row views, while the holder
      // object itself may live on.
      target.imgvSpecialItemImg = null;
      target.tvSpecialItemTitle = null;
      target.lnytSpecialItemTitle = null;
      target.tvSpecialItemName = null;
      target.tvSpecialItemLearningtimeLine = null;
      target.tvSpecialItemLearningtime = null;
      target.lnytSpecialItemNameAndLearningtime = null;
      target.imgvSpecialItemSee = null;
      target.tvSpecialItemSeeCount = null;
      target.imgvSpecialItemOpt = null;
      target.tvSpecialItemOptCount = null;
      target.imgvSpecialItemApply = null;
      target.tvSpecialItemApplyCount = null;
      target.lnytSpecialItemDetails = null;
      target.tvSpecialItemActiveSource = null;
      target.tvSpecialItemActiveTime = null;
      target.rtlySpecialItemActiveSource = null;
      target.tvSpecialItemLearningstate = null;
      target.rtlySpecialItemDetailsAndSource = null;
      target.viewLine = null;
      target.llLafa = null;

      // Clearing the reference last makes the guard above trip on any later call.
      this.target = null;
    }
  }
}
