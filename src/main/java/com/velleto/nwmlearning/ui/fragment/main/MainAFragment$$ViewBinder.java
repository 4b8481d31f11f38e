/*
 * The constructor and unbind mirror each other: every field the constructor assigns in the
 * fragment, unbind sets back to null, and the one listener it installs is removed through the view
 * kept for it. After unbind the unbinder holds nothing and cannot be reused.
 */
package com.velleto.nwmlearning.ui.fragment.main;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

/**
 * Binds the four ButterKnife fields of MainAFragment and the click on up_top.
 */
public class MainAFragment$$ViewBinder<T extends MainAFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // A new InnerUnbinder per call, so each bound view tree has its own to release.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MainAFragment> implements Unbinder {
    protected T target;

    private View upTopView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Type-checked lookups fail with the quoted field name when the id is missing or holds
      // another view class.
      target.expandableListview = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'expandableListview'", UnClickGroupExpandableListView.class);
      target.rtlyNoData = finder.findRequiredViewAsType(source, R.id.rtly_noData, "field 'rtlyNoData'", RelativeLayout.class);
      target.tvNodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
      // The field and its click handler share one lookup.
      view = finder.findRequiredView(source, R.id.up_top, "field 'upTop' and method 'onViewClicked'");
      target.upTop = finder.castView(view, R.id.up_top, "field 'upTop'");
      // Kept so unbind can detach the click listener.
      upTopView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The fragment's handler takes no view, so p0 is not passed on.
          target.onViewClicked();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding twice is an error; the second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.expandableListview = null;
      target.rtlyNoData = null;
      target.tvNodata = null;
      target.upTop = null;

      // Removing the listener drops its reference to the fragment, so the view no longer calls
      // into a fragment whose fields are null.
      upTopView.setOnClickListener(null);
      upTopView = null;

      this.target = null;
    }
  }
}
