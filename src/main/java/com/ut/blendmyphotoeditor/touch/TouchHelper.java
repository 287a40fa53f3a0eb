/*
 * Each instance tracks one gesture in its fields. ACTION_DOWN sets the drag origin and reports the
 * touch. A second finger records the starting span and scale. A move then either scales by the
 * ratio of spans or translates by the raw delta. Lifting a finger ends scaling and skips the next
 * drag step.
 */
package com.ut.blendmyphotoeditor.touch;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch selects the layer through the callback; one finger drags it and two fingers scale it.
 */
public class TouchHelper implements View.OnTouchListener {

    public interface TouchCallback {
        void onTouched();
    }

    private final TouchCallback callback;
    /**
     * Raw coordinates drive dragging, so the delta is in screen pixels even while the view itself
     * moves under the finger.
     */
    private float lastX, lastY, startDistance, startScale;
    private boolean rebase;

    public TouchHelper(TouchCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                callback.onTouched();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startScale = view.getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                // While two or more fingers are down, the view is only scaled and never moved.
                if (event.getPointerCount() > 1) {
                    if (startDistance > 0) {
                        // Example: fingers 100 px apart at the start with scale 1.0, now 150 px
                        // apart, give 1.0 * 150 / 100 = 1.5. The startDistance check above
                        // prevents division by zero after a finger lift or when both fingers start
                        // at the same point.
                        float scale = startScale * distance(event) / startDistance;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                } else if (!rebase) {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                // Cleared after every move, so only the first move after a finger lift is skipped.
                rebase = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger's first move only sets the new drag origin.
                startDistance = 0;
                rebase = true;
                break;
            default:
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        // Only the first two pointers are measured, so a third finger does not change the span.
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
