/*
 * Builds the content of a transfer status notification. createRemoteView fills a fixed layout with
 * a title, a message and an icon. Both getTransferStatusMessageString overloads build that message
 * from download, upload and auto-upload entries, in that order, and skip any kind with nothing to
 * show. One overload prints finished/total pairs. The other prints a single count per kind.
 */
package com.lanmetro.base.ui.widget.notification;

import android.content.Context;
import android.util.Log;
import android.widget.RemoteViews;

import com.lanmetro.base.ui.R;

public class QBU_RemoteView_TransferStatus {

    /**
     * Exceptions are only logged. If the constructor throws, null is returned. If a later setter
     * throws, the partly filled view is returned, so callers must handle both outcomes.
     */
    public static RemoteViews createRemoteView(Context context, String statusMessage, int iconID){
        RemoteViews   remoteViews=null;
        try {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.qbu_notification_base_transfer_status_summary);
            remoteViews.setTextViewText(R.id.qbu_base_notification_transferStatus_textView_Title, context.getString(R.string.str_transfer_status));
            remoteViews.setTextViewText(R.id.qbu_base_notification_transferStatus_textView_Message, statusMessage);
            remoteViews.setImageViewResource(R.id.qbu_base_notification_transferStatus_imageView_Qicon, iconID);

        }catch (Exception ex){
            Log.e("QBU_TransferStatusView", "Create Fail, Exception :"+ex);
        }
        return remoteViews;
    }

    /**
     * An entry is added only when its total is above 0 and its finished count is 0 or more.
     * Entries after the first are joined with a comma and two spaces. Example: download 2 of 5,
     * upload total 0, auto-upload 1 of 3 gives "<download><comma> 2/5,  <auto_upload><comma> 1/3".
     * The result is an empty string when no kind qualifies.
     */
    public static String getTransferStatusMessageString(Context context, int downloadTotalCount, int downloadFinishedCount, int uploadTotalCount, int uploadFinishedCount, int autoUploadTotalCount, int autoUploadFinishedCount) {
        String message="";

        // The finished count is not compared with the total, so 6 of 5 prints as "6/5".
        if(downloadTotalCount>0 && downloadFinishedCount>=0) {
            String configResult= context.getResources().getString(R.string.download) + context.getResources().getString(R.string.comma) + " " + downloadFinishedCount + "/" + downloadTotalCount;
            if( ! message.equals("")){
                message = message + configResult;
            }else{
                message =message + configResult;
            }

        }

        if(uploadTotalCount>0 && uploadFinishedCount>=0) {
            String configResult= context.getResources().getString(R.string.upload) + context.getResources().getString(R.string.comma) + " " + uploadFinishedCount + "/" + uploadTotalCount;
            if( ! message.equals("")){
                message = message + ",  " + configResult;
            }else{
                message =message + configResult;
            }

        }

        if(autoUploadTotalCount>0 && autoUploadFinishedCount>=0) {
            String configResult= context.getResources().getString(R.string.auto_upload) + context.getResources().getString(R.string.comma) + " " + autoUploadFinishedCount + "/" + autoUploadTotalCount;
            if( ! message.equals("")){
                message = message + ",  " + configResult;
            }else{
                message =message + configResult;
            }
        }

        return  message;

    }


    /**
     * Uses the same ordering and separators with one count per kind and no total; a count of 0 or
     * less drops that kind. Example: counts 0, 4, 2 give "<upload><comma> 4,  <auto_upload><comma>
     * 2".
     */
    public static String getTransferStatusMessageString(Context context, int downloadCount, int uploadCount, int autoUploadCount) {
        String message="";

        if(downloadCount>0) {
            String configResult= context.getResources().getString(R.string.download) + context.getResources().getString(R.string.comma) + " " + downloadCount;
            if( ! message.equals("")){
                message = message + configResult;
            }else{
                message =message + configResult;
            }

        }

        if(uploadCount>0) {
            String configResult= context.getResources().getString(R.string.upload) + context.getResources().getString(R.string.comma) + " " + uploadCount;
            if( ! message.equals("")){
                message = message + ",  " + configResult;
            }else{
                message =message + configResult;
            }

        }

        if(autoUploadCount>0 ) {
            String configResult= context.getResources().getString(R.string.auto_upload) + context.getResources().getString(R.string.comma) + " " + autoUploadCount;
            if( ! message.equals("")){
                message = message + ",  " + configResult;
            }else{
                message =message + configResult;
            }
        }

        return  message;

    }

}
