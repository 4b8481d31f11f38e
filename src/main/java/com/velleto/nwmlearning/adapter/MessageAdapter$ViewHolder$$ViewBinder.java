/*
 * Binds the module, contents and time TextViews of a MessageAdapter.ViewHolder through
 * InnerUnbinder, which performs every lookup in its constructor and releases them in unbind.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the message row fields to their views by id.
 */
public class MessageAdapter$ViewHolder$$ViewBinder<T extends MessageAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MessageAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is required: if the message row lacks a TextView with this id, binding throws
      // and names the field.
      target.tvModule = finder.findRequiredViewAsType(source, R.id.tv_message_item_module, "field 'tvModule'", TextView.class);
      target.tvContents = finder.findRequiredViewAsType(source, R.id.tv_message_item_contents, "field 'tvContents'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_message_item_time, "field 'tvTime'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against clearing twice, since target is set to null at the end of the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvModule = null;
      target.tvContents = null;
      target.tvTime = null;

      this.target = null;
    }
  }
}
