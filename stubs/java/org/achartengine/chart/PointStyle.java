/*
 * Stand-in for AChartEngine, which no registry here serves (README: stubs/). Written from the
 * app's calls only: a line chart that draws each series' points and lines, nothing more.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
