/*
 * Butter Knife binder for WlanSignalFragment. It collects the eighteen TextViews named in that
 * fragment's BindViews annotation into mTextViews, in the same order. Each lookup is by id in
 * source and needs the view to exist and be a TextView, otherwise binding fails. unbind clears the
 * list field and detaches the target, and a second call throws IllegalStateException.
 */
package me.lam.networkscanner.Detail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.lam.networkscanner.R;

public final class WlanSignalFragment_ViewBinding implements Unbinder {
  private WlanSignalFragment target;

  public WlanSignalFragment_ViewBinding(WlanSignalFragment target, View source) {
    this.target = target;

    // Every listed id must be present in source. The shared field description only labels the
    // error raised for whichever lookup fails, and onEventMainThread later scans this list to
    // match ids.
    target.mTextViews = Utils.listOf(Utils.findRequiredViewAsType(source, R.id.wlanSignalSsidTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalBssidTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalMacTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalManufacturerTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalWifiSpeedTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalWifiStrengthTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalEncryptionTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalFrequencyTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalChannelTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalIpTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalNetmaskTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalGatewayTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalDhcpServerTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalDns1TextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalDns2TextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalDhcpLeaseTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalExternalIpTextView, "field 'mTextViews'", TextView.class), Utils.findRequiredViewAsType(source, R.id.wlanSignalHiddenTextView, "field 'mTextViews'", TextView.class));
  }

  @Override
  public void unbind() {
    WlanSignalFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the check above reject a repeated unbind before the list is
    // touched.
    this.target = null;

    target.mTextViews = null;
  }
}
