/*
 * Connects the live-details screen to its layout: bind creates an InnerUnbinder whose constructor
 * looks up each required view by id in source, stores it in the activity's package-visible fields,
 * and attaches debouncing click listeners that forward to the activity's onClick. Six clickable
 * views are kept by the unbinder so their listeners can be detached later. unbind must follow bind
 * and run only once: it clears the activity fields, removes the listeners and nulls the target, so
 * a second call throws IllegalStateException.
 */
package com.velleto.nwmlearning.ui.activity.live;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;
import com.velleto.nwmlearning.ui.view.UnClickGroupExpandableListView;

/**
 * The type bound lets one binder serve LiveDetailsActivity and any subclass; the binder itself
 * keeps no state.
 */
public class LiveDetailsActivity$$ViewBinder<T extends LiveDetailsActivity> implements  ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // Each call builds a fresh unbinder, and all lookups and listener wiring happen eagerly in
        // its constructor, so the views must already be present in source.
        return new InnerUnbinder<>(target,finder,source);
    }
    /**
     * Holds the target and the clickable views so the bindings made in the constructor can be
     * undone later.
     */
    protected static class InnerUnbinder<T extends LiveDetailsActivity> implements  Unbinder{

        /**
         * Non-null from construction until unbind, which uses null as its already-unbound marker.
         */
        protected T target;
        /**
         * Kept only so unbind can remove this view's listener; the other five view fields serve
         * the same role for their buttons.
         */
        private View backView;
        private View shareView;
        private View evaluateView;
        private View optView;
        private View collectView;
        private View talkView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
            // another type, so a layout change fails at bind time instead of later with a null.
            target.mExpandableListview = finder.findRequiredViewAsType(source, R.id.expandableListview, "field 'mExpandableListview'", UnClickGroupExpandableListView.class);
            View view;
            // The back button is both stored in a field and made clickable, so the view is fetched
            // untyped, kept for unbinding, then cast; the description names both uses for error
            // messages.
            view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
            target.imgbBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
            backView = view;
            // DebouncingOnClickListener drops rapid repeat clicks before doClick runs; every
            // listener here forwards to the same target.onClick, which dispatches on the view id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
            target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
            // The share field is bound to the action bar "person" id; the activity swaps its icon
            // to the share image.
            view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbShare' and method 'onClick'");
            target.imgbShare = (ImageButton) finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbShare'");
            shareView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
            target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
            target.imgvFootbarEvaluate = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_evaluate, "field 'imgvFootbarEvaluate'", ImageView.class);
            target.imgvFootbarOpt = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_opt, "field 'imgvFootbarOpt'", ImageView.class);
            target.imgvFootbarCollect = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_collect, "field 'imgvFootbarCollect'", ImageView.class);
            target.imgvFootbarTalk = finder.findRequiredViewAsType(source, R.id.imgv_lesson_details_footbar_talk, "field 'imgvFootbarTalk'", ImageView.class);
            // The four footbar containers are click targets only; their inner ImageViews are bound
            // separately so their selected state can be read and set.
            view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_evaluate, "method 'onClick'");
            evaluateView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_opt, "method 'onClick'");
            optView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_collect, "method 'onClick'");
            collectView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
            view = finder.findRequiredView(source, R.id.rtly_lesson_details_footbar_talk, "method 'onClick'");
            talkView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // Reads the field into a local so the check and the clearing below act on one
            // reference.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // Only fields assigned in the constructor are cleared; views the activity finds on its
            // own are untouched.
            target.mExpandableListview = null;
            target.imgbBack = null;
            target.tvTitle = null;
            target.imgbSearch = null;
            target.imgbShare = null;
            target.rtlyLoadprogress = null;
            target.mSwipeRefreshLayout = null;
            target.imgvFootbarEvaluate = null;
            target.imgvFootbarOpt = null;
            target.imgvFootbarCollect = null;
            target.imgvFootbarTalk = null;

            // Listeners are removed before the references are dropped, so the views no longer hold
            // listeners that reach the activity.
            backView.setOnClickListener(null);
            backView = null;
            shareView.setOnClickListener(null);
            shareView = null;
            evaluateView.setOnClickListener(null);
            evaluateView = null;
            optView.setOnClickListener(null);
            optView = null;
            collectView.setOnClickListener(null);
            collectView = null;
            talkView.setOnClickListener(null);
            talkView = null;

            // Cleared last; any later unbind call hits the null check and throws.
            this.target = null;
        }
    }
}
