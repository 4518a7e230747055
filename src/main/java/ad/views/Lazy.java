/*
 * Supplier of a single value of any type, read through get.
 */
package ad.views;

public interface Lazy {

    Object get();
}
