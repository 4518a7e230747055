/*
 * Blurs a bitmap and hands the result to a callback. run() calls the static blur with a fixed
 * radius and passes whatever it returns to onBlurred. blur copies the pixels into an ARGB_8888
 * bitmap with copyBitmap, shrinks it to a third, runs the RenderScript intrinsic blur, and scales
 * the result back up to the copy's size.
 */
package ad.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurTask implements Runnable {

    private Bitmap bitmap;
    private Callback callback;
    private Context context;

    public interface Callback {

        void onBlurred(Bitmap bitmap);

    }

    public BlurTask(Context context, Bitmap bitmap, final Callback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void run() {
        // Radius 20 goes straight to setRadius. If the copy step fails, the callback receives the
        // original bitmap without any blur.
        callback.onBlurred(blur(context, bitmap, 20));
    }

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        Bitmap copy;
        try {
            copy = copyBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed copy returns the input unchanged instead of passing the error to the
            // caller.
            return bitmap;
        }

        // Integer division by 3, so a 1000x600 copy is blurred at 333x200. This cuts the work, and
        // the blur spreads wider once the image is scaled back up.
        Bitmap scaled = Bitmap.createScaledBitmap(copy, copy.getWidth() / 3, copy.getHeight() / 3, false);

        // The output matches the scaled size and uses ARGB_8888, which fits the U8_4 element the
        // intrinsic is created with.
        Bitmap output = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rs = RenderScript.create(context);

        Allocation in = Allocation.createFromBitmap(rs, scaled);
        Allocation out = Allocation.createFromBitmap(rs, output);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setInput(in);
        blur.setRadius(radius);
        blur.forEach(out);

        out.copyTo(output);

        // The RenderScript context is destroyed only after copyTo has moved the pixels into
        // output.
        rs.destroy();

        // Scales back to the copy's dimensions, for example from 333x200 to 1000x600. The
        // intermediates are recycled only after this line has read them. The parameter is
        // reassigned, and the caller's bitmap is not recycled.
        bitmap = Bitmap.createScaledBitmap(output, copy.getWidth(), copy.getHeight(), false);
        scaled.recycle();
        output.recycle();

        return bitmap;
    }

    /**
     * Copies the pixels of the given bitmap into a new ARGB_8888 bitmap.
     *
     * @param origin bitmap for copying
     */
    private static Bitmap copyBitmap(Bitmap origin) {
        // Reads every pixel, width times height ints, so any source config ends up as ARGB_8888 in
        // the copy.
        int[] pixels = new int[origin.getWidth() * origin.getHeight()];
        origin.getPixels(pixels, 0, origin.getWidth(), 0, 0, origin.getWidth(), origin.getHeight());
        Bitmap copy = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), Bitmap.Config.ARGB_8888);
        copy.setPixels(pixels, 0, copy.getWidth(), 0, 0, copy.getWidth(), copy.getHeight());

        return copy;
    }
}
