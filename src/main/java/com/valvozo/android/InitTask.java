package com.valvozo.android;

/**
 * Runnable whose only work is calling SdkCore.pollSessionIfDue.
 */
final class InitTask implements Runnable {
    @Override
    public void run() {
        SdkCore.pollSessionIfDue();
    }
}
