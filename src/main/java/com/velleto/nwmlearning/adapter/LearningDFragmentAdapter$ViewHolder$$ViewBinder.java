/*
 * Binds the nine view fields of LearningDFragmentAdapter.ViewHolder to views with matching ids
 * under a source, and clears them later. bind hands all lookups to the InnerUnbinder constructor,
 * so the holder is filled when bind returns. unbind nulls each field and then the stored holder,
 * and a second unbind throws IllegalStateException.
 */
package com.velleto.nwmlearning.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
@SuppressWarnings("all")
public class LearningDFragmentAdapter$ViewHolder$$ViewBinder<T extends LearningDFragmentAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  /**
   * The target reference doubles as the bound/cleared flag checked by unbind.
   */
  protected static class InnerUnbinder<T extends LearningDFragmentAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each required lookup fails, naming the quoted field, when the id is absent under source or
      // the view is not of the given class. This holder has no time-row layout field, so that id
      // is never looked up.
      target.imgvImage = finder.findRequiredViewAsType(source, R.id.main_fragment_item_imgv, "field 'imgvImage'", ImageView.class);
      target.tvSpecial = finder.findRequiredViewAsType(source, R.id.main_fragment_item_special, "field 'tvSpecial'", TextView.class);
      target.tvTitel = finder.findRequiredViewAsType(source, R.id.main_fragment_item_titel, "field 'tvTitel'", TextView.class);
      target.tvPutinLessonlist = finder.findRequiredViewAsType(source, R.id.main_fragment_item_putin_lessonlist, "field 'tvPutinLessonlist'", TextView.class);
      target.lnytFragmentAItemDetails = finder.findRequiredViewAsType(source, R.id.main_fragment_a_listview_item_details, "field 'lnytFragmentAItemDetails'", LinearLayout.class);
      target.tvDetailsName = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_name, "field 'tvDetailsName'", TextView.class);
      target.tvDetailsTime = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_time, "field 'tvDetailsTime'", TextView.class);
      target.tvDetailsPerson = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_person, "field 'tvDetailsPerson'", TextView.class);
      target.tvDetailsSubject = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_subject, "field 'tvDetailsSubject'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvSpecial = null;
      target.tvTitel = null;
      target.tvPutinLessonlist = null;
      target.lnytFragmentAItemDetails = null;
      target.tvDetailsName = null;
      target.tvDetailsTime = null;
      target.tvDetailsPerson = null;
      target.tvDetailsSubject = null;

      // Cleared last so that any later unbind reaches the exception above.
      this.target = null;
    }
  }
}
