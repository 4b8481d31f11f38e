/*
 * Wires AllPartitionActivity's view fields and its onClick handler to views looked up by id, then
 * undoes that wiring. bind returns an InnerUnbinder whose constructor does every lookup and
 * listener registration at once. The caller keeps that object and calls unbind to drop the
 * references. unbind may run only once, because it clears the target and a second call throws.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.MyGridView;

public class AllPartitionActivity$$ViewBinder<T extends AllPartitionActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the two clickable views, so that unbind can null the fields and detach
   * the listeners from exactly the views it set them on.
   */
  protected static class InnerUnbinder<T extends AllPartitionActivity> implements Unbinder {
    protected T target;

    private View backClickView;

    private View personClickView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails with the quoted description in its message if the layout lacks
      // that id. A missing id therefore stops binding at that point.
      target.mGridview = finder.findRequiredViewAsType(source, R.id.main_fragment_b_gridview, "field 'mGridview'", MyGridView.class);
      View view;
      // The back and person buttons are first fetched as plain views, because each one is both
      // cast into a field and given a listener that forwards to onClick.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbPerson' and method 'onClick'");
      target.imgbPerson = (ImageButton) finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbPerson'");
      personClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.lnytLoadprogress = finder.findRequiredViewAsType(source, R.id.lnyt_loadprogress, "field 'lnytLoadprogress'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mGridview = null;
      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.lnytLoadprogress = null;

      // Clearing the listeners stops these views from keeping the target reachable through the
      // anonymous listener classes.
      backClickView.setOnClickListener(null);
      backClickView = null;
      personClickView.setOnClickListener(null);
      personClickView = null;

      this.target = null;
    }
  }
}
