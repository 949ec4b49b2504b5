/*
 * A menu entry holding a submenu list; add and addAll append in order and return the group so
 * calls can be chained, and getItems exposes the list itself to JavaScript.
 */
package tasty.ui.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

/** A titled menu entry that opens a submenu of entries, kept in the order they were added. */
public class BouleMenuGroup extends BouleMenuItem {
    private final List<BouleMenuItem> items = new ArrayList<>();

    public BouleMenuGroup(String title, FontIcon icon, Object tag) {
        super(title, icon, tag);
    }

    public static BouleMenuGroup create(String title, FontIcon icon, Object tag) {
        return new BouleMenuGroup(title, icon, tag);
    }

    public BouleMenuGroup add(BouleMenuItem item) {
        items.add(item);
        return this;
    }

    public BouleMenuGroup addAll(Collection<? extends BouleMenuItem> items) {
        // Appends the items in the collection's iteration order after any already held.
        this.items.addAll(items);
        return this;
    }

    @JsProperty
    public List<BouleMenuItem> getItems() {
        return items;
    }
}
