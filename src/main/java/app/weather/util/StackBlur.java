/*
 * Blurs a bitmap with the stack blur method. A horizontal pass averages each row into separate
 * red, green and blue arrays, and a vertical pass then averages those arrays by column and writes
 * the result back into the pixel array. Both passes slide a weighted window along the line, adding
 * the entering pixel and removing the leaving one, so the work per pixel stays constant whatever
 * the radius. Edges repeat the outermost pixel, and the pixels and three channel arrays take four
 * int arrays of width × height.
 */
package app.weather.util;

import android.graphics.Bitmap;

public class StackBlur {
    /**
     * Stack blur over the RGB channels; alpha is kept.
     *
     * @param inPlace blur the given bitmap itself instead of a copy.
     */
    public static Bitmap stackBlur(Bitmap mBitmapIn, int radius, boolean inPlace) {
        if (mBitmapIn == null) {
            return null;
        }
        // A call that is not in place blurs a mutable copy and leaves the input untouched; a
        // radius below 1 returns null instead of a bitmap.
        Bitmap mBitmapOut = (inPlace)?mBitmapIn:mBitmapIn.copy(mBitmapIn.getConfig(), true);
        
        if (radius < 1) {
            return null;
        }
        
        int w = mBitmapOut.getWidth();
        int h = mBitmapOut.getHeight();
        
        int[] pix = new int[w * h];
        mBitmapOut.getPixels(pix, 0, w, 0, 0, w, h);
        
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // div is the window length: radius 2 gives a window of 5 pixels.
        int div = radius + radius + 1;
        
        int r[] = new int[wh];
        int g[] = new int[wh];
        int b[] = new int[wh];
        int rsum, gsum, bsum, x, y, i, p, yp, yi, yw;
        int vmin[] = new int[Math.max(w, h)];
        
        // divsum is (radius + 1)², the total of the triangle weights radius + 1 − |i|; for radius
        // 2 the weights are 1, 2, 3, 2, 1, summing to 9. dv maps a weighted channel sum to its
        // average, dv[s] = s / divsum, and the largest sum, 255 × divsum, stays inside the 256 ×
        // divsum table.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dv = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }
        
        yw = yi = 0;
        
        // Circular buffer of the div pixels in the window; slot 0 is unused, and slots 1 to 3 hold
        // red, green and blue.
        int[][] stack = new int[div][4];
        int stackpointer;
        int stackstart;
        int[] sir;
        int rbs;
        int r1 = radius + 1;
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;
        
        for (y = 0; y < h; y++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            // Primes the window for the row's first pixel; indices below 0 repeat pixel 0, so that
            // pixel fills radius + 1 slots.
            for (i = -radius; i <= radius; i++) {
                p = pix[yi + Math.min(wm, Math.max(i, 0))];
                sir = stack[i + radius];
                sir[1] = (p & 0x00ff0000) >> 16;
                sir[2] = (p & 0x0000ff00) >> 8;
                sir[3] = p & 0x000000ff;
                rbs = r1 - Math.abs(i);
                rsum += sir[1] * rbs;
                gsum += sir[2] * rbs;
                bsum += sir[3] * rbs;
                // outsum collects the centre and left half, whose weights fall as the window moves
                // right; insum collects the right half, whose weights rise.
                if (i > 0) {
                    rinsum += sir[1];
                    ginsum += sir[2];
                    binsum += sir[3];
                } else {
                    routsum += sir[1];
                    goutsum += sir[2];
                    boutsum += sir[3];
                }
            }
            stackpointer = radius;
            
            for (x = 0; x < w; x++) {
                
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                
                // One step of the slide: subtracting outsum lowers every left-half weight by one,
                // the oldest pixel leaves outsum, the entering pixel joins insum and the sum, and
                // the new centre moves from insum to outsum.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                
                routsum -= sir[1];
                goutsum -= sir[2];
                boutsum -= sir[3];
                
                // The clamped index of the entering pixel depends only on x, so it is computed on
                // the first row and reused for all later rows.
                if (y == 0) {
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = pix[yw + vmin[x]];
                
                sir[1] = (p & 0x00ff0000) >> 16;
                sir[2] = (p & 0x0000ff00) >> 8;
                sir[3] = (p & 0x000000ff);
                
                rinsum += sir[1];
                ginsum += sir[2];
                binsum += sir[3];
                
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                
                stackpointer = (stackpointer + 1) % div;
                sir = stack[(stackpointer) % div];
                
                routsum += sir[1];
                goutsum += sir[2];
                boutsum += sir[3];
                
                rinsum -= sir[1];
                ginsum -= sir[2];
                binsum -= sir[3];
                
                yi++;
            }
            yw += w;
        }
        for (x = 0; x < w; x++) {
            rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;
                
                sir = stack[i + radius];
                
                sir[1] = r[yi];
                sir[2] = g[yi];
                sir[3] = b[yi];
                
                rbs = r1 - Math.abs(i);
                
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                
                if (i > 0) {
                    rinsum += sir[1];
                    ginsum += sir[2];
                    binsum += sir[3];
                } else {
                    routsum += sir[1];
                    goutsum += sir[2];
                    boutsum += sir[3];
                }
                
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackpointer = radius;
            for (y = 0; y < h; y++) {
                // The alpha byte comes from the untouched pixel value, while the three averaged
                // channels replace the colour.
                pix[yi] = (pix[yi] & 0xff000000) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                
                stackstart = stackpointer - radius + div;
                sir = stack[stackstart % div];
                
                routsum -= sir[1];
                goutsum -= sir[2];
                boutsum -= sir[3];
                
                if (x == 0) {
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];
                
                sir[1] = r[p];
                sir[2] = g[p];
                sir[3] = b[p];
                
                rinsum += sir[1];
                ginsum += sir[2];
                binsum += sir[3];
                
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer];
                
                routsum += sir[1];
                goutsum += sir[2];
                boutsum += sir[3];
                
                rinsum -= sir[1];
                ginsum -= sir[2];
                binsum -= sir[3];
                
                yi += w;
            }
        }
        // setPixels throws on an immutable bitmap, e.g. an in-place call on an immutable input;
        // the exception is only printed, so that bitmap is returned without the blurred pixels.
        try {
            mBitmapOut.setPixels(pix, 0, w, 0, 0, w, h);
        }catch (Exception e){
            e.printStackTrace();
        }
        
        return (mBitmapOut);
    }
}
