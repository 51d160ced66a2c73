package app.ui.chart;

import app.util.StringUtil;

import b.f.a.a.o.l;

import com.github.mikephil.charting.data.Entry;

public class DegreeFormatter implements b.f.a.a.h.g_2 {
    @Override
    public String b(float value, Entry entry, int dataSetIndex, l viewPortHandler) {
        // The cast truncates toward zero, so 23.9 shows as 23° and -0.5 as 0°.
        return StringUtil.concat(new StringBuilder(), (int) value, "°");
    }
}
