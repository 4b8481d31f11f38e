/*
 * ButterKnife binder for LiveClassifyActivity. bind creates an InnerUnbinder, and that object's
 * constructor does all the work: it looks up each required view in source by id, casts it and
 * stores it in the activity's package-visible fields. It also wires the back button to
 * onViewClicked through a debouncing click listener. unbind reverses this by nulling each field,
 * clearing that listener and dropping the target, so it can succeed only once per binding.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

public class LiveClassifyActivity$$ViewBinder<T extends LiveClassifyActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // Binding happens right here, inside the InnerUnbinder constructor; the returned object is
    // only needed to undo it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LiveClassifyActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listener it set.
     */
    private View backButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredViewAsType throws if the id is absent or the view has another type; the
      // description string names the field in that error message.
      target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
      View view;
      // Looked up without a type first, because this one view serves both the imgbActionbarBack
      // field and the onViewClicked click binding.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onViewClicked'");
      target.imgbActionbarBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
      backButtonView = view;
      // DebouncingOnClickListener ignores repeat clicks that arrive before the current one has
      // been handled, so a double tap calls onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClicked();
        }
      });
      target.tvLearningMaina101 = finder.findRequiredViewAsType(source, R.id.tv_learning_maina101, "field 'tvLearningMaina101'", TextView.class);
      target.imgbActionbarScan = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_scan, "field 'imgbActionbarScan'", ImageButton.class);
      target.rvNewScanMainactivity = finder.findRequiredViewAsType(source, R.id.rv_new_scan_mainactivity, "field 'rvNewScanMainactivity'", RelativeLayout.class);
      target.imgbActionbarSearch101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search101, "field 'imgbActionbarSearch101'", ImageButton.class);
      target.imgbActionbarPerson101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person101, "field 'imgbActionbarPerson101'", ImageButton.class);
      target.tvActionbarTitle101 = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvActionbarTitle101'", TextView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
      target.mListview = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'mListview'", UnClickGroupExpandableListView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first one sets target to null at the end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbActionbarBack101 = null;
      target.imgbActionbarBack = null;
      target.tvLearningMaina101 = null;
      target.imgbActionbarScan = null;
      target.rvNewScanMainactivity = null;
      target.imgbActionbarSearch101 = null;
      target.imgbActionbarPerson101 = null;
      target.tvActionbarTitle101 = null;
      target.mSwipeRefreshLayout = null;
      target.progressBar = null;
      target.rtlyLoadprogress = null;
      target.mListview = null;

      // Removing the listener drops the view's reference to the anonymous class that holds target.
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      this.target = null;
    }
  }
}
