/*
 * Connects the four views that ClassRoomAFragment uses for the long-recording timer to its fields
 * by id, and clears them again. bind returns an InnerUnbinder that holds the fragment until unbind
 * is called.
 */
package com.velleto.nwmlearning.ui.fragment.live.classroom;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class ClassRoomAFragment$$ViewBinder<T extends ClassRoomAFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ClassRoomAFragment> implements Unbinder {
    protected T target;

    /**
     * findRequiredViewAsType looks up each id in source and casts it to the given class. If the
     * view is missing or has the wrong type, it fails with an error that names the quoted field.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.llStarStop = finder.findRequiredViewAsType(source, R.id.ll_star_stop, "field 'llStarStop'", LinearLayout.class);
      target.tvHour = finder.findRequiredViewAsType(source, R.id.tv_hour, "field 'tvHour'", TextView.class);
      target.tvMin = finder.findRequiredViewAsType(source, R.id.tv_min, "field 'tvMin'", TextView.class);
      target.tvSecond = finder.findRequiredViewAsType(source, R.id.tv_second, "field 'tvSecond'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The target is set to null at the end of the first unbind, so a second call throws here
      // instead of touching the fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.llStarStop = null;
      target.tvHour = null;
      target.tvMin = null;
      target.tvSecond = null;

      this.target = null;
    }
  }
}
