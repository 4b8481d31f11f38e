/*
 * Binds the view fields of TopActivity to views looked up by resource id, and routes clicks on the
 * back button to the activity's onClick through a listener that filters rapid repeat clicks. The
 * returned unbinder holds the activity and the back view, and its unbind call reverses the
 * binding. Binding must run once the activity's layout contains every listed id, and unbind may be
 * called only once per bind.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.MLImageView;

/**
 * All lookups happen inside the InnerUnbinder constructor, so this call binds immediately; the
 * caller keeps the result to release the views later.
 */
public class TopActivity$$ViewBinder<T extends TopActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends TopActivity> implements Unbinder {
    protected T target;

    /**
     * Kept separately because unbind nulls the activity field first but still needs this view to
     * detach its click listener.
     */
    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string is only used in the failure message when the id is not found, which
      // makes binding fail instead of leaving the field null.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // The listener captures the activity, so it must be removed in unbind to stop the view
      // holding the activity; the debouncing base ignores clicks that arrive too quickly after one
      // already handled.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
      // Each remaining field is found and cast to the given class in one step; a missing id or a
      // view of another type fails binding here.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      target.tvRanking = finder.findRequiredViewAsType(source, R.id.tv_top_ranking, "field 'tvRanking'", TextView.class);
      target.imgbHeadportrait = finder.findRequiredViewAsType(source, R.id.imgb_top_headportrait, "field 'imgbHeadportrait'", MLImageView.class);
      target.tvIntegral = finder.findRequiredViewAsType(source, R.id.tv_top_integral, "field 'tvIntegral'", TextView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_top_name, "field 'tvName'", TextView.class);
      target.mListview = finder.findRequiredViewAsType(source, R.id.lv_top_listview, "field 'mListview'", ListView.class);
      target.lnytLoadprogress = finder.findRequiredViewAsType(source, R.id.lnyt_loadprogress, "field 'lnytLoadprogress'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target marks bindings as already released, so a second unbind throws instead of
      // silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.tvRanking = null;
      target.imgbHeadportrait = null;
      target.tvIntegral = null;
      target.tvName = null;
      target.mListview = null;
      target.lnytLoadprogress = null;

      // Done before dropping the reference, otherwise the anonymous listener would keep the
      // activity reachable through the back view.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
