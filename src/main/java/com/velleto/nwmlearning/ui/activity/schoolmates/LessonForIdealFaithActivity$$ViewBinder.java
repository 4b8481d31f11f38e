/*
 * Wires the activity's annotated view fields and click handling at bind time, then releases them
 * on unbind. bind creates an InnerUnbinder whose constructor looks up each view by id in source
 * and assigns it to the matching field of target. For the four clickable views it also installs a
 * listener that forwards to target.onClick and keeps the view in a private field. unbind uses
 * those saved views to detach the listeners after nulling the target fields, and may be called
 * only once.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

public class LessonForIdealFaithActivity$$ViewBinder<T extends LessonForIdealFaithActivity> implements ViewBinder<T> {
  /**
   * Returns the unbinder that did all the lookups; the caller keeps it to release the bindings
   * later.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LessonForIdealFaithActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the back button view only so unbind can remove its listener; the other three View
     * fields play the same role for their buttons.
     */
    private View backView;

    private View signinView;

    private View dayBeforeView;

    private View dayAfterView;

    /**
     * Each required lookup throws if the id is absent from source, and the quoted text names the
     * field in that error, so a layout missing any of these ids fails here instead of leaving a
     * null field.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // The debouncing listener drops a tap that arrives while an earlier one is still being
      // handled, so a fast double tap reaches target.onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbSignin' and method 'onClick'");
      target.imgbSignin = finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbSignin'");
      signinView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.rtlyDate = finder.findRequiredViewAsType(source, R.id.rtly_lesson_for_idealfaith_date, "field 'rtlyDate'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.lnyt_lesson_for_idealfaith_daybefore, "field 'lnytDaybefore' and method 'onClick'");
      target.lnytDaybefore = finder.castView(view, R.id.lnyt_lesson_for_idealfaith_daybefore, "field 'lnytDaybefore'");
      dayBeforeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvDateStr = finder.findRequiredViewAsType(source, R.id.tv_lesson_for_idealfaith_dateStr, "field 'tvDateStr'", TextView.class);
      view = finder.findRequiredView(source, R.id.rtly_lesson_for_idealfaith_dayafter, "field 'rtlyDayafter' and method 'onClick'");
      target.rtlyDayafter = finder.castView(view, R.id.rtly_lesson_for_idealfaith_dayafter, "field 'rtlyDayafter'");
      dayAfterView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The typed lookup requires the view with this id to be the custom expandable list class.
      target.mListView = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'mListView'", UnClickGroupExpandableListView.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      // A second call finds target already null from the last line and throws instead of touching
      // released views.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbSignin = null;
      target.rtlyDate = null;
      target.lnytDaybefore = null;
      target.tvDateStr = null;
      target.rtlyDayafter = null;
      target.mListView = null;
      target.rtlyLoadprogress = null;

      // Listeners are removed through the saved views because the target fields were nulled just
      // above; the anonymous listeners capture target, so left in place they would keep the
      // activity reachable from its views.
      backView.setOnClickListener(null);
      backView = null;
      signinView.setOnClickListener(null);
      signinView = null;
      dayBeforeView.setOnClickListener(null);
      dayBeforeView = null;
      dayAfterView.setOnClickListener(null);
      dayAfterView = null;

      this.target = null;
    }
  }
}
