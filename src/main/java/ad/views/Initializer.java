/*
 * Marker subtype of Lazy that ThreadSafeLazy.of takes as its value source.
 */
package ad.views;

public interface Initializer extends Lazy {

}
