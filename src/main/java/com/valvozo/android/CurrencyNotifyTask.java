package com.valvozo.android;

import ad.views.CurrencyReward;

/**
 * Runs on the main thread and hands one reward's name, transaction id and amount to owner.
 */
class CurrencyNotifyTask implements Runnable {
    final CurrencyReward event;
    final CurrencyUpdateTask owner;

    CurrencyNotifyTask(CurrencyUpdateTask owner, CurrencyReward event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        owner.notifyCurrencyEarned(this.event.getCurrencyName(),
                this.event.getTransactionId(), this.event.getAmount());
    }
}
