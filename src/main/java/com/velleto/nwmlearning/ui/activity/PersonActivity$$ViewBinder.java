/*
 * Binds the views of the person screen's layout into the activity's package-visible fields and
 * sends clicks from thirteen of them to the activity's single onClick method, then undoes all of
 * this on unbind. bind builds an InnerUnbinder, and its constructor does every lookup in one pass.
 * It also keeps its own reference to each clickable view so that unbind can detach those listeners
 * later. The unbinder holds the activity until unbind clears it, so unbind works once; a second
 * call throws.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.MLImageView;

/**
 * T is bounded by PersonActivity so the generated code can assign the activity's package-visible
 * fields and call its onClick directly.
 */
public class PersonActivity$$ViewBinder<T extends PersonActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens right away in the constructor; source is only handed to the finder,
    // which resolves each id against it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PersonActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
     */
    protected T target;

    /**
     * Each of these view fields keeps one clicked view so unbind can remove its listener,
     * including views the activity has no field for.
     */
    private View viewBack;

    private View viewPerson;

    private View viewSearch;

    private View viewHeadportrait;

    private View viewSignin;

    private View viewRanking;

    private View viewTinyLesson;

    private View viewLive;

    private View viewClasses;

    private View viewProject;

    private View viewIntegral;

    private View viewCollect;

    /**
     * The leave row has no field on the activity, so this is the only reference the binder keeps
     * to it.
     */
    private View viewLeave;

    /**
     * Each findRequiredView fails if the id is absent from the layout, and its quoted description
     * names the field and method in that error, so a layout change that drops any of these ids
     * fails at bind time.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Reused for each clickable view: it is looked up, cast into the target field, stored in its
      // own field, then given a listener.
      View view;
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      // castView checks the found view against the field's declared type, so a layout element of
      // another class fails here and not later in the activity.
      target.imgbBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      viewBack = view;
      // The debouncing listener ignores a click that arrives before the previous one has been
      // handled, so a quick double tap does not run onClick twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // Every listener calls the same method; the activity tells the sources apart by view id.
          target.onClick(p0);
        }
      });
      // Views with no click handler use findRequiredViewAsType, which finds and casts in one call
      // and needs no stored view.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.imgb_actionbar_search, "field 'imgbSearch' and method 'onClick'");
      target.imgbSearch = (ImageButton) finder.castView(view, R.id.imgb_actionbar_search, "field 'imgbSearch'");
      viewSearch = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbPerson' and method 'onClick'");
      target.imgbPerson = (ImageButton) finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbPerson'");
      viewPerson = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.imgb_person_headportrait, "field 'imgbHeadportrait' and method 'onClick'");
      target.imgbHeadportrait = (MLImageView) finder.castView(view, R.id.imgb_person_headportrait, "field 'imgbHeadportrait'");
      viewHeadportrait = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Name, title and points labels are display-only, so no listener is set and no view
      // reference is kept.
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_person_name, "field 'tvName'", TextView.class);
      target.tvPersonTitle = finder.findRequiredViewAsType(source, R.id.tv_person_title, "field 'tvPersonTitle'", TextView.class);
      target.tvIntegral = finder.findRequiredViewAsType(source, R.id.tv_person_integral, "field 'tvIntegral'", TextView.class);
      view = finder.findRequiredView(source, R.id.btn_person_signin, "field 'btnSignin' and method 'onClick'");
      target.btnSignin = (Button) finder.castView(view, R.id.btn_person_signin, "field 'btnSignin'");
      viewSignin = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvClassesCount = finder.findRequiredViewAsType(source, R.id.tv_person_classes_count, "field 'tvClassesCount'", TextView.class);
      target.tvRankingCount = finder.findRequiredViewAsType(source, R.id.tv_person_ranking_count, "field 'tvRankingCount'", TextView.class);
      view = finder.findRequiredView(source, R.id.lnyt_person_ranking, "field 'lnytRanking' and method 'onClick'");
      target.lnytRanking = (LinearLayout) finder.castView(view, R.id.lnyt_person_ranking, "field 'lnytRanking'");
      viewRanking = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.lnyt_person_tinylesson, "field 'lnytTinyLesson' and method 'onClick'");
      target.lnytTinyLesson = (LinearLayout) finder.castView(view, R.id.lnyt_person_tinylesson, "field 'lnytTinyLesson'");
      viewTinyLesson = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.lnyt_person_live, "field 'lnytLive' and method 'onClick'");
      target.lnytLive = (LinearLayout) finder.castView(view, R.id.lnyt_person_live, "field 'lnytLive'");
      viewLive = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.lnyt_person_classes, "field 'lnytClasses' and method 'onClick'");
      target.lnytClasses = (LinearLayout) finder.castView(view, R.id.lnyt_person_classes, "field 'lnytClasses'");
      viewClasses = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.lnyt_person_project, "field 'lnytProject' and method 'onClick'");
      target.lnytProject = (LinearLayout) finder.castView(view, R.id.lnyt_person_project, "field 'lnytProject'");
      viewProject = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.lnyt_person_integral, "field 'lnytIntegral' and method 'onClick'");
      target.lnytIntegral = (LinearLayout) finder.castView(view, R.id.lnyt_person_integral, "field 'lnytIntegral'");
      viewIntegral = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.lnyt_person_collect, "field 'lnytCollect' and method 'onClick'");
      target.lnytCollect = (LinearLayout) finder.castView(view, R.id.lnyt_person_collect, "field 'lnytCollect'");
      viewCollect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // Only the click is bound for the leave row; the activity has no field for it.
      view = finder.findRequiredView(source, R.id.lnyt_person_leave, "method 'onClick'");
      viewLeave = view;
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
      // Guards against a second unbind, because every reference below has already been cleared
      // after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the activity's fields drops its references to views of the unbound layout.
      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.imgbHeadportrait = null;
      target.tvName = null;
      target.tvPersonTitle = null;
      target.tvIntegral = null;
      target.btnSignin = null;
      target.tvClassesCount = null;
      target.tvRankingCount = null;
      target.lnytRanking = null;
      target.lnytTinyLesson = null;
      target.lnytLive = null;
      target.lnytClasses = null;
      target.lnytProject = null;
      target.lnytIntegral = null;
      target.lnytCollect = null;

      // Listeners are removed before each reference is dropped, because every anonymous listener
      // holds the activity and would keep it reachable from the view.
      viewBack.setOnClickListener(null);
      viewBack = null;
      viewPerson.setOnClickListener(null);
      viewPerson = null;
      viewSearch.setOnClickListener(null);
      viewSearch = null;
      viewHeadportrait.setOnClickListener(null);
      viewHeadportrait = null;
      viewSignin.setOnClickListener(null);
      viewSignin = null;
      viewRanking.setOnClickListener(null);
      viewRanking = null;
      viewTinyLesson.setOnClickListener(null);
      viewTinyLesson = null;
      viewLive.setOnClickListener(null);
      viewLive = null;
      viewClasses.setOnClickListener(null);
      viewClasses = null;
      viewProject.setOnClickListener(null);
      viewProject = null;
      viewIntegral.setOnClickListener(null);
      viewIntegral = null;
      viewCollect.setOnClickListener(null);
      viewCollect = null;
      viewLeave.setOnClickListener(null);
      viewLeave = null;

      // Cleared last; from here on the null target makes a further unbind throw.
      this.target = null;
    }
  }
}
