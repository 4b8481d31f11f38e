/*
 * Connects LeaveListActivity's fields and click handlers to the views found in source for
 * butterknife. bind returns an InnerUnbinder, and its constructor looks up the list view and the
 * loading and no-data panels and assigns each to its field on the activity. It also routes clicks
 * on the back and add action-bar views to target.onClick. The unbinder keeps the target and both
 * clicked views so that unbind can later null the fields and detach the listeners.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class LeaveListActivity$$ViewBinder<T extends LeaveListActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LeaveListActivity> implements Unbinder {
    protected T target;

    private View viewBack;

    private View viewAdd;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws if the id is missing or the view has another type, and the field
      // description is given for that error message.
      target.mListView = finder.findRequiredViewAsType(source, R.id.lv_leave_list, "field 'mListView'", ListView.class);
      target.rtlyLoading = finder.findRequiredViewAsType(source, R.id.rtly_loading, "field 'rtlyLoading'", RelativeLayout.class);
      target.rtlyNoData = finder.findRequiredViewAsType(source, R.id.rtly_noData, "field 'rtlyNoData'", RelativeLayout.class);
      viewBack = finder.findRequiredView(source, R.id.rtly_actionbar_back, "method 'onClick'");
      // DebouncingOnClickListener forwards only the first of rapid repeated clicks, so a double
      // tap does not call onClick twice.
      viewBack.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      viewAdd = finder.findRequiredView(source, R.id.rtly_actionbar_add, "method 'onClick'");
      viewAdd.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call finds target already nulled and throws, so each bind pairs with exactly one
      // unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.rtlyLoading = null;
      target.rtlyNoData = null;

      viewBack.setOnClickListener(null);
      viewBack = null;
      viewAdd.setOnClickListener(null);
      viewAdd = null;

      this.target = null;
    }
  }
}
