/*
 * Fills the three TextView fields of a LessonDetailsBFragmentAdapter.ViewHolder from a row view
 * and clears them again. bind hands the work to InnerUnbinder, whose constructor does every lookup
 * at once and whose unbind may then succeed only once.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the courseware row fields to their views by id.
 */
public class LessonDetailsBFragmentAdapter$ViewHolder$$ViewBinder<T extends LessonDetailsBFragmentAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LessonDetailsBFragmentAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if the row lacks a view with this id or the view is not a TextView, and
      // the quoted field name goes into that error.
      target.tvType = finder.findRequiredViewAsType(source, R.id.tv_lessondetails_fragment_b_item_type, "field 'tvType'", TextView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_lessondetails_fragment_b_item_title, "field 'tvTitle'", TextView.class);
      target.tvState = finder.findRequiredViewAsType(source, R.id.tv_lessondetails_fragment_b_item_state, "field 'tvState'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvType = null;
      target.tvTitle = null;
      target.tvState = null;

      // Dropping the target is what makes a second unbind fail the check above.
      this.target = null;
    }
  }
}
