package tasty.ui.orderentry.curve;

/** Which expirations the curve shows as rows. */
public enum ExpirationVisibilityMode {
    /** The expirations that the order's option legs use; the leg sliders show. */
    LEGS,
    /** Every expiration of the option chain. */
    ALL,
}
