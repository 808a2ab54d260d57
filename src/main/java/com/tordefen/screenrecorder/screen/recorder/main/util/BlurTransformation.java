/*
 * A Glide transformation that shrinks the source by the sampling factor, box-blurs each ARGB
 * channel in plain Java and returns a new ARGB_8888 bitmap at the reduced size. updateDiskCacheKey
 * includes radius and sampling, so results made with different settings are cached apart.
 */
package com.tordefen.screenrecorder.screen.recorder.main.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Glide transformation: a blurred copy (box blur of the given radius on a picture scaled down by sampling). */
public class BlurTransformation extends BitmapTransformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // sampling must be at least 1, since it divides here. Example: 1080x1920 with sampling 4
        // gives 270x480. max(1, …) keeps a tiny source at 1x1 at least.
        int w = Math.max(1, toTransform.getWidth() / sampling);
        int h = Math.max(1, toTransform.getHeight() / sampling);
        // The result keeps this reduced size. outWidth and outHeight are not applied.
        Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        small.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Each output pixel averages a (2·radius+1)² window. Radius 2 gives 25 samples.
                // Coordinates are clamped to the border, so n stays the same at the edges.
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dx = -radius; dx <= radius; dx++) {
                        int px = Math.min(w - 1, Math.max(0, x + dx));
                        int py = Math.min(h - 1, Math.max(0, y + dy));
                        int c = in[py * w + px];
                        // The unsigned shift keeps alpha from sign-extending when it is 0x80 or
                        // more.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Integer division truncates each averaged channel.
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Radius 10 with sampling 4 gives the key text "blur10_4".
        messageDigest.update(("blur" + radius + "_" + sampling).getBytes(StandardCharsets.UTF_8));
    }
}
