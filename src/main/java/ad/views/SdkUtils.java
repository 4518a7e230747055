/*
 * Static helpers for the ad views: call-to-action labels, a memory budget, email and phone text
 * handling, bitmap byte sizes, and scaling pixel values against a design width. designWidth is
 * their only state, set globally by setDesignWidth.
 */
package ad.views;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

public class SdkUtils {

    private static int designWidth;

    public static String getCtaLabel(AdResponse.Ad ad) {
        String actionLabel = "Download now!";
        // An app-store button with a non-empty amount other than "0" gets a reward label, e.g.
        // amount 50 and type coins give "Get 50 coins!"; otherwise the button's own text is used,
        // and the default when that is empty too.
        if (ad.getActionButton() != null && ad.getActionButton().isClickToAppStore() && !TextUtils.isEmpty(ad.getCurrencyAmount()) && !ad.getCurrencyAmount().equals("0")) {
            actionLabel = String.format("Get %s %s!", ad.getCurrencyAmount(), ad.getCurrencyType());
        }  else if(ad.getActionButton() != null && !TextUtils.isEmpty(ad.getActionButton().getText())) {
            actionLabel = ad.getActionButton().getText();
        }
        return actionLabel;
    }

    public static Object getSystemServiceByName(Context context, String serviceName) {
        return context.getSystemService(serviceName);
    }

    public static int getMemoryBudget(Context context) {
        ActivityManager activityManager = (ActivityManager) getSystemServiceByName(context, Context.ACTIVITY_SERVICE);
        boolean largeHeap = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
        int memoryClass = activityManager.getMemoryClass();
        if (largeHeap) {
            memoryClass = activityManager.getLargeMemoryClass();
        }
        // memoryClass is in megabytes, so this is one seventh of the heap in bytes; a memory class
        // of 64 gives 67108864 / 7 = 9586980.
        return 1024 * 1024 * memoryClass / 7;
    }

    public static String getAccountEmail(Context context) {
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        Account[] accounts = AccountManager.get(context).getAccounts();
        for (Account account : accounts) {
            if (emailPattern.matcher(account.name).matches()) {
                return account.name;
            }
        }
        return null;
    }

    public static boolean isValidEmail(String email) {
        // Case-insensitive: word characters, dots or hyphens, an @, one or more labels each ending
        // in a dot, then two to four letters; a longer final part fails.
        return Pattern.compile(
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                Pattern.CASE_INSENSITIVE
        ).matcher(email).matches();
    }


    public static String keepPhoneChars(String phone) {
        // Keeps only digits and plus signs, e.g. "+12 (34) 5-6" becomes "+123456".
        return phone.replaceAll("[^\\d+]", "");
    }
    
    public static String withLogPrefix(String msg) {
        return "ColorTvSdk: " + msg;
    }

    static int getBitmapSize(Bitmap value) {
        int result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            result = HoneycombBitmapSize.getByteCount(value);
        } else {
            // Pre HC-MR1
            result = value.getRowBytes() * value.getHeight();
        }
        if (result < 0) {
            throw new IllegalStateException("Negative size: " + value);
        }

        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private static class HoneycombBitmapSize {
        /**
         * Kept in a nested class so the API 12 call sits behind the version check in
         * getBitmapSize.
         */
        static int getByteCount(Bitmap value) {
            return value.getByteCount();
        }
    }

    public static void setDesignWidth(int width) {
        designWidth = width;
    }

    public static int scaleToDesign(int value) {
        // A width of 0 (unset) or 1920 leaves the value unchanged; otherwise it is scaled by width
        // / 1920, e.g. a width of 960 turns 301 into 150 after truncation.
        if (designWidth == 0) return value;
        if (designWidth == 1920) return value; // optimization
        float scale = designWidth/1920.0f;
        return (int)(value*scale);
    }

    public static boolean isFireTv() {
        return Build.MODEL.startsWith("AFT");
    }
}
