/*
 * Looks up the activity's four player views by resource id and stores them in its fields, then
 * returns an Unbinder that clears those fields again. Binding happens in the constructor, so the
 * views are set as soon as bind returns.
 */
package com.velleto.nwmlearning.ui.activity;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.velleto.nwmlearning.R;

public class VoicePlayActivity$$ViewBinder<T extends com.velleto.nwmlearning.ui.activity.VoicePlayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return new ViewBinderUnbinder<>(target, finder, source);
  }

  protected static class ViewBinderUnbinder<T extends com.velleto.nwmlearning.ui.activity.VoicePlayActivity> implements Unbinder {
    protected T target;

    protected ViewBinderUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup passes the field name in its description string, which the finder uses when
      // reporting a view that is missing or of the wrong type.
      target.ivVoiceStop = finder.findRequiredViewAsType(source, R.id.iv_voice_stop, "field 'ivVoiceStop'", ImageView.class);
      target.tvVoiceplay = finder.findRequiredViewAsType(source, R.id.tv_voiceplay, "field 'tvVoiceplay'", TextView.class);
      target.sbVoice = finder.findRequiredViewAsType(source, R.id.sb_voice, "field 'sbVoice'", SeekBar.class);
      target.tvVoicetotal = finder.findRequiredViewAsType(source, R.id.tv_voicetotal, "field 'tvVoicetotal'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind finds target already null and throws, so each binding can be cleared only
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ivVoiceStop = null;
      target.tvVoiceplay = null;
      target.sbVoice = null;
      target.tvVoicetotal = null;

      this.target = null;
    }
  }
}
