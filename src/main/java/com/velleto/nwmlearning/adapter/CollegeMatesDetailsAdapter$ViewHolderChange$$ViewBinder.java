/*
 * Fills the view fields of a CollegeMatesDetailsAdapter.ViewHolderChange from a source by resource
 * id, and clears them again later. bind returns an InnerUnbinder whose constructor does every
 * lookup at once, so the holder is fully populated before bind returns. unbind nulls the same
 * fields and then drops its reference to the holder. Because every lookup is a required one, a
 * missing id or a view of the wrong type fails during binding rather than on first use.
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

public class CollegeMatesDetailsAdapter$ViewHolderChange$$ViewBinder<T extends CollegeMatesDetailsAdapter.ViewHolderChange> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder returned here is already bound, since its constructor performs all the lookups.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollegeMatesDetailsAdapter.ViewHolderChange> implements Unbinder {
    protected T target;

    /**
     * Each description string names the field it fills, and that name appears in the error raised
     * when the view is absent or has the wrong type.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvImage'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvTitle'", TextView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_special_item_name, "field 'tvName'", TextView.class);
      target.tvLearningtime = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningtime, "field 'tvLearningtime'", TextView.class);
      target.tvSeeCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_see_count, "field 'tvSeeCount'", TextView.class);
      target.tvOptCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_opt_count, "field 'tvOptCount'", TextView.class);
      target.tvApplyCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_apply_count, "field 'tvApplyCount'", TextView.class);
      target.rtlyActiveSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_active_source, "field 'rtlyActiveSource'", RelativeLayout.class);
      target.lnytLearningtime = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_nameAnd_learningtime, "field 'lnytLearningtime'", LinearLayout.class);
      target.lnytDetails = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_details, "field 'lnytDetails'", LinearLayout.class);
      target.rtlyDetailsAndSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_details_and_source, "field 'rtlyDetailsAndSource'", RelativeLayout.class);
      target.tvSource = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_source, "field 'tvSource'", TextView.class);
      target.tvSpecial = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_time, "field 'tvSpecial'", TextView.class);
      target.tvLearningState = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningstate, "field 'tvLearningState'", TextView.class);
      // vLine is looked up without a type check because its field is a plain View, so any view
      // with this id fits.
      target.vLine = finder.findRequiredView(source, R.id.view_line, "field 'vLine'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is nulled at the end of this method, so a second call reaches this check and
      // throws instead of passing silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvTitle = null;
      target.tvName = null;
      target.tvLearningtime = null;
      target.tvSeeCount = null;
      target.tvOptCount = null;
      target.tvApplyCount = null;
      target.rtlyActiveSource = null;
      target.lnytLearningtime = null;
      target.lnytDetails = null;
      target.rtlyDetailsAndSource = null;
      target.tvSource = null;
      target.tvSpecial = null;
      target.tvLearningState = null;
      target.vLine = null;

      // Dropping the holder reference lets the holder be collected and makes the check above catch
      // a repeated call.
      this.target = null;
    }
  }
}
