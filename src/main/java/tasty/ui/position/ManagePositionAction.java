/*
 * Defines the fixed set of position-management actions, each pairing a display title with a font
 * icon, and a fixed subset for mobile use. The enum is exported to JavaScript through its JsType
 * annotation, and callers read each action's title and icon through the getters.
 */
package tasty.ui.position;

import com.dough.util.ImmutableList;

import java.util.List;

import jsinterop.annotations.JsType;

import tasty.icon.FontIcon;
import tasty.icon.TastyworksIcon;

@JsType
public enum ManagePositionAction {
    NEW_TRADE("New Trade", TastyworksIcon.TRADING),
    /**
     * The icon does not identify an action on its own: QUICK_ROLL and the three roll actions all
     * use ORDERING_TYPE_REPLACE, and both close actions use CLOSE, so compare the constants
     * themselves.
     */
    QUICK_ROLL("Quick Roll", TastyworksIcon.ORDERING_TYPE_REPLACE),
    CLOSE_POSITION("Close Position", TastyworksIcon.CLOSE),
    CLOSE_AT_PERCENT("Close at % Profit", TastyworksIcon.CLOSE),
    DETAILS("Details", TastyworksIcon.CHART),
    WORKING_ORDERS("Working Orders", TastyworksIcon.ACTIONS_WORKING),
    BRACKET("Bracket", TastyworksIcon.BRACKET_ORDER),
    ROLL_FUTURES("Roll Futures", TastyworksIcon.ORDERING_TYPE_REPLACE),
    ROLL_EXPIRATIONS("Roll Expirations", TastyworksIcon.ORDERING_TYPE_REPLACE),
    ROLL_STRIKES("Roll Strikes", TastyworksIcon.ORDERING_TYPE_REPLACE),
    ORDER_CHAINS("Order Chains", TastyworksIcon.ORDER_CHAINS),
    MULTI_ACCOUNT_GROUP("Multi-account Group", TastyworksIcon.ACCOUNTS),
    CREATE_CUSTOM_GROUP("Group Positions", TastyworksIcon.LINKED),
    DELETE_CUSTOM_GROUP("Ungroup Positions", TastyworksIcon.UNLINKED),
    MARKET_STATE_SNAPSHOTS("View Market State Snapshots", TastyworksIcon.DATA),
    ;

    /**
     * Holds 11 of the 15 actions in its own order, not declaration order, and leaves out
     * ROLL_EXPIRATIONS, ROLL_STRIKES, MULTI_ACCOUNT_GROUP and MARKET_STATE_SNAPSHOTS.
     */
    public static List<ManagePositionAction> MOBILE_ACTIONS = ImmutableList.of(
            QUICK_ROLL, CLOSE_POSITION, NEW_TRADE, CLOSE_AT_PERCENT, DETAILS, WORKING_ORDERS, ROLL_FUTURES, BRACKET, ORDER_CHAINS, CREATE_CUSTOM_GROUP, DELETE_CUSTOM_GROUP
    );

    private final String title;
    private final FontIcon icon;

    ManagePositionAction(String title, FontIcon icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public FontIcon getIcon() {
        return icon;
    }
}
