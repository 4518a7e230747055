/*
 * Sorts a link into a store type by case-sensitive URL prefix, testing GOOGLE_PLAY first, then
 * AMAZON, and otherwise OTHER. A null link throws.
 */
package ad.views;

public class StoreLinks {

    public static boolean isGooglePlay(String link) {
        // Accepts both the web store path and the market: scheme.
        return link.startsWith("https://play.google.com/store/apps/")
                || link.startsWith("market://");
    }

    public static boolean isAmazon(String link) {
        return link.startsWith("http://www.amazon.com/");
    }

    public static StoreType classify(String link) {
        return isGooglePlay(link)? StoreType.GOOGLE_PLAY : isAmazon(link)? StoreType.AMAZON : StoreType.OTHER;
    }

    public enum StoreType {
        GOOGLE_PLAY, AMAZON, OTHER
    }
}
