package me.lam.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public final class MessageDialogFragment extends BaseDialogFragment {

    public static MessageDialogFragment newInstance(String title, String message) {
        final MessageDialogFragment instance = new MessageDialogFragment();
        final Bundle args = new Bundle();
        // c() reads these "title" and "message" keys back when it builds the dialog.
        args.putString("title", title);
        args.putString("message", message);
        instance.g(args);
        return instance;
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        String title = this.j().getString("title");
        String message = this.j().getString("message");
        return new AlertDialog.Builder(this.l()).a(title).b(message).a(android.R.string.ok, null).b();
    }

    public void updateMessage(String title, String message) {
        // Nothing happens unless b() is an AlertDialog and j() is non-null.
        if (this.b() instanceof AlertDialog) {
            if (this.j() != null) {
                final Bundle args = this.j();
                // The arguments are updated as well, so a rebuilt dialog shows the new text.
                args.putString("title", title);
                args.putString("message", message);
                final AlertDialog dialog = (AlertDialog) this.b();
                dialog.setTitle(title);
                dialog.setMessage(message);
            }
        }
    }

}
