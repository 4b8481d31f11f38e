/*
 * Binds the views of an IntegralActivity to its fields and wires up click handling, then undoes
 * both when asked. bind creates an InnerUnbinder, and its constructor does all the work: it looks
 * up each required view by id through the Finder, stores it in the target's field, and attaches
 * click listeners to the back button and the rule layout. Both listeners forward to
 * target.onClick. The unbinder keeps the target and those two clickable views so that unbind can
 * clear the fields and detach the listeners. A second call to unbind throws.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.PullUpSwipeRefreshLayout;

public class IntegralActivity$$ViewBinder<T extends IntegralActivity>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Every lookup runs inside the constructor, so all target fields are filled before bind
        // returns.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends IntegralActivity> implements Unbinder {
        protected T target;

        /**
         * This view is kept here only so that unbind can remove its click listener.
         */
        private View viewImgbBack;

        private View viewLnytIntegralRule;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // The description string is passed to the Finder for its error message if the view is
            // absent.
            view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbBack' and method 'onClick'");
            target.imgbBack = finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbBack'");
            viewImgbBack = view;
            // DebouncingOnClickListener filters out rapid repeated clicks before doClick runs, so
            // a double tap reaches onClick once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                        View p0
                ) {
                    target.onClick(p0);
                }
            });
            // findRequiredViewAsType finds and casts in one step, so no separate castView call is
            // needed, and no listeners are attached to these views.
            target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
            target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
            target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
            target.tvIntegralTotal = finder.findRequiredViewAsType(source, R.id.tv_integral_total, "field 'tvIntegralTotal'", TextView.class);
            view = finder.findRequiredView(source, R.id.lnyt_integral_rule, "field 'lnytIntegralRule' and method 'onClick'");
            target.lnytIntegralRule = finder.castView(view, R.id.lnyt_integral_rule, "field 'lnytIntegralRule'");
            viewLnytIntegralRule = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(
                        View p0
                ) {
                    target.onClick(p0);
                }
            });
            target.mListview = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListview'", ListView.class);
            target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.pullUpSwipeRefreshLayout, "field 'mSwipeRefreshLayout'", PullUpSwipeRefreshLayout.class);
            target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // A null target means unbind already ran, so a repeated unbind fails here instead of
            // touching cleared views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.imgbBack = null;
            target.tvTitle = null;
            target.imgbSearch = null;
            target.imgbPerson = null;
            target.tvIntegralTotal = null;
            target.lnytIntegralRule = null;
            target.mListview = null;
            target.mSwipeRefreshLayout = null;
            target.rtlyLoadprogress = null;

            // Removing the listeners drops the anonymous classes that hold the activity, so the
            // views stop referencing it.
            viewImgbBack.setOnClickListener(null);
            viewImgbBack = null;
            viewLnytIntegralRule.setOnClickListener(null);
            viewLnytIntegralRule = null;

            // The target is cleared last, and that marks this unbinder as used for the check
            // above.
            this.target = null;
        }
    }
}
