/*
 * ButterKnife binder for DividActivity. bind creates an InnerUnbinder whose constructor looks up
 * each view by id, stores it in the matching activity field, and routes back-button clicks to the
 * activity's onClick. unbind clears those fields and the listener, and can succeed only once.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class DividActivity$$ViewBinder<T extends DividActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends DividActivity> implements Unbinder {
    /**
     * Holds the activity until unbind; a null value marks bindings that are already cleared.
     */
    protected T target;

    /**
     * The only view given a listener; it is kept so unbind can detach that listener.
     */
    private View clickView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
      // This view serves both as a field and as a click source, so the description names both uses
      // for the error raised when the id is missing.
      View view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onClick'");
      target.imgbActionbarBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
      clickView  = view;
      // ButterKnife's debouncing listener suppresses rapid repeat clicks, so a quick double tap
      // calls onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.tvLearningMaina101 = finder.findRequiredViewAsType(source, R.id.tv_learning_maina101, "field 'tvLearningMaina101'", TextView.class);
      target.imgbActionbarScan = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_scan, "field 'imgbActionbarScan'", ImageButton.class);
      target.rvNewScanMainactivity = finder.findRequiredViewAsType(source, R.id.rv_new_scan_mainactivity, "field 'rvNewScanMainactivity'", RelativeLayout.class);
      target.imgbActionbarSearch101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search101, "field 'imgbActionbarSearch101'", ImageButton.class);
      target.imgbActionbarPerson101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person101, "field 'imgbActionbarPerson101'", ImageButton.class);
      target.tvActionbarTitle101 = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvActionbarTitle101'", TextView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.lv_all_divid, "field 'mListView'", ListView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");


      target.imgbActionbarBack101 = null;
      target.imgbActionbarBack = null;
      target.tvLearningMaina101 = null;
      target.imgbActionbarScan = null;
      target.rvNewScanMainactivity = null;
      target.imgbActionbarSearch101 = null;
      target.imgbActionbarPerson101 = null;
      target.tvActionbarTitle101 = null;
      target.mListView = null;

      // Detaching the listener drops the anonymous class's hold on the activity, so the view no
      // longer keeps the activity reachable.
      clickView.setOnClickListener(null);
      clickView = null;
      this.target = null;
    }
  }
}
