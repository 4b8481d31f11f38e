/*
 * Connects a LeaveAddActivity to its layout: bind creates an InnerUnbinder whose constructor looks
 * up each required view by id, stores it in the matching field of the activity, and attaches click
 * listeners that all forward to the activity's single onClick. The unbinder keeps its own
 * references to the five clickable views so that unbind can detach their listeners later. Each
 * binding can be released once: unbind nulls the activity's view fields, clears the listeners and
 * then drops the target, and a second call throws.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class LeaveAddActivity$$ViewBinder<T extends LeaveAddActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding work happens in the InnerUnbinder constructor, so the returned object both holds
    // the bound state and is the only way to release it; finder resolves the ids against source.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LeaveAddActivity> implements Unbinder {
    /**
     * The activity whose fields are filled; unbind sets it to null, and that null is also how a
     * repeated unbind is detected.
     */
    protected T target;

    /**
     * These five views are kept only so unbind can remove their click listeners; the back and
     * create buttons have no field on the activity, so these are the only references to them.
     */
    private View classButtonView;
    private View startButtonView;
    private View endButtonView;
    private View backButtonView;
    private View createButtonView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // Each lookup is required: if the id is missing or the view has another type, the finder
      // throws an error naming the quoted field, so a layout change fails here at bind time rather
      // than later.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      target.etLeaveName = finder.findRequiredViewAsType(source, R.id.et_leave_name, "field 'etLeaveName'", EditText.class);
      target.etLeaveCompany = finder.findRequiredViewAsType(source, R.id.et_leave_company, "field 'etLeaveCompany'", EditText.class);
      target.etLeaveClass = finder.findRequiredViewAsType(source, R.id.et_leave_class, "field 'etLeaveClass'", EditText.class);
      target.etLeaveType = finder.findRequiredViewAsType(source, R.id.et_leave_type, "field 'etLeaveType'", EditText.class);
      target.etLeaveReason = finder.findRequiredViewAsType(source, R.id.et_leave_reason, "field 'etLeaveReason'", EditText.class);
      target.etLeaveExplain = finder.findRequiredViewAsType(source, R.id.et_leave_explain, "field 'etLeaveExplain'", EditText.class);
      target.etLeaveStart = finder.findRequiredViewAsType(source, R.id.et_leave_start, "field 'etLeaveStart'", EditText.class);
      target.etLeaveEnd = finder.findRequiredViewAsType(source, R.id.et_leave_end, "field 'etLeaveEnd'", EditText.class);
      target.rdbLeavePublic = finder.findRequiredViewAsType(source, R.id.rdb_leave_public, "field 'rdbLeavePublic'", RadioButton.class);
      target.rdbLeavePrivate = finder.findRequiredViewAsType(source, R.id.rdb_leave_private, "field 'rdbLeavePrivate'", RadioButton.class);
      target.rdgLeave = finder.findRequiredViewAsType(source, R.id.rdg_leave, "field 'rdgLeave'", RadioGroup.class);
      // The three picker buttons are both stored on the activity and clickable, so each view is
      // found once untyped, cast for the field, and then reused for the listener.
      view = finder.findRequiredView(source, R.id.imgb_leave_class, "field 'imgbLeaveClass' and method 'onClick'");
      target.imgbLeaveClass = finder.castView(view, R.id.imgb_leave_class, "field 'imgbLeaveClass'");
      classButtonView = view;
      // The debouncing listener ignores a click that follows another too closely, so a double tap
      // does not open the popup or a picker twice; every listener calls the same onClick, which
      // switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.imgb_leave_start, "field 'imgbLeaveStart' and method 'onClick'");
      target.imgbLeaveStart = finder.castView(view, R.id.imgb_leave_start, "field 'imgbLeaveStart'");
      startButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.imgb_leave_end, "field 'imgbLeaveEnd' and method 'onClick'");
      target.imgbLeaveEnd = finder.castView(view, R.id.imgb_leave_end, "field 'imgbLeaveEnd'");
      endButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The back and create buttons are bound only for click handling and are never assigned to an
      // activity field.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "method 'onClick'");
      backButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn_leave_create, "method 'onClick'");
      createButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      // A second call fails fast here instead of calling setOnClickListener on references that
      // were already set to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.etLeaveName = null;
      target.etLeaveCompany = null;
      target.etLeaveClass = null;
      target.etLeaveType = null;
      target.etLeaveReason = null;
      target.etLeaveExplain = null;
      target.etLeaveStart = null;
      target.etLeaveEnd = null;
      target.rdbLeavePublic = null;
      target.rdbLeavePrivate = null;
      target.rdgLeave = null;
      target.imgbLeaveClass = null;
      target.imgbLeaveStart = null;
      target.imgbLeaveEnd = null;

      // Removing the listeners stops the views from calling into the activity through the captured
      // target after the binding is released.
      classButtonView.setOnClickListener(null);
      classButtonView = null;
      startButtonView.setOnClickListener(null);
      startButtonView = null;
      endButtonView.setOnClickListener(null);
      endButtonView = null;
      backButtonView.setOnClickListener(null);
      backButtonView = null;
      createButtonView.setOnClickListener(null);
      createButtonView = null;

      // Cleared last; the null value marks the binding as released for the check at the top of
      // unbind.
      target = null;
    }
  }
}
