/*
 * Memoizes an Initializer's value with double-checked locking: the volatile field lets later reads
 * skip the lock, and the sentinel marks "not yet computed", so a null result is cached too. If the
 * initializer throws, nothing is stored and the next get tries again.
 */
package ad.views;

public final class ThreadSafeLazy implements Lazy {
    private static final Object UNINITIALIZED = new Object(); //Avoid missing initialization

    private final Initializer initializer;

    private volatile Object value = UNINITIALIZED;


    private ThreadSafeLazy(Initializer initializer) {
        assert initializer != null;
        this.initializer = initializer;
    }

    @Override
    public Object get() {
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = value;
                if (result == UNINITIALIZED) {
                    result = initializer.get();
                    value = result;
                }
            }
        }
        return result;
    }


    public static Lazy of(Initializer initializer) {
        if (initializer == null) {
            throw new NullPointerException();
        }
        return new ThreadSafeLazy(initializer);
    }
}
