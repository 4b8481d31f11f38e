/*
 * Wires ActiveDetailsActivity's views and click handlers, and later undoes that wiring. bind hands
 * the work to InnerUnbinder, whose constructor finds each required view in source and stores it in
 * the target's matching field. It also gives the back and comment buttons debounced click
 * listeners that forward to target.onClick. unbind may run only once: it nulls the target's view
 * fields, detaches both listeners and drops the target.
 */
package com.velleto.nwmlearning.ui.activity.active;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

public class ActiveDetailsActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.active.ActiveDetailsActivity> implements Unbinder {
    protected T target;

    /**
     * The back and comment buttons are kept here only so unbind can remove their click listeners;
     * the other views get no listener.
     */
    private View backView;

    private View commentView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description text names the field and method that need this view, for the failure
      // message when the id is absent.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // Both buttons go through the activity's single onClick, which tells them apart by view id;
      // the debouncing listener ignores clicks that come in quick succession.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbComment' and method 'onClick'");
      target.imgbComment = (ImageButton) finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbComment'");
      commentView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mListview = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'mListview'", UnClickGroupExpandableListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag, so null means unbind already ran.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbComment = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;

      backView.setOnClickListener(null);
      backView = null;
      commentView.setOnClickListener(null);
      commentView = null;

      // Clearing target last makes any later unbind call hit the check above.
      this.target = null;
    }
  }
}
