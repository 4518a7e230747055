package com.valvozo.android;

import ad.views.CurrencyReward;

/**
 * Runs on the main thread and hands one reward's placement, currency name and amount to owner.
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
        owner.notifyCurrencyEarned(this.event.getPlacement(),
                this.event.getCurrencyName(), this.event.getAmount());
    }
}
