/*
 * Reads an image file's pixel size and makes resized copies of bitmaps with rounded corners, using
 * Android's graphics classes. The two helpers share no state.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /** The pixel size of an image file, read from its header without decoding it. */
    public static ImageSize getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and allocates
        // no pixels. If the file can't be decoded, those fields are not a real size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new ImageSize(options.outWidth, options.outHeight);
    }

    /** The source scaled to width x height with its corners rounded by radius; null for no source. */
    public static Bitmap createRoundedBitmap(Bitmap source, int width, int height, float radius) {
        // createBitmap rejects a zero or negative size, so those cases return null, the same as a
        // missing source.
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // CLAMP repeats the edge pixels, so no wrapped-around pixels appear along the borders.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // The shader stretches the source rather than cropping it. For example, a 200x100 source
        // drawn at 100x100 gets scale 0.5 across and 1.0 down.
        matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // Only the rounded rectangle is painted, so the corner pixels outside it stay transparent
        // in the ARGB_8888 output.
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}
