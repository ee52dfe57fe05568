/*
 * Stand-in for AChartEngine, which no registry here serves (README: stubs/). Written from the
 * app's calls only: a line chart that draws each series' points and lines, nothing more.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/** Draws each series as points joined by lines, over the renderer's x and y ranges. */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * This invalidates at once, so it must run on the UI thread; AChartEngine's repaint posts the
     * invalidate through a handler, so it works from other threads.
     */
    public void repaint() {
        invalidate();
    }

    private float x(double value) {
        double span = renderer.xAxisMax - renderer.xAxisMin;
        return (float) ((value - renderer.xAxisMin) / (span == 0 ? 1 : span) * getWidth());
    }

    private float y(double value) {
        double span = renderer.yAxisMax - renderer.yAxisMin;
        float bottom = getHeight() - renderer.labelsTextSize * 1.5f;
        return (float) (bottom - (value - renderer.yAxisMin) / (span == 0 ? 1 : span) * bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Axes, grid, legend, title and chart values are never drawn here, though AChartEngine
        // draws them when its renderer asks.
        canvas.drawColor(renderer.backgroundColor);
        if (renderer.showLabels) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(renderer.labelsTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
                canvas.drawText(label.getValue(), x(label.getKey()), getHeight() - renderer.labelsTextSize * 0.3f, paint);
            }
        }
        for (int i = 0; i < dataset.series.size() && i < renderer.renderers.size(); i++) {
            XYSeries series = dataset.series.get(i);
            SimpleSeriesRenderer r = renderer.renderers.get(i);
            paint.setColor(r.color);
            paint.setStrokeWidth(r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).lineWidth : 1);
            double[] previous = null;
            for (double[] point : series.points) {
                if (previous != null) {
                    canvas.drawLine(x(previous[0]), y(previous[1]), x(point[0]), y(point[1]), paint);
                }
                canvas.drawCircle(x(point[0]), y(point[1]), Math.max(renderer.pointSize, 1), paint);
                previous = point;
            }
        }
    }
}
