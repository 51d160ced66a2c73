package app.ui.chart;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import b.f.a.a.n.j;
import b.f.a.a.o.i;
import b.f.a.a.o.k;
import b.f.a.a.o.l;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

/**
 * Draws value labels and icons per data set. Labels of a CircleDataSet with circles disabled are
 * placed below the point.
 */
public class ValueLabelRenderer extends j {

    public ValueLabelRenderer(b.f.a.a.j.a.g_2 chart, b.f.a.a.c.a_2 animator, l viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void f(Canvas c) {
        if (k(i)) {
            List<b.f.a.a.j.b.f_2> dataSets = i.getLineData().q();
            for (int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++) {
                b.f.a.a.j.b.f_2 dataSet = dataSets.get(dataSetIndex);
                if (m(dataSet)) {
                    a(dataSet);
                    i trans = i.a(dataSet.X0());
                    // Truncated to int: X() of 4 gives 7, and halving when e1() is false gives 3.
                    int valOffset = (int) (dataSet.X() * 1.75f);
                    if (!dataSet.e1()) {
                        valOffset /= 2;
                    }
                    g.a(i, dataSet);
                    float[] valuePoints = trans.c(dataSet, b_4.j(), b_4.k(), g.a, g.b_4);
                    // This object is passed to g_2.h after the loop, so any new use of iconsOffset
                    // belongs before that call.
                    b.f.a.a.o.g_2 iconsOffset = b.f.a.a.o.g_2.d(dataSet.c1());
                    iconsOffset.o = k.e(iconsOffset.o);
                    iconsOffset.p = k.e(iconsOffset.p);
                    // valuePoints holds x,y pairs, so j steps by 2 and j/2 is the pair number.
                    for (int j = 0; j < valuePoints.length; j += 2) {
                        float y = valuePoints[j + 1];
                        // The first x failing a.J ends the whole data set. Pairs failing a.I or
                        // a.M are skipped, and the loop goes on.
                        if (!a.J(valuePoints[j])) {
                            break;
                        } else if (a.I(valuePoints[j]) && a.M(y)) {
                            // g.a shifts the pair number to the entry index in the data set.
                            int valueIndex = (j / 2) + g.a;
                            Entry entry = (Entry) dataSet.W(valueIndex);
                            if (dataSet.S0()) {
                                // 未开启 circlesEnabled 的数据集把数值画在点下方，其余画在上方
                                if (dataSet instanceof CircleDataSet && !((CircleDataSet) dataSet).isCirclesEnabled()) {
                                    // Screen y grows downward, so adding 3 × valOffset puts the
                                    // label below: 21 px when valOffset is 7.
                                    e(c, dataSet.S(), entry.c(), entry, dataSetIndex, valuePoints[j], valuePoints[j + 1] + ((float) (valOffset * 3)), dataSet.s0(j / 2));
                                } else {
                                    // Data sets of any other class always get labels above the
                                    // point.
                                    e(c, dataSet.S(), entry.c(), entry, dataSetIndex, valuePoints[j], valuePoints[j + 1] - ((float) valOffset), dataSet.s0(j / 2));
                                }
                            }
                            if (entry.b() != null && dataSet.B()) {
                                Drawable icon = entry.b();
                                k.k(c, icon, (int) (valuePoints[j] + iconsOffset.o), (int) (valuePoints[j + 1] + iconsOffset.p), icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                            }
                        }
                    }
                    b.f.a.a.o.g_2.h(iconsOffset);
                }
            }
        }
    }
}
