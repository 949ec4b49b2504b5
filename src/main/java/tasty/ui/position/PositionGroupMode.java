package tasty.ui.position;

import com.dough.boule.Key;
import com.dough.tw.model.TwEnum;

import jsinterop.annotations.JsType;

@JsType
public enum PositionGroupMode implements Key, TwEnum {
    NONE("None"),
    UNDERLYING("Symbol"),
    ORDER_CHAINS("Order Chains"),
    CUSTOM("Custom");

    private final String displayName;

    PositionGroupMode(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Reverse of getDisplayName. Null maps to null, and matching is exact and case-sensitive.
     */
    public static PositionGroupMode fromDisplayName(String displayName) {
        if (displayName == null) {
            return null;
        }
        // unknown display names fall back to NONE
        // Each case must equal a constructor display name. Renaming one without updating this
        // switch silently yields NONE.
        switch (displayName) {
            case "Custom":
                return CUSTOM;
            case "Order Chains":
                return ORDER_CHAINS;
            case "Symbol":
                return UNDERLYING;
            default:
                return NONE;
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
