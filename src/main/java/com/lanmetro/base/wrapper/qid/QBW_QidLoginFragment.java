/*
 * Adds cloud-account NAS entries to the local server list after the user signs in to a cloud
 * account in the inherited web-view login. When the page finishes, a background thread exchanges
 * the access token for an account id (the QID) and fetches the account's own and shared device
 * lists. It then scores each cloud device against the stored servers, updates the matches and adds
 * the rest as new servers. There are two flows: re-binding one target server that the host
 * activity supplies, or a general add, which handles an account already stored in the database.
 * Dialogs are shown on the UI thread, and the activity result tells the caller which outcome
 * occurred.
 */
package com.lanmetro.base.wrapper.qid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zendavel.tutkcontroller.VlinkController1_1;
import com.zendavel.tutkcontroller.definevalue.CloudDeviceInfo;
import com.lanmetro.base.ui.activity.qid.QBU_QidLoginFragment;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_QidController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The inherited fields mAccessToken, mRefreshToken, mQid and mProgressHandler carry the sign-in
 * state between the web view, the worker thread and the dialogs.
 */
public class QBW_QidLoginFragment extends QBU_QidLoginFragment {
    private Activity mActivity = null;
    /**
     * Non-null only when the hosting activity is a QBW_QidLogin; it supplies the assigned QID, the
     * optional target server and the before-finish callback.
     */
    private QBW_QidLogin qidLoginActivity = null;

    private Thread mGetQidThread = null;
    private VlinkController1_1 mVlinkController;
    /**
     * Filled from the asset file in loadDataFromAsset; each stays an empty string if its key is
     * missing or the asset cannot be read.
     */
    private String mAppPackageName = "";
    private String mAppName = "";
    private String mAppId = "";
    private String mAppKey = "";
    private String mRedUrl = "";
    private QBW_ServerController mServerController;
    private QBW_QidController mQidController;
    /**
     * Rebuilt on each merge and then written back to the server table entry by entry.
     */
    private ArrayList<QCL_Server> mQclServerList = null;
    private ArrayList<String> mQidInDbList = null;
    /**
     * Set by compareTargetServerWithCloudDeviceList on the worker thread and read later on the UI
     * thread to choose between result code 10 and the not-match dialog.
     */
    private boolean mIsTargetServerMatch = false;
    /**
     * Set by every fetch in either merge routine; callers test both after the merge, and they
     * treat the result as a success only when both lists were fetched.
     */
    private boolean mIsFetchMyDeviceList = false;
    private boolean mIsFetchSharedDeviceList = false;
    /**
     * Kept as a field so the not-match dialog instance can be reached after it is shown.
     */
    private AlertDialog mServerNotMatchDlg = null;

    @Override
    public String getActionBarTitleString() {
        return getResources().getString(R.string.qbu_add_nas);
    }

    @Override
    protected String getAppId() {
        return mAppId;
    }

    @Override
    protected String getRedirectUrl() {
        return mRedUrl;
    }

    @Override
    protected String getQidEmail() {
        // Returns the account id the host activity wants to sign in with, or an empty string when
        // the fragment is not hosted by QBW_QidLogin.
        return qidLoginActivity != null ? qidLoginActivity.getAssignedQidCallback() : "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is taken only when the activity has that type, so a different host leaves
        // qidLoginActivity null and every later use of it is guarded.
        mActivity = getActivity();

        if(mActivity instanceof QBW_QidLogin){
            qidLoginActivity = (QBW_QidLogin) mActivity;
        }
        // Loads the app id, key and redirect URL up front, because getAppId and getRedirectUrl
        // only return what this read stored.
        loadDataFromAsset(this.mActivity.getApplicationContext());
    }

    @Override
    protected boolean init(ViewGroup parent) {
        boolean ok = super.init(parent);

        // Keeps a controller that is already set, so one controller instance stays in use for
        // later fetches and sign-outs.
        if (mVlinkController == null) {
            mVlinkController = new VlinkController1_1(mActivity.getApplicationContext());
        }
        // Creates empty lists on each init, so no servers or QIDs are carried over from an earlier
        // initialisation.
        mQclServerList = new ArrayList<>();
        mQidInDbList = new ArrayList<>();
        mServerController = new QBW_ServerController(mActivity);
        mQidController = new QBW_QidController(mActivity);

        return ok;
    }

