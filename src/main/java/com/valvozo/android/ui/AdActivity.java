/*
 * Hosts a full-screen ad in its own activity and forwards lifecycle, key and permission events to
 * a handler chosen by the ad type. start launches it with the type's ordinal and the placement as
 * extras, and a static isAdShowing flag refuses further launches until onDestroy clears it.
 * onCreate maps VIDEO, DISCOVERY_CENTER, and ENGAGEMENT or INTERSTITIAL to their handlers, and any
 * other type finishes at once.
 */
package com.valvozo.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.valvozo.android.AdType;

import ad.views.FragmentHelper;
import ad.views.Logger;

public class AdActivity extends Activity {

  public static String EXTRA_AD_TYPE = AdType.class.getSimpleName();
  public static String EXTRA_PLACEMENT = "placement";

  /**
   * Static, so it is shared by all instances; it is attached in onCreate and set to null in
   * onDestroy.
   */
  private static AdActivityHandler strategy;
  private static boolean isAdShowing = false;

  private PermissionResultListener permissionListener;

  /**
   * The flag is set before the launch, so a second call arriving before onDestroy is only logged.
   * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity.
   */
  public static void start(AdType adType, String placement, Context context) {
    if (!AdActivity.isAdShowing) {
      AdActivity.isAdShowing = true;
      Intent intent = new Intent(context, AdActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra(EXTRA_AD_TYPE, adType.ordinal());
      intent.putExtra(EXTRA_PLACEMENT, placement);
      context.startActivity(intent);
    } else {
      Logger.logWarning("An ad is currently being played, ad for placement: " + placement + " not shown");
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AdType adType = AdType.fromOrdinal(getIntent().getIntExtra(EXTRA_AD_TYPE, -1));
    String placement = getIntent().getStringExtra(EXTRA_PLACEMENT);
    switch (adType) {
      case VIDEO:
        strategy = VideoActivityHandler.newInstance(placement);
        break;
      case DISCOVERY_CENTER:
        strategy = DiscoveryCenterHandler.newInstance(placement);
        break;
      case ENGAGEMENT:
      case INTERSTITIAL:
        strategy = SingleAdActivityHandler.newInstance(placement);
        break;
      default:
        // finish() inside onCreate sends the activity straight to onDestroy, so the lifecycle
        // methods below that call the handler are not reached on this path.
        finish();
        return;
    }
    Logger.logDebug("Strategy: " + strategy);
    strategy.attach(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    AdActivity.isAdShowing = false;
    // An unhandled type finished in onCreate without a handler.
    if (strategy != null) {
      strategy.detach(this);
    }
    strategy = null;
  }

  @Override protected void onStart() {
    super.onStart();
    strategy.onStart(this);
  }

  @Override protected void onStop() {
    super.onStop();
    // The handler treats stopping the activity the same as pressing back, then runs its own stop.
    strategy.handleBack(this);
    strategy.onStop(this);
  }

  @Override protected void onResume() {
    super.onResume();
    strategy.onResume(this);
  }

  @Override protected void onRestart() {
    super.onRestart();
    strategy.onRestart(this);
  }

  @Override protected void onPause() {
    super.onPause();
    strategy.onPause(this);
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    // While FragmentHelper reports something showing, every key event is consumed here. Otherwise
    // the handler gets the first chance, then the default dispatch.
    return FragmentHelper.isShowing() || strategy.onKey(this, event) || super.dispatchKeyEvent(event);
  }

  public interface PermissionResultListener {
    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
  }

  /**
   * Results are forwarded only when a listener is set; otherwise they are dropped.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    if (permissionListener != null) {
      permissionListener.onPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  public void setPermissionListener(PermissionResultListener permissionListener) {
    this.permissionListener = permissionListener;
  }
}
