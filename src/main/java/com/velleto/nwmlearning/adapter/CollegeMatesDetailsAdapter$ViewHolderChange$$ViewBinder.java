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
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CollegeMatesDetailsAdapter.ViewHolderChange> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required: a missing id, or a view of the wrong type, throws, and the quoted
     * field name appears in the message. vLine only has to exist and may be any View.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      ((T) target).imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvImage'", ImageView.class);
      ((T) target).tvTitle = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvTitle'", TextView.class);
      ((T) target).tvName = finder.findRequiredViewAsType(source, R.id.tv_special_item_name, "field 'tvName'", TextView.class);
      ((T) target).tvLearningtime = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningtime, "field 'tvLearningtime'", TextView.class);
      ((T) target).tvSeeCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_see_count, "field 'tvSeeCount'", TextView.class);
      ((T) target).tvOptCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_opt_count, "field 'tvOptCount'", TextView.class);
      ((T) target).tvApplyCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_apply_count, "field 'tvApplyCount'", TextView.class);
      ((T) target).rtlyActiveSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_active_source, "field 'rtlyActiveSource'", RelativeLayout.class);
      ((T) target).lnytLearningtime = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_nameAnd_learningtime, "field 'lnytLearningtime'", LinearLayout.class);
      ((T) target).lnytDetails = finder.findRequiredViewAsType(source, R.id.lnyt_special_item_details, "field 'lnytDetails'", LinearLayout.class);
      ((T) target).rtlyDetailsAndSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_details_and_source, "field 'rtlyDetailsAndSource'", RelativeLayout.class);
      ((T) target).tvSource = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_source, "field 'tvSource'", TextView.class);
      ((T) target).tvSpecial = finder.findRequiredViewAsType(source, R.id.tv_special_item_active_time, "field 'tvSpecial'", TextView.class);
      ((T) target).tvLearningState = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningstate, "field 'tvLearningState'", TextView.class);
      ((T) target).vLine = finder.findRequiredView(source, R.id.view_line, "field 'vLine'");
    }

    @Override
    public void unbind() {
      // Calling unbind a second time throws, because the target is cleared at the end of the first
      // call.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      ((T) target).imgvImage = null;
      ((T) target).tvTitle = null;
      ((T) target).tvName = null;
      ((T) target).tvLearningtime = null;
      ((T) target).tvSeeCount = null;
      ((T) target).tvOptCount = null;
      ((T) target).tvApplyCount = null;
      ((T) target).rtlyActiveSource = null;
      ((T) target).lnytLearningtime = null;
      ((T) target).lnytDetails = null;
      ((T) target).rtlyDetailsAndSource = null;
      ((T) target).tvSource = null;
      ((T) target).tvSpecial = null;
      ((T) target).tvLearningState = null;
      ((T) target).vLine = null;

      // Cleared last, so the null check above can detect a repeated unbind; the holder no longer
      // refers to any bound view.
      this.target = null;
    }
  }
}
