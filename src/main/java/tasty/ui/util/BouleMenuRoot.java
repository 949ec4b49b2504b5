/*
 * The root of a context menu, built only through the two empty factories, which pass a null title
 * and icon and store the targets list as the tag; entries are then added through the inherited add
 * methods.
 */
package tasty.ui.util;

import java.util.Collections;
import java.util.List;

/**
 * The top of a context menu: an untitled group whose tag is the list of objects the menu acts on,
 * such as the selected positions.
 */
public class BouleMenuRoot extends BouleMenuGroup {

    private BouleMenuRoot(List<?> targets) {
        super(null, null, targets);
    }

    /** A menu with no entries that acts on nothing. */
    public static BouleMenuRoot empty() {
        // The tag is Collections.emptyList, which cannot be changed.
        return empty(Collections.emptyList());
    }

    /** A menu with no entries yet that acts on the given objects. */
    public static BouleMenuRoot empty(List<?> targets) {
        return new BouleMenuRoot(targets);
    }
}
