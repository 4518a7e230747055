package ad.views;

import com.valvozo.android.ColorTvSdk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParser {

    /**
     * Gets date from String using format string.
     *
     * @param date String from which we get Date.
     * @param format Date format which is followed in the String.
     * @return Date object (null if failed).
     */
    public static Date parseWithFormat(String date, String format) {
        Date result;
        try {
            // Locale.UK keeps day and month names in English whatever the device locale is.
            result = new SimpleDateFormat(format, Locale.UK).parse(date);
        } catch (ParseException exc) {
            if (ColorTvSdk.isDebugMode()) {
                exc.printStackTrace();
            }
            result = null;
        }
        return result;
    }

    /**
     * Pattern matches the layout of Date.toString(). Returns null when the text doesn't match.
     */
    public static Date parse(String date) {
        return parseWithFormat(date, "EEE MMM dd HH:mm:ss z yyyy");
    }

}
