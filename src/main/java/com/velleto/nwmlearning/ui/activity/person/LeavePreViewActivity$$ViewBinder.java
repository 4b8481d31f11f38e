/*
 * Connects LeavePreViewActivity's fields to the views in source for butterknife. bind creates an
 * InnerUnbinder, and its constructor looks up the action-bar title and buttons, the preview text
 * views and the scroll view, and assigns each to the matching field. It also attaches debounced
 * click listeners to the back button and the share button. Both forward to target.onClick, which
 * tells them apart by view id. The unbinder keeps the target and both clicked views so that unbind
 * can null every field, detach both listeners and then refuse a second call.
 */
package com.velleto.nwmlearning.ui.activity.person;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class LeavePreViewActivity$$ViewBinder<T extends LeavePreViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the references unbind needs. target is nulled last, so a null target also marks the
   * bindings as cleared.
   */
  protected static class InnerUnbinder<T extends LeavePreViewActivity> implements Unbinder {
    protected T target;

    private View viewBack;

    private View viewShareWX;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup throws, naming the field, if the id is missing or the view has another type. A
      // layout change therefore fails here rather than as a null field later.
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      target.imgbPerson = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person, "field 'imgbPerson'", ImageButton.class);
      target.tvLeaveDate = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_date, "field 'tvLeaveDate'", TextView.class);
      target.tvName = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_name, "field 'tvName'", TextView.class);
      target.tvCompany = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_company, "field 'tvCompany'", TextView.class);
      target.tvLeaveType = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_type, "field 'tvLeaveType'", TextView.class);
      target.tvLeaveReason = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_reason, "field 'tvLeaveReason'", TextView.class);
      target.tvLeaveExplain = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_explain, "field 'tvLeaveExplain'", TextView.class);
      target.tvStartTime = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_start, "field 'tvStartTime'", TextView.class);
      target.tvEndTime = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_end, "field 'tvEndTime'", TextView.class);
      target.tvClass = finder.findRequiredViewAsType(source, R.id.tv_leave_preview_class, "field 'tvClass'", TextView.class);
      target.srvPreview = finder.findRequiredViewAsType(source, R.id.srv_leave_preview, "field 'srvPreview'", ScrollView.class);
      // The clicked views are kept only as plain Views because the target has no field for them;
      // only their listeners matter.
      viewBack = finder.findRequiredView(source, R.id.imgb_actionbar_back, "method 'onClick'");
      viewBack.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      viewShareWX = finder.findRequiredView(source, R.id.btn_leave_preview_shareWX, "method 'onClick'");
      viewShareWX.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A repeated call finds target null and throws, so unbind runs at most once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbPerson = null;
      target.tvLeaveDate = null;
      target.tvName = null;
      target.tvCompany = null;
      target.tvLeaveType = null;
      target.tvLeaveReason = null;
      target.tvLeaveExplain = null;
      target.tvStartTime = null;
      target.tvEndTime = null;
      target.tvClass = null;
      target.srvPreview = null;

      // Detaching the listeners drops the anonymous listeners' hold on target, so the activity is
      // no longer reachable through these views.
      viewBack.setOnClickListener(null);
      viewBack = null;
      viewShareWX.setOnClickListener(null);
      viewShareWX = null;

      this.target = null;
    }
  }
}
