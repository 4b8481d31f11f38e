/*
 * Binds MyCollect's sibling, MessageActivity, to its views: each annotated field gets the matching
 * view from the source, and the back button's clicks go to the activity's onClick. bind does all
 * the lookups at once by building an InnerUnbinder. Calling unbind on that object later reverses
 * everything: it nulls the fields, detaches the click listener and drops the target. The back
 * button view is kept in the unbinder itself, because the listener must still be removed after the
 * target's field has been cleared.
 */
package com.velleto.nwmlearning.ui.activity.person;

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

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends MessageActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back button apart from target.imgbBack so unbind can still reach it after that
     * field has been set to null.
     */
    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description names both the field and the method, so if the view is missing, the error
      // reports both uses of it.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // The debouncing listener keeps a quick burst of taps from calling onClick, and so finish,
      // more than once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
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
      // A null target means unbind already ran, so a second call fails here instead of touching a
      // cleared binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;

      // Runs after the fields are nulled, so it uses the saved view rather than target.imgbBack.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
