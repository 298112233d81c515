/*
 * Lists WLAN details in eighteen text views, filled by reflection from a WlanDetails object. Each
 * WlanDetails field carrying a ViewId annotation is matched by id against the bound views, and its
 * value is written as text, with the SSID parsed as HTML. The views refresh from
 * WlanDetailProvider's current details when the view is ready and on each start. While started,
 * the fragment also receives WlanDetails events on the main thread through the EventBus.
 */
package me.lam.networkscanner.Detail;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindViews;

import java.lang.reflect.Field;
import java.util.List;

import me.lam.base.BaseFragment;
import me.lam.networkscanner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WlanSignalFragment extends BaseFragment {

    /**
     * The update below finds a view by id rather than by position in this list. A new detail
     * therefore needs both a ViewId on its WlanDetails field and its id listed here.
     */
    @BindViews({R.id.wlanSignalSsidTextView, R.id.wlanSignalBssidTextView, R.id.wlanSignalMacTextView, R.id.wlanSignalManufacturerTextView, R.id.wlanSignalWifiSpeedTextView, R.id.wlanSignalWifiStrengthTextView, R.id.wlanSignalEncryptionTextView, R.id.wlanSignalFrequencyTextView, R.id.wlanSignalChannelTextView, R.id.wlanSignalIpTextView, R.id.wlanSignalNetmaskTextView, R.id.wlanSignalGatewayTextView, R.id.wlanSignalDhcpServerTextView, R.id.wlanSignalDns1TextView, R.id.wlanSignalDns2TextView, R.id.wlanSignalDhcpLeaseTextView, R.id.wlanSignalExternalIpTextView, R.id.wlanSignalHiddenTextView})
    List<TextView> mTextViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wlan_signal, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        onEventMainThread(WlanDetailProvider.getInstance().getWlanDetails());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onViewReady(View view, Bundle savedInstanceState) {
        // Fills the views as soon as the base class reports them ready, without waiting for an
        // event.
        onEventMainThread(WlanDetailProvider.getInstance().getWlanDetails());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WlanDetails wlanDetails) {
        if (wlanDetails != null) {

            // getDeclaredFields returns only the fields WlanDetails declares itself, in no
            // guaranteed order. Fields without a ViewId are skipped.
            final Field[] fields = wlanDetails.getClass().getDeclaredFields();
            try {
                for (final Field field : fields) {
                    final WlanDetails.ViewId viewIdAnnotation = field.getAnnotation(WlanDetails.ViewId.class);
                    if (viewIdAnnotation != null) {

                        for (final TextView textView : mTextViews) {
                            // A field whose id matches none of the bound views writes nothing. The
                            // break stops the search at the first matching view.
                            if (textView.getId() == viewIdAnnotation.id()) {
                                final Object value = field.get(wlanDetails);
                                // The SSID is rendered as HTML. Android N and above need the mode
                                // flag; older levels use the one-argument form.
                                if (textView.getId() == R.id.wlanSignalSsidTextView) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        textView.setText(value == null ? null : Html.fromHtml(value.toString(), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
                                    } else {
                                        textView.setText(value == null ? null : Html.fromHtml(value.toString()), TextView.BufferType.SPANNABLE);
                                    }
                                } else {
                                    // A null value clears the text, and any other value shows its
                                    // toString().
                                    textView.setText(value == null ? null : value.toString());
                                }
                                break;
                            }
                        }

                    }
                }
            } catch (IllegalAccessException ex) {
                // A field that cannot be read ends the whole update, rethrown as a
                // Fragment.InstantiationException.
                throw new Fragment.InstantiationException("Make sure class name exists", ex);
            }


        }
    }

}
