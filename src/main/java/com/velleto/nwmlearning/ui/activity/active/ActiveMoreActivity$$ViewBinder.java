/*
 * Connects ActiveMoreActivity's view fields to the views in its layout and undoes that link later.
 * bind hands the work to InnerUnbinder. Its constructor finds each required view by id in source,
 * casts it and stores it on the target, and wires the back button to target.onClick(). unbind
 * reverses all of it.
 */
package com.velleto.nwmlearning.ui.activity.active;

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

public class ActiveMoreActivity$$ViewBinder<T extends ActiveMoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActiveMoreActivity> implements Unbinder {
    protected T target;

    private View backView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string only appears in the error Finder raises when the required view is
      // absent from the layout.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      // The raw back view is kept so unbind can still detach its listener after the typed imgbBack
      // field has been nulled.
      backView = view;
      // DebouncingOnClickListener drops a second click that arrives before the first has been
      // handled, so a double tap does not call finish() twice.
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
      // A null target means unbind already ran, so a second call fails loudly instead of doing
      // nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.mListview = null;
      target.mSwipeRefreshLayout = null;
      target.rtlyLoadprogress = null;

      // Removing the listener stops the button from calling onClick on a target whose bindings are
      // gone.
      backView.setOnClickListener(null);
      backView = null;

      // Clearing target last is what makes the guard above trip on a repeat call.
      this.target = null;
    }
  }
}
