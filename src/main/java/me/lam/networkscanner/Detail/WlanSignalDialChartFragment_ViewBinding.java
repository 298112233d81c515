/*
 * Butter Knife binder for WlanSignalDialChartFragment. The constructor finds each of the five
 * annotated views in source by id and writes it into the fragment's field. Binding fails if a view
 * is missing or has the wrong type. unbind nulls those fields and may be called only once; a
 * second call throws IllegalStateException.
 */
package me.lam.networkscanner.Detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.lam.networkscanner.R;

public final class WlanSignalDialChartFragment_ViewBinding implements Unbinder {
  private WlanSignalDialChartFragment target;

  public WlanSignalDialChartFragment_ViewBinding(WlanSignalDialChartFragment target, View source) {
    this.target = target;

    // The quoted field description only names the field in the error raised when the lookup fails.
    target.mWlanSignalView = Utils.findRequiredViewAsType(source, R.id.wlanSignalWifiStrengthDbmIntWlanSignalView, "field 'mWlanSignalView'", WlanSignalView.class);
    target.mStrengthDbmUnitTextView = Utils.findRequiredViewAsType(source, R.id.wlanSignalWifiStrengthDbmUnitTextView, "field 'mStrengthDbmUnitTextView'", TextView.class);
    target.mChannelUnitTextView = Utils.findRequiredViewAsType(source, R.id.wlanSignalChannelUnitTextView, "field 'mChannelUnitTextView'", TextView.class);
    target.mStrengthDbmIntTextView = Utils.findRequiredViewAsType(source, R.id.wlanSignalWifiStrengthDbmIntTextView, "field 'mStrengthDbmIntTextView'", TextView.class);
    target.mChannelIntTextView = Utils.findRequiredViewAsType(source, R.id.wlanSignalChannelIntTextView, "field 'mChannelIntTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    WlanSignalDialChartFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so the null check above catches any repeated unbind.
    this.target = null;

    target.mWlanSignalView = null;
    target.mStrengthDbmUnitTextView = null;
    target.mChannelUnitTextView = null;
    target.mStrengthDbmIntTextView = null;
    target.mChannelIntTextView = null;
  }
}
