/*
 * Installs a process-wide uncaught exception handler that turns crashes into stored stack traces
 * and sends crash reports. Only the first instance installs it. That instance remembers the
 * previous default handler, sets an UncaughtHandler, and sends any reports already stored. On a
 * crash the handler dispatches report to the network thread, which logs, saves and sends the
 * trace.
 */
package ad.views;

import android.support.annotation.NonNull;

import com.valvozo.android.ServerManager;
import com.valvozo.android.storage.CrashStorage;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler {

    static Thread.UncaughtExceptionHandler defaultHandler;
    private static Thread.UncaughtExceptionHandler handler;

    private CrashStorage storage;
    private ServerManager manager;
    Dispatcher dispatcher;

    public CrashHandler(CrashStorage crashStorage, ServerManager serverManager, Dispatcher dispatcher) {
        this.storage = crashStorage;
        this.manager = serverManager;
        this.dispatcher = dispatcher;

        // The handler is static, so later instances keep their own fields but never replace it,
        // and reports go through the first instance's storage and manager.
        if (handler == null) {
            // Saved so that UncaughtHandler can pass the crash on to whatever handler was
            // installed before.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            handler = createHandler();
            Thread.setDefaultUncaughtExceptionHandler(handler);
            serverManager.sendCrashReports();
        }
    }

    @NonNull
    private Thread.UncaughtExceptionHandler createHandler() {
        return new UncaughtHandler(this);
    }

    final void report(Throwable throwable) {
        // printStackTrace writes the full trace, including any causes, into the StringWriter.
        String stackTrace = stackTraceOf(throwable);

        Logger.logError(stackTrace);
        storage.saveCrash(stackTrace);
        manager.sendCrashReports();
    }

    private String stackTraceOf(Throwable throwable) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);

        throwable.printStackTrace(printWriter);
        return writer.toString();
    }
}
