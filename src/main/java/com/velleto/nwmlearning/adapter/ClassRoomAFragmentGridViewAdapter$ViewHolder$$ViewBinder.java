/*
 * Connects the single ImageView field of ClassRoomAFragmentGridViewAdapter.ViewHolder to its cell.
 * bind's InnerUnbinder finds the view by id when it is constructed, and unbind clears that field
 * and then its own target.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the picture cell field to its view by id.
 */
public class ClassRoomAFragmentGridViewAdapter$ViewHolder$$ViewBinder<T extends ClassRoomAFragmentGridViewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ClassRoomAFragmentGridViewAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_classroom_a_grid_item_img, "field 'imgvImage'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A target already set to null shows the bindings were cleared, and that makes a repeated
      // unbind throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;

      this.target = null;
    }
  }
}
