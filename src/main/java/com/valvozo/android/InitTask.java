package com.valvozo.android;

/**
 * Runnable whose only work is calling SdkCore.pollCurrencyIfDue.
 */
final class InitTask implements Runnable {
    @Override
    public void run() {
        SdkCore.pollCurrencyIfDue();
    }
}
