/*
 * Hands an ad fetch result to the listener of the FetchAdTask that produced it, on the main thread
 * that FetchAdTask dispatches it to.
 */
package com.valvozo.android;

import ad.views.HttpResponse;

class DeliverAdTask implements Runnable {
  final FetchAdTask task;
  final HttpResponse response;

  DeliverAdTask(FetchAdTask task, HttpResponse response) {
    this.task = task;
    this.response = response;
  }

  @Override
  public void run() {
    task.listener.onResponse(response);
  }
}
