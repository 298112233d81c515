/*
 * Dialog fragment that shows a title and a message with an OK button. newInstance stores both
 * strings in the arguments bundle, and onCreateDialog reads them back. updateMessage rewrites both
 * the bundle and the live AlertDialog, so the new text survives when the dialog is rebuilt from
 * its arguments.
 */
package me.lam.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

public final class MessageDialogFragment extends BaseDialogFragment {

    public static MessageDialogFragment newInstance(String title, String message) {
        final MessageDialogFragment instance = new MessageDialogFragment();
        final Bundle args = new Bundle();
        // onCreateDialog() reads these "title" and "message" keys back when it builds the dialog.
        args.putString("title", title);
        args.putString("message", message);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The arguments must have been set, as newInstance does. Without them this call throws.
        String title = this.getArguments().getString("title");
        String message = this.getArguments().getString("message");
        // Passing null as the button listener means OK only dismisses the dialog.
        return new AlertDialog.Builder(this.getActivity()).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
    }

    public void updateMessage(String title, String message) {
        // Nothing happens unless getDialog() is an AlertDialog and getArguments() is non-null.
        if (this.getDialog() instanceof AlertDialog) {
            if (this.getArguments() != null) {
                final Bundle args = this.getArguments();
                args.putString("title", title);
                args.putString("message", message);
                final AlertDialog dialog = (AlertDialog) this.getDialog();
                dialog.setTitle(title);
                dialog.setMessage(message);
            }
        }
    }

}
