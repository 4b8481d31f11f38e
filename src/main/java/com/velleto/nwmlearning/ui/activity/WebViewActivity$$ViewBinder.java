/*
 * Butter Knife binder for WebViewActivity: bind looks up the activity's views by id, stores them
 * in its fields and attaches debounced click listeners that call onClick or onViewClicked.
 * InnerUnbinder keeps the three clickable views so that unbind can clear the fields and detach the
 * listeners; a second unbind throws IllegalStateException.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;
import com.velleto.nwmlearning.ui.view.ProgressWebView;

public class WebViewActivity$$ViewBinder<T extends WebViewActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // All binding happens in the InnerUnbinder constructor, so the object returned here both sets
    // up the bindings and is the handle for undoing them.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends WebViewActivity> implements Unbinder {
    protected T target;

    /**
     * The back, share and editor views are kept so unbind can detach their click listeners, which
     * hold a reference to the target.
     */
    private View backView;

    private View shareView;

    private View editorWorksView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is absent from the layout; the description string names
      // the field and the method for that error message.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "field 'imgbActionbarBack' and method 'onClick'");
      target.imgbActionbarBack = (ImageButton) finder.castView(view, R.id.imgb_actionbar_back, "field 'imgbActionbarBack'");
      backView = view;
      // DebouncingOnClickListener drops a second click that arrives before the first has been
      // handled, then forwards the view to the activity's shared onClick switch.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.tvLearningMaina = finder.findRequiredViewAsType(source, R.id.tv_learning_maina, "field 'tvLearningMaina'", TextView.class);
      target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title, "field 'tvTitle'", TextView.class);
      target.imgbSearch = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search, "field 'imgbSearch'", ImageButton.class);
      // The person button id is bound to the field imgbShare and also goes to onClick, where its
      // id selects the share branch.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_person, "field 'imgbShare' and method 'onClick'");
      target.imgbShare = (ImageButton) finder.castView(view, R.id.imgb_actionbar_person, "field 'imgbShare'");
      shareView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.mWebView = finder.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", ProgressWebView.class);
      view = finder.findRequiredView(source, R.id.editor_works, "field 'editorWorks' and method 'onViewClicked'");
      target.editorWorks = (TextView) finder.castView(view, R.id.editor_works, "field 'editorWorks'");
      editorWorksView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          // The editor button calls onViewClicked with no view argument, unlike the other two
          // listeners.
          target.onViewClicked();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.imgbActionbarBack = null;
      target.tvLearningMaina = null;
      target.tvTitle = null;
      target.imgbSearch = null;
      target.imgbShare = null;
      target.mWebView = null;
      target.editorWorks = null;

      // Listeners are removed before the view references are dropped, because each anonymous
      // listener holds the target.
      backView.setOnClickListener(null);
      backView = null;
      shareView.setOnClickListener(null);
      shareView = null;
      editorWorksView.setOnClickListener(null);
      editorWorksView = null;

      this.target = null;
    }
  }
}
