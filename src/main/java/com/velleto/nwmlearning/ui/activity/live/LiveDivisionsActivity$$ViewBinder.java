/*
 * Wires the twelve view fields of LiveDivisionsActivity to views in its layout, and clears them
 * again. bind returns an InnerUnbinder whose constructor does every lookup at once against source.
 * Each view is stored straight into the target's package-visible fields. Calling unbind drops
 * those references, and calling it a second time on the same Unbinder fails.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class LiveDivisionsActivity$$ViewBinder<T extends LiveDivisionsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The finder and source are used only inside the constructor and are not kept; only the target
    // is stored, for unbind.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LiveDivisionsActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup goes by layout id and checked type. findRequiredViewAsType throws an exception
      // naming the quoted field if the view is absent or is of another class, so every id here
      // must exist in the layout that source holds.
      target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
      target.imgbActionbarBack = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'", ImageButton.class);
      target.tvActionbarTitle101 = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvActionbarTitle101'", TextView.class);
      target.tvLearningMaina101 = finder.findRequiredViewAsType(source, R.id.tv_learning_maina101, "field 'tvLearningMaina101'", TextView.class);
      target.imgbActionbarScan = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_scan, "field 'imgbActionbarScan'", ImageButton.class);
      target.imgbActionbarSearch101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search101, "field 'imgbActionbarSearch101'", ImageButton.class);
      target.imgbActionbarPerson101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person101, "field 'imgbActionbarPerson101'", ImageButton.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rvNewScanMainactivity = finder.findRequiredViewAsType(source, R.id.rv_new_scan_mainactivity, "field 'rvNewScanMainactivity'", RelativeLayout.class);
      target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is null only after an earlier unbind, so a second
      // call throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbActionbarBack101 = null;
      target.imgbActionbarBack = null;
      target.tvActionbarTitle101 = null;
      target.tvLearningMaina101 = null;
      target.imgbActionbarScan = null;
      target.imgbActionbarSearch101 = null;
      target.imgbActionbarPerson101 = null;
      target.mSwipeRefreshLayout = null;
      target.rvNewScanMainactivity = null;
      target.mListview = null;
      target.progressBar = null;
      target.rtlyLoadprogress = null;

      // The reference is cleared last so that the guard above catches repeated calls, and so this
      // object no longer holds the activity.
      this.target = null;
    }
  }
}
