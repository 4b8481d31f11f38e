/*
 * Binds the views of CollegelMatesMoreActivity's layout to that activity's fields and routes
 * back-button taps to its onClick, then undoes both. bind passes the Finder, target and source to
 * InnerUnbinder, whose constructor does every lookup at once. The returned Unbinder's unbind
 * clears those fields and the click listener, and may run only once.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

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

public class CollegelMatesMoreActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.schoolmates.CollegelMatesMoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.schoolmates.CollegelMatesMoreActivity> implements Unbinder {
    protected T target;

    private View clickView;

    /**
     * Every lookup is a required one, so a view missing from the source layout fails here instead
     * of leaving a null field; the description strings only label that failure.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      // The back view is kept so unbind can detach its listener later; DebouncingOnClickListener
      // drops taps that follow each other too quickly.
      clickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onClick();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the bound flag: it is nulled last, so a second unbind call stops here
      // before touching the already-cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;

      clickView.setOnClickListener(null);
      clickView = null;
      this.target = null;
    }
  }
}
