// A small stand-in for the com.github.mikephil.charting library's BarChart: draws, for each x index,
// one bar per data set side by side (height relative to the largest value), with the x labels below.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Draws only the bars and the x labels, with no axes, grid lines, legend, description or value
 * labels, and draws nothing when there is no data. MPAndroidChart draws those by default, and a
 * no-data message.
 */
public class BarChart extends View {

    private BarData data;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getXVals().isEmpty() || data.getDataSets().isEmpty()) {
            return;
        }
        float max = 0;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                max = Math.max(max, entry.getVal());
            }
        }
        float labelHeight = textPaint.getTextSize() * 1.5f;
        float chartHeight = getHeight() - labelHeight;
        float groupWidth = (float) getWidth() / data.getXVals().size();
        float barWidth = groupWidth * 0.8f / data.getDataSets().size();

        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (BarEntry entry : set.getEntries()) {
                float height = max > 0 ? entry.getVal() / max * chartHeight : 0;
                float left = entry.getXIndex() * groupWidth + groupWidth * 0.1f + s * barWidth;
                barPaint.setColor(set.getColor(entry.getXIndex()));
                canvas.drawRect(left, chartHeight - height, left + barWidth, chartHeight, barPaint);
            }
        }
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), (i + 0.5f) * groupWidth, getHeight() - textPaint.getTextSize() * 0.3f, textPaint);
        }
    }
}
