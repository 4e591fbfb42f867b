// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (the chart library is
// not on this build's classpath): a View that draws its data set's slices as arcs proportional to
// the entries' values, in the data set's colours, over maxAngle degrees starting at rotationAngle,
// as a ring when the hole is enabled, with the centre text in the middle. The other settings are
// held only.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private PieData data;
    private CharSequence centerText = "";
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawEntryLabels = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    // Radii in percent of the pie's radius.
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float maxAngle = 360f;
    private float rotationAngle = 270f;
    // Offset of the centre text, in dp.
    private float centerTextOffsetX;
    private float centerTextOffsetY;
    // Share of each slice drawn, raised from 0 to 1 by animateY.
    private float phaseY = 1f;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        holePaint.setStyle(Paint.Style.FILL);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, getResources().getDisplayMetrics()));
    }

    public PieData getData() {
        return data;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence centerText) {
        this.centerText = centerText == null ? "" : centerText;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
    }

    public void setCenterTextOffset(float x, float y) {
        centerTextOffsetX = x;
        centerTextOffsetY = y;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    /**
     * Percent values and entry labels are only held, as this stub draws no text on its slices,
     * unlike MPAndroidChart, which draws entry labels and values on the slices.
     */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * Rotation and tap highlighting are only held, as this stub handles no touch, unlike
     * MPAndroidChart, whose pie turns with a drag and highlights a tapped slice when these are
     * enabled.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
    }

    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /**
     * The description and legend are only held and are never drawn, unlike MPAndroidChart, which
     * draws each one when it is enabled.
     */
    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * Grows the slices from nothing to their full sweep over the given time.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(animation -> {
            phaseY = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0)
            return;
        float centerX = getPaddingLeft() + width / 2f;
        float centerY = getPaddingTop() + height / 2f;
        float holeRadiusPx = drawHole ? radius * holeRadius / 100f : 0f;

        // With no data, this stub still draws the hole and the centre text, unlike MPAndroidChart,
        // which then draws only its no-data text.
        if (data != null && data.getDataSet() != null)
            drawSlices(canvas, data.getDataSet(), centerX, centerY, radius, holeRadiusPx);

        if (drawHole) {
            holePaint.setColor(holeColor);
            canvas.drawCircle(centerX, centerY, holeRadiusPx, holePaint);
            if (transparentCircleRadius > holeRadius) {
                float outer = radius * transparentCircleRadius / 100f;
                holePaint.setColor(transparentCircleColor);
                holePaint.setAlpha(transparentCircleAlpha);
                holePaint.setStyle(Paint.Style.STROKE);
                holePaint.setStrokeWidth(outer - holeRadiusPx);
                canvas.drawCircle(centerX, centerY, (outer + holeRadiusPx) / 2f, holePaint);
                holePaint.setStyle(Paint.Style.FILL);
            }
        }

        if (drawCenterText && centerText.length() > 0)
            drawCenterText(canvas, centerX, centerY, drawHole ? holeRadiusPx : radius);
    }

    private void drawSlices(Canvas canvas, PieDataSet dataSet, float centerX, float centerY, float radius, float holeRadiusPx) {
        List<PieEntry> entries = dataSet.getEntries();
        List<Integer> colors = dataSet.getColors();
        float total = 0f;
        int nonEmpty = 0;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
            if (entry.getValue() != 0f)
                nonEmpty++;
        }
        if (total <= 0f || colors == null || colors.isEmpty())
            return;

        // A ring is drawn as a thick arc stroke between the hole and the outer radius.
        float ringWidth = radius - holeRadiusPx;
        float middle = holeRadiusPx + ringWidth / 2f;
        if (drawHole) {
            oval.set(centerX - middle, centerY - middle, centerX + middle, centerY + middle);
            slicePaint.setStyle(Paint.Style.STROKE);
            slicePaint.setStrokeWidth(ringWidth);
        } else {
            oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            slicePaint.setStyle(Paint.Style.FILL);
        }
        // The slice space, in pixels along the outer edge, as an angle.
        float spaceAngle = nonEmpty > 1 ? (float) Math.toDegrees(dataSet.getSliceSpace() / radius) : 0f;

        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getValue()) / total * maxAngle * phaseY;
            float drawn = sweep - spaceAngle;
            if (drawn > 0f) {
                slicePaint.setColor(colors.get(i % colors.size()));
                canvas.drawArc(oval, angle + spaceAngle / 2f, drawn, !drawHole, slicePaint);
            }
            angle += sweep;
        }
    }

    private void drawCenterText(Canvas canvas, float centerX, float centerY, float boxRadius) {
        int boxWidth = (int) Math.max(1f, boxRadius * 2f);
        StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, boxWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
        float density = getResources().getDisplayMetrics().density;
        canvas.save();
        canvas.translate(centerX - boxWidth / 2f + centerTextOffsetX * density,
                centerY - layout.getHeight() / 2f + centerTextOffsetY * density);
        layout.draw(canvas);
        canvas.restore();
    }
}
