/*
 * Stand-in for AChartEngine, which no registry here serves (README: stubs/). Written from the
 * app's calls only: a line chart that draws each series' points and lines, nothing more.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    public final List<XYSeries> series = new ArrayList<>();

    public void addSeries(XYSeries s) {
        series.add(s);
    }
}
