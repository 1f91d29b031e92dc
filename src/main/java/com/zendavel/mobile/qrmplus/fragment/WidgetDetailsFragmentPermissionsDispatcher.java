/*
 * Guards the chart screenshot with the write-external-storage permission.
 * WidgetDetailsFragment.saveChartToStorage runs directly when the permission is held; otherwise
 * the user is asked with request code 0. When the fragment forwards the result, a grant saves the
 * chart and a refusal picks one of two denial callbacks.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.support.annotation.NonNull;

import permissions.dispatcher.PermissionUtils;

final class WidgetDetailsFragmentPermissionsDispatcher {
  private static final int REQUEST_SAVECHARTTOSTORAGE = 0;

  private static final String[] PERMISSION_SAVECHARTTOSTORAGE = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private WidgetDetailsFragmentPermissionsDispatcher() {
  }

  /**
   * When the permission is missing, the outcome arrives later through onRequestPermissionsResult.
   */
  static void saveChartToStorageWithPermissionCheck(@NonNull WidgetDetailsFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_SAVECHARTTOSTORAGE)) {
      target.saveChartToStorage();
    } else  {
      target.requestPermissions(PERMISSION_SAVECHARTTOSTORAGE, REQUEST_SAVECHARTTOSTORAGE);
    }
  }

  /**
   * Any other request code is ignored; on refusal a false rationale check counts as
   * never-ask-again.
   */
  static void onRequestPermissionsResult(@NonNull WidgetDetailsFragment target, int requestCode, @NonNull int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SAVECHARTTOSTORAGE:
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.saveChartToStorage();
        } else {
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SAVECHARTTOSTORAGE)) {
            target.onNeverAskStorage();
          } else {
            target.onDeniedStorage();
          }
        }
        break;
      default:
        break;
    }
  }
}
