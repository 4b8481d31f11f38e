/*
 * Binds the search-results activity's view fields to views looked up by id, routes back-button
 * clicks to the activity's onClick, and undoes both in unbind. bind only creates an InnerUnbinder,
 * whose constructor does every lookup. The unbinder keeps the target and the back-button view so
 * that unbind can clear the fields and detach the listener. Each unbinder may be unbound once; a
 * second call finds target already null and throws.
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
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

/**
 * Every call returns a fresh unbinder, so each bind needs its own matching unbind.
 */
public class SearchLoadMoreActivity$$ViewBinder<T extends SearchLoadMoreActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchLoadMoreActivity> implements Unbinder {
    protected T target;

    /**
     * Kept because unbind clears the activity's field before it detaches the listener, so the view
     * must be reachable through another reference.
     */
    private View backButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.pullUpSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'pullUpSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
      // The back button is fetched as a plain View so that one lookup can fill the typed field and
      // also take the listener; the description names both uses for the error raised when the id
      // is missing.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onClick'");
      target.imgbActionbarBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
      backButtonView = view;
      // The debouncing listener ignores repeat clicks until it re-enables itself on the main
      // thread, so a fast double tap calls onClick, and thus finish, once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.imgbActionbarSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbActionbarSearch'", ImageButton.class);
      target.imgbActionbarPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbActionbarPerson'", ImageButton.class);
      target.tvActionbarTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvActionbarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared last in this method, so this check is what makes a second unbind fail.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.pullUpSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;
      target.imgbActionbarBack = null;
      target.imgbActionbarSearch = null;
      target.imgbActionbarPerson = null;
      target.tvActionbarTitle = null;

      // Removing the listener drops the anonymous class's hold on target, so the view no longer
      // keeps the activity reachable.
      backButtonView.setOnClickListener(null);
      backButtonView = null;

      this.target = null;
    }
  }
}
