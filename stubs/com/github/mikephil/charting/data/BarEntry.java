// A small stand-in for the com.github.mikephil.charting library's BarEntry: a value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry {

    private float val;
    private int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
