/*
 * Binds the live-category list screen's views into the activity's fields and wires its back
 * button. bind creates an InnerUnbinder whose constructor looks up each view by id in the source
 * and stores it on the target. unbind later nulls those same fields, detaches the click listener,
 * and can run only once.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class LiveClassifyMoreActivity$$ViewBinder<T extends LiveClassifyMoreActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the back button view between binding and unbinding, since unbind needs
   * both to clear what the constructor set.
   */
  protected static class InnerUnbinder<T extends LiveClassifyMoreActivity> implements Unbinder {
    protected T target;

    private View backButton;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
      // A required lookup throws when the layout lacks this id; the description string names both
      // the field and the click method, so that message points at this binding.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backButton = view;
      // The debouncing listener ignores a second click that arrives before the first has been
      // handled, so a fast double tap calls onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onClick();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      target.tvLearningMaina = finder.findRequiredViewAsType(source, R.id.tv_learning_maina, "field 'tvLearningMaina'", TextView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind fails here, because the first one set target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;
      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.tvLearningMaina = null;
      target.progressBar = null;

      backButton.setOnClickListener(null);
      backButton = null;

      this.target = null;
    }
  }
}
