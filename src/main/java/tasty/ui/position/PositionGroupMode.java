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
        final char modeIndex;
        // Each case must equal a constructor display name. Renaming one without updating this
        // switch silently yields NONE.
        switch (displayName) {
            case "Custom":
                modeIndex = 3;
                break;
            case "Order Chains":
                modeIndex = 2;
                break;
            case "Symbol":
                modeIndex = 1;
                break;
            default:
                modeIndex = 0;
                break;
        }

        if (modeIndex == 1) {
            return UNDERLYING;
        } else if (modeIndex == 2) {
            return ORDER_CHAINS;
        } else if (modeIndex != 3) {
            return NONE;
        } else {
            return CUSTOM;
        }
    }

    public String getDisplayName() {
        return this.displayName;
    }
}
