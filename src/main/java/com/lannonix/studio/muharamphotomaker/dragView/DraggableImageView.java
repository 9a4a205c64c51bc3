package com.lannonix.studio.muharamphotomaker.dragView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lannonix.studio.muharamphotomaker.BackChangerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's canvas: draws its own image, the frame, and over it each photo at its place. A
 * finger put down on a photo makes it the active one; one finger moves it, two fingers resize it.
 */
public class DraggableImageView extends ImageView {

    private final List<DraggableBitmap> overlays = new ArrayList<>();
    private DraggableBitmap active;
    private float lastX, lastY, lastSpan;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the photo centred in the view as the active one and returns its index. */
    public int addOverlayBitmap(DraggableBitmap bitmap) {
        bitmap.left = (getWidth() - bitmap.width()) / 2;
        bitmap.top = (getHeight() - bitmap.height()) / 2;
        overlays.add(bitmap);
        active = bitmap;
        invalidate();
        return overlays.size() - 1;
    }

    public void removeAll() {
        overlays.clear();
        active = null;
        invalidate();
    }

    /** 0 while a photo is active, -1 when none is. */
    public int ActiveBitmap() {
        return active == null ? -1 : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DraggableBitmap overlay : overlays) {
            canvas.save();
            canvas.translate(overlay.left, overlay.top);
            canvas.scale(overlay.scale, overlay.scale);
            canvas.drawBitmap(overlay.bitmap, 0, 0, null);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                active = null;
                // The topmost photo under the finger becomes the active one.
                for (DraggableBitmap overlay : overlays) {
                    if (event.getX() >= overlay.left && event.getX() < overlay.left + overlay.width()
                            && event.getY() >= overlay.top && event.getY() < overlay.top + overlay.height()) {
                        active = overlay;
                    }
                }
                BackChangerActivity.showInvisible(getContext());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (active != null && event.getPointerCount() > 1) {
                    float span = span(event);
                    if (lastSpan > 0) {
                        float centreX = active.left + active.width() / 2, centreY = active.top + active.height() / 2;
                        active.scale *= span / lastSpan;
                        active.left = centreX - active.width() / 2;
                        active.top = centreY - active.height() / 2;
                    }
                    lastSpan = span;
                } else if (active != null) {
                    active.left += event.getX() - lastX;
                    active.top += event.getY() - lastY;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                BackChangerActivity.showvisible(getContext());
                break;
        }
        // A lifted second finger leaves the other one, which is where a drag goes on from.
        int finger = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(finger);
        lastY = event.getY(finger);
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
