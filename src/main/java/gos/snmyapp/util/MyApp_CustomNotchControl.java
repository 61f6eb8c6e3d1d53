package gos.snmyapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import gos.snmyapp.fatbodyphoto.MyApp_CustomStretchImgView;

/**
 * Two notch lines across the picture rectangle that cut it into three parts. For a vertical
 * stretch (progveri) the lines are horizontal, otherwise vertical. A finger drags the nearest
 * line along the stretch direction; lines stay in whole pixels, in order, and at least one pixel
 * from each other and from the rectangle's edges.
 */
public class MyApp_CustomNotchControl {
    private RectF rect;
    private boolean alongY;
    /** Line positions along the stretch direction, in view coordinates. */
    private float[] notch = new float[2];
    private int dragged = -1;
    private Paint linePaint;
    private Paint handlePaint;
    private float handleRadius;

    public MyApp_CustomNotchControl(Context context, RectF rect, int stretchType) {
        this.rect = rect;
        this.alongY = stretchType == MyApp_CustomStretchImgView.progveri;
        float start = start();
        float length = end() - start;
        this.notch[0] = Math.round(start + length / 3);
        this.notch[1] = Math.round(start + length * 2 / 3);
        this.handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        this.linePaint = new Paint();
        this.linePaint.setColor(Color.parseColor("#FFEB3B"));
        this.linePaint.setStrokeWidth(3);
        this.handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handlePaint.setColor(Color.parseColor("#2196F3"));
    }

    private float start() {
        return this.alongY ? this.rect.top : this.rect.left;
    }

    private float end() {
        return this.alongY ? this.rect.bottom : this.rect.right;
    }

    public void drawHandler(Canvas canvas) {
        for (float p : this.notch) {
            if (this.alongY) {
                canvas.drawLine(this.rect.left, p, this.rect.right, p, this.linePaint);
                canvas.drawCircle(this.rect.right, p, this.handleRadius, this.handlePaint);
            } else {
                canvas.drawLine(p, this.rect.top, p, this.rect.bottom, this.linePaint);
                canvas.drawCircle(p, this.rect.bottom, this.handleRadius, this.handlePaint);
            }
        }
    }

    public boolean onTouch(MotionEvent event) {
        float pos = this.alongY ? event.getY() : event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.dragged = Math.abs(pos - this.notch[0]) <= Math.abs(pos - this.notch[1]) ? 0 : 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragged >= 0) {
                    float min = this.dragged == 0 ? start() + 1 : this.notch[0] + 1;
                    float max = this.dragged == 0 ? this.notch[1] - 1 : end() - 1;
                    this.notch[this.dragged] = Math.max(min, Math.min(max, Math.round(pos)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.dragged = -1;
                break;
        }
        return true;
    }

    /**
     * The three parts of the rectangle between the lines, in view coordinates.
     */
    public RectF[] getImageParts() {
        float[] cuts = {start(), this.notch[0], this.notch[1], end()};
        RectF[] parts = new RectF[3];
        for (int i = 0; i < 3; i++) {
            parts[i] = this.alongY
                    ? new RectF(this.rect.left, cuts[i], this.rect.right, cuts[i + 1])
                    : new RectF(cuts[i], this.rect.top, cuts[i + 1], this.rect.bottom);
        }
        return parts;
    }
}
