/*
 * Routes runnables either to the main thread through a Handler or to a BackgroundExecutor. create
 * binds a Handler to the context's main looper and stores the result in the static instance,
 * replacing any earlier one. The public constructor accepts both parts directly.
 */
package ad.views;

import android.content.Context;
import android.os.Handler;

public class Dispatcher {

    public enum ThreadType {
        MAIN, NETWORK;
    }

    Handler mainHandler;
    BackgroundExecutor executor;
    private static Dispatcher instance;

    public static Dispatcher create(Context context) {
        instance = new Dispatcher(new Handler(context.getMainLooper()), new BackgroundExecutor());
        return instance;
    }

    public Dispatcher(Handler mainHandler, BackgroundExecutor executor) {
        this.mainHandler = mainHandler;
        this.executor = executor;
    }

    public void dispatch(ThreadType target, Runnable job) {
        switch (target) {
            case MAIN:
                mainHandler.post(job);
                break;
            case NETWORK:
                executor.execute(job);
                break;
            default:
                // Reached only if ThreadType gains a constant that this switch does not handle.
                throw new IllegalArgumentException("Unknown thread argument");
        }
    }
}
