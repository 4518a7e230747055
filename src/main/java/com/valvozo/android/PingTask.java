/*
 * Scheduled ping that resends the session as a PUT, which can schedule the next ping.
 */
package com.valvozo.android;

class PingTask implements Runnable {
  final ServerManager manager;

  PingTask(ServerManager manager) {
    this.manager = manager;
  }

  @Override
  public void run() {
    manager.pingSession();
  }
}
