/*
 * Fills the ten view fields of a LessonForIdealFaithAdapter.ViewHolder from one lesson row and
 * later clears them. bind delegates to InnerUnbinder: its constructor performs all lookups
 * immediately, and unbind releases them once, throwing IllegalStateException on a repeat call.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the lesson row fields to the views of item_tinylesson_special_list by id.
 */
public class LessonForIdealFaithAdapter$ViewHolder$$ViewBinder<T extends LessonForIdealFaithAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LessonForIdealFaithAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Every typed lookup fails with an exception when the id is absent from the row or the view
      // has a different class; the quoted text names the field in that message.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_special_item_img, "field 'imgvImage'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_special_item_title, "field 'tvTitle'", TextView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_special_item_name, "field 'tvName'", TextView.class);
      target.tvLearningtime = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningtime, "field 'tvLearningtime'", TextView.class);
      target.tvSeeCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_see_count, "field 'tvSeeCount'", TextView.class);
      target.tvOptCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_opt_count, "field 'tvOptCount'", TextView.class);
      target.tvApplyCount = finder.findRequiredViewAsType(source, R.id.tv_special_item_apply_count, "field 'tvApplyCount'", TextView.class);
      target.rtlyActiveSource = finder.findRequiredViewAsType(source, R.id.rtly_special_item_active_source, "field 'rtlyActiveSource'", RelativeLayout.class);
      target.tvLearningState = finder.findRequiredViewAsType(source, R.id.tv_special_item_learningstate, "field 'tvLearningState'", TextView.class);
      // Only vLine uses the untyped lookup, so any View with that id is accepted, but it still
      // must exist.
      target.vLine = finder.findRequiredView(source, R.id.view_line, "field 'vLine'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling every field lets the holder stop referencing the row's views.
      target.imgvImage = null;
      target.tvTitle = null;
      target.tvName = null;
      target.tvLearningtime = null;
      target.tvSeeCount = null;
      target.tvOptCount = null;
      target.tvApplyCount = null;
      target.rtlyActiveSource = null;
      target.tvLearningState = null;
      target.vLine = null;

      // With target null, a later unbind hits the check above.
      this.target = null;
    }
  }
}
