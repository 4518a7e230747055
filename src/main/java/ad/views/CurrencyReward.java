package ad.views;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One confirmed reward from a currency poll reply, e.g.
 * {"status":true,"currencyName":"coins","transactionId":"t-1","amount":5}.
 */
public class CurrencyReward {

    private final String currencyName;
    private final String transactionId;
    private final int amount;

    /**
     * A reply missing any of the three fields throws, so the caller keeps the poll entry and no
     * half-filled reward is announced.
     */
    public CurrencyReward(JSONObject json) throws JSONException {
        this.currencyName = json.getString("currencyName");
        this.transactionId = json.getString("transactionId");
        this.amount = json.getInt("amount");
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getAmount() {
        return amount;
    }
}
