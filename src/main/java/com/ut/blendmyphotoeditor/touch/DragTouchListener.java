/*
 * Moves the view by the raw screen distance between one event and the next, adding that distance
 * to the view's current translation.
 */
package com.ut.blendmyphotoeditor.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the view it is set on.
 */
public class DragTouchListener implements View.OnTouchListener {
    private float lastX, lastY;

    /**
     * The context is accepted but not used.
     */
    public DragTouchListener(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
            view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
        }
        // Every event, ACTION_DOWN included, records the position, so the first move is measured
        // from where the finger landed.
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
