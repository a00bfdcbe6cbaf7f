// Stand-in for the ColorSeekBar library (not served from a registry): a bar of colours from black
// through the hues to white; touching or dragging along it moves the thumb and reports the colour
// under it (bar value 0..100, alpha 255).
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a black-to-white hue gradient, sized on layout, and on each touch clamps the finger's x to
 * a 0 to 100 value, redraws the thumb there and reports that value with alpha 255 and the colour
 * interpolated between the two nearest stops.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarValue, int alphaBarValue, int color);
    }

    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int MAX = 100;

    private final Paint barPaint = new Paint();
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private int value;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        // The attributes reach only View here, unlike the library, which reads its own styled
        // attributes such as the colour seeds.
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4);
        thumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        barPaint.setShader(new LinearGradient(0, 0, w, 0, COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        canvas.drawCircle(getWidth() * value / (float) MAX, getHeight() / 2f, getHeight() / 3f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        value = Math.round(Math.max(0, Math.min(1, event.getX() / getWidth())) * MAX);
        invalidate();
        if (listener != null) {
            listener.onColorChangeListener(value, 255, colorAt(value));
        }
        return true;
    }

    private static int colorAt(int value) {
        float position = value * (COLORS.length - 1) / (float) MAX;
        int i = Math.min((int) position, COLORS.length - 2);
        float f = position - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(mix(Color.red(a), Color.red(b), f), mix(Color.green(a), Color.green(b), f),
                mix(Color.blue(a), Color.blue(b), f));
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }
}
