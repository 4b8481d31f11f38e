/*
 * Assigns ClearHolder's clear button from the row view and nulls it again on unbind. bind returns
 * the unbinder, which holds the target until unbind is called.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the fields of SearchActivityListAdapter.ClearHolder to the views of its row,
 * and clears them again on unbind.
 */
public class SearchActivityListAdapter$ClearHolder$$ViewBinder<T extends SearchActivityListAdapter.ClearHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchActivityListAdapter.ClearHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A missing id or a view of the wrong class fails here rather than leaving the field null.
      target.btnClear = finder.findRequiredViewAsType(source, R.id.btn_search_list_item_clear, "field 'btnClear'", Button.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, since the first one drops the target reference.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.btnClear = null;

      this.target = null;
    }
  }
}
