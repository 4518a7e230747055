/*
 * Single-method callback that delivers one result of any type.
 */
package ad.views;

public interface Callback {
    void onResult(Object value);

}
