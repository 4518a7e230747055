/*
 * Requests one ad from the server and delivers the outcome on the main thread to the listener it
 * was built with. ServerManager.fetchAd reads the app, advertising and session ids from storage,
 * passes them in and queues the task on the network thread. A response of any status goes to
 * onResponse through DeliverAdTask, while a connection failure goes to onException through
 * deliverException.
 */
package com.valvozo.android;

import java.io.IOException;
import java.net.SocketTimeoutException;

import ad.views.Dispatcher;
import ad.views.HttpResponse;
import ad.views.Logger;
import ad.views.ResponseListener;

class FetchAdTask implements Runnable {
  final ServerManager manager;
  final String appId, placementId;
  final String advertisingId;
  final String adType, sessionId;
  final ResponseListener listener;

  FetchAdTask(ServerManager manager, String appId, String placementId, String advertisingId,
              String adType, String sessionId, ResponseListener listener) {
    this.manager = manager;
    this.appId = appId;
    this.placementId = placementId;
    this.advertisingId = advertisingId;
    this.adType = adType;
    this.sessionId = sessionId;
    this.listener = listener;
  }

  @Override
  public void run() {
    try {
      HttpResponse response = manager.apiClient.requestAd(appId, placementId, advertisingId, adType, sessionId);
      // The listener receives every response whatever its status, and exceptions as onException.
      manager.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new DeliverAdTask(this, response));
    } catch (SocketTimeoutException e) {
      // SocketTimeoutException is a subclass of IOException, so it must be caught first. A timeout
      // is logged as a warning with no stack trace, but the listener still receives the exception.
      Logger.logWarning("Connection timeout, request has been cancelled.");
      deliverException(e);
    } catch (IOException e) {
      Logger.logError("Error while fetching ad because of server connection exception");
      if (ColorTvSdk.isDebugMode()) e.printStackTrace();
      deliverException(e);
    }
  }

  /**
   * Posts the exception to the main thread, so onException runs on the same thread as onResponse.
   */
  private void deliverException(final IOException e) {
    manager.taskRunner.dispatch(Dispatcher.ThreadType.MAIN, new Runnable() {
      @Override
      public void run() {
        listener.onException(e);
      }
    });
  }
}
