/*
 * Connects a LeaveListAdapter.ViewHolder to its row. The InnerUnbinder returned by bind looks up
 * four text views by id into the holder, and unbind nulls them and its own reference, so it can
 * clear the holder only once.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the leave row fields to their views by id.
 */
public class LeaveListAdapter$ViewHolder$$ViewBinder<T extends LeaveListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LeaveListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup needs a view with that id of class TextView; the quoted text names the field
      // if the lookup fails.
      target.tvClass = finder.findRequiredViewAsType(source, R.id.tv_leave_list_item_class, "field 'tvClass'", TextView.class);
      target.tvType = finder.findRequiredViewAsType(source, R.id.tv_leave_list_item_type, "field 'tvType'", TextView.class);
      target.tvReason = finder.findRequiredViewAsType(source, R.id.tv_leave_list_item_reason, "field 'tvReason'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_leave_list_item_time, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Reached on a second unbind, since the first one nulled target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvClass = null;
      target.tvType = null;
      target.tvReason = null;
      target.tvTime = null;

      this.target = null;
    }
  }
}
