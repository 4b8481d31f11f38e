/*
 * Attaches the activity's views to its fields and wires two click handlers, then undoes both on
 * request. The constructor looks up each view by id in the source and stores it in the matching
 * field of the target. It gives the back and person buttons a listener that forwards to the
 * target's onClick, and it keeps those two views so their listeners can be cleared later. unbind
 * nulls every field, detaches both listeners and drops the target, so a second call throws.
 */
package com.velleto.nwmlearning.ui.activity.schoolmates;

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

public class SchoolMatesDetailsActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends com.velleto.nwmlearning.ui.activity.schoolmates.SchoolMatesDetailsActivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can detach the click listener; the target field alone would not be
         * enough once it has been nulled.
         */
        private View backView;

        private View personView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
            target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
            backView = view;
            // The debouncing listener drops further clicks until the next frame, so a quick double
            // tap reaches onClick once.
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
            // target is nulled at the end of the first unbind, so calling unbind twice fails here
            // instead of touching views that are already released.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imgbBack = null;
            target.tvTitle = null;
            target.imgbSearch = null;
            target.imgbPerson = null;
            target.mListview = null;
            target.mSwipeRefreshLayout = null;
            target.rtlyLoadprogress = null;

            // Listeners are detached after the fields are cleared, and the view references are
            // then dropped so the binder holds no views.
            backView.setOnClickListener(null);
            backView = null;
            personView.setOnClickListener(null);
            personView = null;

            this.target = null;
        }
    }
}
