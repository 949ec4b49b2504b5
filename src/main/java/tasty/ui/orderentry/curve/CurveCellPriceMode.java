/*
 * Lists the values a curve cell can display, each with a title and the quote fields read for the
 * buy side and for the sell side.
 */
package tasty.ui.orderentry.curve;

import com.dough.trade.model.Quote;

import jsinterop.annotations.JsProperty;
import jsinterop.annotations.JsType;

import tasty.ui.boule.UiBouleBaseField;
import tasty.ui.boule.UiOptionQuote;
import tasty.ui.boule.UiQuote;
import tasty.ui.boule.UiQuoteDirection;

@JsType
public enum CurveCellPriceMode {

    /**
     * This is the only mode with different sides: buying reads the ask field and selling reads the
     * bid field.
     */
    BID_ASK("Bid/Ask", UiQuoteDirection.ASK, UiQuoteDirection.BID),
    MID("Mid Price", UiQuote.MID_PRICE),
    DELTA("Delta \u0394", UiOptionQuote.DELTA),
    THETA("Theta \u03b8", UiOptionQuote.THETA),
    OPEN_INTEREST("Open Int", UiOptionQuote.OPEN_INTEREST),
    VOLUME("Volume", UiQuote.VOLUME),
    THEO_PRICE("Theo Price", UiOptionQuote.THEO_PRICE),
    ;

    private final String title;
    private final UiBouleBaseField<?, ? extends Quote> buyField;
    private final UiBouleBaseField<?, ? extends Quote> sellField;

    /**
     * A single-field mode uses the same field for both the buy side and the sell side.
     */
    CurveCellPriceMode(String title, UiBouleBaseField<?, ? extends Quote> field) {
        this(title, field, field);
    }

    CurveCellPriceMode(String title, UiBouleBaseField<?, ? extends Quote> buyField, UiBouleBaseField<?, ? extends Quote> sellField){
        this.title = title;
        this.buyField = buyField;
        this.sellField = sellField;
    }


    @JsProperty
    public String getTitle() { return title; }

    public UiBouleBaseField<?, ? extends Quote> getBuyField() { return buyField; }

    public UiBouleBaseField<?, ? extends Quote> getSellField() { return sellField; }

}
