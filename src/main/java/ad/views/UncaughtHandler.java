/*
 * Installed by CrashHandler as the default handler. It queues a report on the network executor,
 * then passes the crash to the previous default handler if there was one.
 */
package ad.views;

class UncaughtHandler implements Thread.UncaughtExceptionHandler {

    final CrashHandler owner;

    UncaughtHandler(CrashHandler owner) {
        this.owner = owner;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        owner.dispatcher.dispatch(Dispatcher.ThreadType.NETWORK, new ReportRunnable(this, throwable));
        // Null when no default handler was set before CrashHandler installed this one.
        if (CrashHandler.defaultHandler != null) {
            CrashHandler.defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
