/*
 * Binds the live-classes list screen's views to its fields and wires the back button to onClick,
 * then can undo both. bind creates an InnerUnbinder that looks up each view by id in source and
 * assigns it to the activity. unbind nulls those fields and detaches the listener, and it can run
 * only once.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class LiveMoreActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.live.LiveMoreActivity> implements butterknife.internal.ViewBinder<T> {
  @Override public butterknife.Unbinder bind(butterknife.internal.Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.live.LiveMoreActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listener from the same view instance it was set on.
     */
    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // A missing id or a view of another type fails the bind, and the quoted text names the field
      // in that error.
      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
      // Fetched as a plain View so one instance serves both the field cast and the listener.
      backView = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = (ImageButton) finder.castView(backView, R.id.imgb_actionbar_back, "field 'imgbBack'");
      // The debouncing listener drops a click that follows another too closely, so a fast double
      // tap finishes only once.
      backView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Throws on a second call, since target is null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mListView = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;
      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;

      // Removing the listener drops the anonymous class's reference to the activity.
      backView.setOnClickListener(null);
      backView = null;

      this.target = null;
    }
  }
}
