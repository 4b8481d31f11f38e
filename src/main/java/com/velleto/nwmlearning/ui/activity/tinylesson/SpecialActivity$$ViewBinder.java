/*
 * Binds the activity's views: each required view is looked up by id in the source and stored in
 * the matching field of the activity, and clicks on the back and person buttons are routed to the
 * activity's onClick. bind does no work itself and returns an InnerUnbinder, whose constructor
 * performs every lookup. Its unbind clears the fields and listeners and may run only once, since a
 * second call throws.
 */
package com.velleto.nwmlearning.ui.activity.tinylesson;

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

public class SpecialActivity$$ViewBinder<T extends SpecialActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, final T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    /**
     * Keeps the target and the two clickable views so that unbind can detach their listeners
     * later; a null target marks the bindings as cleared.
     */
    protected static class InnerUnbinder<T extends SpecialActivity> implements Unbinder {

        protected T target;

        private View backView;
        private View personView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            // The description string only feeds the error message when the id is missing from the
            // layout; the plain View is kept before casting because the listener and unbind need
            // it.
            View backButtonView = finder.findRequiredView(source, R.id.imgb_actionbar_back,
                    "field 'imgbBack' and method 'onClick'");
            target.imgbBack = (ImageButton) finder.castView(backButtonView, R.id.imgb_actionbar_back,
                    "field 'imgbBack'");
            backView = backButtonView;
            // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
            // onClick twice.
            backButtonView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            // findRequiredViewAsType does the lookup and the cast in one call; it is used for
            // every view that has no click handler.
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title,
                    "field 'tvTitle'", TextView.class);
            target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search,
                    "field 'imgbSearch'", ImageButton.class);
            View personButtonView = finder.findRequiredView(source, R.id.imgb_actionbar_person,
                    "field 'imgbPerson' and method 'onClick'");
            target.imgbPerson = (ImageButton) finder.castView(personButtonView,
                    R.id.imgb_actionbar_person, "field 'imgbPerson'");
            personView = personButtonView;
            personButtonView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View view) {
                    target.onClick(view);
                }
            });
            target.mListview = finder.findRequiredViewAsType(source, R.id.expandableListview,
                    "field 'mListview'", UnClickGroupExpandableListView.class);
            target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source,
                    R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'",
                    PullUpSwipeRefreshLayout.class);
            target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress,
                    "field 'rtlyLoadprogress'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against a second unbind, because target is set to null at the end of the
            // first one.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imgbBack = null;
            target.tvTitle = null;
            target.imgbSearch = null;
            target.imgbPerson = null;
            target.mListview = null;
            target.mSwipeRefreshLayout = null;
            target.rtlyLoadprogress = null;

            // The anonymous listeners capture target, so they must be detached or the views would
            // keep the activity reachable after unbinding.
            backView.setOnClickListener(null);
            backView = null;
            personView.setOnClickListener(null);
            personView = null;

            this.target = null;
        }
    }
}
