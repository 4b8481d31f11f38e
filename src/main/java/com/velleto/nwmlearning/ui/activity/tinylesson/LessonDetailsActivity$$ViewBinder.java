/*
 * Binds the lesson details screen's views into the fields of a LessonDetailsActivity and sends
 * clicks on seven of them to its onClick method, then undoes all of it on unbind. bind creates an
 * InnerUnbinder, and that object's constructor does every lookup at once. The unbinder keeps its
 * own references to the clicked views so that unbind can detach their listeners after it clears
 * the activity's fields. Calls must come in the order bind, then exactly one unbind: the first
 * unbind nulls target at its end, so a second call throws.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.BounceScrollView;
import com.velleto.nwmlearning.ui.view.ViewPagerIndicator;

/**
 * Hands all the work to InnerUnbinder, whose constructor performs every lookup; the returned
 * Unbinder is the only handle for releasing these bindings later.
 */
public class LessonDetailsActivity$$ViewBinder<T extends LessonDetailsActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the target and the seven click-wired views between bind and unbind; the target field
   * also serves as the "still bound" flag that unbind checks.
   */
  protected static class InnerUnbinder<T extends LessonDetailsActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these seven fields keeps a view that gets a click listener in the constructor, so
     * unbind can remove that listener; views bound without a listener need no such field.
     */
    private View backView;

    private View shareView;

    private View putinLessonlistView;

    private View footbarEvaluateView;

    private View footbarOptView;

    private View footbarCollectView;

    private View footbarTalkView;

    /**
     * Every lookup is a required one, so a layout that lacks one of these ids, or holds a view of
     * another type, fails here with the quoted field description rather than leaving a null field
     * in the activity.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The shared view variable is looked up once, cast into the field, kept for unbind and given
      // the listener, so the field and the listener always refer to the same view.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
      target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
      backView = view;
      // Butter Knife's debouncing listener ignores a repeat click that arrives before the first
      // has been handled, and it forwards the clicked view itself so the activity's onClick can
      // switch on its id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      // The action bar's person id is bound to the field imgbShare; the activity uses that button
      // as its share button.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbShare' and method 'onClick'");
      target.imgbShare = finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbShare'");
      shareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.imgvHeadImage = finder.findRequiredViewAsType(source, R.id.imgv_head_tinylesson_lessondetails_image, "field 'imgvHeadImage'", ImageView.class);
      target.tvHeadTitel = finder.findRequiredViewAsType(source, R.id.tv_head_tinylesson_lessondetails_titel, "field 'tvHeadTitel'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist, "field 'tvHeadPutinLessonlist' and method 'onClick'");
      target.tvHeadPutinLessonlist = finder.castView(view, R.id.tv_head_tinylesson_lessondetails_putin_lessonlist, "field 'tvHeadPutinLessonlist'");
      putinLessonlistView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // These four header counters use ids with a list-item style name; they must still exist in
      // this activity's layout for the required lookups to succeed.
      target.tvHeadName = finder.findRequiredViewAsType(source, R.id.main_fragment_a_item_name, "field 'tvHeadName'", TextView.class);
      target.tvHeadSeeCount = finder.findRequiredViewAsType(source, R.id.main_fragment_a_item_see_count, "field 'tvHeadSeeCount'", TextView.class);
      target.tvHeadOptCount = finder.findRequiredViewAsType(source, R.id.main_fragment_a_item_opt_count, "field 'tvHeadOptCount'", TextView.class);
      target.tvHeadApplyCount = finder.findRequiredViewAsType(source, R.id.main_fragment_a_item_apply_count, "field 'tvHeadApplyCount'", TextView.class);
      target.mIndicator = finder.findRequiredViewAsType(source, R.id.id_indicator, "field 'mIndicator'", ViewPagerIndicator.class);
      target.mScrollview = finder.findRequiredViewAsType(source, R.id.id_scrollview, "field 'mScrollview'", BounceScrollView.class);
      target.mViewPager = finder.findRequiredViewAsType(source, R.id.id_vp, "field 'mViewPager'", ViewPager.class);
      target.imgvFootbarEvaluate = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_evaluate, "field 'imgvFootbarEvaluate'", ImageView.class);
      // Each footbar cell pairs a plainly bound ImageView icon with a RelativeLayout that takes
      // the click, so onClick receives the layout's id, not the icon's.
      view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_evaluate, "field 'rtlyFootbarEvaluate' and method 'onClick'");
      target.rtlyFootbarEvaluate = finder.castView(view, R.id.rtly_lesson_details_footbar_evaluate, "field 'rtlyFootbarEvaluate'");
      footbarEvaluateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.imgvFootbarOpt = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_opt, "field 'imgvFootbarOpt'", ImageView.class);
      view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_opt, "field 'rtlyFootbarOpt' and method 'onClick'");
      target.rtlyFootbarOpt = finder.castView(view, R.id.rtly_lesson_details_footbar_opt, "field 'rtlyFootbarOpt'");
      footbarOptView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.imgvFootbarCollect = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_collect, "field 'imgvFootbarCollect'", ImageView.class);
      view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_collect, "field 'rtlyFootbarCollect' and method 'onClick'");
      target.rtlyFootbarCollect = finder.castView(view, R.id.rtly_lesson_details_footbar_collect, "field 'rtlyFootbarCollect'");
      footbarCollectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.imgvFootbarTalk = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_talk, "field 'imgvFootbarTalk'", ImageView.class);
      view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_talk, "field 'rtlyFootbarTalk' and method 'onClick'");
      target.rtlyFootbarTalk = finder.castView(view, R.id.rtly_lesson_details_footbar_talk, "field 'rtlyFootbarTalk'");
      footbarTalkView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.lnytLoadprogress = finder.findRequiredViewAsType(source, R.id.lnyt_loadprogress, "field 'lnytLoadprogress'", LinearLayout.class);
      target.rtlyLessondetailsHead = finder.findRequiredViewAsType(source, R.id.rtly_lessondetails_head, "field 'rtlyLessondetailsHead'", RelativeLayout.class);
      target.tvNumDiscuss = finder.findRequiredViewAsType(source, R.id.tv_num_discuss, "field 'tvNumDiscuss'", TextView.class);
    }

    /**
     * Clears all 25 activity fields first, then detaches and drops each of the seven listeners,
     * and finally nulls target; a second call finds target null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbBack = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbShare = null;
      target.imgvHeadImage = null;
      target.tvHeadTitel = null;
      target.tvHeadPutinLessonlist = null;
      target.tvHeadName = null;
      target.tvHeadSeeCount = null;
      target.tvHeadOptCount = null;
      target.tvHeadApplyCount = null;
      target.mIndicator = null;
      target.mScrollview = null;
      target.mViewPager = null;
      target.imgvFootbarEvaluate = null;
      target.rtlyFootbarEvaluate = null;
      target.imgvFootbarOpt = null;
      target.rtlyFootbarOpt = null;
      target.imgvFootbarCollect = null;
      target.rtlyFootbarCollect = null;
      target.imgvFootbarTalk = null;
      target.rtlyFootbarTalk = null;
      target.lnytLoadprogress = null;
      target.rtlyLessondetailsHead = null;
      target.tvNumDiscuss = null;

      // Removing the listener matters as well as nulling the field: each anonymous listener
      // captures target, so a view still holding one would keep the activity reachable.
      backView.setOnClickListener(null);
      backView = null;
      shareView.setOnClickListener(null);
      shareView = null;
      putinLessonlistView.setOnClickListener(null);
      putinLessonlistView = null;
      footbarEvaluateView.setOnClickListener(null);
      footbarEvaluateView = null;
      footbarOptView.setOnClickListener(null);
      footbarOptView = null;
      footbarCollectView.setOnClickListener(null);
      footbarCollectView = null;
      footbarTalkView.setOnClickListener(null);
      footbarTalkView = null;

      // Nulling target last makes it the marker that the bindings have been released.
      this.target = null;
    }
  }
}
