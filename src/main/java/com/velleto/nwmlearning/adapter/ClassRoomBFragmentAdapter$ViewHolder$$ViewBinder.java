/*
 * Binds the seven view fields of a comment row holder to the views with matching ids in a row, and
 * nulls them again on unbind. bind builds an InnerUnbinder whose constructor does all the lookups
 * and keeps the holder for later clearing.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class ClassRoomBFragmentAdapter$ViewHolder$$ViewBinder<T extends ClassRoomBFragmentAdapter.ViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ClassRoomBFragmentAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the id to be present with the given type, and the quoted text names
      // the field if it is not.
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_comment_name, "field 'tvName'", TextView.class);
      target.tvText = finder.findRequiredViewAsType(source, R.id.tv_comment_text, "field 'tvText'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_comment_time, "field 'tvTime'", TextView.class);
      target.tvReturn = finder.findRequiredViewAsType(source, R.id.tv_comment_return, "field 'tvReturn'", TextView.class);
      target.lvListview = finder.findRequiredViewAsType(source, R.id.lv_comment_listview, "field 'lvListview'", ListView.class);
      target.lnytList = finder.findRequiredViewAsType(source, R.id.lnyt_comment_list, "field 'lnytList'", LinearLayout.class);
      target.rbGrade = finder.findRequiredViewAsType(source, R.id.rb_comment_grade, "field 'rbGrade'", RatingBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, because the holder reference is cleared below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvName = null;
      target.tvText = null;
      target.tvTime = null;
      target.tvReturn = null;
      target.lvListview = null;
      target.lnytList = null;
      target.rbGrade = null;

      // Clearing the reference makes this unbinder a one-shot.
      this.target = null;
    }
  }
}
