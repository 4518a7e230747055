package ad.views;

/**
 * Listener for responses to asynchronous requests; all callbacks are no-ops by default.
 */
public class ResponseListener {
  /**
   * Every callback is a no-op, so subclasses override only the ones they need.
   */
  public void onResponse(HttpResponse response) {
  }

  @SuppressWarnings("unused")
  public void onErrorResponse(HttpResponse response) {
  }

  @SuppressWarnings("unused")
  public void onSuccess(HttpResponse response) {
  }

  @SuppressWarnings("unused")
  public void onException(Exception ex) {
  }
}
