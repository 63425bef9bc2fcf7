// Stand-in for MPAndroidChart's LineChart (not served by the registry): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * A line chart view: keeps its data and axes and draws each data set as a plain line, with the
 * left axis' grid and the x-axis labels; without data it shows the no-data text.
 */
public class LineChart extends View {
    /** getPaint key of the paint the no-data text is drawn with. */
    public static final int PAINT_INFO = 7;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pinchZoom = false;
    private boolean scaleEnabled = true;
    private boolean drawBorders = false;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextSize(10f * context.getResources().getDisplayMetrics().density);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(12f * context.getResources().getDisplayMetrics().density);
    }

    /** The paint for PAINT_INFO; null for other keys. */
    public Paint getPaint(int which) {
        // MPAndroidChart also answers PAINT_DESCRIPTION (11) with the description's paint, while
        // this stub has no such paint and gives null for that key too.
        return which == PAINT_INFO ? infoPaint : null;
    }

    /**
     * Pinch zoom, scaling, borders, touch and double-tap zoom are only stored here: no touch
     * handling or border drawing reads them, unlike MPAndroidChart, where they change how the
     * chart reacts and looks.
     */
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setDrawBorders(boolean enabled) { drawBorders = enabled; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public void setDescription(Description description) { this.description = description; }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        if (data != null && data.getEntryCount() > 0) {
            float[] b = data.getBounds();
            xAxis.computeAxis(b[0], b[1]);
            axisLeft.computeAxis(b[2], b[3]);
            // The right axis is sized here like the left one, but onDraw never draws it, nor the
            // legend or description, which MPAndroidChart draws by default.
            axisRight.computeAxis(b[2], b[3]);
        }
        invalidate();
    }

    public void setNoDataText(String text) { noDataText = text; }

    /** Drops the data, so the no-data text shows. */
    public void clear() { setData(null); }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoomEnabled = enabled; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (data == null || data.getEntryCount() == 0) {
            canvas.drawText(noDataText == null ? "" : noDataText, w / 2f, h / 2f, infoPaint);
            return;
        }
        float pad = textPaint.getTextSize() * 3f;
        float left = axisLeft.isDrawLabelsEnabled() ? pad : 0f, right = w, top = 0f, bottom = h - pad;
        float xMin = xAxis.mAxisMinimum, xSpan = xAxis.mAxisMaximum - xMin;
        float yMin = axisLeft.mAxisMinimum, ySpan = axisLeft.mAxisMaximum - yMin;

        // Left axis: grid lines and labels at its label positions, and the zero line.
        for (int i = 0; i < axisLeft.mEntries.length; i++) {
            float y = bottom - (axisLeft.mEntries[i] - yMin) / ySpan * (bottom - top);
            if (axisLeft.isDrawGridLinesEnabled()) {
                linePaint.setColor(axisLeft.getGridColor());
                linePaint.setStrokeWidth(axisLeft.getGridLineWidth());
                canvas.drawLine(left, y, right, y, linePaint);
            }
            if (axisLeft.isDrawLabelsEnabled()) {
                textPaint.setColor(axisLeft.getTextColor());
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(axisLeft.getFormattedLabel(i), left - 4f, y, textPaint);
            }
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin <= 0f && yMin + ySpan >= 0f) {
            float y = bottom + yMin / ySpan * (bottom - top);
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(left, y, right, y, linePaint);
        }
        if (axisLeft.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(left, top, left, bottom, linePaint);
        }

        // X axis: its line and labels under the plot.
        if (xAxis.isDrawAxisLineEnabled()) {
            linePaint.setColor(Color.GRAY);
            canvas.drawLine(left, bottom, right, bottom, linePaint);
        }
        if (xAxis.isDrawLabelsEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < xAxis.mEntries.length; i++) {
                float x = left + (xAxis.mEntries[i] - xMin) / xSpan * (right - left);
                float y = bottom + textPaint.getTextSize() * 1.5f;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
                canvas.drawText(xAxis.getFormattedLabel(i), x, y, textPaint);
                canvas.restore();
            }
        }

        // The lines themselves.
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            float lastY = 0f;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getX() - xMin) / xSpan * (right - left);
                float y = bottom - (e.getY() - yMin) / ySpan * (bottom - top);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    // Only STEPPED changes the path here, so cubic and horizontal bezier modes,
                    // which MPAndroidChart draws as curves, come out as straight segments.
                    if (set.getMode() == LineDataSet.Mode.STEPPED) path.lineTo(x, lastY);
                    path.lineTo(x, y);
                }
                lastY = y;
            }
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, linePaint);
        }
    }
}
