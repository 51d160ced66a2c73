/*
 * Lets a DrawerLayout sit in parents that measure with wrap-content or unbounded specs: it keeps
 * the offered size but forces both modes to EXACTLY before measuring.
 */
package com.dallavan.weather21.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

public class CustomDrawerLayout extends DrawerLayout {
    public CustomDrawerLayout(Context context) { super(context); }

    public CustomDrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public CustomDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // DrawerLayout throws when measured with a non-exact spec outside edit mode; an
        // UNSPECIFIED spec passes on whatever size it carries, often 0.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                        View.MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.EXACTLY)
        );
    }

}
