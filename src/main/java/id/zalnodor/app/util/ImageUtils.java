/*
 * Converts a Bitmap into a JPEG data URL string for sending to the portal.
 */
package id.zalnodor.app.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public final class ImageUtils {
    private ImageUtils() {}

    /**
     * The bitmap as JPEG bytes in a data URL, the form the portal takes for uploads.
     */
    public static String bitmapToJpegDataUrl(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // quality runs 0–100. NO_WRAP keeps the base64 on one line, so the URL contains no line
        // breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
