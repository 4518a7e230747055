/*
 * Supplies the Dispatcher that runs every NETWORK and MAIN task, through
 * SdkModule.createTaskRunner each time get() is called, and rejects a null result.
 */
package com.valvozo.android;

import ad.views.Dispatcher;
import ad.views.Initializer;

public final class ExecutorFactory implements Initializer {
    private final SdkModule module;

    @Override
    public Object get() {
        return provideExecutor();
    }

    public ExecutorFactory(SdkModule module) {
        assert module != null;
        this.module = module;
    }

    public Dispatcher provideExecutor() {
        Dispatcher executor = module.createTaskRunner();
        // A null runner becomes a NullPointerException here rather than failing later at dispatch.
        if (executor == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return executor;
    }

    public static Initializer create(SdkModule module) {
        return new ExecutorFactory(module);
    }
}
