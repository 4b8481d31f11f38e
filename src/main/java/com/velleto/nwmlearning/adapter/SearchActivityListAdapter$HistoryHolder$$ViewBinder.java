/*
 * Assigns HistoryHolder's history text and delete button from the row view and nulls both on
 * unbind. The unbinder keeps the target until unbind runs and then drops it, so a second unbind
 * throws instead of silently doing nothing.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the fields of SearchActivityListAdapter.HistoryHolder to the views of its row,
 * and clears them again on unbind.
 */
public class SearchActivityListAdapter$HistoryHolder$$ViewBinder<T extends SearchActivityListAdapter.HistoryHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchActivityListAdapter.HistoryHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup fails at once if the id is absent or of the wrong view class, so both fields
      // are non-null once construction returns.
      target.tvHistory = finder.findRequiredViewAsType(source, R.id.tv_search_list_item_history, "field 'tvHistory'", TextView.class);
      target.imgbDelete = finder.findRequiredViewAsType(source, R.id.imgb_search_list_item_delete, "field 'imgbDelete'", ImageButton.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields releases the row's views from the holder.
      target.tvHistory = null;
      target.imgbDelete = null;

      this.target = null;
    }
  }
}
