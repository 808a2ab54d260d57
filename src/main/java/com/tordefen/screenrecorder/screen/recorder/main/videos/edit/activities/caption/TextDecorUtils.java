/*
 * Static helpers that measure multi-line caption text and keep a possibly rotated text box near a
 * frame. The measuring helpers split text on newlines and count lineHeight, which is descent minus
 * ascent, once per line. keepInArea moves a box whose rotated bounds lie entirely outside a shrunk
 * area until they touch it. layoutTexts applies that to each TextDecor.Item, converting its
 * ratio-based position to pixels and back.
 */
package com.tordefen.screenrecorder.screen.recorder.main.videos.edit.activities.caption;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tordefen.screenrecorder.screen.recorder.main.videos.edit.model.TextDecor;
import com.tordefen.screenrecorder.screen.recorder.utils.LogUtils;

import java.util.List;

import smart.screen.recoder.screenshot.sound.R;

public class TextDecorUtils {

    /**
     * This mutates both arguments: area is shrunk by the margin in place, and textPos is
     * re-centred while keeping its width and height.
     */
    public static void keepInArea(Context context, RectF textPos, float degree, Rect area) {
        int defaultSpaceSize = context.getResources().getDimensionPixelSize(R.dimen.durec_text_decor_default_space_size) * 8;
        // The margin is capped just under half the shorter side, so the shrunk area stays
        // non-empty. For example, a 1000x200 area with a space size of 10 gives min(95, 80) = 80.
        // A 100x60 area gives min(25, 80) = 25.
        int margin = Math.min(Math.min(area.width(), area.height()) / 2 - 5, defaultSpaceSize);
        area.left += margin;
        area.top += margin;
        area.right -= margin;
        area.bottom -= margin;

        LogUtils.log("dus", "pos:" + textPos.toString());
        LogUtils.log("dus", "area:" + area.toString());

        RectF rotate = new RectF();
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, textPos.centerX(), textPos.centerY());
        // rotate becomes the axis-aligned bounds of the box after rotating it about its own
        // centre.
        matrix.mapRect(rotate, textPos);
        float centerX = rotate.centerX();
        float centerY = rotate.centerY();

        LogUtils.log("dus", "rotate:" + rotate.toString());

        // Any overlap at all leaves the position unchanged. RectF.intersect alters rotate only
        // when they overlap, so the edge checks below see the unrotated-by-intersect bounds. A box
        // wholly outside the area is moved only far enough to touch its edge. For example, with
        // area.left = 80 and rotate.right = 50, the centre moves right by 30.
        if (!rotate.intersect(area.left, area.top, area.right, area.bottom)) {
            LogUtils.log("dus", "not intersect");
            if (rotate.right < area.left) {
                centerX += (area.left - rotate.right);
            }
            if (rotate.bottom < area.top) {
                centerY += (area.top - rotate.bottom);
            }
            if (rotate.left > area.right) {
                centerX -= (rotate.left - area.right);
            }
            if (rotate.top > area.bottom) {
                centerY -= rotate.top - area.bottom;
            }
        }

        // Rebuilds the box around the new centre. width() and height() are read before their own
        // edges are overwritten, so the size is kept.
        textPos.left = centerX - textPos.width() / 2;
        textPos.right = 2 * centerX - textPos.left;
        textPos.top = centerY - textPos.height() / 2;
        textPos.bottom = 2 * centerY - textPos.top;

        LogUtils.log("dus", "final pos:" + textPos.toString());
    }

    public static float maxLineWidth(String str, float size) {
        float wid = 0;
        if (!TextUtils.isEmpty(str)) {
            Paint p = new Paint();
            p.setTextSize(size);
            p.setAntiAlias(true);
            // String.split drops trailing empty strings, so "a\n\n" counts as one line.
            String[] ss = str.split("\n");
            Rect rec = new Rect();
            for (String s : ss) {
                if (s != null) {
                    p.getTextBounds(s, 0, s.length(), rec);
                    wid = Math.max(wid, rec.width());
                }
            }
        }
        return wid;
    }

    public static float textBlockHeight(String str, float size) {
        float height = 0;
        if (!TextUtils.isEmpty(str)) {
            Paint p = new Paint();
            p.setTextSize(size);
            p.setAntiAlias(true);
            String[] ss = str.split("\n");

            float t = lineHeight(p);
            // The height is the number of lines times descent minus ascent. Interior blank lines
            // still count.
            height += ss.length * t;
        }
        return height;
    }

    public static float measureWidth(String[] ss, Paint paint, float space) {
        float width = 0;
        if (ss != null && paint != null) {
            Rect rec = new Rect();
            for (String s : ss) {
                if (s != null) {
                    paint.getTextBounds(s, 0, s.length(), rec);
                    width = Math.max(width, rec.width());
                }
            }
            // Padding of space is added on both sides, but only when both arguments are non-null.
            width += 2 * space;
        }
        return width;
    }

    public static float measureHeight(String[] ss, Paint paint, float space) {
        // The two padding spaces are always included, so a null array still yields 2 * space.
        float height = space * 2;
        int linesNum = ss == null ? 0 : ss.length;
        height += linesNum * lineHeight(paint);
        return height;
    }

    public static float lineHeight(Paint p) {
        float height = 0;
        if (p != null) {
            Paint.FontMetrics fontMetrics = p.getFontMetrics();
            height = fontMetrics.descent - fontMetrics.ascent;
        }
        return height;
    }

    /**
     * Text size is sizeRatio times the frame width. Each item gets a fresh area, because
     * keepInArea shrinks the one it is given. Only xRatio and yRatio are written back; the size
     * and rotation are left unchanged.
     */
    public static void layoutTexts(Context context, List<TextDecor.Item> items, int width, int height) {
        if (items != null && !items.isEmpty()) {

            RectF textRect = new RectF();
            float left, top, textW, textH;
            for (TextDecor.Item item : items) {
                Rect area = new Rect(0, 0, width, height);

                float axisX = item.xRatio * width;
                float axisY = item.yRatio * height;
                textW = TextDecorUtils.maxLineWidth(item.text, item.sizeRatio * width);
                textH = TextDecorUtils.textBlockHeight(item.text, item.sizeRatio * width);

                left = axisX - textW / 2;
                top = axisY - textH / 2;

                textRect.set(left, top, axisX + textW / 2, axisY + textH / 2);

                keepInArea(context, textRect, item.rotation, area);

                item.xRatio = textRect.centerX() / width;
                item.yRatio = textRect.centerY() / height;
            }
        }
    }
}
