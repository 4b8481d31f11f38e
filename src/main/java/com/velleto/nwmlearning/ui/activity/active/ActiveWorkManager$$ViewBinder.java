/*
 * Binds the activity's views and click handlers through Butter Knife's Finder. bind creates an
 * InnerUnbinder. Its constructor looks up each required view by resource id and stores the typed
 * view in the matching field of the target activity. The back button and the add-works text view
 * also get debouncing click listeners, and both forward to the target's single onViewClicked
 * method. unbind undoes this in a set order: it clears every field, detaches both listeners, then
 * drops the target, so a second call throws.
 */
package com.velleto.nwmlearning.ui.activity.active;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class ActiveWorkManager$$ViewBinder<T extends ActiveWorkManager> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The source object is what the Finder searches for views; the returned unbinder is the
        // only handle for releasing these bindings.
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Holds the target and the two views that carry listeners, so unbind can detach them. A null
     * target marks the bindings as already cleared.
     */
    protected static class InnerUnbinder<T extends ActiveWorkManager> implements Unbinder {
        protected T target;

        /**
         * Kept apart from the target's field because unbind nulls target.imgbActionbarBack before
         * it removes this view's listener.
         */
        private View backButtonView;
        private View addWorksView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
            // Views that take a click handler are first looked up as plain View and then cast, so
            // the same reference can receive the listener. The quoted text names the field and
            // method in the error raised when the id is missing.
            view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onViewClicked'");
            target.imgbActionbarBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
            backButtonView = view;
            // Both clickable views route to the same onViewClicked, which tells them apart by view
            // id.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
            target.tvLearningMaina101 = finder.findRequiredViewAsType(source, R.id.tv_learning_maina101, "field 'tvLearningMaina101'", TextView.class);
            target.imgbActionbarScan = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_scan, "field 'imgbActionbarScan'", ImageButton.class);
            target.rvNewScanMainactivity = finder.findRequiredViewAsType(source, R.id.rv_new_scan_mainactivity, "field 'rvNewScanMainactivity'", RelativeLayout.class);
            target.imgbActionbarSearch101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search101, "field 'imgbActionbarSearch101'", ImageButton.class);
            target.imgbActionbarPerson101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person101, "field 'imgbActionbarPerson101'", ImageButton.class);
            target.tvActionbarTitle101 = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvActionbarTitle101'", TextView.class);
            target.mListView = finder.findRequiredViewAsType(source, R.id.swip_listview, "field 'mListView'", SwipeMenuListView.class);
            target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
            target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
            target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_swip_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
            // Same pattern as the back button: the untyped view is kept in addWorksView for
            // unbind, and the cast result fills target.addWorks.
            view = finder.findRequiredView(source, R.id.add_works, "field 'addWorks' and method 'onViewClicked'");
            target.addWorks = (TextView) finder.castView(view, R.id.add_works, "field 'addWorks'");
            addWorksView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind, after which the target and stored views are already
            // null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imgbActionbarBack101 = null;
            target.imgbActionbarBack = null;
            target.tvLearningMaina101 = null;
            target.imgbActionbarScan = null;
            target.rvNewScanMainactivity = null;
            target.imgbActionbarSearch101 = null;
            target.imgbActionbarPerson101 = null;
            target.tvActionbarTitle101 = null;
            target.mListView = null;
            target.mSwipeRefreshLayout = null;
            target.progressBar = null;
            target.rtlyLoadprogress = null;
            target.addWorks = null;

            // Removing the listeners stops the views from holding the anonymous listeners, which
            // reference the target activity.
            backButtonView.setOnClickListener(null);
            backButtonView = null;
            addWorksView.setOnClickListener(null);
            addWorksView = null;

            // Cleared last so that any later unbind call fails the check at the top.
            this.target = null;
        }
    }
}
