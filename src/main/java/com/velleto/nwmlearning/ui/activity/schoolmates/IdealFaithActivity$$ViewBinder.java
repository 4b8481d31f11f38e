/*
 * Binds the views of an IdealFaithActivity layout to the activity's fields and sends clicks on
 * three of them to its onClick method. bind hands the work to InnerUnbinder. Its constructor does
 * every lookup and listener wiring and keeps the three clickable views. unbind later clears the
 * fields and those listeners. Unbinding works once, after which the unbinder no longer holds the
 * activity.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class IdealFaithActivity$$ViewBinder<T extends IdealFaithActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The returned unbinder is the only handle for releasing these bindings, so the caller must
    // keep it and call unbind when the views go away.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the three clickable views apart from the target's fields because unbind nulls those
   * fields before it removes the listeners.
   */
  protected static class InnerUnbinder<T extends IdealFaithActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View personView;

    private View menuView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup fails with this description if the id is absent, so every view bound
      // here must exist in the inflated layout.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // The debouncing listener drops a click that arrives while an earlier one is still pending,
      // so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbAR' and method 'onClick'");
      target.imgbAR = finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbAR'");
      personView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.imgv_idealfaith_menu, "field 'imgvMenu' and method 'onClick'");
      target.imgvMenu = finder.castView(view, R.id.imgv_idealfaith_menu, "field 'imgvMenu'");
      menuView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind ends here, since the first one nulls target as its last step.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbAR = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;
      target.imgvMenu = null;

      // Listeners are removed through the stored views because the target fields were already
      // nulled above.
      backView.setOnClickListener(null);
      backView = null;
      personView.setOnClickListener(null);
      personView = null;
      menuView.setOnClickListener(null);
      menuView = null;

      this.target = null;
    }
  }
}
