/*
 * Fills the nine view fields of an ActiveDetailsAdapter.ViewHolderLive from the card view passed
 * as source, and clears them again on unbind. Each lookup goes through findRequiredViewAsType, so
 * a missing id or a view of another class makes bind fail with an error that names the quoted
 * field. unbind may run only once per binding; setting the fields to null releases the holder's
 * references to the card's views. The id list must follow the holder's @BindView fields, which are
 * assigned directly and so cannot be private.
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
 * Binds the live card fields to the views of item_main_fragment_listview by id.
 */
public class ActiveDetailsAdapter$ViewHolderLive$$ViewBinder<T extends ActiveDetailsAdapter.ViewHolderLive> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All binding happens in the unbinder's constructor, so the returned object is both the result
    // and the handle for clearing it later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ActiveDetailsAdapter.ViewHolderLive> implements Unbinder {
    /**
     * Holds the holder while bound; set to null once unbind has run.
     */
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.imgvImage = finder.findRequiredViewAsType(source, R.id.main_fragment_item_imgv, "field 'imgvImage'", ImageView.class);
      target.tvSpecial = finder.findRequiredViewAsType(source, R.id.main_fragment_item_special, "field 'tvSpecial'", TextView.class);
      target.tvPutinLessonlist = finder.findRequiredViewAsType(source, R.id.main_fragment_item_putin_lessonlist, "field 'tvPutinLessonlist'", TextView.class);
      target.tvTitel = finder.findRequiredViewAsType(source, R.id.main_fragment_item_titel, "field 'tvTitel'", TextView.class);
      target.lnytFragmentAItemDetails = finder.findRequiredViewAsType(source, R.id.main_fragment_a_listview_item_details, "field 'lnytFragmentAItemDetails'", LinearLayout.class);
      target.tvDetailsName = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_name, "field 'tvDetailsName'", TextView.class);
      target.lnytDetailstime = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_lnyttime, "field 'lnytDetailstime'", LinearLayout.class);
      target.tvDetailsPerson = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_person, "field 'tvDetailsPerson'", TextView.class);
      target.tvDetailsSubject = finder.findRequiredViewAsType(source, R.id.main_fragment_item_details_subject, "field 'tvDetailsSubject'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, which throws instead of returning.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgvImage = null;
      target.tvSpecial = null;
      target.tvPutinLessonlist = null;
      target.tvTitel = null;
      target.lnytFragmentAItemDetails = null;
      target.tvDetailsName = null;
      target.lnytDetailstime = null;
      target.tvDetailsPerson = null;
      target.tvDetailsSubject = null;

      this.target = null;
    }
  }
}
