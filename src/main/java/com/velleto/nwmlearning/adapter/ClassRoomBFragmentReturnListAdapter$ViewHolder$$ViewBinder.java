/*
 * Connects the name and text fields of ClassRoomBFragmentReturnListAdapter.ViewHolder to a reply
 * row. bind builds an InnerUnbinder that finds both views by id when it is constructed. Its unbind
 * sets the two fields, and then its target, to null, so the holder no longer refers to the row's
 * views.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the reply row fields to their views by id.
 */
public class ClassRoomBFragmentReturnListAdapter$ViewHolder$$ViewBinder<T extends ClassRoomBFragmentReturnListAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ClassRoomBFragmentReturnListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_comment_return_item_name, "field 'tvName'", TextView.class);
      target.tvText = finder.findRequiredViewAsType(source, R.id.tv_comment_return_item_text, "field 'tvText'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Each unbinder may be cleared only once, and a second call throws here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvName = null;
      target.tvText = null;

      this.target = null;
    }
  }
}
