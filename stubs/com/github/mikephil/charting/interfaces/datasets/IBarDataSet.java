// A small stand-in for the com.github.mikephil.charting library's IBarDataSet: what a bar chart
// reads from one set of bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public interface IBarDataSet {

    List<BarEntry> getEntries();

    String getLabel();

    /**
     * Colour of the bar at the given x index.
     */
    int getColor(int index);
}
