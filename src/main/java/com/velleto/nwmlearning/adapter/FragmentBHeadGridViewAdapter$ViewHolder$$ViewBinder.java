/*
 * Fills the image and title fields of a FragmentBHeadGridViewAdapter cell holder from the cell's
 * views by resource id, and nulls both on unbind. The lookups run when bind constructs the
 * InnerUnbinder. unbind may be called only once, because afterwards the held target is null.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Binds the fields of FragmentBHeadGridViewAdapter.ViewHolder to the views of its row,
 * and clears them again on unbind.
 */
public class FragmentBHeadGridViewAdapter$ViewHolder$$ViewBinder<T extends FragmentBHeadGridViewAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends FragmentBHeadGridViewAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Either lookup throws if its id is absent or the view has another type.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.imgv_fragment_b_head_grid_img, "field 'imgvImage'", ImageView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_fragment_b_head_grid_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvTitle = null;

      // After this line a second unbind call throws.
      this.target = null;
    }
  }
}
