/*
 * Connects a PartitionListActivity to the views of its layout through ButterKnife's Finder, and
 * later undoes that connection. bind hands the work to InnerUnbinder, whose constructor looks up
 * each view by id in source, stores it in the matching activity field and sends clicks on the back
 * and person buttons to the activity's onClick. The returned Unbinder keeps the activity and the
 * two clickable views until unbind clears them, and unbind may run only once.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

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

public class PartitionListActivity$$ViewBinder<T extends PartitionListActivity> implements ViewBinder<T> {

  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two views that got listeners, because unbind has to detach those
   * listeners after the activity fields are cleared.
   */
  protected static class InnerUnbinder<T extends PartitionListActivity> implements Unbinder {
    protected T target;

    private View backButtonView;

    private View personButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails with the given description when the id is absent, so a layout
      // without this button stops binding here instead of leaving a null field.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backButtonView = view;
      // DebouncingOnClickListener drops clicks that come too soon after one it has already
      // handled, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // These views only need a typed field and get no listener, so the unbinder keeps no
      // reference to them.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbPerson' and method 'onClick'");
      target.imgbPerson = finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbPerson'");
      personButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mExpandableListview = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'mExpandableListview'", UnClickGroupExpandableListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks an unbinder that has already run, so a second unbind fails instead of
      // quietly doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mExpandableListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;

      // Clearing the listeners drops the anonymous classes' hold on the activity, so the buttons
      // no longer keep it reachable.
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      personButtonView.setOnClickListener(null);
      personButtonView = null;

      this.target = null;
    }
  }
}
