/*
 * Runs SplashActivity's storage-permission flow. callWithPermissionCheck invokes call() if
 * WRITE_EXTERNAL_STORAGE is already held; otherwise it shows the rationale through showWhy or asks
 * the system directly. The answer comes back through onRequestPermissionsResult, which maps a
 * grant to call() and a refusal to showDenied().
 */
package com.belravia.activity.ui;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SplashActivityPermissionsDispatcher {
  /**
   * Request code sent with each system request and matched in onRequestPermissionsResult; results
   * carrying any other code are ignored.
   */
  private static final int REQUEST_CALL = 0;

  private static final String[] PERMISSION_CALL = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"};

  private SplashActivityPermissionsDispatcher() {
  }

  static void callWithPermissionCheck(SplashActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALL)) {
      target.call();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALL)) {
        target.showWhy(new SplashActivityCallPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
      }
    }
  }

  static void onRequestPermissionsResult(SplashActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CALL:
        // Passes only when the results grant the requested permission.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.call();
        } else {
          target.showDenied();
        }
        break;
      default:
        break;
    }
  }

  private static final class SplashActivityCallPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending rationale dialog does not keep a destroyed activity alive; proceed
     * and cancel do nothing once it has been collected.
     */
    private final WeakReference<SplashActivity> weakTarget;

    private SplashActivityCallPermissionRequest(SplashActivity target) {
      this.weakTarget = new WeakReference<SplashActivity>(target);
    }

    @Override
    public void proceed() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_CALL, REQUEST_CALL);
    }

    @Override
    public void cancel() {
      SplashActivity target = weakTarget.get();
      if (target == null) return;
      target.showDenied();
    }
  }
}
