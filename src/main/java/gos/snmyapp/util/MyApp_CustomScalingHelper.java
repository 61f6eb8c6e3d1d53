package gos.snmyapp.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps into a box.
 */
public class MyApp_CustomScalingHelper {

    /**
     * FIT keeps the aspect ratio and makes the bitmap as large as fits inside the box, scaling up
     * or down.
     */
    public enum ScalingLogic {
        FIT
    }

    /**
     * A 400x200 bitmap in a 240x300 box gives 240x120. Integer arithmetic keeps a bitmap that
     * already fits the box at its size.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaled, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaled.getWidth();
        int srcHeight = unscaled.getHeight();
        int width = dstWidth;
        int height = dstWidth * srcHeight / srcWidth;
        if (height > dstHeight) {
            height = dstHeight;
            width = dstHeight * srcWidth / srcHeight;
        }
        return Bitmap.createScaledBitmap(unscaled, width, height, true);
    }
}
