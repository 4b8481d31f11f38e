/*
 * Binds AboutActivity's action bar and its two text views: one lookup of the back button serves
 * both imgbBack and the click that calls onClick, five more lookups fill the other fields by type,
 * and unbind nulls all six fields before detaching the listener.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class AboutActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.person.AboutActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.person.AboutActivity> implements Unbinder {
    protected T target;

    /**
     * The only view kept, since it is the only one with a listener to remove in unbind.
     */
    private View backButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // AboutActivity.onClick only finishes, so the debounce keeps a double tap from calling
          // finish twice.
          target.onClick();
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      // These two ids belong to the about layout; the three before them are the same action bar
      // ids the video screen binds.
      target.tvAppName = finder.findRequiredViewAsType(source, R.id.tv_about_appname, "field 'tvAppName'", TextView.class);
      target.tvVersion = finder.findRequiredViewAsType(source, R.id.tv_about_version, "field 'tvVersion'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may run only once; the check throws before any field is touched.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.tvAppName = null;
      target.tvVersion = null;

      backButtonView.setOnClickListener(null);
      backButtonView = null;
      this.target = null;
    }
  }
}
