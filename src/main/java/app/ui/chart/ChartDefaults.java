/*
 * Declares one interface constant, DEFAULT_INDEX, set to zero.
 */
package app.ui.chart;

public interface ChartDefaults {
    int DEFAULT_INDEX = 0;
}
