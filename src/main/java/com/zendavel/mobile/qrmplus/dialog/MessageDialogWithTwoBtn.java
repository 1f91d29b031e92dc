/*
 * Shows a titled AlertDialog with a plain-text message and positive and negative buttons, each
 * reported through TwoBtnDialogCallback. Both are standard AlertDialog buttons, so the dialog
 * closes after either callback runs.
 */
package com.zendavel.mobile.qrmplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;

public class MessageDialogWithTwoBtn {

    private Context context;
    private String positiveBtnStr, negativeBtnStr, title, message;
    private AlertDialog alertDialog;

    /**
     * With this constructor the negative label defaults to the app's cancel string.
     */
    public MessageDialogWithTwoBtn(Context context, String title, String message, String positiveBtnStr) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveBtnStr = positiveBtnStr;
        this.negativeBtnStr = context.getString(R.string.cancel);
    }

    public MessageDialogWithTwoBtn(Context context, String title, String message, String positiveBtnStr, String negativeBtnStr) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveBtnStr = positiveBtnStr;
        this.negativeBtnStr = negativeBtnStr;
    }

    /**
     * Each call creates a new dialog and replaces alertDialog.
     */
    public void show(TwoBtnDialogCallback dialogCallback) {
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
        builder.setNegativeButton(negativeBtnStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                dialogCallback.onNegativeButtonButtonClick();
            }
        });

        TextView messageTextViiew = (TextView) dialogView.findViewById(R.id.dialog_message);
        messageTextViiew.setText(message);

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Needs show() first; before that alertDialog is null.
     */
    public void setCancelable(boolean b) {
        alertDialog.setCancelable(b);
    }
}
