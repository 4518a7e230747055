/*
 * Carries a throwable to the network thread and calls report on the CrashHandler that owns the
 * given UncaughtHandler.
 */
package ad.views;

class ReportRunnable implements Runnable {

    final UncaughtHandler handler;
    final Throwable throwable;

    ReportRunnable(UncaughtHandler handler, Throwable throwable) {
        this.handler = handler;
        this.throwable = throwable;
    }

    @Override
    public void run() {
        handler.owner.report(throwable);
    }
}
