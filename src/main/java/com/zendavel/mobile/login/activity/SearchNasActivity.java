/*
 * Plugs this app's edit, about and login pages and launcher icon into the base search screen, and
 * sends a picked server to EditServer, first asking guest or admin when its isQGenie() check
 * holds. Results come back through onActivityResult, where request code 0 with RESULT_OK passes
 * success up to this activity's caller and closes the search screen.
 */
package com.zendavel.mobile.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zendavel.mobile.login.R;
import com.zendavel.mobile.login.common.SystemConfig;
import com.lanmetro.base.wrapper.searchnas.QBW_SearchNas;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class SearchNasActivity extends QBW_SearchNas{
    @Override
    protected Class<?> getServerEditPageClass()
    {
        return EditServer.class;
    }

    @Override
    protected Class<?> getAboutPageClass() {
        return AboutCommActivity.class;
    }

    @Override
    protected Class<?> getRegionSettingPageClass(){
        return null;
    }

    @Override
    protected  int getBottomBottonStateBackground(){
        return 0;
    }

    @Override
    protected int getServerStateBackground(){
        return 0;
    }
    @Override
    protected int getIDimgIcon() {
        return com.zendavel.mobile.R.mipmap.ic_launcher;//default use launcher icon
    }

    @Override
    protected Class<?> getQidLoginPageClass(){
        return QidLoginActivity.class;
    }

    @Override
    protected boolean isNeedQidLogin(){
        return true;//always need login
    }
    @Override
    protected  void goToEditNASPage(QCL_Server server){
        // A null server skips the dialog and goes straight to EditServer.createIntent; only
        // servers whose isQGenie() is true get the guest/admin choice first.
        if(server != null && server.isQGenie()){
            showQGenieLoginAccountDialog(server);
        }else {
            // Request code 0 ties this launch to the first branch of onActivityResult, so a
            // successful edit also closes this screen.
            Intent goto_home = EditServer.createIntent(SearchNasActivity.this, server, true, 0);
            startActivityForResult(goto_home, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Code 0 is used by every EditServer launch in this class; on RESULT_OK the same result is
        // set for whoever started this activity before it finishes, and any other result leaves
        // the search screen open.
        if(requestCode == 0){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK);
                finish();
            }
        }else
        if ((requestCode == 10)) {
            if (resultCode == 0) {
            }else if (resultCode == RESULT_OK) {
                SystemConfig.UPDATE_SERVERLIST = true;
                finish();
            }
        }
    }

    /**
     * The two buttons differ only in the guest flag written onto the selected QCL_Server before it
     * is passed to EditServer.createIntent, and both use request code 0. Dismissing the dialog
     * without choosing starts nothing.
     */
    private void showQGenieLoginAccountDialog(final QCL_Server serverSelected){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.please_select_login_account);
        builder.setPositiveButton(R.string.guest, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                serverSelected.setIsGuestLogin(true);
                Intent goto_home = EditServer.createIntent(SearchNasActivity.this, serverSelected,true,0);
                startActivityForResult(goto_home, 0);
            }
        });
        builder.setNegativeButton(R.string.admin, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                serverSelected.setIsGuestLogin(false);
                Intent goto_home = EditServer.createIntent(SearchNasActivity.this, serverSelected,true,0);
                startActivityForResult(goto_home, 0);
            }
        });
        builder.show();
    }
}
