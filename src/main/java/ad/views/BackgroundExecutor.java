package ad.views;

/**
 * Runs tasks on a new background thread.
 */
public class BackgroundExecutor {
  /**
   * Starts a new unpooled thread for every call, with no limit on how many run at once.
   */
  public void execute(Runnable runnable) {
    Thread thread = new Thread(runnable);
    thread.start();
  }
}
