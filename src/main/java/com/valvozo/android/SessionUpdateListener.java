/*
 * Network-change callback for NetworkMonitor; each update sends a session PUT that schedules no
 * ping.
 */
package com.valvozo.android;

import ad.views.NetworkMonitor;

class SessionUpdateListener implements NetworkMonitor.Callback {
  final ServerManager manager;

  SessionUpdateListener(ServerManager manager) {
    this.manager = manager;
  }

  @Override
  public void onUpdate() {
    manager.sendSessionUpdate();
  }
}
