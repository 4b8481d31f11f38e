/*
 * Binds the nine view fields of a classroom row holder to the views with matching ids in a row,
 * and clears them again on unbind. bind builds an InnerUnbinder whose constructor does every
 * lookup. The returned Unbinder keeps the holder so that unbind can null the same fields and then
 * drop its own reference.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.MyGridView;

public class ClassRoomAFragmentAdapter21$ViewHolder$$ViewBinder<T extends ClassRoomAFragmentAdapter21.ViewHolder> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups run inside the constructor, so the holder is fully bound by the time bind
    // returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ClassRoomAFragmentAdapter21.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup requires the id to exist in the row and the view to have the given type. The
      // quoted text names the field when the library reports a failed lookup.
      target.tvLecturer = finder.findRequiredViewAsType(source, R.id.tv_classroom_fragment_a_item_lecturer, "field 'tvLecturer'", TextView.class);
      target.tvTime = finder.findRequiredViewAsType(source, R.id.tv_classroom_fragment_a_item_time, "field 'tvTime'", TextView.class);
      target.tvText = finder.findRequiredViewAsType(source, R.id.tv_classroom_fragment_a_item_text, "field 'tvText'", TextView.class);
      target.lnytRecorder = finder.findRequiredViewAsType(source, R.id.lnyt_classroom_fragment_a_item_recorder, "field 'lnytRecorder'", LinearLayout.class);
      target.frlyRecorder = finder.findRequiredViewAsType(source, R.id.frly_classroom_fragment_a_item_recorder, "field 'frlyRecorder'", FrameLayout.class);
      target.mIageViewanim = finder.findRequiredViewAsType(source, R.id.view_classroom_fragment_a_item_recorder, "field 'mIageViewanim'", ImageView.class);
      target.tvRecorderTime = finder.findRequiredViewAsType(source, R.id.tv_classroom_fragment_a_item_second, "field 'tvRecorderTime'", TextView.class);
      target.markRed = finder.findRequiredViewAsType(source, R.id.mark_red, "field 'markRed'", ImageView.class);
      target.gridview = finder.findRequiredViewAsType(source, R.id.gv_classroom_fragment_a_item_gridview, "field 'gridview'", MyGridView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Because the reference is cleared at the end, a second unbind on the same unbinder throws
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvLecturer = null;
      target.tvTime = null;
      target.tvText = null;
      target.lnytRecorder = null;
      target.frlyRecorder = null;
      target.mIageViewanim = null;
      target.tvRecorderTime = null;
      target.markRed = null;
      target.gridview = null;

      // Dropping the holder reference makes this unbinder usable once only.
      this.target = null;
    }
  }
}
