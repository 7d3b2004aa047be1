/*
 * Wraps an icon in a StateListDrawable that shows a half-transparent copy while pressed and the
 * icon itself otherwise.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Makes a button icon dim while pressed.
 */
public class DrawableDecorator {

    private DrawableDecorator() {
    }

    public static Drawable decorate(Drawable icon) {
        if (icon == null) {
            return null;
        }
        // The copy is mutated so its alpha leaves the icon untouched. Without a constant state,
        // the icon serves both states unchanged.
        Drawable pressed = icon.getConstantState() != null ? icon.getConstantState().newDrawable().mutate() : icon;
        if (pressed != icon) {
            pressed.setAlpha(128);
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        // The empty set matches every state, so it must come after the pressed entry.
        states.addState(new int[]{}, icon);
        return states;
    }
}
