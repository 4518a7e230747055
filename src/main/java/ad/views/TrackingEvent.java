/*
 * VAST tracking event names; the XML event attribute has to equal a constant name exactly.
 */
package ad.views;

public enum TrackingEvent {

	start, firstQuartile, midpoint, thirdQuartile, complete, resume, close

}
