/*
 * Binds MainActivity's views and click handlers when constructed and releases them in unbind. bind
 * only creates an InnerUnbinder, whose constructor looks up each required view by id through the
 * Finder, assigns it to the matching target field, and attaches debounced click listeners that
 * forward to the target's onClick methods. The four clickable views are also kept in private
 * fields so that unbind can detach their listeners. unbind may run once; a second call throws.
 */
package com.velleto.nwmlearning.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target and the clicked views. The target is set to null at the end of unbind,
   * which is how a repeated unbind is detected.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    protected T target;

    private View backView;

    private View searchView;

    private View personView;

    private View scanView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and the method this view serves, for the Finder's
      // use. The same view is both the field value and the click source.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbLeaning' and method 'onClick'");
      target.imgbLeaning = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbLeaning'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Views without a click handler are looked up and cast in one call and are not kept here,
      // since unbind only needs to clear the target field.
      target.imgbLeaning2 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbLeaning2'", ImageButton.class);
      target.mLearningMainA = finder.findRequiredViewAsType(source, R.id.tv_learning_maina101, "field 'mLearningMainA'", TextView.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_search101, "field 'imgbSearch' and method 'onClick'");
      target.imgbSearch = finder.castView(view, R.id.imgb_actionbar_search101, "field 'imgbSearch'");
      searchView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person101, "field 'imgbPerson' and method 'onClick'");
      target.imgbPerson = finder.castView(view, R.id.imgb_actionbar_person101, "field 'imgbPerson'");
      personView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvTitle'", TextView.class);
      target.mIndicator = finder.findRequiredViewAsType(source, R.id.id_indicator, "field 'mIndicator'", ViewPagerIndicator.class);
      target.mScroll = finder.findRequiredViewAsType(source, R.id.id_scrollview, "field 'mScroll'", BounceScrollView.class);
      target.mViewPage = finder.findRequiredViewAsType(source, R.id.id_vp, "field 'mViewPage'", ViewPager.class);
      target.imgbActionbarScan = finder.findRequiredViewAsType(source, R.id.rv_new_scan_mainactivity, "field 'imgbActionbarScan'", RelativeLayout.class);
      // The scan button has no field on the target. It is kept only in scanView so its listener
      // can be removed, and its handler calls the no-argument onClick, not onClick(View).
      view = finder.findRequiredView(source, R.id.imgb_actionbar_scan, "method 'onClick'");
      scanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against unbinding twice: after the first call, target is null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.imgbLeaning = null;
      target.imgbLeaning2 = null;
      target.mLearningMainA = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.tvTitle = null;
      target.mIndicator = null;
      target.mScroll = null;
      target.mViewPage = null;
      target.imgbActionbarScan = null;

      // Listeners are detached before the local references are dropped, so the views no longer
      // hold callbacks into the target.
      backView.setOnClickListener(null);
      backView = null;
      searchView.setOnClickListener(null);
      searchView = null;
      personView.setOnClickListener(null);
      personView = null;
      scanView.setOnClickListener(null);
      scanView = null;

      this.target = null;
    }
  }
}
