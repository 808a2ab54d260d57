/*
 * A Glide transformation that leaves the bitmap unchanged. It exists so that each avatar's cache
 * entries are keyed by its URL, through the disk-cache key, equals and hashCode.
 */
package com.tordefen.screenrecorder.screen.recorder.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/** The account avatar as loaded, cached under its URL. */
public class AvatarTransformation extends BitmapTransformation {
    private final String url;

    public AvatarTransformation(String url) {
        this.url = url;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The input bitmap is returned as is. The class only affects cache keys.
        return toTransform;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Adds "avatar:" plus the URL to the disk-cache key, so each URL gets its own cached file.
        // A null URL is written as "avatar:null".
        messageDigest.update(("avatar:" + url).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Glide compares transformations when building memory-cache keys, so two instances with
        // the same URL must be equal. String.valueOf makes a null URL compare as "null".
        return o instanceof AvatarTransformation && String.valueOf(url).equals(String.valueOf(((AvatarTransformation) o).url));
    }

    @Override
    public int hashCode() {
        return String.valueOf(url).hashCode();
    }
}
