/*
 * Binds the views of one item_tinylesson_special_list row into a
 * LiveClassifyMoreAdapter.ViewHolder and releases them again. bind creates an InnerUnbinder. Its
 * constructor runs one required lookup per field, each by the id the field's @BindView annotation
 * names, and stores the result in the holder. unbind sets the same fields back to null. The holder
 * reference is the unbinder's only state and is cleared on unbind, so unbinding works only once.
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

public class LiveClassifyMoreAdapter$ViewHolder$$ViewBinder<T extends LiveClassifyMoreAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Every lookup happens before this returns, and the result exists only to undo them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LiveClassifyMoreAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // This is a required typed lookup. If source lacks the id or the view is of another class,
      // binding fails with the quoted field name in the message.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvImage'", ImageView.class);
      target.tvTitel = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvTitel'", TextView.class);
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
      // Field names differ from the ids here: tvDetailsName takes the active-source view and
      // tvDetailsSubject takes the active-time view, matching the holder's annotations. The
      // adapter writes its author line into tvDetailsName.
      target.tvDetailsName = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_source, "field 'tvDetailsName'", TextView.class);
      target.tvDetailsSubject = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_time, "field 'tvDetailsSubject'", TextView.class);
      target.rtlySpecialItemActiveSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_active_source, "field 'rtlySpecialItemActiveSource'", RelativeLayout.class);
      target.tvSpecialItemLearningstate = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningstate, "field 'tvSpecialItemLearningstate'", TextView.class);
      target.rtlySpecialItemDetailsAndSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_details_and_source, "field 'rtlySpecialItemDetailsAndSource'", RelativeLayout.class);
      // viewLine is a plain View, so the untyped lookup is used and any view class fits.
      target.viewLine = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
      // Each id is found on its own, so the order of lookups does not matter.
      target.llLafa = finder.findRequiredViewAsType(source, R.id.ll_lafa, "field 'llLafa'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks a finished unbind, so a repeated call throws instead of passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each field set in the constructor is cleared here one for one. A field added above needs a
      // matching line here.
      target.imgvImage = null;
      target.tvTitel = null;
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
      target.tvDetailsName = null;
      target.tvDetailsSubject = null;
      target.rtlySpecialItemActiveSource = null;
      target.tvSpecialItemLearningstate = null;
      target.rtlySpecialItemDetailsAndSource = null;
      target.viewLine = null;
      target.llLafa = null;

      // Releases the holder and makes later unbind calls hit the check above.
      this.target = null;
    }
  }
}
