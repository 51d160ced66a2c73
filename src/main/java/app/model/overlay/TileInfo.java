/*
 * Mutable holder for one overlay tile: its index, label, value range, drawing origin, opacity and
 * bitmap. With the no-argument constructor the index is -1, the label is empty, the range spans
 * the whole int range, and the origin and opacity are zero. The bitmap is null until setBitmap is
 * called.
 */
package app.model.overlay;

import android.graphics.Bitmap;

import app.weather.util.BitmapUtils;

public class TileInfo {
    private String label = "";
    private int index = -1;
    private int minValue = Integer.MIN_VALUE;
    private int maxValue = Integer.MAX_VALUE;
    private float originX = 0;
    private float originY = 0;
    private float opacity = 0;
    private Bitmap bitmap = null;

    /**
     * Origin, opacity and bitmap keep their defaults here; only index, range and label come from
     * the arguments.
     */
    public TileInfo(int index, int min, int max, String label) {
        this.index = index;
        minValue = min;
        maxValue = max;
        this.label = label;
    }

    public TileInfo() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getLabel() {
        return label;
    }

    public int getIndex() {
        return index;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public float getOpacity() {
        return opacity;
    }

    public int getMinValue() {
        return minValue;
    }

    public float getOriginY() {
        return originY;
    }

    public float getOriginX() {
        return originX;
    }

    public void setBitmap(Bitmap bitmap) {
        // The previously held bitmap goes to BitmapUtils.recycleAndClear before the new reference
        // is stored. Passing the bitmap already held therefore hands that same object to that call
        // before it is stored again.
        this.bitmap = BitmapUtils.recycleAndClear(this.bitmap);
        this.bitmap = bitmap;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setOriginX(float originX) {
        this.originX = originX;
    }

    public void setOriginY(float originY) {
        this.originY = originY;
    }
}
