/*
 * Binds the nine view fields of LessonDetailsAFragmentAdapter.ViewHolder to views with matching
 * ids under a source, and clears them on unbind. All lookups run in the InnerUnbinder constructor
 * that bind creates, so the holder is filled when bind returns. unbind nulls every field and then
 * drops the holder; any second unbind throws IllegalStateException.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
@SuppressWarnings("all")
public class LessonDetailsAFragmentAdapter$ViewHolder$$ViewBinder<T extends LessonDetailsAFragmentAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LessonDetailsAFragmentAdapter.ViewHolder> implements Unbinder {
    /**
     * Non-null while bound; unbind uses null to detect bindings already cleared.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Typed lookups fail, naming the quoted field, if the id is missing under source or the view
      // has another class.
      target.imgvHeadimage = finder.findRequiredViewAsType(source, R.id.imgv_lessondetails_fragment_a_headimage, "field 'imgvHeadimage'", ImageView.class);
      target.tvHeadtext = finder.findRequiredViewAsType(source, R.id.tv_lessondetails_fragment_a_headtext, "field 'tvHeadtext'", TextView.class);
      target.lnytHead = finder.findRequiredViewAsType(source, R.id.lnyt_lessondetails_fragment_a_head, "field 'lnytHead'", LinearLayout.class);
      target.tvText = finder.findRequiredViewAsType(source, R.id.tv_lessondetails_fragment_a_text, "field 'tvText'", TextView.class);
      target.rtlyText = finder.findRequiredViewAsType(source, R.id.rtly_lessondetails_fragment_a_text, "field 'rtlyText'", RelativeLayout.class);
      target.rbEvaluation = finder.findRequiredViewAsType(source, R.id.rb_lessondetails_fragment_a_evaluation, "field 'rbEvaluation'", RatingBar.class);
      target.tvEvaluationcount = finder.findRequiredViewAsType(source, R.id.tv_lessondetails_fragment_a_evaluationcount, "field 'tvEvaluationcount'", TextView.class);
      target.rtlyEvaluation = finder.findRequiredViewAsType(source, R.id.rtly_lessondetails_fragment_a_evaluation, "field 'rtlyEvaluation'", RelativeLayout.class);
      // The divider is bound with an untyped lookup since its field is a plain View; only its
      // presence is required.
      target.vLine = finder.findRequiredView(source, R.id.lessondetails_view_line, "field 'vLine'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvHeadimage = null;
      target.tvHeadtext = null;
      target.lnytHead = null;
      target.tvText = null;
      target.rtlyText = null;
      target.rbEvaluation = null;
      target.tvEvaluationcount = null;
      target.rtlyEvaluation = null;
      target.vLine = null;

      // Cleared after the fields so a repeated unbind throws instead of nulling an empty holder.
      this.target = null;
    }
  }
}
