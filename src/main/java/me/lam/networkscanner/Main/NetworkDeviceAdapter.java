/*
 * RecyclerView adapter for the scanned network devices, built on FilterableAdapter, with two kinds
 * of row. The row whose IP equals its network IP is a header: it shows the Wi-Fi SSID and a count
 * of the other rows, and a click opens WlanSignalActivity. Every other row shows its IP with the
 * part that differs from the network IP in the accent colour, its MAC and NIC vendor, and either a
 * fixed label for this phone or an editable name stored in DeviceNameStore under its MAC. One
 * adapter instance is the text watcher, focus listener and click listener for all rows, and finds
 * the edited device from the focused view's tag. insertDevice keeps rows in ascending numeric IP
 * order and refreshes the header count.
 */
package me.lam.networkscanner.Main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import me.lam.base.BaseActivity;
import me.lam.base.FilterableAdapter;
import me.lam.base.ViewHolderBinder;
import me.lam.networkscanner.Detail.WlanSignalActivity;
import me.lam.networkscanner.R;

public final class NetworkDeviceAdapter extends FilterableAdapter
        implements TextWatcher, View.OnClickListener,
        View.OnFocusChangeListener, ViewHolderBinder {

    private static final String TAG = NetworkDeviceAdapter.class.getSimpleName();
    /**
     * The header's count view, set while a header row is bound. It is null when no bound holder
     * shows the header, and insertDevice then skips the count update.
     */
    private TextView headerCountView;
    /**
     * The last non-empty address found for a device row's interface. It lets this phone's row
     * still be recognised when a later interface lookup returns null.
     */
    private String localIp;

    public NetworkDeviceAdapter(
            final Context context) {

        super(context);
    }

    @Override
    public final int getLayoutResId() {

        return R.layout.list_item;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(final View view) {

        return newViewHolder(view);
    }

    @Override
    public void onBindViewHolder(
            final RecyclerView.ViewHolder holder) {

        bindViewHolder((NetworkDeviceViewHolder) holder);
    }

    public NetworkDeviceViewHolder newViewHolder(
            final View view) {

        return new NetworkDeviceViewHolder(view);
    }

    /**
     * Rebinds every view property that differs between header and device rows, because a recycled
     * holder may last have shown the other kind.
     */
    public final void bindViewHolder(
            final NetworkDeviceViewHolder holder) {

        final NetworkDevice networkDevice
                = (NetworkDevice) getItem(holder.getAdapterPosition());
        // The tag lets afterTextChanged find which device a focused name field belongs to.
        holder.rightTopView.setTag(networkDevice);
        holder.rightTopView.setOnFocusChangeListener(this);
        // A recycled holder may carry the watcher from an earlier bind. Only an editable device
        // row adds it again, so neither the header's count nor this device's own label reaches
        // afterTextChanged.
        holder.rightTopView.removeTextChangedListener(this);

        // A row is a header only when its IP equals its network IP. All header-only styling and
        // the click listener hang on this test.
        if (networkDevice.getIp().equals(networkDevice.getNetworkIp())) {
            holder.cellView.setClickable(true);
            holder.cellView.setOnClickListener(this);

            // Resolves the theme's selectable background so the header shows touch feedback.
            // Device rows reset the background to 0 below.
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(
                    R.attr.selectableItemBackground, typedValue, true);
            holder.cellView.setBackgroundResource(typedValue.resourceId);

            applyTextAppearance(holder.leftTopView,
                    R.style.TextAppearance_AppCompat_Large);
            applyTextAppearance(holder.rightTopView,
                    R.style.TextAppearance_AppCompat_Widget_TextView_SpinnerItem);
            applyTextAppearance(holder.leftBottomView,
                    R.style.TextAppearance_AppCompat_Caption);
            applyTextAppearance(holder.rightBottomView,
                    R.style.TextAppearance_AppCompat_Caption);

            holder.leftTopView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                    R.color.primary_dark_material_dark));
            holder.leftTopView.setTypeface(null, Typeface.BOLD);
            // Wi-Fi SSIDs arrive in quotes, so "\"HomeNet\"" becomes "HomeNet". The item itself is
            // changed, so later binds find no quotes left.
            if (networkDevice.getSsid().startsWith("\"")) {
                networkDevice.setSsid(networkDevice.getSsid().substring(1,
                        networkDevice.getSsid().length()));
            }
            if (networkDevice.getSsid().endsWith("\"")) {
                networkDevice.setSsid(networkDevice.getSsid().substring(0,
                        networkDevice.getSsid().length() - 1));
            }
            holder.leftTopView.setText(networkDevice.getSsid());

            // Shows getItemCount() minus one. The view is kept in headerCountView so that insertDevice can
            // update it without a rebind.
            holder.rightTopView.setText(String.valueOf(getItemCount() - 1));
            holder.rightTopView.setEnabled(false);
            holder.rightTopView.setTypeface(null, Typeface.BOLD);
            holder.rightTopView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                    R.color.primary_dark_material_dark));

            holder.leftBottomView.setText(R.string.wireless_network);
            holder.leftBottomView.setAllCaps(false);
            holder.rightBottomView.setText(null);

            // The header's host name is set to the text just shown in its bottom-left label.
            networkDevice.setHostName(holder.leftBottomView.getText().toString());
            headerCountView = holder.rightTopView;
        } else {
            // Device rows must undo the header's click listener and background, or a recycled
            // header holder would stay clickable.
            holder.cellView.setClickable(false);
            holder.cellView.setOnClickListener(null);
            holder.cellView.setBackgroundResource(0);
            // A recycled header holder no longer shows the count.
            if (headerCountView == holder.rightTopView) {
                headerCountView = null;
            }

            applyTextAppearance(holder.leftTopView,
                    R.style.TextAppearance_AppCompat_Widget_TextView_SpinnerItem);
            applyTextAppearance(holder.leftBottomView,
                    R.style.TextAppearance_AppCompat_Caption);
            applyTextAppearance(holder.rightBottomView,
                    R.style.TextAppearance_AppCompat_Caption);

            holder.leftTopView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                    R.color.primary_dark_material_dark));
            holder.leftTopView.setTypeface(null, Typeface.NORMAL);

            Spannable spannable = Spannable.Factory.getInstance()
                    .newSpannable(networkDevice.getIp());
            spannable.setSpan(new ForegroundColorSpan(android.support.v4.content.ContextCompat
                            .getColor(getContext(), R.color.colorAccent)),
                    commonPrefixLength(networkDevice.getIp(),
                            networkDevice.getNetworkIp()),
                    networkDevice.getIp().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.leftTopView.setText(spannable);

            // The interface address is looked up again on every bind.
            String address = getInterfaceAddress(networkDevice.getIntf());
            if (!TextUtils.isEmpty(address)) {
                localIp = address;
            }

            holder.rightTopView.setTypeface(null, Typeface.NORMAL);
            // This phone's row gets a fixed, disabled label built from the device model name, and
            // that label becomes its host name.
            if (networkDevice.getIp().equals(
                    getInterfaceAddress(networkDevice.getIntf()))
                    || networkDevice.getIp().equals(localIp)) {
                applyTextAppearance(holder.rightTopView,
                        R.style.TextAppearance_AppCompat_Widget_TextView_SpinnerItem);

                holder.rightTopView.setText(getContext()
                        .getString(R.string.my_device_name, com.jaredrummler.android.device.DeviceName.getDeviceName()));
                holder.rightTopView.setEnabled(false);
                holder.rightTopView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                        R.color.colorAccent));

                networkDevice.setHostName(holder.rightTopView.getText().toString());
            } else {
                applyTextAppearance(holder.rightTopView,
                        R.style.Widget_AppCompat_EditText);

                // Added before setText, so setText also triggers afterTextChanged. That saves only
                // when the text is the focused right_top_view's own.
                holder.rightTopView.addTextChangedListener(this);
                // Other rows show the saved name for their MAC and stay editable.
                holder.rightTopView.setText(DeviceNameStore.getInstance().getName(getContext(),
                        networkDevice.getMacAddress()));
                holder.rightTopView.setEnabled(true);
                holder.rightTopView.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(),
                        R.color.secondary_text_default_material_light));
            }
            holder.leftBottomView.setText(networkDevice.getMacAddress());
            holder.leftBottomView.setAllCaps(true);
            holder.rightBottomView.setText(networkDevice.getNicVendor());
        }
    }

    @Override
    public void onClick(
            final View view) {

        // Only header rows get this listener. The adapter's context must be a BaseActivity; any
        // other context throws.
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).startActivityWithTransition(
                    WlanSignalActivity.createIntent(getContext()));
        } else {
            throw new RuntimeException();
        }
    }

    @Override
    public void beforeTextChanged(
            final CharSequence s,
            final int start,
            final int count,
            final int after) {
    }

    @Override
    public void onTextChanged(
            final CharSequence s,
            final int start,
            final int before,
            final int count) {
    }

    @Override
    public void afterTextChanged(
            final Editable s) {

        // One watcher serves every row, so the edited device is taken from the focused view's tag.
        // Text set on another row while this one has focus is not saved.
        View view = getFocusedView();
        if (view != null && view.getId() == R.id.right_top_view
                && ((TextView) view).getEditableText() == s) {
            NetworkDevice networkDevice = (NetworkDevice) view.getTag();
            DeviceNameStore.getInstance().saveName(getContext(), networkDevice.getMacAddress(), s);
            networkDevice.setHostName(s.toString());
        }
    }

    /**
     * Registered only on right_top_view fields, so the cast holds. The prompt hint shows only
     * while the field has focus.
     */
    @Override
    public void onFocusChange(
            final View v,
            final boolean hasFocus) {

        TextView textView = (TextView) v;
        textView.setHint(hasFocus
                ? getContext().getString(R.string.enter_a_name)
                : null);
    }

    /**
     * Adds one scanned device at its sorted place. It then updates the header count shown on
     * screen, if a header row is currently bound.
     */
    public void insertDevice(
            final NetworkDevice networkDevice) {

        synchronized ("LOCK") {
            int position = -1;
            int size = getItemCount();
            // Linear scan for the first row whose numeric IP is at least the new one. With rows
            // .1, .5, .9 and a new .7, position becomes 2 and .7 goes before .9. An equal IP goes
            // before the existing row.
            for (int i = 0; i < size; i++) {
                NetworkDevice listDevice = (NetworkDevice) getItem(i);
                long ip = NetworkConfig.ipToLong(networkDevice.getIp());
                long listIp = NetworkConfig.ipToLong(listDevice.getIp());
                if (ip <= listIp) {
                    position = i;
                    break;
                }
            }

            // No larger or equal IP found means the device is appended at the end.
            insertItem(position == -1 ? size : position, networkDevice);

            if (headerCountView != null) {
                headerCountView.setText(String.valueOf(getItemCount() - 1));
            }
        }
    }

    /**
     * The resource-only setTextAppearance exists from API 23 (M). Older versions need the Context
     * overload.
     */
    private void applyTextAppearance(
            final TextView textView,
            final int resId) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            textView.setTextAppearance(textView.getContext(), resId);
        } else {
            textView.setTextAppearance(resId);
        }
    }

    /**
     * Counts the leading characters the two strings share. It returns 0 if either is null, and -1
     * if both are the same reference or equal over their full length.
     */
    private int commonPrefixLength(
            final CharSequence firstString,
            final CharSequence secondString) {

        if (firstString == secondString) {
            return -1;
        }
        if (firstString == null || secondString == null) {
            return 0;
        }
        int count = 0;
        while (count < firstString.length()
                && count < secondString.length()
                && firstString.charAt(count) == secondString.charAt(count)) {
            count++;
        }

        return count >= secondString.length() && count >= firstString
                .length() ? -1 : count;
    }

    /**
     * Returns an address of the first interface with this name, or null when no interface matches,
     * it has no usable address, or listing interfaces throws SocketException.
     */
    private String getInterfaceAddress(
            final String interfaceName) {

        try {
            Enumeration<NetworkInterface> enumeration
                    = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if (interfaceName.equals(networkInterface.getName())) {
                    return getHostAddress(networkInterface);
                }
            }
        } catch (SocketException ignored) {
        }
        return null;
    }

    /**
     * Returns the first address that is neither loopback nor IPv6, which means an IPv4 address in
     * dotted text. It returns null for a null interface or when none is left.
     */
    private String getHostAddress(
            final NetworkInterface networkInterface) {

        if (networkInterface != null) {
            Enumeration<InetAddress> addressEnumeration
                    = networkInterface.getInetAddresses();
            while (addressEnumeration.hasMoreElements()) {
                InetAddress address = addressEnumeration.nextElement();
                if (address.isLoopbackAddress()) {
                    continue;
                }
                if (address instanceof Inet6Address) {
                    continue;
                }
                return address.getHostAddress();
            }
        }

        return null;
    }

    /**
     * The adapter's context must be an Activity to read its window's focused view; any other
     * context throws.
     */
    private View getFocusedView() {

        if (getContext() instanceof Activity) {
            return ((Activity) getContext()).getWindow().getCurrentFocus();
        } else {
            throw new RuntimeException();
        }
    }

    /**
     * Holds the five views of one list row. The device-name field is an EditText, so it can be
     * edited in device rows and disabled in header and own-device rows.
     */
    static final class NetworkDeviceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cell_view)
        View cellView;
        @BindView(R.id.left_top_view)
        TextView leftTopView;
        @BindView(R.id.right_top_view)
        EditText rightTopView;
        @BindView(R.id.left_bottom_view)
        TextView leftBottomView;
        @BindView(R.id.right_bottom_view)
        TextView rightBottomView;

        public NetworkDeviceViewHolder(
                final View itemView) {

            super(itemView);
            // ButterKnife fills the @BindView fields through
            // NetworkDeviceAdapter$NetworkDeviceViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

}
