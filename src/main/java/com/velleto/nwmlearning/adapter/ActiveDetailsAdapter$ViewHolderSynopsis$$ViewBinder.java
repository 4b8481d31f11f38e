/*
 * Looks up the four synopsis-row views of an ActiveDetailsAdapter.ViewHolderSynopsis by id,
 * failing during bind if any view is absent or of another class, and sets them to null on unbind.
 * A second unbind throws IllegalStateException because target is cleared after the first.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the synopsis/vote row fields to their views by id.
 */
public class ActiveDetailsAdapter$ViewHolderSynopsis$$ViewBinder<T extends ActiveDetailsAdapter.ViewHolderSynopsis> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder keeps the target until unbind is called.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActiveDetailsAdapter.ViewHolderSynopsis> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.tvText = finder.findRequiredViewAsType(source, R.id.tv_active_details_synopsis_text, "field 'tvText'", TextView.class);
      target.lnytButtons = finder.findRequiredViewAsType(source, R.id.lnyt_active_details_synopsis_buttons, "field 'lnytButtons'", LinearLayout.class);
      target.tvApply = finder.findRequiredViewAsType(source, R.id.tv_active_details_synopsis_apply, "field 'tvApply'", TextView.class);
      target.tvUpload = finder.findRequiredViewAsType(source, R.id.tv_active_details_synopsis_upload, "field 'tvUpload'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvText = null;
      target.lnytButtons = null;
      target.tvApply = null;
      target.tvUpload = null;

      this.target = null;
    }
  }
}
