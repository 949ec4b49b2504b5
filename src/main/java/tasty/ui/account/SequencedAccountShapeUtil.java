/*
 * Looks up an account's position in the session's account list and maps it onto a cycle of shape
 * glyphs. Shape supplies each glyph's code point and font. getFontIcon wraps positions past the
 * last shape back to the first.
 */
package tasty.ui.account;

import com.dough.trade.model.Account;
import com.dough.trade.model.TradeSession;

import tasty.icon.FontIcon;

/**
 * Tells the signed-in customer's accounts apart by a shape: the n-th account of the session gets
 * the n-th shape, starting over after the last.
 */
public final class SequencedAccountShapeUtil {

    /** The shapes' glyphs, in their own icon font from U+E900 on in declaration order. */
    public enum Shape implements FontIcon {
        CIRCLE, SQUARE, TRIANGLE, DIAMOND, PENTAGON, HEXAGON;

        @Override
        public int getCodePoint() {
            // These code points overlap TastyworksIcon's, so only the font name tells the two
            // glyph sets apart.
            return 0xE900 + ordinal();
        }

        @Override
        public String getFontName() {
            return "account-shapes";
        }
    }

    private SequencedAccountShapeUtil() {
    }

    /** The account's shape, or null for an account that isn't the session's. */
    public static FontIcon getFontIcon(TradeSession session, Account account) {
        // indexOf compares with equals; the first matching position is used.
        int index = session.getAccounts().indexOf(account);
        // With six shapes, the account at index 7 gets 7 mod 6 = 1, SQUARE.
        return index < 0 ? null : Shape.values()[index % Shape.values().length];
    }
}
