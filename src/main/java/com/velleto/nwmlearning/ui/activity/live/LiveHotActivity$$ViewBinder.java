/*
 * Binds the hot-lives screen's views to its fields, wires its back button, and can later clear
 * both again. bind creates an InnerUnbinder whose constructor looks up each view by resource id in
 * source and assigns it to the matching activity field. unbind nulls the same fields and detaches
 * the click listener. The fields must be bound before the activity uses them, and unbind works
 * only once.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class LiveHotActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.live.LiveHotActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    // All the binding happens in the InnerUnbinder constructor, and the returned object is the
    // only handle for undoing it.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the back-button view so unbind can reverse exactly what the constructor
   * set.
   */
  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.live.LiveHotActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the activity field because unbind must remove the listener from this exact
     * view instance.
     */
    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each findRequired lookup fails the bind if the id is missing or the view has another type;
      // the quoted text names the field in that error.
      target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
      // The back button is fetched as a plain View first, so one instance can be cast into the
      // field and also receive the click listener.
      backView = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onViewClicked'");
      target.imgbActionbarBack = (ImageButton) finder.castView(backView, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
      // The debouncing listener drops a click that follows another too closely, so a fast double
      // tap calls onViewClicked once.
      backView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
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
      target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second call throws rather than doing nothing, because target is already null after the
      // first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbActionbarBack101 = null;
      target.imgbActionbarBack = null;
      target.tvLearningMaina101 = null;
      target.imgbActionbarScan = null;
      target.rvNewScanMainactivity = null;
      target.imgbActionbarSearch101 = null;
      target.imgbActionbarPerson101 = null;
      target.tvActionbarTitle101 = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.progressBar = null;
      target.rtlyLoadprogress = null;

      // Detaching the listener removes the anonymous class's hold on target, so the view no longer
      // reaches the activity after unbind.
      backView.setOnClickListener(null);
      backView = null;

      // Clearing target is what makes any later unbind call throw.
      this.target = null;
    }
  }
}
