/*
 * Holds a menu entry's title, icon and tag, fixed at construction and each exposed to JavaScript
 * as a property; subclasses add an action or a submenu.
 */
package tasty.ui.util;

import jsinterop.annotations.JsProperty;

import tasty.icon.FontIcon;

/**
 * An entry of a context menu: a title, an optional icon and a tag that tells the UI what the entry
 * stands for (an action, an order entry result, the positions it acts on).
 */
public class BouleMenuItem {
    private final String title;
    private final FontIcon icon;
    private final Object tag;

    public BouleMenuItem(String title, FontIcon icon, Object tag) {
        this.title = title;
        this.icon = icon;
        this.tag = tag;
    }

    @JsProperty
    public String getTitle() {
        return title;
    }

    /** Null when the entry shows no icon. */
    @JsProperty
    public FontIcon getIcon() {
        return icon;
    }

    @JsProperty
    public Object getTag() {
        return tag;
    }
}
