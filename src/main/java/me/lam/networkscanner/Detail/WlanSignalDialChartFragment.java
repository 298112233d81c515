/*
 * Shows the current WLAN signal strength on a dial, plus text for the dBm value and the channel.
 * onViewCreated sets the dial's scale, colour bands and colours, then draws the provider's current
 * details. While started, the fragment is registered on the EventBus, and each WlanDetails event
 * on the main thread updates the texts and animates the needle. An RSSI of -127 or a channel of -1
 * is treated as missing, which hides that text.
 */
package me.lam.networkscanner.Detail;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import me.lam.base.BaseFragment;
import me.lam.networkscanner.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class WlanSignalDialChartFragment extends BaseFragment {

    @BindView(R.id.wlanSignalChannelUnitTextView)
    TextView mChannelUnitTextView;
    @BindView(R.id.wlanSignalChannelIntTextView)
    TextView mChannelIntTextView;
    @BindView(R.id.wlanSignalWifiStrengthDbmIntTextView)
    TextView mStrengthDbmIntTextView;
    @BindView(R.id.wlanSignalWifiStrengthDbmUnitTextView)
    TextView mStrengthDbmUnitTextView;
    @BindView(R.id.wlanSignalWifiStrengthDbmIntWlanSignalView)
    WlanSignalView mWlanSignalView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wlan_signal_dial_chart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWlanSignalView.setLabelConverter(new SignalLabelConverter(this));

        // The scale tops out at 80, with a major tick every 10 and 9 minor ticks between majors.
        mWlanSignalView.setMaxValue(80);
        mWlanSignalView.setMajorTickStep(10);
        mWlanSignalView.setMinorTicks(9);

        // The bands reach a little past the scale at both ends: -5 to 20, 20 to 60, and 60 to 80 +
        // 5 = 85.
        mWlanSignalView.addColoredRange(-5, 20, ContextCompat.getColor(getContext(), R.color.holo_red_light));
        mWlanSignalView.addColoredRange(20, 60, ContextCompat.getColor(getContext(), R.color.holo_blue_light));
        mWlanSignalView.addColoredRange(60, 5 + mWlanSignalView.getMaxValue(), ContextCompat.getColor(getContext(), R.color.holo_green_light));

        final int textColor = mStrengthDbmUnitTextView.getCurrentTextColor();
        mWlanSignalView.setLabelTextColor(textColor);
        mWlanSignalView.setTicksColor(textColor);
        // Keeps the text colour's RGB and sets the alpha to 0x66 (102 of 255, about 40%), giving a
        // translucent version of it.
        mWlanSignalView.setNeedleAnchorColor(textColor & 0xFFFFFF | 0x66000000);
        mWlanSignalView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.holo_blue_light));
        mWlanSignalView.setNeedleColor(ContextCompat.getColor(getContext(), R.color.holo_blue_light));
        mWlanSignalView.setBackgroundInnerColor(ContextCompat.getColor(getContext(), R.color.cardview_light_background));
        mWlanSignalView.setValue(0);
        // Drops the last character of this label's text. The text must therefore have at least one
        // character, or substring throws.
        mChannelUnitTextView.setText(mChannelUnitTextView.getText().toString().substring(0, mChannelUnitTextView.getText().toString().length() - 1));

        // Draws whatever the provider holds right away, without waiting for an event.
        onEventMainThread(WlanDetailProvider.getInstance().getWlanDetails());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The registration here is undone in onStop() before super. The refresh shows current details
        // right away.
        EventBus.getDefault().register(this);
        onEventMainThread(WlanDetailProvider.getInstance().getWlanDetails());
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WlanDetails wlanDetails) {
        if (wlanDetails != null) {
            final int strengthDbm = wlanDetails.rssi;
            final int channel = wlanDetails.channelNumber;
            if (strengthDbm == -127) {
                mStrengthDbmIntTextView.setText(null);
                mStrengthDbmIntTextView.setVisibility(View.INVISIBLE);
            } else {
                mStrengthDbmIntTextView.setText(String.valueOf(strengthDbm));
                mStrengthDbmIntTextView.setVisibility(View.VISIBLE);
            }

            if (channel == -1) {
                mChannelIntTextView.setText(null);
                mChannelIntTextView.setVisibility(View.INVISIBLE);
            } else {
                mChannelIntTextView.setText(String.valueOf(channel));
                mChannelIntTextView.setVisibility(View.VISIBLE);
            }

            if (strengthDbm == -127) {
                // With no signal, the needle moves back to 0.
                mWlanSignalView.animateToValue(0, 0, 500);
            } else {
                // Clamps the dBm value to the range -100 to -20, then adds 100, giving 0 to 80 to
                // match the scale. For example, -65 gives 35, -10 gives 80, and -110 gives 0.
                this.mWlanSignalView.animateToValue(100 + (strengthDbm <= -20 ? (strengthDbm < -100 ? -100 : strengthDbm) : -20), 0, 500);
            }
        }
    }

}
