/*
 * Fills the five view fields of a device-row holder from the row's item view, and clears them
 * again on unbind. cellView is looked up as a plain View, the editable name field right_top_view
 * as an EditText, and the other three as TextView. A missing view, or one of the wrong type,
 * throws an error naming the field. The target reference is dropped on unbind, so the holder can't
 * be unbound twice: a second unbind call throws IllegalStateException.
 */
package me.lam.networkscanner.Main;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import me.lam.networkscanner.R;

public final class NetworkDeviceAdapter$NetworkDeviceViewHolder_ViewBinding implements Unbinder {

    private NetworkDeviceAdapter.NetworkDeviceViewHolder target;

    public NetworkDeviceAdapter$NetworkDeviceViewHolder_ViewBinding(
            NetworkDeviceAdapter.NetworkDeviceViewHolder target,
            View source) {

        this.target = target;
        target.cellView = butterknife.internal.Utils.findRequiredView(source, R.id.cell_view, "field 'cellView'");
        target.leftTopView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.left_top_view,
                "field 'leftTopView'", TextView.class);
        target.rightTopView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.right_top_view,
                "field 'rightTopView'", EditText.class);
        target.leftBottomView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.left_bottom_view,
                "field 'leftBottomView'", TextView.class);
        target.rightBottomView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.right_bottom_view,
                "field 'rightBottomView'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local, so its fields can be cleared after the reference is
        // dropped.
        NetworkDeviceAdapter.NetworkDeviceViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cellView = null;
        target.leftTopView = null;
        target.rightTopView = null;
        target.leftBottomView = null;
        target.rightBottomView = null;
    }

}
