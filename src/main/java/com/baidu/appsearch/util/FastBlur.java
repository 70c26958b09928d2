/*
 * Approximates a Gaussian blur with three rounds of horizontal-plus-vertical box blur, then one
 * horizontal-plus-vertical triangle pass. Each pass reads rows from one int array and writes its
 * result transposed into the other. So the next pass, called with width and height swapped, blurs
 * the other axis, and an even number of passes restores the original orientation. The source
 * bitmap is only read; a new ARGB_8888 bitmap is returned.
 */
package com.baidu.appsearch.util;

import android.graphics.Bitmap;

/**
 * Fast blur for bitmaps: repeated box blur passes followed by a triangle
 * blur pass, applied horizontally and vertically.
 */
public class FastBlur {

    /**
     * Radius in pixels. The box pass truncates it to an int, and the triangle pass uses its
     * fractional part.
     */
    private static float defaultRadiusX = 15.0f;

    private static float defaultRadiusY = 15.0f;

    /**
     * Number of box rounds before the triangle pass.
     */
    private static int passes = 3;

    public static Bitmap blurBitmap(final Bitmap sentBitmap, float radiusX,
            float radiusY) {
        int w = sentBitmap.getWidth();
        int h = sentBitmap.getHeight();
        // Two scratch buffers of w*h pixels; each pass swaps their roles of source and target.
        int[] pix = new int[w * h];
        int[] pix2 = new int[w * h];
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
        for (int i = 0; i < FastBlur.passes; i++) {
            boxBlurPass(pix, pix2, w, h, radiusX);
            boxBlurPass(pix2, pix, h, w, radiusY);
        }
        triangleBlurPass(pix, pix2, w, h, radiusX);
        triangleBlurPass(pix2, pix, h, w, radiusY);

        // After the even number of transposed passes, pix is back in row-major w×h order.
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);

        return bitmap;
    }

    public static Bitmap blurBitmapDefault(Bitmap sentBitmap) {
        return blurBitmap(sentBitmap, FastBlur.defaultRadiusX,
                FastBlur.defaultRadiusY);
    }

    public static void boxBlurPass(int[] pix, int[] pix2, int w, int h,
            float radius) {
        int halfRadius = (int) radius;
        int wm = w - 1;
        int diameter = halfRadius * 2 + 1;
        // A lookup table for sum / diameter. A channel sum is at most 255 × diameter; for example,
        // radius 15 gives diameter 31 and sums up to 7905, which is below the table size of 7936.
        int[] div = new int[256 * diameter];
        for (int i = 0; i < div.length; i++) {
            div[i] = i / diameter;
        }
        int index = 0;
        for (int y = 0; y < h; y++) {
            int moleculeA = 0;
            int moleculeR = 0;
            int moleculeG = 0;
            int moleculeB = 0;
            // Fills the window around x = 0. Indices past the row ends are clamped, so edge pixels
            // are repeated.
            for (int i = -halfRadius; i <= halfRadius; i++) {
                int tempColor = pix[index + FastBlur.clamp(i, 0, wm)];
                moleculeA += (tempColor >> 24) & 0xff;
                moleculeR += (tempColor >> 16) & 0xff;
                moleculeG += (tempColor >> 8) & 0xff;
                moleculeB += tempColor & 0xff;
            }
            int yi = y;
            for (int x = 0; x < w; x++) {
                // The output index y + x*h writes in column-major order, which transposes the
                // result.
                pix2[yi] = (div[moleculeA] << 24) | (div[moleculeR] << 16)
                        | (div[moleculeG] << 8) | div[moleculeB];
                // Slides the window by adding the pixel entering at x+r+1 and subtracting the one
                // leaving at x−r, both clamped to the row.
                int pre_ind = x + halfRadius + 1;
                if (pre_ind > wm) {
                    pre_ind = wm;
                }
                int next_ind = x - halfRadius;
                if (next_ind < 0) {
                    next_ind = 0;
                }
                int pre_color = pix[index + pre_ind];
                int next_color = pix[index + next_ind];
                moleculeA += ((pre_color >> 24) & 0xff)
                        - ((next_color >> 24) & 0xff);
                // Subtraction binds before >>, so the masked difference is shifted. The result is
                // exact because the difference is a multiple of 65536 (256 for green).
                moleculeR += (pre_color & 0xff0000) - (next_color & 0xff0000)
                        >> 16;
                moleculeG += (pre_color & 0xff00) - (next_color & 0xff00) >> 8;
                moleculeB += (pre_color & 0xff) - (next_color & 0xff);
                yi += h;
            }
            index += w;
        }

    }

    public static void triangleBlurPass(int[] pix, int[] pix2, int w, int h,
            float radius) {
        int bigIntRadius = (int) radius;

        // Computes output = (c + f(l + r)) / (2f + 1), where f is the fractional radius. For
        // example, radius 2.5 gives f = 0.5 and m1 = 0.5, so c = 100 with l = r = 60 gives (100 +
        // 60) × 0.5 = 80. An integer radius gives f = 0, which leaves the channels unchanged.
        float bigFractionRadius = radius - bigIntRadius;
        float m1 = 1f / (2f * bigFractionRadius + 1f);
        int index = 0;
        for (int y = 0; y < h; y++) {
            // The first and last pixels of each row are copied unchanged, also transposed.
            pix2[y] = pix[index];
            int yi = y + h;
            for (int x = 1; x < w - 1; x++) {
                int color_temp;
                int last_color_temp;
                int next_color_temp;
                color_temp = pix[index + x];
                last_color_temp = pix[index + x - 1];
                next_color_temp = pix[index + x + 1];

                int a = ((color_temp >> 24) & 0xff);
                a = (int) ((a + (int) ((((last_color_temp >> 24) & 0xff) + ((next_color_temp >> 24) & 0xff))
                        * bigFractionRadius)) * m1);

                int r = ((color_temp >> 16) & 0xff);
                r = (int) ((r + (int) ((((last_color_temp >> 16) & 0xff) + ((next_color_temp >> 16) & 0xff))
                        * bigFractionRadius)) * m1);

                int g = ((color_temp >> 8) & 0xff);
                g = (int) ((g + (int) ((((last_color_temp >> 8) & 0xff) + ((next_color_temp >> 8) & 0xff))
                        * bigFractionRadius)) * m1);

                int b = (color_temp & 0xff);
                b = (int) ((b + (int) (((last_color_temp & 0xff) + (next_color_temp & 0xff))
                        * bigFractionRadius)) * m1);

                pix2[yi] = (a << 24) | (r << 16) | (g << 8) | b;
                yi += h;
            }
            pix2[yi] = pix[index + w - 1];
            index += w;
        }
    }

    /**
     * Limits x to the range [a, b]; assumes a ≤ b.
     */
    public static int clamp(int x, int a, int b) {
        return (x < a) ? a : (x > b) ? b : x;
    }
}
