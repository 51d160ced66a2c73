/*
 * Bitmap helpers for decoding, copying, rasterising and freeing images. calculateInSampleSize
 * picks a power-of-two downsampling factor from bounds already read into BitmapFactory.Options.
 * drawableResourceToBitmap turns a drawable resource into a bitmap, either through the fixed
 * one-sixteenth decode or by drawing a vector. copyBitmapViaFile moves pixels through a
 * memory-mapped cache file so the original can be freed before the copy is allocated.
 */
package app.weather.util;

import androidx.annotation.RequiresApi;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;

import com.forecast.weather.live.accurate.R;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class BitmapUtils {

    /**
     * Expects outWidth and outHeight already filled, e.g. by a bounds-only decode. The factor
     * doubles while half the image divided by it still meets both requested sizes, so the decoded
     * image never drops below the request. Example: 1000×800 with a 100×100 request gives halves
     * 500 and 400; factors 1, 2 and 4 pass, so it doubles to 8, where 62 < 100 stops the loop, and
     * the decode comes out about 125×100. An image no larger than the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int heightRatio;
        int widthRatio;
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            heightRatio = height / 2;
            widthRatio = width / 2;
            while ((heightRatio / inSampleSize) >= reqHeight && (widthRatio / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Copies bitmap instance via application private cache directory.<br>
     * Original bitmap gets recycled in this method and is no longer usable.
     * @param context Context to access cache directory
     * @param original Bitmap to copy
     * @return copy of original bitmap or {@code null} if copying failed
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static Bitmap copyBitmapViaFile(Context context, Bitmap original) {
        Bitmap copy = null;
        final int width = original.getWidth();
        final int height = original.getHeight();
        final Bitmap.Config config = original.getConfig();
        final File cacheDir = context.getCacheDir();
        File cacheFile = null;
        RandomAccessFile cacheChannel = null;
        try
        {
            cacheFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, cacheDir);
            cacheFile.deleteOnExit();
            cacheChannel = new RandomAccessFile(cacheFile, "rw");
            FileChannel fc = cacheChannel.getChannel();
            // The mapping spans rowBytes × height bytes, which is the amount copyPixelsToBuffer
            // writes for this bitmap.
            MappedByteBuffer mappedBuffer = fc.map(FileChannel.MapMode.READ_WRITE, 0, original.getRowBytes() * height);
            original.copyPixelsToBuffer(mappedBuffer);
            // Recycling before createBitmap frees the original pixels first, so the two pixel
            // buffers are never held at once; any exception from here on returns null with the
            // original already recycled.
            original.recycle();
            copy = Bitmap.createBitmap(width, height, config);
            // copyPixelsToBuffer leaves the position at the end of the data; rewinding to 0 lets
            // copyPixelsFromBuffer read it from the start.
            mappedBuffer.position(0);
            copy.copyPixelsFromBuffer(mappedBuffer);
            fc.close();
            cacheChannel.close();
            cacheFile.delete();
        }
        catch (Exception e)
        {
            if (cacheFile != null)
                cacheFile.delete();
            return null;
        }
        finally
        {
            // Runs on every path, including the null return from the catch, so the channel is
            // closed and the temporary file is removed even on failure.
            try
            {
                if (cacheChannel != null)
                    cacheChannel.close();
            }
            catch (IOException e)
            {
            }
            if (cacheFile != null)
                cacheFile.delete();
        }
        return copy;
    }


    /**
     * Decodes a mutable bitmap resource, downsampled by a factor of 16.
     * @param context Context to access application's resources
     * @param resId The resource id to decode
     * @return decoded bitmap, or {@code null} if source can't be decoded.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Bitmap decodeMutableResource(Context context, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // A sample size of 16 divides each side by 16, e.g. a 1600×1200 resource decodes to
        // 100×75; inMutable lets callers draw on the result or set its pixels.
        options.inSampleSize =16;

        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    public static void recycleQuietly(Bitmap bitmap) {
        try {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API 21 is where VectorDrawable first exists. A BitmapDrawable resource is decoded again
     * through decodeMutableResource, so it comes back at one sixteenth scale; a vector is drawn
     * into a square ARGB_8888 bitmap sized by the _22sdp dimension; any other type, or a null
     * drawable, throws IllegalArgumentException.
     */
    @RequiresApi(api = 21)
    public static Bitmap drawableResourceToBitmap(Context context, int resId) {
        final Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId, null);

        if (drawable instanceof BitmapDrawable) {
            return decodeMutableResource(context, resId);
        } else if (drawable instanceof VectorDrawable) {
            int size = (int) context.getResources().getDimension(R.dimen._22sdp);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            throw new IllegalArgumentException("unsupported drawable type");
        }
    }

    /**
     * Returns null so a caller can recycle the bitmap and drop its reference in one statement, as
     * in bitmap = recycleAndClear(bitmap).
     */
    public static Bitmap recycleAndClear(Bitmap bitmap) {
        try {
            if (bitmap != null) bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
