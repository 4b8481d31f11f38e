/*
 * Wires SearchActivity's layout views into its fields and sends taps on five of them to its
 * onClick handlers, then undoes this on unbind. bind creates an InnerUnbinder whose constructor
 * does every lookup against the given source through the Finder. The returned Unbinder keeps the
 * target and the five clickable views so unbind can null the fields and detach the listeners.
 * unbind can run once per bind; a second call throws.
 */
package com.velleto.nwmlearning.ui.activity;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups happen in the constructor, so the target's fields are already set when bind
    // returns.
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Keeps its own references to the five clickable views because unbind nulls the target's fields
   * before it removes their listeners.
   */
  protected static class InnerUnbinder<T extends SearchActivity> implements Unbinder {
    protected T target;

    private View cancelView;

    private View activeTabView;

    private View tinyLessonTabView;

    private View liveTabView;

    private View scanView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // view is reused for each clickable lookup: findRequiredView fetches it, castView types it
      // for the target field, and the same instance is stored and gets the listener.
      View view;
      // Each required lookup throws with the quoted field description if the id is absent from
      // source, so a layout missing one of these ids stops binding part way through.
      target.etSearchview = finder.findRequiredViewAsType(source, R.id.et_acb_searchview, "field 'etSearchview'", SearchView.class);
      target.mListView = finder.findRequiredViewAsType(source, R.id.list_search_history, "field 'mListView'", ListView.class);
      view = finder.findRequiredView(source, R.id.btn_acb_search_cancel, "field 'btnCancel' and method 'onClick'");
      target.btnCancel = (Button) finder.castView(view, R.id.btn_acb_search_cancel, "field 'btnCancel'");
      cancelView = view;
      // DebouncingOnClickListener drops a tap that comes right after another, so a quick double
      // tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rlyt_search_active, "field 'rlytSearchActive' and method 'onClick'");
      target.rlytSearchActive = (RelativeLayout) finder.castView(view, R.id.rlyt_search_active, "field 'rlytSearchActive'");
      activeTabView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rlyt_search_tinylesson, "field 'rlytSearchTinyLesson' and method 'onClick'");
      target.rlytSearchTinyLesson = (RelativeLayout) finder.castView(view, R.id.rlyt_search_tinylesson, "field 'rlytSearchTinyLesson'");
      tinyLessonTabView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.rlyt_search_live, "field 'rlytSearchLive' and method 'onClick'");
      target.rlytSearchLive = (RelativeLayout) finder.castView(view, R.id.rlyt_search_live, "field 'rlytSearchLive'");
      liveTabView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.imgvActive = finder.findRequiredViewAsType(source, R.id.imgv_search_active, "field 'imgvActive'", ImageView.class);
      target.imgvTinylesson = finder.findRequiredViewAsType(source, R.id.imgv_search_tinylesson, "field 'imgvTinylesson'", ImageView.class);
      target.imgvLive = finder.findRequiredViewAsType(source, R.id.imgv_search_live, "field 'imgvLive'", ImageView.class);
      target.tvActive = finder.findRequiredViewAsType(source, R.id.tv_search_active, "field 'tvActive'", TextView.class);
      target.tvTinylesson = finder.findRequiredViewAsType(source, R.id.tv_search_tinylesson, "field 'tvTinylesson'", TextView.class);
      target.tvLive = finder.findRequiredViewAsType(source, R.id.tv_search_live, "field 'tvLive'", TextView.class);
      target.tvHistory = finder.findRequiredViewAsType(source, R.id.tv_search_history, "field 'tvHistory'", TextView.class);
      target.rtlyLoadprogress = finder.findRequiredViewAsType(source, R.id.rtly_loadprogress, "field 'rtlyLoadprogress'", RelativeLayout.class);
      // The scan icon is bound like the other clickable views, but its listener calls the
      // no-argument onClick, which opens the scanner instead of going through the switch on view
      // id.
      view = finder.findRequiredView(source, R.id.iv_scan_search, "field 'ivScanSearch' and method 'onClick'");
      target.ivScanSearch = (ImageView) finder.castView(view, R.id.iv_scan_search, "field 'ivScanSearch'");
      scanView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      // Copied to a local so the null check and the clearing below act on the same reference.
      T target = this.target;
      // A second unbind without a new bind ends here, because the last step sets target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.etSearchview = null;
      target.mListView = null;
      target.btnCancel = null;
      target.rlytSearchActive = null;
      target.rlytSearchTinyLesson = null;
      target.rlytSearchLive = null;
      target.imgvActive = null;
      target.imgvTinylesson = null;
      target.imgvLive = null;
      target.tvActive = null;
      target.tvTinylesson = null;
      target.tvLive = null;
      target.tvHistory = null;
      target.rtlyLoadprogress = null;
      target.ivScanSearch = null;

      // Listeners are removed through the stored views because the matching target fields were
      // already set to null above.
      cancelView.setOnClickListener(null);
      cancelView = null;
      activeTabView.setOnClickListener(null);
      activeTabView = null;
      tinyLessonTabView.setOnClickListener(null);
      tinyLessonTabView = null;
      liveTabView.setOnClickListener(null);
      liveTabView = null;
      scanView.setOnClickListener(null);
      scanView = null;

      // Marks this unbinder as spent for the check at the top.
      this.target = null;
    }
  }
}
