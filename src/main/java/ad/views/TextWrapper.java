/*
 * Splits text into three lines for a fixed design width. It breaks on spaces and, on the first two
 * lines, at a word's first hyphen when the whole word does not fit. The first two lines allow 240
 * scaled units and the third allows 1425. Words left over after the third line end it with an
 * ellipsis.
 */
package ad.views;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

public class TextWrapper {

    public static String[] wrap(String text, Paint paint) {
        String[] lines = emptyLines(3);

        if (TextUtils.isEmpty(text)) {
            return lines;
        }

        // Splits on single spaces, so two spaces in a row produce an empty word that adds only a
        // space.
        String[] words = text.split(" ");
        int i;

        for (i = 0; i < words.length; i++) {
            // The trailing space is included in the measurement, so every filled line ends with a
            // space.
            if (measureWidth(lines[0] + words[i] + " ", paint) < SdkUtils.scaleToDesign(240)) {
                lines[0] += words[i] + " ";
            } else if (words[i].contains("-") && measureWidth(lines[0] + words[i].split("-", 2)[0] + "-", paint) < SdkUtils.scaleToDesign(240)) {
                // Split at the first hyphen; the words after it follow its second part.
                lines[0] += words[i].split("-", 2)[0] + "-";
                // The part after the hyphen starts the next line and i moves past the word, so
                // "well-known" becomes "well-" on this line and "known " on the next.
                lines[1] += words[i].split("-", 2)[1] + " ";
                i++;
                break;
            } else {
                break;
            }
        }

        // Continues from where the first loop stopped, so the word that did not fit there is tried
        // first on this line.
        for (; i < words.length; i++) {
            if (measureWidth(lines[1] + words[i] + " ", paint) < SdkUtils.scaleToDesign(240)) {
                lines[1] += words[i] + " ";
            } else if (words[i].contains("-") && measureWidth(lines[1] + words[i].split("-", 2)[0] + "-", paint) < SdkUtils.scaleToDesign(240)) {
                lines[1] += words[i].split("-", 2)[0] + "-";
                lines[2] += words[i].split("-", 2)[1] + " ";
                i++;
                break;
            } else {
                break;
            }
        }

        for (; i < words.length; i++) {
            // The third line allows a much wider limit and never splits at hyphens.
            if (measureWidth(lines[2] + words[i] + " ", paint) < SdkUtils.scaleToDesign(1425)) {
                lines[2] += words[i] + " ";
            } else {
                break;
            }
        }

        // Any words left mean the text was cut. A trailing comma or period is dropped before "..."
        // is added, so "the end," becomes "the end...".
        if (i < words.length) {
            lines[2] = lines[2].trim();
            if (lines[2].length() > 0 && (lines[2].charAt(lines[2].length() - 1) == ',' || lines[2].charAt(lines[2].length() - 1) == '.')) {
                lines[2] = lines[2].substring(0, lines[2].length() - 1);
            }

            lines[2] += "...";
        }

        return lines;
    }

    private static String[] emptyLines(int size) {
        String[] result = new String[size];

        for (int i = 0; i < size; i++) {
            result[i] = "";
        }

        return result;
    }

    /**
     * Returns the width of the glyph bounds, which can differ from the paint's advance width.
     */
    public static int measureWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();
    }

}
