/*
 * Replaces LineChartRenderer's value-label pass so a label's vertical side depends on its data
 * set. For each data set allowed to show values it styles the value text, transforms the entries
 * in mXBounds to pixel pairs using the animator's phases, and walks those pairs left to right. At
 * each point inside the viewport it draws the formatted value and, when enabled, the entry's icon.
 * A CircleDataSet whose isCirclesEnabled() is false gets its labels below the points; any other
 * set gets them above. WeekChartBinder installs it through setupRenderer.
 */
package app.ui.chart;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class ValueLabelRenderer extends LineChartRenderer {

    public ValueLabelRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawValues(Canvas c) {
        if (isDrawingValuesAllowed(mChart)) {
            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
            // The loop index is passed to drawValue as dataSetIndex, so the value formatter sees
            // each set's position in the chart data.
            for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
                ILineDataSet dataSet = dataSets.get(dataSetIndex);
                if (shouldDrawValues(dataSet)) {
                    applyValueTextStyle(dataSet);
                    Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
                    // Truncated to int: getCircleRadius() of 4 gives 7, and halving when isDrawCirclesEnabled() is false gives 3.
                    int valOffset = (int) (dataSet.getCircleRadius() * 1.75f);
                    if (!dataSet.isDrawCirclesEnabled()) {
                        valOffset /= 2;
                    }
                    mXBounds.set(mChart, dataSet);
                    // Pairs are laid out x0, y0, x1, y1, so the loop below steps by 2 and reads y
                    // at j + 1.
                    float[] valuePoints = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), mXBounds.min, mXBounds.max);
                    // This object is passed to MPPointF.recycleInstance after the loop, so any new use of iconsOffset
                    // belongs before that call.
                    MPPointF iconsOffset = MPPointF.getInstance(dataSet.getIconsOffset());
                    // The icon offset is held in dp and converted to pixels before it is added to
                    // point coordinates.
                    iconsOffset.x = Utils.convertDpToPixel(iconsOffset.x);
                    iconsOffset.y = Utils.convertDpToPixel(iconsOffset.y);
                    for (int j = 0; j < valuePoints.length; j += 2) {
                        float y = valuePoints[j + 1];
                        // The first x failing isInBoundsRight ends the whole data set. Pairs failing isInBoundsLeft or
                        // isInBoundsY are skipped, and the loop goes on.
                        if (!mViewPortHandler.isInBoundsRight(valuePoints[j])) {
                            break;
                        } else if (mViewPortHandler.isInBoundsLeft(valuePoints[j]) && mViewPortHandler.isInBoundsY(y)) {
                            // mXBounds.min shifts the pair number to the entry index in the data set.
                            int valueIndex = (j / 2) + mXBounds.min;
                            Entry entry = dataSet.getEntryForIndex(valueIndex);
                            if (dataSet.isDrawValuesEnabled()) {
                                // 未开启 circlesEnabled 的数据集把数值画在点下方，其余画在上方
                                if (dataSet instanceof CircleDataSet && !((CircleDataSet) dataSet).isCirclesEnabled()) {
                                    // Screen y grows downward, so adding moves the label below the
                                    // point: with valOffset 7 it sits 21 px lower, while the else
                                    // branch subtracts 7 and places it above.
                                    drawValue(c, dataSet.getValueFormatter(), entry.getY(), entry, dataSetIndex, valuePoints[j], valuePoints[j + 1] + ((float) (valOffset * 3)), dataSet.getValueTextColor(j / 2));
                                } else {
                                    drawValue(c, dataSet.getValueFormatter(), entry.getY(), entry, dataSetIndex, valuePoints[j], valuePoints[j + 1] - ((float) valOffset), dataSet.getValueTextColor(j / 2));
                                }
                            }
                            if (entry.getIcon() != null && dataSet.isDrawIconsEnabled()) {
                                Drawable icon = entry.getIcon();
                                // The icon is drawn at the point shifted by the converted offset,
                                // at its intrinsic size.
                                Utils.drawImage(c, icon, (int) (valuePoints[j] + iconsOffset.x), (int) (valuePoints[j + 1] + iconsOffset.y), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                            }
                        }
                    }
                    MPPointF.recycleInstance(iconsOffset);
                }
            }
        }
    }
}
