/*
 * Paints the text's glyphs with a two-color linear gradient by setting a LinearGradient shader on
 * the text paint. The colors and the direction come from XML attributes when they are present, and
 * otherwise the gradient runs from green to blue. The shader is rebuilt only in onLayout, from the
 * text and line height at that pass.
 */
package com.dallavan.weather21.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.forecast.weather.live.accurate.R;

public class GradientTextView extends AppCompatTextView {
    private int endColor = Color.BLUE;
    private int startColor = Color.GREEN;
    /**
     * When true, the gradient runs diagonally across the text's full width; when false, it runs
     * straight down through one line.
     */
    private boolean useTextWidth;


    public GradientTextView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    /**
     * A null attrs, as from the code-only constructor, keeps the field defaults. The indices are
     * positions within R.styleable.GradientTextView.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GradientTextView);
            this.useTextWidth = ta.getBoolean(R.styleable.GradientTextView_gtv_useTextWidth, false);
            this.endColor = ta.getColor(R.styleable.GradientTextView_gtv_endColor, this.endColor);
            this.startColor = ta.getColor(R.styleable.GradientTextView_gtv_startColor, this.startColor);
            ta.recycle();
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is true only when the bounds differ from the last layout, so a later text change
        // with the same bounds keeps the old shader.
        if (changed) {
            float textWidth = getPaint().measureText(getText().toString());
            if (this.useTextWidth) {
                // The gradient runs from (0,0) to (textWidth, lineHeight); CLAMP paints everything
                // past that end point in endColor.
                getPaint().setShader(new LinearGradient(0.0f, 0.0f, textWidth, (float) getLineHeight(), this.startColor, this.endColor, Shader.TileMode.CLAMP));
            } else {
                // The gradient is vertical over the first line's height, so lower lines of
                // multi-line text get endColor through CLAMP.
                getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (float) getLineHeight(), this.startColor, this.endColor, Shader.TileMode.CLAMP));
            }
        }
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }
}
