/*
 * Connects the nine annotated view fields of JpushOfText to their views by id, and disconnects
 * them. bind creates an InnerUnbinder whose constructor does every lookup through
 * findRequiredViewAsType, passing a field description for the error message, so a missing or
 * wrongly typed view fails during binding. unbind nulls each field and then its own target, so a
 * second call throws IllegalStateException.
 */
package com.velleto.nwmlearning.ui.activity;

import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class JpushOfText$$ViewBinder<T extends JpushOfText> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // source is the object the views are looked up in, typically the activity itself.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends JpushOfText> implements Unbinder {
        /**
         * Held only between binding and unbind; null afterwards marks the bindings as cleared.
         */
        protected T target;
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            target.jpushText = finder.findRequiredViewAsType(source, R.id.jpush_text, "field 'jpushText'", TextView.class);
            target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
            target.imgbActionbarBack = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'", ImageButton.class);
            // The field name and its view id differ here; the id decides which view is bound.
            target.tvLearningMaina = finder.findRequiredViewAsType(source, R.id.tv_learning_maina101, "field 'tvLearningMaina'", TextView.class);
            target.imgbActionbarScan = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_scan, "field 'imgbActionbarScan'", ImageButton.class);
            target.rvNewScanMainactivity = finder.findRequiredViewAsType(source, R.id.rv_new_scan_mainactivity, "field 'rvNewScanMainactivity'", RelativeLayout.class);
            target.imgbActionbarSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search101, "field 'imgbActionbarSearch'", ImageButton.class);
            target.imgbActionbarPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person101, "field 'imgbActionbarPerson'", ImageButton.class);
            target.tvActionbarTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvActionbarTitle'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Guards against unbinding twice.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.jpushText = null;
            target.imgbActionbarBack101 = null;
            target.imgbActionbarBack = null;
            target.tvLearningMaina = null;
            target.imgbActionbarScan = null;
            target.rvNewScanMainactivity = null;
            target.imgbActionbarSearch = null;
            target.imgbActionbarPerson = null;
            target.tvActionbarTitle = null;

            // Dropping the reference lets the activity be collected and arms the guard above.
            this.target = null;
        }
    }
}
