/*
 * Fixed look-back periods for filtering order chains, each pairing a day count and a display label
 * with its own rule for deriving a start date from an end date. The static lookups scan the
 * constants in declaration order, return the first match, and return null when none matches.
 */
package tasty.ui.orderchains;

import com.dough.util.DateHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.function.Predicate;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

@JsType
public enum OrderChainsDaysBack {

	/**
	 * Ignores endAt and uses the start of the current day instead.
	 */
	TODAY(0, "Today") {
		public Date toStartAt(Date endAt) {
			return new DateHelper().setToStartOfDay().toDate();
		}
	},
	YESTERDAY(1, "Yesterday") {
		public Date toStartAt(Date endAt) {
			return DateHelper.withDate(endAt).addDay(-1).toDate();
		}
	},
	/**
	 * Steps back by calendar months rather than by the stored day count, so the span need not be
	 * exactly 30 days.
	 */
	ONE_MONTH(30, "30 days") {
		public Date toStartAt(Date endAt) {
			return DateHelper.withDate(endAt).addMonth(-1).toDate();
		}
	},
	TWO_MONTHS(60, "60 days") {
		public Date toStartAt(Date endAt) {
			return DateHelper.withDate(endAt).addMonth(-2).toDate();
		}
	},
	SIX_MONTHS(180, "180 days") {
		public Date toStartAt(Date endAt) {
			return DateHelper.withDate(endAt).addMonth(-6).toDate();
		}
	},
	ONE_YEAR(365, "365 days") {
		public Date toStartAt(Date endAt) {
			// Unlike the month-based periods, this one subtracts a fixed 365 days.
			return DateHelper.withDate(endAt).addDay(-365).toDate();
		}
	},
	;

	private final int	 days;
	private final String label;

	OrderChainsDaysBack(int days, String label) {
		this.days = days;
		this.label = label;
	}

	@JsProperty public int getDays() {
		return this.days;
	}

	public String getLabel() {
		return this.label;
	}

	public abstract Date toStartAt(Date endAt);

	/**
	 * For example, 60 gives TWO_MONTHS, while 7 matches no constant and gives null.
	 */
	public static OrderChainsDaysBack fromDays(int days) {
		return from(orderChainsDaysBack -> orderChainsDaysBack.getDays() == days);
	}

	/**
	 * The match is exact and case-sensitive, so "today" gives null; a null label also gives null.
	 */
	public static OrderChainsDaysBack fromLabel(String label) {
		return from(orderChainsDaysBack -> orderChainsDaysBack.getLabel().equals(label));
	}

	private static OrderChainsDaysBack from(Predicate<OrderChainsDaysBack> equalityCheck) {
		return Arrays.stream(values())
				.filter(equalityCheck)
				.findFirst()
				.orElse(null);
	}

}
