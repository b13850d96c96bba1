/*
 * Routes the write-storage permission for Login: it calls Login if the permission is already held,
 * or requests it with code 0 otherwise. The request's result then leads either to Login or to one
 * of MainActivity's two denial handlers.
 */
package com.priberen.game.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_LOGIN = 0;

  private static final String[] PERMISSION_LOGIN = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private MainActivityPermissionsDispatcher() {
  }

  static void LoginWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOGIN)) {
      target.Login();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOGIN, REQUEST_LOGIN);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_LOGIN:
      // Any result that is not granted sends control to a denial handler instead of Login.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.Login();
      } else {
        // When no rationale can be shown after a denial, the user has chosen not to be asked
        // again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOGIN)) {
          target.stateNeverAsk();
        } else {
          target.showDeniedForSD();
        }
      }
      break;
      default:
      break;
    }
  }
}
