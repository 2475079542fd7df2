/*
 * Ties a group of text fields to the soft keyboard. The keyboard is shown for the first field and
 * hidden only after focus has left every field in the group.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

public abstract class KeyboardFocusUtils {
    public static void bindKeyboardFocus(final EditText... focusViews) {
        // With no fields there is nothing to bind, and focusViews[0] below would throw.
        if (focusViews.length == 0) {
            return;
        }
        // Hides the keyboard only once none of the given fields holds the focus
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
            for (EditText view : focusViews) {
                if (view.hasFocus()) {
                    return;
                }
            }
            ViewInputUtils.hideKeyboard(v);
        };
        for (EditText view : focusViews) {
            // Every field shares one listener, so moving focus from one field to another never
            // hides the keyboard.
            view.setOnFocusChangeListener(focusChangeListener);
        }
        ViewInputUtils.showKeyboard(focusViews[0]);
    }
}
