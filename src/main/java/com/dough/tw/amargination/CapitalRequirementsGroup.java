/*
 * Holds one node of a tree of margin figures: four descriptive strings fixed at construction, ten
 * money and percent figures filled in by setFigures, and two child lists. Builders create the
 * group, call setFigures, then add position entries and nested groups to the lists that the
 * getters return. Nested groups can hold groups of their own, to any depth.
 */
package com.dough.tw.amargination;

import com.dough.trade.model.Cost;

import java.util.ArrayList;
import java.util.List;

import tasty.common.Percent;

/**
 * The margin requirement of a set of positions (such as an underlying's) as the backend reports
 * it, with the position entries it covers and its nested groups (such as the strategies).
 */
public class CapitalRequirementsGroup {
    private final String description;
    private final String underlyingSecurity;
    private final String type;
    private final String detailedDescription;
    /**
     * Created once and never replaced; getPositionEntries hands out this list itself, so adding to
     * it adds to the group.
     */
    private final List<CapitalRequirementsPositionEntry> positionEntries = new ArrayList<>();
    /**
     * Like positionEntries, this is the live child list, and its groups may have children of their
     * own.
     */
    private final List<CapitalRequirementsGroup> groups = new ArrayList<>();
    /**
     * The figures are not final: setFigures may run more than once, and each call replaces all ten
     * together.
     */
    private Cost marginRequirement;
    private Cost initialRequirement;
    private Cost buyingPower;
    private Cost maintenance;
    private Cost alternativeMinimumCharge;
    private Cost finraAlternativeMinimumCharge;
    private Cost alternativeVegaMinimumCharge;
    private Percent expectedPriceRangeUp;
    private Percent expectedPriceRangeDown;
    private Percent pointOfNoReturn;

    /**
     * Takes the fixed strings only; the figures stay null until setFigures runs.
     */
    public CapitalRequirementsGroup(String description, String underlyingSecurity, String type,
                                    String detailedDescription) {
        this.description = description;
        this.underlyingSecurity = underlyingSecurity;
        this.type = type;
        this.detailedDescription = detailedDescription;
    }

    /**
     * Sets the figures: the buying power effect is the debit the group takes, the percents are the
     * profit or loss at the ends of the expected price range and the point of no return.
     */
    public CapitalRequirementsGroup setFigures(Cost marginRequirement, Cost initialRequirement, Cost buyingPower,
                                               Cost maintenance, Cost alternativeMinimumCharge,
                                               Cost finraAlternativeMinimumCharge, Cost alternativeVegaMinimumCharge,
                                               Percent expectedPriceRangeUp, Percent expectedPriceRangeDown,
                                               Percent pointOfNoReturn) {
        this.marginRequirement = marginRequirement;
        this.initialRequirement = initialRequirement;
        this.buyingPower = buyingPower;
        this.maintenance = maintenance;
        this.alternativeMinimumCharge = alternativeMinimumCharge;
        this.finraAlternativeMinimumCharge = finraAlternativeMinimumCharge;
        this.alternativeVegaMinimumCharge = alternativeVegaMinimumCharge;
        this.expectedPriceRangeUp = expectedPriceRangeUp;
        this.expectedPriceRangeDown = expectedPriceRangeDown;
        this.pointOfNoReturn = pointOfNoReturn;
        // Returns the group itself, so construction and figures can chain in one expression.
        return this;
    }

    public String getDescription() {
        return description;
    }

    public String getUnderlyingSecurity() {
        return underlyingSecurity;
    }

    public String getType() {
        return type;
    }

    public String getDetailedDescription() {
        return detailedDescription;
    }

    public List<CapitalRequirementsPositionEntry> getPositionEntries() {
        // Returns the live list, not a copy, so changes by the caller show in the group.
        return positionEntries;
    }

    public List<CapitalRequirementsGroup> getGroups() {
        // The live child list; walking it recursively visits the whole tree.
        return groups;
    }

    public Cost getMarginRequirement() {
        // This getter and the figure getters below return whatever setFigures last stored, and
        // null before it has run.
        return marginRequirement;
    }

    public Cost getInitialRequirement() {
        return initialRequirement;
    }

    public Cost getBuyingPower() {
        return buyingPower;
    }

    public Cost getMaintenance() {
        return maintenance;
    }

    public Cost getAlternativeMinimumCharge() {
        return alternativeMinimumCharge;
    }

    public Cost getFinraAlternativeMinimumCharge() {
        return finraAlternativeMinimumCharge;
    }

    public Cost getAlternativeVegaMinimumCharge() {
        return alternativeVegaMinimumCharge;
    }

    public Percent getExpectedPriceRangeUp() {
        return expectedPriceRangeUp;
    }

    public Percent getExpectedPriceRangeDown() {
        return expectedPriceRangeDown;
    }

    public Percent getPointOfNoReturn() {
        return pointOfNoReturn;
    }
}
