/*
 * Connects LessonDetailsCommentActivity's view fields to the views found in a layout source and
 * later releases them. bind returns an InnerUnbinder whose constructor does every lookup, so one
 * object both holds the bindings and undoes them. The back button's view is also kept in its own
 * field because its click listener must be detached on unbind. The other views only need their
 * target fields cleared.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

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
import com.velleto.nwmlearning.ui.view.talkbar.TalkBarLayout_NoneTalk;

public class LessonDetailsCommentActivity$$ViewBinder<T extends LessonDetailsCommentActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LessonDetailsCommentActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the back button's click listener after the target's imgbBack
     * field has been nulled.
     */
    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // One lookup serves both the imgbBack field and the click handler, which is why the
      // description string names both.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // The debouncing listener suppresses rapid repeat taps before calling target.onClick, which
      // finishes the activity.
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
      target.mTalkbar = finder.findRequiredViewAsType(source, R.id.talkbar, "field 'mTalkbar'", TalkBarLayout_NoneTalk.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      // Copy to a local so the check and the clearing use one reference; a second unbind finds
      // target null and throws.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.mTalkbar = null;
      target.rtlyLoadprogress = null;

      // Detach the listener before dropping the reference, otherwise the button would keep calling
      // into the activity.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
