package app.ui2;

import android.view.View;

// Action performed on a given view.
public interface ViewAction {
    /**
     * Returns nothing, so any effect must happen on the passed view.
     */
    void apply(View view);
}