    @Override
    protected void onWebViewFinished() {
        // The token exchange, device fetches and database writes are network and disk work, so
        // they run on this thread. Every dialog and activity-result call is posted back with
        // runOnUiThread.
        mGetQidThread = new Thread() {
            public void run() {
                if (mVlinkController == null) {
                    mVlinkController = new VlinkController1_1(mActivity.getApplicationContext());
                }

                // If the token cannot be exchanged for a QID, the thread stops the progress
                // indicator, shows the cloud-server failure dialog and ends. No database entry is
                // written in that case.
                if (mVlinkController.fetchQid(mAccessToken) == true) {
                    mQid = mVlinkController.getQid();
                    DebugLog.log("[QBU]---mGetQidThread: " + mQid);
                } else {
                    if(mActivity != null){
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mProgressHandler != null) {
                                    mProgressHandler.sendEmptyMessage(2);
                                    QBW_QidHelper.showGetCloudServerFailedDlg(mActivity);
                                }
                            }
                        });
                    }
                    return;
                }

                // An empty or null QID falls through and ends the thread without any dialog.
                if (mQid != null && !mQid.equals("")) {
                    boolean isExist = false;
                    // Target-server flow: the host named one server to bind. If no cloud device
                    // matches it, the new token is signed out and nothing is stored. If one
                    // matches, the QID and its tokens are saved.
                    if (qidLoginActivity != null && qidLoginActivity.getTargetServerCallback() != null) {
                        mIsTargetServerMatch = compareTargetServerWithCloudDeviceList();

                        if(!mIsTargetServerMatch)
                            mVlinkController.signOutQid(mAccessToken);
                        else
                            mQidController.writeQidInfoIntoDB(mQid, mAccessToken, mRefreshToken);
                    } else {
                        String accessTokenInDb;

                        // General flow: the QID list is read fresh from the database just before
                        // the duplicate check.
                        mQidInDbList = mQidController.getQidListFromDB();
                        isExist = isQidExistedInDb();
                        //If Qid already exist, sign out this Qid
                        if (isExist) {
                            // The stored token for the same QID is signed out before the new one
                            // overwrites it in writeQidInfoIntoDB. The old session is ended, and
                            // the database ends up holding only the new tokens.
                            accessTokenInDb = mQidController.getQidInfoFromDB(mQid).getAsString("access_token");
                            mVlinkController.signOutQid(accessTokenInDb);
                        }

                        //write qid info into DB
                        mQidController.writeQidInfoIntoDB(mQid, mAccessToken, mRefreshToken);

                        // A QID that was already stored, with no assigned QID from the host,
                        // pauses here. The device merge runs only if the user confirms in
                        // showQidExistDlg.
                        if (isExist && qidLoginActivity != null && TextUtils.isEmpty(qidLoginActivity.getAssignedQidCallback())) {
                            if(mActivity != null){
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (mProgressHandler != null) {
                                            mProgressHandler.sendEmptyMessage(2);
                                        }
                                        showQidExistDlg();
                                    }
                                });
                            }
                            return;
                        }

                        // The merge fetches both device lists and sets both fetch flags, so the
                        // test below depends on it running first.
                        mergeCloudDeviceListToServerList();

                        // A success needs both the owned list and the shared list. If only one was
                        // fetched, the failure dialog is shown, even though the fetched part may
                        // already have been merged.
                        if (mIsFetchMyDeviceList && mIsFetchSharedDeviceList) {
                            if(mActivity != null){
                                mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        if (mProgressHandler != null) {
                                            mProgressHandler.sendEmptyMessage(2);
                                        }
                                        mActivity.setResult(Activity.RESULT_OK);
                                        showQidSigninSuccessDlg();
                                    }
                                });
                            }
                        } else if(mActivity != null){
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mProgressHandler != null) {
                                        mProgressHandler.sendEmptyMessage(2);
                                    }
                                    QBW_QidHelper.showGetCloudListFailedDlg(mActivity);
                                }
                            });
                        }
                        return;
                    }

                    // Reached only from the target-server flow, because the general branch above
                    // returns on every path. This means isExist is false here, and the thread
                    // stops only when neither device list could be fetched.
                    if (isExist || (!mIsFetchMyDeviceList && !mIsFetchSharedDeviceList)) {
                        return;
                    }

                    if (qidLoginActivity != null) {
                        // Runs on the worker thread, before the result dialog is posted to the UI
                        // thread.
                        qidLoginActivity.beforeActivityFinishedCallBack();
                    }

                    if(mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (mProgressHandler != null) {
                                    mProgressHandler.sendEmptyMessage(2);
                                }

                                if (qidLoginActivity == null && qidLoginActivity.getTargetServerCallback() == null) {
                                    mActivity.setResult(Activity.RESULT_OK);
                                    showQidSigninSuccessDlg();
                                } else {
                                    // On a match the result code is 10 and the success dialog is
                                    // shown. Otherwise the not-match dialog offers another
                                    // sign-in, because the token was already signed out on the
                                    // worker thread.
                                    if (mIsTargetServerMatch) {
                                        mActivity.setResult(10);
                                        showQidSigninSuccessDlg();
                                    } else {
                                        showServerNotMatchDlg();
                                    }
                                }
                            }
                        });
                    }
                }
            }
        };

        mGetQidThread.start();
    }

    /**
     * Reads the asset as key=value lines and keeps the text after the first '=' as the value. A
     * line with no '=' gives indexOf -1, so the whole line becomes the value. Keys are found with
     * contains, not an exact match. Alpha-site builds take the app id and key from the alpha keys,
     * and other builds take them from the plain keys.
     */
    private void loadDataFromAsset(Context ctx) {
        InputStream is = null;
        BufferedReader br = null;
        String line = null;
        String value;

        try {
            is = ctx.getAssets().open("Vlink_Info_1_1.txt");

            if (is != null) {
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    value = line.substring(line.indexOf("=") + 1);
                    // This chain and the id/key chain below are separate if statements, so each
                    // line is tested against both groups of keys.
                    if (line.contains("package_name"))
                        mAppPackageName = value;
                    else if (line.contains("app_name"))
                        mAppName = value;
                    else if (line.contains("redir_url"))
                        mRedUrl = value;

                    if (VlinkController1_1.useAlphaSite()) {
                        if (line.contains("app_alpha_id"))
                            mAppId = value;
                        else if (line.contains("app_alpha_key"))
                            mAppKey = value;
                    } else {
                        if (line.contains("app_id"))
                            mAppId = value;
                        else if (line.contains("app_key"))
                            mAppKey = value;
                    }
                }
            }
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, which leaves the fields at their empty
            // defaults.
            DebugLog.log(e);
        } finally {
            // Both the stream and its reader are closed separately, and each close has its own
            // catch, so a failure closing one does not skip the other.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches this QID's owned and shared devices, replaces its rows in the cloud-device table,
     * and merges them into the stored servers. Example with devices [A,B,C] and servers [S1 bound
     * to another QID, S2 with no QID, S3 bound to this QID]: S1 is kept as is. S2 is scored
     * against A, B and C; if B scores highest, S2 takes B's data. If no device matches S3, S3
     * loses its QID info. A and C are then added as new servers, giving [S1, S2, S3, A, C].
     */
    private void mergeCloudDeviceListToServerList() {
        DebugLog.log("[QBU]---QBW_QidLogin mergeCloudDeviceListToServerList()");

        ArrayList<CloudDeviceInfo> cloudDevices = new ArrayList<>();
        ArrayList<QCL_Server> mytempList;
        int cloudDeviceSize = 0;
        int NASListSize = 0;
        int index1 = 0;
        int index2 = 0;

        // The list is cleared or created here, so the static helper below can run with a freshly
        // built instance whose list is still null.
        if (mQclServerList == null) {
            mQclServerList = new ArrayList<>();
        } else {
            mQclServerList.clear();
        }

        if (mVlinkController.fetchMyDeviceList(mAccessToken, mRefreshToken) == true) {
            mIsFetchMyDeviceList = true;
            for (int i = 0; i < mVlinkController.getMyDeviceList().size(); i++) {
                // Each device goes through checkMyQnapCloudExist before it is collected.
                mQidController.checkMyQnapCloudExist(mVlinkController.getMyDeviceList().get(i));
                cloudDevices.add(mVlinkController.getMyDeviceList().get(i));
            }
        } else {
            mIsFetchMyDeviceList = false;
        }

        if (mVlinkController.fetchSharedDeviceList(mAccessToken, mRefreshToken) == true) {
            mIsFetchSharedDeviceList = true;
            for (int i = 0; i < mVlinkController.getSharedToMeDeviceList().size(); i++) {
                mQidController.checkMyQnapCloudExist(mVlinkController.getSharedToMeDeviceList().get(i));
                cloudDevices.add(mVlinkController.getSharedToMeDeviceList().get(i));
            }
        } else {
            mIsFetchSharedDeviceList = false;
        }

        // When neither list could be fetched, the method returns before the database is touched,
        // so stored cloud devices and servers stay unchanged.
        if (!mIsFetchMyDeviceList && !mIsFetchSharedDeviceList) {
            return;
        }

        //Delete this qid in Cloud_Device Table in DB
        mQidController.deleteCloudDeviceListFromDB(mQid);

        //Write this Qid's Cloud Device list into DB
        mQidController.writeCloudDeviceIntoDB(mQid, mAccessToken, mRefreshToken, cloudDevices);

        //Merge Cloud Device List to Server List(NAS_List)
        mytempList = mServerController.getServerList();
        cloudDeviceSize = cloudDevices.size();
        NASListSize = mytempList.size();
        // With no cloud devices the stored server list is copied into the result unchanged, and it
        // is then written back by the loop at the end.
        if (cloudDeviceSize == 0) {
            mQclServerList = mytempList;
        } else if (NASListSize == 0) {
            //cloudDevices has data but NAS_List is empty
            for (index1 = 0; index1 < cloudDeviceSize; index1++) {
                // Only belong types 0 and 1 become servers; a device with any other belong type is
                // left out of the list.
                if (cloudDevices.get(index1).getBelongType() == 0) {
                    mQclServerList.add(copyCloudDeviceToServer(cloudDevices.get(index1), 0));
                } else if (cloudDevices.get(index1).getBelongType() == 1) {
                    mQclServerList.add(copyCloudDeviceToServer(cloudDevices.get(index1), 1));
                }
            }
        } else {
            //mark the cloud devices matched to a server; the unmatched ones are added afterwards
            Boolean[] mergedIndex = new Boolean[cloudDevices.size()];
            Arrays.fill(mergedIndex, false);
            ArrayList<Integer> similarScore = new ArrayList<>();

            for (index1 = 0; index1 < mytempList.size(); index1++) {
                // A server bound to a different QID belongs to another account and is kept without
                // scoring.
                if (!TextUtils.isEmpty(mytempList.get(index1).getQid())
                        && !mytempList.get(index1).getQid().equals(mQid)) {
                    mQclServerList.add(mytempList.get(index1));// from NAS_list
                }
                else {
                    similarScore.clear();
                    for (index2 = 0; index2 < cloudDevices.size(); index2++) {
                        // Builds one score per cloud device, in device order, so the index
                        // returned by maxScoreIndex is also the device's index in cloudDevices.
                        similarScore.add(index2, mQidController.calculateSimilarScore(mytempList.get(index1), cloudDevices.get(index2)));
                    }
                    index2 = mQidController.maxScoreIndex(similarScore);
                    // A negative index is treated as no match. In that case a server bound to this
                    // QID has its QID info reset, because the account no longer lists that device.
                    if (index2 > -1) {
                        mergedIndex[index2] = true;
                        if (cloudDevices.get(index2).getBelongType() == 0) {
                            mQclServerList.add(updateSimilarCloudDeviceToServer(mytempList.get(index1), cloudDevices.get(index2), 0));
                        } else if (cloudDevices.get(index2).getBelongType() == 1) {
                            mQclServerList.add(updateSimilarCloudDeviceToServer(mytempList.get(index1), cloudDevices.get(index2), 1));
                        }
                    }
                    else{
                        if (mytempList.get(index1).getQid() != null && !TextUtils.isEmpty(mytempList.get(index1).getQid())){
                            mytempList.get(index1).resetQIDInfo();
                        }
                        mQclServerList.add(mytempList.get(index1));// from NAS_list, without QID infos
                    }
                }
            }

            for(index1 = 0; index1 < cloudDevices.size(); index1++){
                if(!mergedIndex[index1]){
                    if (cloudDevices.get(index1).getBelongType() == 0) {
                        mQclServerList.add(copyCloudDeviceToServer(cloudDevices.get(index1), 0));
                    } else if (cloudDevices.get(index1).getBelongType() == 1) {
                        mQclServerList.add(copyCloudDeviceToServer(cloudDevices.get(index1), 1));
                    }
                }
            }
        }

        //write/update server list into DB
        for(index1 = mQclServerList.size() - 1; index1 >= 0; index1--) {
            if (mServerController.getServerByUniqueID(mQclServerList.get(index1).getUniqueID()) != null) {
                mServerController.updateServerNoChangeOrderToDB(mQclServerList.get(index1).getUniqueID(), mQclServerList.get(index1));
            } else {
                mServerController.newServer(mQclServerList.get(index1));
            }
        }
    }

    /**
     * The merge above for an account already signed in (QBW_QidHelper.refreshCloudDevice): its
     * device lists are fetched and saved again and merged into the server list as at sign-in.
     */
    static void mergeCloudDeviceListToServerList(Context context, VlinkController1_1 vlinkController, String qid,
                                                 String accessToken, String refreshToken) {
        // The instance is never attached to an activity. The merge only needs the two controllers,
        // the QID, the tokens and the cloud controller set here, so mActivity can stay null.
        QBW_QidLoginFragment merge = new QBW_QidLoginFragment();
        merge.mVlinkController = vlinkController;
        merge.mServerController = new QBW_ServerController(context);
        merge.mQidController = new QBW_QidController(context);
        merge.mQid = qid;
        merge.mAccessToken = accessToken;
        merge.mRefreshToken = refreshToken;
        merge.mergeCloudDeviceListToServerList();
    }

    /**
     * Linear search of the QIDs loaded from the database. It needs mQidInDbList and mQid to be
     * non-null, and an empty list gives false.
     */
    private boolean isQidExistedInDb() {
        int  i= 0;
        int qidListInDBSize = mQidInDbList.size();
        if(qidListInDBSize == 0){
            //no Qid in DB
            return false;
        }
        else{//check if mQid is in mQidInDbList or not
            for(i = 0; i < qidListInDBSize; i++){
                if(mQid.equals(mQidInDbList.get(i))){
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true only when both device fetches did not fail, the cloud list is not empty, and
     * some cloud device matches the target server. After that match, the stored servers are
     * updated, unmatched devices are added, and the device list is saved under this QID. Every
     * failure returns before any server is written.
     */
    private boolean compareTargetServerWithCloudDeviceList() {
        if (qidLoginActivity == null) {
            DebugLog.log("qidLoginActivity should not be null when compareTargetServerWithCloudDeviceList");
            return false;
        }

        DebugLog.log("[QBU]---QBW_QidLogin compareTargetServerWithCloudDeviceList()");
        ArrayList<CloudDeviceInfo> cloudDeviceList = new ArrayList<>();
        ArrayList<QCL_Server> originalServerList;
        QCL_Server targetServer = qidLoginActivity.getTargetServerCallback();
        QCL_Server mTempServer = null;

        int cloudDeviceSize = 0;
        int index1 = 0;
        int index2 = 0;
        //the length of MergeIndex array = cloudDevice array
        Boolean[] mergeIndex;
        ArrayList<Integer> similarScore = new ArrayList<>();

        if (mVlinkController.fetchMyDeviceList(mAccessToken, mRefreshToken) == true) {
            mIsFetchMyDeviceList = true;
            for (int i = 0; i < mVlinkController.getMyDeviceList().size(); i++) {
                mQidController.checkMyQnapCloudExist(mVlinkController.getMyDeviceList().get(i));
                cloudDeviceList.add(mVlinkController.getMyDeviceList().get(i));
            }
        } else {
            mIsFetchMyDeviceList = false;
        }

        if (mVlinkController.fetchSharedDeviceList(mAccessToken, mRefreshToken) == true) {
            mIsFetchSharedDeviceList = true;
            for (int i = 0; i < mVlinkController.getSharedToMeDeviceList().size(); i++) {
                mQidController.checkMyQnapCloudExist(mVlinkController.getSharedToMeDeviceList().get(i));
                cloudDeviceList.add(mVlinkController.getSharedToMeDeviceList().get(i));
            }
        } else {
            mIsFetchSharedDeviceList = false;
        }

        // The fetch flags set above are read again in onWebViewFinished, so this method also
        // decides whether the later result dialogs run.
        if (!mIsFetchMyDeviceList && !mIsFetchSharedDeviceList) {
            return false;
        }

        //Get CloudDeviceList
        cloudDeviceSize = cloudDeviceList.size();
        if (cloudDeviceSize == 0) {
            return false;
        }

        mergeIndex = new Boolean[cloudDeviceList.size()];
        Arrays.fill(mergeIndex, false);

        //First: match the target server against the cloud devices
        for(index1 = 0; index1 < cloudDeviceList.size(); index1++){
            similarScore.add(index1, mQidController.calculateSimilarScore(targetServer, cloudDeviceList.get(index1)));
        }
        // The best-scoring device for the target server is claimed first, so the other stored
        // servers are matched after the target has taken its device.
        index1 = mQidController.maxScoreIndex(similarScore);//index is return value here..
        if (index1 > -1){
            mergeIndex[index1] = true;
            if (cloudDeviceList.get(index1).getBelongType() == 0) {
                mTempServer = updateSimilarCloudDeviceToServer(targetServer, cloudDeviceList.get(index1), 0);
            } else if (cloudDeviceList.get(index1).getBelongType() == 1) {
                mTempServer = updateSimilarCloudDeviceToServer(targetServer, cloudDeviceList.get(index1), 1);
            }

            // The target server is written right away, before the server list is read below, so
            // the list read next already holds its new cloud data.
            if(mTempServer != null)
                mServerController.updateServer(mTempServer.getUniqueID(), mTempServer);
        }
        else{
            return false;
        }

        originalServerList = mServerController.getServerList();

        //Second: match with the others for NAS_List + no Qid Server
        for (index1 = 0; index1 < originalServerList.size(); index1++) {
            // Only servers with no QID, or with this QID, are matched, and the target is skipped
            // because it was handled above. Servers bound to other accounts are not changed.
            if (((TextUtils.isEmpty(originalServerList.get(index1).getQid())
                    || originalServerList.get(index1).getQid().equals(mQid))
                    && !originalServerList.get(index1).getUniqueID().equals(targetServer.getUniqueID()))) {
                similarScore.clear();
                for (index2 = 0; index2 < cloudDeviceList.size(); index2++) {
                    similarScore.add(index2, mQidController.calculateSimilarScore(originalServerList.get(index1), cloudDeviceList.get(index2)));
                }
                index2 = mQidController.maxScoreIndex(similarScore);
                if (index2 > -1) {
                    mergeIndex[index2] = true;
                    if (cloudDeviceList.get(index2).getBelongType() == 0) {
                        mTempServer = updateSimilarCloudDeviceToServer(originalServerList.get(index1), cloudDeviceList.get(index2), 0);
                    } else if (cloudDeviceList.get(index2).getBelongType() == 1) {
                        mTempServer = updateSimilarCloudDeviceToServer(originalServerList.get(index1), cloudDeviceList.get(index2), 1);
                    }
                }

                // This write runs for every candidate server, whether or not it found a match in
                // this pass.
                if(mTempServer != null)
                    mServerController.updateServer(mTempServer.getUniqueID(), mTempServer);
            }
        }
        //Third: merge the non-matching cloud device to server
        for (index1 = 0; index1 < cloudDeviceList.size(); index1++) {
            // Each device that no server claimed becomes a new server, under the same belong-type
            // rule as the merge above.
            if (mergeIndex[index1] == false) {
                if (cloudDeviceList.get(index1).getBelongType() == 0) {
                    mServerController.newServer(copyCloudDeviceToServer(cloudDeviceList.get(index1), 0));
                } else if (cloudDeviceList.get(index1).getBelongType() == 1) {
                    mServerController.newServer(copyCloudDeviceToServer(cloudDeviceList.get(index1), 1));
                }
            }
        }

        //Write this Qid's Cloud Device list into DB
        mQidController.writeCloudDeviceIntoDB(mQid, mAccessToken, mRefreshToken, cloudDeviceList);

        return true;
    }

    /**
     * Shown only in the target-server flow when no device matched. It cannot be cancelled, so the
     * user must choose. OK reloads the sign-in page for another account, and Cancel finishes the
     * activity with result code 11.
     */
    private void showServerNotMatchDlg() {
        DebugLog.log("[QBU]---QBW_QidLogin showServerNotMatchDlg()");

        AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);

        dlg.setTitle(R.string.qid_server_not_match_qid);
        dlg.setMessage(String.format(getResources().getString(R.string.qid_server_not_match_qid_message), mQid));
        dlg.setCancelable(false);
        dlg.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reloadWebView();
            }
        });
        dlg.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.setResult(11);
                mActivity.finish();
            }
        });
        mServerNotMatchDlg = dlg.create();
        mServerNotMatchDlg.show();
    }

    /**
     * Cannot be cancelled, and its only button finishes the activity. Callers set the activity
     * result before showing it.
     */
    private void showQidSigninSuccessDlg() {
        DebugLog.log("[QBU]---QBW_QidLogin showQidSigninSuccessDlg()");

        AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
        dlg.setCancelable(false);
        dlg.setTitle(getResources().getString(R.string.qid_signin_success));
        dlg.setMessage(String.format(getResources().getString(R.string.qid_signin_success_message), mQid));
        dlg.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.finish();
            }
        });

        dlg.create().show();
    }

    /**
     * Asks whether to refresh an account that was already stored. Yes shows the progress indicator
     * and runs the merge on a new thread, because the merge makes network calls. No reloads the
     * sign-in page.
     */
    private void showQidExistDlg() {
        DebugLog.log("[QBU]---QBW_QidLogin showExistQidDlg()");

        AlertDialog.Builder dlg = new AlertDialog.Builder(mActivity);
        AlertDialog mDlg;
        dlg.setTitle(R.string.qid_duplicate_qid_title).setMessage(R.string.qid_duplicate_qid_message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mProgressHandler != null) {
                    mProgressHandler.sendEmptyMessage(1);
                }
                (new Thread(new Runnable() {
                    public void run() {
                        mergeCloudDeviceListToServerList();
                        // Same rule as the first sign-in: both lists must be fetched. On success
                        // this path finishes with RESULT_OK directly, without the success dialog.
                        if (mIsFetchMyDeviceList && mIsFetchSharedDeviceList) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mProgressHandler != null) {
                                        mProgressHandler.sendEmptyMessage(2);
                                    }
                                    mActivity.setResult(Activity.RESULT_OK);
                                    mActivity.finish();
                                }
                            });
                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    if (mProgressHandler != null) {
                                        mProgressHandler.sendEmptyMessage(2);
                                    }
                                    QBW_QidHelper.showGetCloudListFailedDlg(mActivity);
                                }
                            });
                        }
                    }
                })).start();

            }
        }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                reloadWebView();
            }
        });

        mDlg = dlg.create();
        // Touches outside the dialog do not close it, so the user answers through one of the two
        // buttons.
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();
    }

    /**
     * Builds a new server from a cloud device, using the device name as both the name and the
     * host. The server is bound to the current QID and tokens, and the given belong type is
     * stored. A null device returns null.
     */
    private QCL_Server copyCloudDeviceToServer(CloudDeviceInfo cloudDevice, int belongType) {
        if (cloudDevice != null) {
            QCL_Server myServer = new QCL_Server();
            int indexa = 0;
            String mTmpString = "";

            myServer.setName(cloudDevice.getDeviceName());
            myServer.setHost(cloudDevice.getDeviceName());

            myServer.setModelName(cloudDevice.getModelName());
            myServer.setDisplayModelName(cloudDevice.getDisplayModelName());
            myServer.setMAC0(cloudDevice.getMac0());

            // A non-empty cloud address from the device is used as is. Otherwise the address is
            // the device name plus a site-specific domain suffix, and it stays unset when neither
            // site flag is on.
            if (cloudDevice.getMyQNAPcloudAddress() != null && !cloudDevice.getMyQNAPcloudAddress().equals("")) {
                myServer.setMycloudnas(cloudDevice.getMyQNAPcloudAddress());
            } else if (cloudDevice.getDeviceName() != null && !cloudDevice.getDeviceName().equals("")) {
                if (VlinkController1_1.useAlphaSite()) {
                    myServer.setMycloudnas(cloudDevice.getDeviceName() + ".alpha-myqnapcloud.com");
                } else if (VlinkController1_1.useProductionSite()) {
                    myServer.setMycloudnas(cloudDevice.getDeviceName() + ".myqnapcloud.com");
                }
            }

            myServer.setQid(mQid);
            myServer.setDeviceId(cloudDevice.getDeviceId());
            myServer.setCloudDeviceBelongType(belongType);
            myServer.setAccessToken(mAccessToken);
            myServer.setRefreshToken(mRefreshToken);
            myServer.setInternalHttpPort(cloudDevice.getInternalPort());
            myServer.setInternalHttpsPort(cloudDevice.getInternalSslPort());
            myServer.setExternalHttpPort(cloudDevice.getExternalPort());
            myServer.setExternalHttpsPort(cloudDevice.getExternalSslPort());

            for (indexa = 0; indexa < cloudDevice.getLanIpV4List().size(); indexa++) {
                if (indexa == cloudDevice.getLanIpV4List().size() - 1) {
                    mTmpString += cloudDevice.getLanIpV4List().get(indexa);
                } else {
                    mTmpString += cloudDevice.getLanIpV4List().get(indexa) + ";";
                }
            }

            myServer.setLocalIPstring(mTmpString);

            // Each WAN address overwrites the previous one, so the last address in the list is the
            // one kept; an empty list leaves the external IP unchanged.
            for (indexa = 0; indexa < cloudDevice.getWanIpV4List().size(); indexa++) {
                myServer.setExternalIP(cloudDevice.getWanIpV4List().get(indexa));
            }

            return myServer;
        }

        return null;
    }

    /**
     * Same field mapping as copyCloudDeviceToServer, but it changes the given server in place,
     * keeps the server's own name and host, and returns the same object. A null device returns
     * null and leaves the server unchanged.
     */
    private QCL_Server updateSimilarCloudDeviceToServer(QCL_Server originalServer, CloudDeviceInfo cloudDevice, int belongType) {
        if (cloudDevice != null) {
            int indexa = 0;
            String mTmpString = "";

            originalServer.setModelName(cloudDevice.getModelName());
            originalServer.setDisplayModelName(cloudDevice.getDisplayModelName());
            originalServer.setMAC0(cloudDevice.getMac0());

            if (cloudDevice.getMyQNAPcloudAddress() != null && !cloudDevice.getMyQNAPcloudAddress().equals("")) {
                originalServer.setMycloudnas(cloudDevice.getMyQNAPcloudAddress());
            } else if (cloudDevice.getDeviceName() != null && !cloudDevice.getDeviceName().equals("")) {
                if (VlinkController1_1.useAlphaSite()) {
                    originalServer.setMycloudnas(cloudDevice.getDeviceName() + ".alpha-myqnapcloud.com");
                } else if (VlinkController1_1.useProductionSite()) {
                    originalServer.setMycloudnas(cloudDevice.getDeviceName() + ".myqnapcloud.com");
                }
            }

            originalServer.setQid(mQid);
            originalServer.setDeviceId(cloudDevice.getDeviceId());
            originalServer.setCloudDeviceBelongType(belongType);
            originalServer.setAccessToken(mAccessToken);
            originalServer.setRefreshToken(mRefreshToken);
            originalServer.setInternalHttpPort(cloudDevice.getInternalPort());
            originalServer.setInternalHttpsPort(cloudDevice.getInternalSslPort());
            originalServer.setExternalHttpPort(cloudDevice.getExternalPort());
            originalServer.setExternalHttpsPort(cloudDevice.getExternalSslPort());

            for (indexa = 0; indexa < cloudDevice.getLanIpV4List().size(); indexa++) {
                if (indexa == cloudDevice.getLanIpV4List().size() - 1) {
                    mTmpString += cloudDevice.getLanIpV4List().get(indexa);
                } else {
                    mTmpString += cloudDevice.getLanIpV4List().get(indexa) + ";";
                }
            }

            originalServer.setLocalIPstring(mTmpString);

            // As in the copy, the last WAN address in the list is the one kept.
            for (indexa = 0; indexa < cloudDevice.getWanIpV4List().size(); indexa++) {
                originalServer.setExternalIP(cloudDevice.getWanIpV4List().get(indexa));
            }

            return originalServer;
        }

        return null;
    }

    @Override
    protected int getCloudServerSiteType() {
        // A fixed site type that this subclass reports to the inherited login screen.
        return 3;
    }
}
