/*
 * Stand-in for AChartEngine, which no registry here serves (README: stubs/). Written from the
 * app's calls only: a line chart that draws each series' points and lines, nothing more.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
    /**
     * The title is kept but never drawn here, while AChartEngine shows it above the chart.
     */
    public String chartTitle;
    public double yAxisMax;
    public double yAxisMin;
    public double xAxisMin;
    public double xAxisMax;
    public float pointSize;
    public float labelsTextSize;
    public int backgroundColor;
    public boolean showLabels;
    /**
     * GraphicalView never reads this flag, so no grid lines appear, unlike AChartEngine.
     */
    public boolean showGridX;
    public final Map<Double, String> xTextLabels = new TreeMap<>();
    public final List<SimpleSeriesRenderer> renderers = new ArrayList<>();

    public void setChartTitle(String value) {
        chartTitle = value;
    }

    public void setYAxisMax(double value) {
        yAxisMax = value;
    }

    public void setYAxisMin(double value) {
        yAxisMin = value;
    }

    public void setXAxisMin(double value) {
        xAxisMin = value;
    }

    public void setXAxisMax(double value) {
        xAxisMax = value;
    }

    public void setPointSize(float value) {
        pointSize = value;
    }

    public void setLabelsTextSize(float value) {
        labelsTextSize = value;
    }

    public void setBackgroundColor(int value) {
        backgroundColor = value;
    }

    public void setShowLabels(boolean value) {
        showLabels = value;
    }

    public void setShowGridX(boolean value) {
        showGridX = value;
    }

    /** Taken for the caller's sake; the stand-in's drawing has no use for them. */
    public void setZoomButtonsVisible(boolean value) {
    }

    public void setInScroll(boolean value) {
    }

    public void setApplyBackgroundColor(boolean value) {
    }

    public void setShowGrid(boolean value) {
    }

    public void setYLabelsPadding(float value) {
    }

    public void setMarginsColor(int value) {
    }

    public void setExternalZoomEnabled(boolean value) {
    }

    public void setZoomEnabled(boolean value) {
    }

    public void setClickEnabled(boolean value) {
    }

    public void setShowLegend(boolean value) {
    }

    public void setShowAxes(boolean value) {
    }

    public void setShowGridY(boolean value) {
    }

    public void setAxisTitleTextSize(float value) {
    }

    public void setLegendTextSize(float value) {
    }

    public void setMargins(int[] value) {
    }

    public void setXLabelsPadding(float value) {
    }

    /**
     * Ignored, so only labels from addXTextLabel appear; AChartEngine also draws about this many
     * numeric x labels.
     */
    public void setXLabels(int value) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }
}
