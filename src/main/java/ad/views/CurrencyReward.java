package ad.views;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One confirmed reward from a currency poll reply, e.g.
 * {"status":true,"placement":"main","currencyName":"coins","transactionId":"t-1","amount":5}.
 */
public class CurrencyReward {

    private final String placement;
    private final String currencyName;
    private final int amount;

    /**
     * A reply missing the placement, currency name or amount throws, so the caller keeps the poll
     * entry and no half-filled reward is announced.
     */
    public CurrencyReward(JSONObject json) throws JSONException {
        this.placement = json.getString("placement");
        this.currencyName = json.getString("currencyName");
        this.amount = json.getInt("amount");
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getPlacement() {
        return placement;
    }

    public int getAmount() {
        return amount;
    }
}
