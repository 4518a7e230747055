/*
 * Delayed retry that SessionTask posts after a failed session call. It goes back through
 * ServerManager.sendSession, so the new task rereads the stored session id instead of reusing the
 * failed task's.
 */
package com.valvozo.android;

import ad.views.HttpClient;

class RetrySessionTask implements Runnable {
  final SessionTask task;
  final HttpClient.HttpMethod method;
  final boolean pingOnSuccess;

  RetrySessionTask(SessionTask task, HttpClient.HttpMethod method, boolean pingOnSuccess) {
    this.task = task;
    this.method = method;
    this.pingOnSuccess = pingOnSuccess;
  }

  @Override
  public void run() {
    task.manager.sendSession(method, pingOnSuccess);
  }
}
