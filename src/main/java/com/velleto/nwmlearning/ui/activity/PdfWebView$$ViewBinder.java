/*
 * Binds the views of the PdfWebView layout to the activity's fields and wires up its back button.
 * bind hands all work to InnerUnbinder. Its constructor looks up each required view by id, stores
 * it on the target, and then attaches a debounced click listener that calls target.onClick. unbind
 * reverses this: it nulls the fields, detaches the listener and marks itself cleared, so it can
 * run only once.
 */
package com.velleto.nwmlearning.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.joanzapata.pdfview.PDFView;
import com.velleto.nwmlearning.R;

public class PdfWebView$$ViewBinder<T extends PdfWebView> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PdfWebView> implements Unbinder {
    protected T target;

    private View viewActionbarBack;

    /**
     * Every lookup here is required, so a layout missing any of these ids fails at bind time
     * instead of leaving a null field; the quoted text only labels that failure.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.imgbActionbarBack101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_back101, "field 'imgbActionbarBack101'", ImageButton.class);
      target.imgbActionbarSearch101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_search101, "field 'imgbActionbarSearch101'", ImageButton.class);
      target.imgbActionbarPerson101 = finder.findRequiredViewAsType(source, R.id.imgb_actionbar_person101, "field 'imgbActionbarPerson101'", ImageButton.class);
      target.tvActionbarTitle101 = finder.findRequiredViewAsType(source, R.id.tv_actionbar_title101, "field 'tvActionbarTitle101'", TextView.class);
      target.pdfview = finder.findRequiredViewAsType(source, R.id.pdfview, "field 'pdfview'", PDFView.class);
      target.progressBar = finder.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
      target.lnytPdfLoadprogress = finder.findRequiredViewAsType(source, R.id.lnyt_pdf_loadprogress, "field 'lnytPdfLoadprogress'", LinearLayout.class);
      target.tvPdfDwon = finder.findRequiredViewAsType(source, R.id.tv_pdf_dwon, "field 'tvPdfDwon'", TextView.class);
      // The clickable view is imgb_actionbar_back, a different id from imgb_actionbar_back101
      // bound above. It is kept in a field only so that unbind can remove its listener.
      view = finder.findRequiredView(source, R.id.imgb_actionbar_back, "method 'onClick'");
      viewActionbarBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target doubles as the cleared flag: the first unbind sets it to null at the end, so a
      // second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.imgbActionbarBack101 = null;
      target.imgbActionbarSearch101 = null;
      target.imgbActionbarPerson101 = null;
      target.tvActionbarTitle101 = null;
      target.pdfview = null;
      target.progressBar = null;
      target.lnytPdfLoadprogress = null;
      target.tvPdfDwon = null;

      viewActionbarBack.setOnClickListener(null);
      viewActionbarBack = null;

      this.target = null;
    }
  }
}
