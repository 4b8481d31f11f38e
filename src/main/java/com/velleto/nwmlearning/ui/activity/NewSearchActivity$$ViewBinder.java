/*
 * Connects a NewSearchActivity's view fields to views in its layout and routes clicks on five of
 * them to the activity's onClick methods. bind builds an InnerUnbinder, whose constructor does
 * every lookup at once through the Finder, casts where needed and installs click listeners. The
 * unbinder keeps the clickable views so that unbind can later detach their listeners. unbind nulls
 * the activity's view fields, removes the listeners and drops its target, so it works once and
 * throws if called again.
 */
package com.velleto.nwmlearning.ui.activity;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Returns the unbinder right after construction; by then every required view has already been
 * found and assigned, so the activity can use its fields as soon as bind returns.
 */
public class NewSearchActivity$$ViewBinder<T extends NewSearchActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target only until unbind; the five private View fields are the only other state
     * and exist so that listeners can be removed later.
     */
    protected static class InnerUnbinder<T extends NewSearchActivity> implements Unbinder {
        protected T target;

        /**
         * These hold the same view objects as the matching target fields. unbind needs its own
         * copies because it nulls the target fields before it clears the listeners.
         */
        private View cancelView;
        private View activeView;
        private View tinyLessonView;
        private View liveView;
        private View scanView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each required lookup fails for an id that is not in the layout; the quoted
            // description names the field in that failure message.
            target.etSearchview = finder.findRequiredViewAsType(source, R.id.et_acb_searchview, "field 'etSearchview'", SearchView.class);
            target.mListView = finder.findRequiredViewAsType(source, R.id.list_search_history, "field 'mListView'", ListView.class);
            // Lookup and cast are two steps here because this view gets both a typed field and a
            // click listener, and the untyped reference is kept for unbind.
            View view = finder.findRequiredView(source, R.id.btn_acb_search_cancel, "field 'btnCancel' and method 'onClick'");
            target.btnCancel = (Button) finder.castView(view, R.id.btn_acb_search_cancel, "field 'btnCancel'");
            cancelView = view;
            // ButterKnife's debouncing listener filters rapid repeat clicks before calling
            // doClick, so a quick double tap does not run onClick twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    // Passes the clicked view on so that onClick(View) can switch on its id; the
                    // four views that use this path share that one method.
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(source, R.id.rlyt_search_active, "field 'rlytSearchActive' and method 'onClick'");
            target.rlytSearchActive = (RelativeLayout) finder.castView(view, R.id.rlyt_search_active, "field 'rlytSearchActive'");
            activeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(source, R.id.rlyt_search_tinylesson, "field 'rlytSearchTinyLesson' and method 'onClick'");
            target.rlytSearchTinyLesson = (RelativeLayout) finder.castView(view, R.id.rlyt_search_tinylesson, "field 'rlytSearchTinyLesson'");
            tinyLessonView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            view = finder.findRequiredView(source, R.id.rlyt_search_live, "field 'rlytSearchLive' and method 'onClick'");
            target.rlytSearchLive = (RelativeLayout) finder.castView(view, R.id.rlyt_search_live, "field 'rlytSearchLive'");
            liveView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            target.imgvActive = finder.findRequiredViewAsType(source, R.id.imgv_search_active, "field 'imgvActive'", ImageView.class);
            target.imgvTinylesson = finder.findRequiredViewAsType(source, R.id.imgv_search_tinylesson, "field 'imgvTinylesson'", ImageView.class);
            target.imgvLive = finder.findRequiredViewAsType(source, R.id.imgv_search_live, "field 'imgvLive'", ImageView.class);
            target.tvActive = finder.findRequiredViewAsType(source, R.id.tv_search_active, "field 'tvActive'", TextView.class);
            target.tvTinylesson = finder.findRequiredViewAsType(source, R.id.tv_search_tinylesson, "field 'tvTinylesson'", TextView.class);
            target.tvLive = finder.findRequiredViewAsType(source, R.id.tv_search_live, "field 'tvLive'", TextView.class);
            target.tvHistory = finder.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvHistory'", TextView.class);
            target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
            view = finder.findRequiredView(source, R.id.iv_scan_search, "field 'ivScanSearch' and method 'onClick'");
            target.ivScanSearch = (ImageView) finder.castView(view, R.id.iv_scan_search, "field 'ivScanSearch'");
            scanView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    // Calls the no-argument onClick overload, which starts the scanner, instead of
                    // the onClick(View) used by the other four clickable views.
                    target.onClick();
                }
            });
            target.mSearchListView = finder.findRequiredViewAsType(source, R.id.el_list_search, "field 'mSearchListView'", ExpandableListView.class);
            target.llSearchAll = finder.findRequiredViewAsType(source, R.id.ll_search_all, "field 'llSearchAll'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            // A null target means unbind already ran; the check makes a second call fail fast
            // instead of touching views that were released.
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            // Clearing every bound field means the activity no longer holds the seventeen views
            // after unbind.
            target.etSearchview = null;
            target.mListView = null;
            target.btnCancel = null;
            target.rlytSearchActive = null;
            target.rlytSearchTinyLesson = null;
            target.rlytSearchLive = null;
            target.imgvActive = null;
            target.imgvTinylesson = null;
            target.imgvLive = null;
            target.tvActive = null;
            target.tvTinylesson = null;
            target.tvLive = null;
            target.tvHistory = null;
            target.rtlyLoadprogress = null;
            target.ivScanSearch = null;
            target.mSearchListView = null;
            target.llSearchAll = null;

            // Listeners are removed through the saved references because the target fields above
            // are already null; each view is then dropped.
            cancelView.setOnClickListener(null);
            cancelView = null;
            activeView.setOnClickListener(null);
            activeView = null;
            tinyLessonView.setOnClickListener(null);
            tinyLessonView = null;
            liveView.setOnClickListener(null);
            liveView = null;
            scanView.setOnClickListener(null);
            scanView = null;

            // Clearing the target marks this unbinder as used, which the null check at the top
            // relies on.
            this.target = null;
        }
    }
}
