/*
 * Binds SpecialActivityOfDivid's action-bar buttons, title, expandable list, refresh layout and
 * progress view into its fields by resource id through Butterknife's Finder. It also routes clicks
 * on the back and person buttons to the activity's onClick. bind returns an InnerUnbinder that
 * keeps the target and the two clickable views. Its unbind clears every bound field, removes both
 * click listeners and drops the target, so it may be called only once.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

public class SpecialActivityOfDivid$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivityOfDivid>
    implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps the two views that got click listeners, so unbind can undo exactly what the constructor
   * attached.
   */
  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.tinylesson.SpecialActivityOfDivid> implements Unbinder {
    protected T target;
    private View backView;
    private View personView;
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is absent, and the description string names the field
      // and method in that error. The raw view is kept because its listener must be removed later.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // Each click is forwarded to target.onClick, and the debouncing base class ignores a second
      // click that arrives before its reset runs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbPerson' and method 'onClick'");
      target.imgbPerson = finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbPerson'");
      personView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mListview = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'mListview'", UnClickGroupExpandableListView.class);
      target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of passing without
      // effect.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;

      // Detaching the listeners drops the anonymous classes' hold on the target, so the activity
      // is no longer reachable from these views.
      backView.setOnClickListener(null);
      backView = null;
      personView.setOnClickListener(null);
      personView = null;
      this.target = null;
    }
  }
}
