/*
 * Binds the live classroom screen's action bar, tab indicator, scroll view and view pager into the
 * activity's fields, and routes back-button clicks to onClick with the clicked view. Unbinding
 * nulls those fields, detaches the click listener, and may happen only once.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;

public class LiveClassroomActivity$$ViewBinder<T extends LiveClassroomActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LiveClassroomActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the click listener it set on this view.
     */
    private View backButton;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backButton = view;
      // Debounced, so a quick double tap on back reaches onClick only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          // The clicked view is passed on because the activity's onClick switches on its id.
          target.onClick(clickedView);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      // Each lookup throws on a missing id, so the layout must contain all seven bound views.
      target.mIndicator = finder.findRequiredViewAsType(source, R.id.id_indicator, "field 'mIndicator'", ViewPagerIndicator.class);
      target.mScrollview = finder.findRequiredViewAsType(source, R.id.id_scrollview, "field 'mScrollview'", BounceScrollView.class);
      target.mViewpager = finder.findRequiredViewAsType(source, R.id.id_vp, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind a second time fails here, since the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mIndicator = null;
      target.mScrollview = null;
      target.mViewpager = null;

      backButton.setOnClickListener(null);
      backButton = null;

      this.target = null;
    }
  }
}
