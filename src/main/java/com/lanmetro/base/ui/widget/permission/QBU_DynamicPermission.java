/*
 * Requests Android runtime permissions through EasyPermissions, taking the type codes of
 * QBU_DynamicPermissionDefineValue and reporting through QBU_DynamicPermissionCallback.
 * checkPermission stores the list and builds the rationale and settings-dialog text. It then
 * removes types already held, and either reports a grant at once or maps the rest to Manifest
 * permission names and requests them. The grant and denial callbacks read mPermissionTypes and
 * mTypeCount, which checkPermission fills and resets, so only one check can be in flight per
 * instance. A grant counts down the pending types. A denial reports the still-missing types and
 * can open the app settings dialog.
 */
package com.lanmetro.base.ui.widget.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;

import com.lanmetro.base.ui.R;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class QBU_DynamicPermission implements EasyPermissions.PermissionCallbacks{

    private Activity mActivity = null;
    private QBU_DynamicPermissionCallback mCallback = null;
    /**
     * The caller's own list, kept by reference; held types are removed from it in place, so the
     * caller sees it shrink.
     */
    private ArrayList<Integer> mPermissionTypes = null;
    /**
     * Number of requested types not yet known to be granted. hasMultiPermission lowers it for
     * types already held, and onPermissionsGranted lowers it for later grants.
     */
    private int mTypeCount = 0;
    /**
     * Title and message of the app settings dialog shown after a permanent denial. The constructor
     * sets defaults, and setCustomDialogTitleMsg may replace them.
     */
    private String mRedirectTitle = "";
    private String mRedirectMsg = "";
    /**
     * Rationale text handed to EasyPermissions.requestPermissions, rebuilt on every
     * checkPermission call.
     */
    private String mUserRejectMsg = "";

    /**
     * With a null activity the redirect texts stay empty. checkPermission still needs a non-null
     * activity, because the rationale is formatted from it before any null check. The default
     * message is formatted with the application label.
     */
    public QBU_DynamicPermission(Activity activity, QBU_DynamicPermissionCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        if (this.mActivity != null) {
            mRedirectTitle = mActivity.getString(R.string.qbu_permission_denied_direct_to_setting_title);
            mRedirectMsg   = String.format(mActivity.getString(R.string.qbu_permission_denied_direct_to_setting_msg),
                    mActivity.getString(mActivity.getApplicationContext().getApplicationInfo().labelRes));
        }
    }

    /**
     * Left empty, so results are not forwarded from here. The two callbacks below run only when
     * EasyPermissions.onRequestPermissionsResult is called with this object as a receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {}
    /**
     * Handle permission requests using library:EasyPermissions
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        DebugLog.log("onPermissionsGranted: requestCode: " + requestCode + ":" + perms.size());

        // Each call lowers the pending count by perms.size(). The caller hears of
        // the grant only once the count reaches zero.
        if(mTypeCount != 0)
            mTypeCount = Math.max(0, mTypeCount - perms.size());

        // Example: a check for three types with one already held starts the count at 2, and a
        // grant of two permissions brings it to 0 and notifies the caller. If a request is only
        // partly granted, the count stays above 0, so only the denial path reaches the caller.
        if (mCallback != null && mTypeCount == 0)
            mCallback.onPermissionsGranted();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DebugLog.log("onPermissionsDenied: requestCode: " + requestCode + ":" + perms.size());
        if (mCallback != null) {
            // Rechecks each pending type and drops the ones now held. Example: pending [CAMERA,
            // STORAGE], with camera allowed and storage refused, reports [STORAGE].
            if(mPermissionTypes.size() > 0) {
                ArrayList<Integer> granted = new ArrayList<Integer>();
                for(int i=0; i<mPermissionTypes.size(); i++) {
                    if (hasPermission(mPermissionTypes.get(i))) {
                        granted.add(mPermissionTypes.get(i));
                    }
                }
                mPermissionTypes.removeAll(granted);
            }

            mCallback.onPermissionsDenied(mPermissionTypes);
        }

        // When a permission was refused permanently, the request dialog can no longer ask for it,
        // so the app settings dialog is shown with the default or custom title and message.
        if(mActivity != null && EasyPermissions.somePermissionPermanentlyDenied(mActivity, perms)) {
            AppSettingsDialog.Builder apb =  new AppSettingsDialog.Builder(mActivity);
            apb.setTitle(mRedirectTitle);
            apb.setRationale(mRedirectMsg);
            apb.build().show();
        }
    }

    /**
     * Using to check only one permission
     * @param permission QBU_DynamicPermissionDefineValue
     */
    public void checkPermission(int permission) {
        checkPermission(permission, null, null, null);
    }

    /**
     * Using to check only one permission
     * @param permission QBU_DynamicPermissionDefineValue
     * @param userRejectDescription user reject description
     * @param customTitle custom dialog title if get PermissionDenied
     * @param customMsg custom dialog message if get PermissionDenied
     */
    public void checkPermission(int permission, String userRejectDescription, String customTitle, String customMsg) {
        // Wraps the single code in a one-element list and uses the list overload.
        checkPermission(new ArrayList<Integer>() {{ add(permission); }}, userRejectDescription, customTitle, customMsg);
    }

    /**
     * Using to check multi permissions
     * @param permissions ArrayList<QBU_DynamicPermissionDefineValue>
     */
    public void checkPermission(ArrayList<Integer> permissions) {
        checkPermission(permissions, null, null, null);
    }

    /**
     * Using to check multi permissions
     * @param permissions ArrayList<QBU_DynamicPermissionDefineValue>
     * @param userRejectDescription user reject description
     * @param customTitle custom dialog title if get PermissionDenied
     * @param customMsg custom dialog message if get PermissionDenied
     */
    public void checkPermission(ArrayList<Integer> permissions, String userRejectDescription, String customTitle, String customMsg) {
        // Custom title and message replace the current ones only when non-empty. Earlier custom
        // values therefore stay in effect for later checks that pass null.
        mPermissionTypes = permissions;
        // The rationale lists every requested type, including ones found already held just below.
        addUserRejectDescription(permissions, userRejectDescription);
        setCustomDialogTitleMsg(customTitle, customMsg);
        mTypeCount = 0;

        if(mActivity != null && permissions.size() > 0) {
            // The count starts at the full size, and hasMultiPermission subtracts the held types.
            // Example: [CAMERA, STORAGE] with camera held leaves a count of 1 and the list
            // [STORAGE]. An empty list makes no request and no callback.
            mTypeCount = permissions.size();

            // has all permissions
            if (hasMultiPermission(permissions)) {
                // When everything is already held, the caller is told at once and no request is
                // made.
                if (mCallback != null) mCallback.onPermissionsGranted();
            } else {
                List<String> permList = new ArrayList<>();
                for(int type : permissions) {
                    // Codes outside TYPE_CALENDAR..TYPE_STORAGE are left out of the request, but
                    // they stay in the pending list and in the count.
                    if ( type < QBU_DynamicPermissionDefineValue.TYPE_CALENDAR
                            || type > QBU_DynamicPermissionDefineValue.TYPE_STORAGE)
                        continue;

                    // Each type maps to exactly one Manifest permission. hasPermission must check
                    // the same one, or a granted type would never be seen as held.
                    switch(type) {
                        case QBU_DynamicPermissionDefineValue.TYPE_CALENDAR:
                            permList.add(Manifest.permission.READ_CALENDAR);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_CAMERA:
                            permList.add(Manifest.permission.CAMERA);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_CONTACTS:
                            permList.add(Manifest.permission.READ_CONTACTS);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_LOCATION:
                            permList.add(Manifest.permission.ACCESS_FINE_LOCATION);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_MICROPHONE:
                            permList.add(Manifest.permission.RECORD_AUDIO);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_PHONE:
                            permList.add(Manifest.permission.READ_PHONE_STATE);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_SENSORS:
                            permList.add(Manifest.permission.BODY_SENSORS);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_SMS:
                            permList.add(Manifest.permission.SEND_SMS);
                            break;
                        case QBU_DynamicPermissionDefineValue.TYPE_STORAGE:
                            permList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                            break;
                    }
                }

                String[] perms = permList.toArray(new String[0]);
                // EasyPermissions shows mUserRejectMsg as the rationale when one is needed. The
                // results come back under PERMISSION_REQUEST_CODE to the callbacks above.
                EasyPermissions.requestPermissions(mActivity, mUserRejectMsg, QBU_DynamicPermissionDefineValue.PERMISSION_REQUEST_CODE, perms);
            }
        }
    }

    /**
     * Returns false for codes outside the defined range or with no case; otherwise it checks the
     * single permission that checkPermission requests for that type.
     */
    @SuppressLint("NewApi")
    private boolean hasPermission(int type) {
        // type out of range
        if ( type < QBU_DynamicPermissionDefineValue.TYPE_CALENDAR
                || type > QBU_DynamicPermissionDefineValue.TYPE_STORAGE)
            return false;

        switch(type) {
            case QBU_DynamicPermissionDefineValue.TYPE_CALENDAR:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CALENDAR))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_CAMERA:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.CAMERA))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_CONTACTS:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_CONTACTS))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_LOCATION:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.ACCESS_FINE_LOCATION))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_MICROPHONE:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.RECORD_AUDIO))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_PHONE:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.READ_PHONE_STATE))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_SENSORS:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.BODY_SENSORS))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_SMS:
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.SEND_SMS))
                    return true;
                return false;
            case QBU_DynamicPermissionDefineValue.TYPE_STORAGE:
                if (EasyPermissions.hasPermissions(mActivity, android.Manifest.permission.READ_EXTERNAL_STORAGE))
                    return true;
                return false;
        }

        return false;
    }

    /**
     * Returns true only when every code is in range and held. As side effects, it lowers
     * mTypeCount once per held entry and removes the held types from the list it was given.
     */
    private boolean hasMultiPermission(ArrayList<Integer> types) {
        ArrayList<Integer> remove = new ArrayList<Integer>();
        boolean result = true;

        for (int type : types) {
            // type out of range
            if (type < QBU_DynamicPermissionDefineValue.TYPE_CALENDAR
                    || type > QBU_DynamicPermissionDefineValue.TYPE_STORAGE) {
                result = false;
                continue;
            }

            if(!hasPermission(type)) {
                result = false;
            } else {
                mTypeCount--;
                // Held types are collected and removed after the loop, because removing from a
                // list during a for-each loop throws ConcurrentModificationException. removeAll
                // also drops duplicate entries of a held type.
                remove.add(type);
            }
        }

        // remove has permission types
        if(remove.size() > 0)
            types.removeAll(remove);

        return result;
    }

    private void setCustomDialogTitleMsg(String title, String msg) {
        if (title != null && !title.isEmpty())
            mRedirectTitle = title;

        if (msg != null && !msg.isEmpty())
            mRedirectMsg = msg;
    }

    /**
     * Starts from the rationale formatted with the app label. A non-empty custom description is
     * appended after a blank line in place of any per-type lines.
     */
    private void addUserRejectDescription(ArrayList<Integer> types, String customDescription) {
        mUserRejectMsg = String.format(mActivity.getString(R.string.qbu_permission_rationale), mActivity.getString(mActivity.getApplicationContext().getApplicationInfo().labelRes));
        if(customDescription != null && !customDescription.isEmpty()) {
            addUserRejectDescription(-1, customDescription, false);
        } else {
            for(int i=0; i<types.size(); i++) {
                // Only the first type adds an extra newline, which leaves one blank line before
                // the list. Example: [CAMERA, STORAGE] gives base + "\n\n" + camera text + "\n" +
                // storage text.
                if(i == 0) {
                    addUserRejectDescription(types.get(i), null, true);
                } else {
                    addUserRejectDescription(types.get(i), null, false);
                }
            }
        }
    }

    private void addUserRejectDescription(int type, String customDescription, boolean isFirst) {
        if(customDescription != null && !customDescription.isEmpty()) {
            mUserRejectMsg += "\n\n" + customDescription;
        } else if( type < QBU_DynamicPermissionDefineValue.TYPE_CALENDAR
                || type > QBU_DynamicPermissionDefineValue.TYPE_STORAGE) {
            return;
        } else {
            if(isFirst) {
                mUserRejectMsg += "\n";
            }

            // Calendar, sensors and SMS have no description here, so they add no line, though a
            // first-position one still adds the leading newline.
            switch (type) {
                case QBU_DynamicPermissionDefineValue.TYPE_CAMERA:
                    mUserRejectMsg += "\n" + mActivity.getString(R.string.qbu_permission_descr_camera);
                    break;
                case QBU_DynamicPermissionDefineValue.TYPE_CONTACTS:
                    mUserRejectMsg += "\n" + mActivity.getString(R.string.qbu_permission_descr_contacts);
                    break;
                case QBU_DynamicPermissionDefineValue.TYPE_LOCATION:
                    mUserRejectMsg += "\n" + mActivity.getString(R.string.qbu_permission_descr_location);
                    break;
                case QBU_DynamicPermissionDefineValue.TYPE_MICROPHONE:
                    mUserRejectMsg += "\n" + mActivity.getString(R.string.qbu_permission_descr_microphone);
                    break;
                case QBU_DynamicPermissionDefineValue.TYPE_PHONE:
                    mUserRejectMsg += "\n" + mActivity.getString(R.string.qbu_permission_descr_phone);
                    break;
                case QBU_DynamicPermissionDefineValue.TYPE_STORAGE:
                    mUserRejectMsg += "\n" + mActivity.getString(R.string.qbu_permission_descr_storage);
                    break;
            }
        }
    }
}
