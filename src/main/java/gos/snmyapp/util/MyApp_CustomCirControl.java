/*
 * Keeps a rectangle that the caller draws as an outlined oval and moves with touch events. A drag
 * starts only when the finger goes down inside the rectangle. Each move shifts it by the finger's
 * change since the previous event, clamped so the rectangle stays within bounds. getRect returns
 * the live rectangle, so moves show up in the caller's next draw.
 */
package gos.snmyapp.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * A circle in a square that a finger drags, kept inside the given bounds.
 */
public class MyApp_CustomCirControl {
    private RectF rect;
    private RectF bounds;
    private float lastX;
    private float lastY;
    private boolean dragging;
    private Paint paint;

    public MyApp_CustomCirControl(Context context, Rect square, RectF bounds) {
        // Float copy of the square, so offsetting it leaves the caller's Rect unchanged.
        this.rect = new RectF(square);
        // Held by reference, so later changes the caller makes to bounds apply to the next clamp.
        this.bounds = bounds;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(Color.parseColor("#2196F3"));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(4);
    }

    public void draw(Canvas canvas) {
        canvas.drawOval(this.rect, this.paint);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.dragging = this.rect.contains(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging) {
                    float dx = event.getX() - this.lastX;
                    float dy = event.getY() - this.lastY;
                    // Clamps the step so no edge crosses the bounds; e.g. rect.left 10,
                    // bounds.left 0 and dx -25 give max(-10, -25) = -10, leaving the left edge
                    // exactly on the bound.
                    dx = Math.max(this.bounds.left - this.rect.left, Math.min(this.bounds.right - this.rect.right, dx));
                    dy = Math.max(this.bounds.top - this.rect.top, Math.min(this.bounds.bottom - this.rect.bottom, dy));
                    this.rect.offset(dx, dy);
                }
                break;
            default:
                // Up, cancel and any other action end the drag.
                this.dragging = false;
        }
        // Recorded on every event, including down, so the first move measures from the down point.
        this.lastX = event.getX();
        this.lastY = event.getY();
        // True only while a drag is active; a down outside the rectangle or any up returns false.
        return this.dragging;
    }

    public RectF getRect() {
        return this.rect;
    }
}
