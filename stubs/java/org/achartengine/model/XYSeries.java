/*
 * Stand-in for AChartEngine, which no registry here serves (README: stubs/). Written from the
 * app's calls only: a line chart that draws each series' points and lines, nothing more.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    private final String title;
    public final List<double[]> points = new ArrayList<>();

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }
}
