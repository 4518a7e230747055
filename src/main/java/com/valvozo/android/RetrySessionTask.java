package com.valvozo.android;

import ad.views.HttpClient;

class RetrySessionTask implements Runnable {
  final SessionTask task;
  final HttpClient.HttpMethod method;
  final boolean retry;

  RetrySessionTask(SessionTask task, HttpClient.HttpMethod method, boolean retry) {
    this.task = task;
    this.method = method;
    this.retry = retry;
  }

  @Override
  public void run() {
    // A new SessionTask is built, so the retry reads the current session id and handles its own
    // result.
    task.manager.sendSession(method, retry);
  }
}
