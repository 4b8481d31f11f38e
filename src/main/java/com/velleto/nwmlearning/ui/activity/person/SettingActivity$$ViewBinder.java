/*
 * Binds the settings screen's widgets and click handling onto a SettingActivity. bind creates an
 * InnerUnbinder, and its constructor does all the work: it looks up each view in source through
 * the Finder, writes seven widget references into the target's package-visible fields, and
 * attaches a debouncing click listener to seven views that all forward to target.onClick. The
 * unbinder keeps its own references to the clickable views so unbind can detach their listeners
 * later. unbind may run only once: it nulls the target's fields and the listeners, and a second
 * call throws IllegalStateException.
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
import com.velleto.nwmlearning.ui.view.MLImageView;

/**
 * Butter Knife calls this entry point. bind does no lookup itself and hands all of it to the
 * InnerUnbinder constructor, so binding a layout that lacks any of these ids fails before an
 * Unbinder is returned.
 */
public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ViewBinder<T> {
  @Override 
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SettingActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, and unbind uses it as the marker that the bindings
     * are still live.
     */
    protected T target;

    /**
     * Each View field holds a clicked view only so that unbind can remove its listener; none of
     * them is handed to the target.
     */
    private View backView;

    private View headPortraitView;

    private View changePasswordView;

    private View updateView;

    private View recommendView;

    private View aboutView;

    private View exitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView throws IllegalStateException, naming the quoted field or method, when the
      // id is absent. The back button is both a field and a click source, so the same view is cast
      // into imgbBack and also kept in backView.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // DebouncingOnClickListener ignores further taps until its pending re-enable runs, so a fast
      // double tap reaches target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The six lookups from here cast straight to the given class, and findRequiredViewAsType
      // throws if the view found is of another type.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      target.imgbHeadportrait = finder.findRequiredViewAsType(source, R.id.imgb_setting_headportrait, "field 'imgbHeadportrait'", MLImageView.class);
      target.tvRealname = finder.findRequiredViewAsType(source, R.id.tv_setting_realname, "field 'tvRealname'", TextView.class);
      target.tvUsername = finder.findRequiredViewAsType(source, R.id.tv_setting_username, "field 'tvUsername'", TextView.class);
      // The six settings rows from here get only a listener and no target field; each one forwards
      // to the same onClick, which switches on the view id.
      view = finder.findRequiredView(source, R.id.rtly_setting_headportrait, "method 'onClick'");
      headPortraitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rtly_setting_changepwd, "method 'onClick'");
      changePasswordView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rtly_setting_update, "method 'onClick'");
      updateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rtly_setting_recommend, "method 'onClick'");
      recommendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rtly_setting_about, "method 'onClick'");
      aboutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rtly_setting_exit, "method 'onClick'");
      exitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws here. target is cleared before the fields are nulled so that this
      // check holds on any later call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.imgbHeadportrait = null;
      target.tvRealname = null;
      target.tvUsername = null;

      // Removing the listeners lets go of the anonymous classes that capture target; then the view
      // references are dropped.
      backView.setOnClickListener(null);
      backView = null;
      headPortraitView.setOnClickListener(null);
      headPortraitView = null;
      changePasswordView.setOnClickListener(null);
      changePasswordView = null;
      updateView.setOnClickListener(null);
      updateView = null;
      recommendView.setOnClickListener(null);
      recommendView = null;
      aboutView.setOnClickListener(null);
      aboutView = null;
      exitView.setOnClickListener(null);
      exitView = null;
    }
  }
}
