/*
 * Shows a titled AlertDialog with a message body and one button, and reports the press through
 * OneBtnDialogCallback. The message is shown either as plain text or as HTML with tappable links.
 */
package com.zendavel.mobile.qrmplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;

public class MessageDialogWithOneBtn {

    private Context context;
    private String positiveBtnStr, title, message;
    private AlertDialog alertDialog;

    public MessageDialogWithOneBtn(Context context, String title, String message, String positiveBtnStr) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveBtnStr = positiveBtnStr;
    }

    /**
     * Each call builds and shows a new dialog and replaces alertDialog, which is the dialog
     * setCancelable acts on.
     */
    public void show(boolean html, OneBtnDialogCallback dialogCallback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        builder.setTitle(title);

        View dialogView = inflater.inflate(R.layout.dialog_message, null);
        builder.setView(dialogView);

        builder.setPositiveButton(positiveBtnStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogCallback.onPositiveButtonClick();
            }
        });

        TextView messageTextViiew = (TextView) dialogView.findViewById(R.id.dialog_message);
        if (html) {
            // Html.fromHtml treats newlines as spaces, so blank-line paragraph breaks are turned
            // into two line breaks first; a single newline still collapses to a space. The
            // replaced text is written back into message.
            message = message.replace("\n\n", "<br><br>");
            messageTextViiew.setText(Html.fromHtml(message));
            // LinkMovementMethod makes links in the HTML respond to taps.
            messageTextViiew.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageTextViiew.setText(message);
        }

        alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Valid only after show(), which creates alertDialog.
     */
    public void setCancelable(boolean b) {
        alertDialog.setCancelable(b);
    }
}
