/*
 * A menu entry that carries an Action, run through perform when the user picks it, with its title,
 * icon and tag kept by BouleMenuItem. perform is exposed to JavaScript, is marked non-null, and
 * returns the Action's RequestState as it is; NO_OP serves entries with nothing to do.
 */
package tasty.ui.util;

import androidx.annotation.NonNull;

import com.dough.util.RequestState;

import jsinterop.annotations.JsMethod;

import tasty.icon.FontIcon;

/** A menu entry that does something when the user picks it. */
public class BouleMenuActionItem extends BouleMenuItem {

    /** What picking the entry does; the state completes when the action has. */
    @FunctionalInterface
    public interface Action {
        RequestState perform();
    }

    /** An action that does nothing and succeeds at once. */
    public static final Action NO_OP = RequestState::success;

    private final Action action;

    public BouleMenuActionItem(String title, FontIcon icon, Object tag, Action action) {
        super(title, icon, tag);
        this.action = action;
    }

    public static BouleMenuActionItem create(String title, FontIcon icon, Object tag, Action action) {
        return new BouleMenuActionItem(title, icon, tag, action);
    }

    @JsMethod @NonNull
    public RequestState perform() {
        return action.perform();
    }
}
