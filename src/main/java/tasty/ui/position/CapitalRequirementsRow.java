/*
 * Represents one row of a capital requirements table: fixed margin, buying power and charge
 * amounts, price-range percents, and an optional tree of child rows that can be expanded. After
 * construction only the margin usage percent and the expanded flag change, and both raise change
 * events through the observable base class. The usage percent is refreshed for a whole subtree
 * from an account's buying power. Subclasses supply the position entries behind a row, using the
 * static helpers to walk nested requirement groups depth first.
 */
package tasty.ui.position;

import androidx.annotation.NonNull;

import com.dough.boule.BouleBooleanProperty;
import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.trade.model.Account;
import com.dough.trade.model.Cost;
import com.dough.trade.model.PositionEntry;
import com.dough.trade.util.PositionUtil;
import com.dough.tw.amargination.CapitalRequirementsGroup;
import com.dough.tw.amargination.CapitalRequirementsPositionEntry;
import com.dough.util.RequestState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import jsinterop.annotations.JsMethod;
import jsinterop.annotations.JsProperty;

import tasty.common.Percent;

public abstract class CapitalRequirementsRow extends BouleObject {

  /**
   * Wraps a failed request as a text-only row whose description is "Error: " followed by the
   * request's error message.
   */
  public static CapitalRequirementsRow error(RequestState requestState) {
    return textOnly("Error: " + requestState.getErrorMessage());
  }

  /**
   * Builds a row that carries only a description: every amount and percent is null, the
   * indentation is 0 and the child list is empty, and this anonymous subclass reports no position
   * entries of either kind.
   */
  public static CapitalRequirementsRow textOnly(String text) {
    return new CapitalRequirementsRow(text) {
      @Override
      public List<PositionEntry> lookupPositionEntries(Account account) {
        return Collections.emptyList();
      }

      @Override
      public List<CapitalRequirementsPositionEntry> getCapReqPositionEntries() {
        return Collections.emptyList();
      }
    };
  }
  /**
   * Keys under which change events are raised: marginUsagePercent by setMarginUsagePercent,
   * expanded by the expanded property.
   */
  public enum Property implements Key {
    marginUsagePercent,
    expanded,
    ;
  }

  private final String description;
  private final Cost marginRequirement;
  private final Cost initialRequirement;
  private Percent marginUsagePercent;
  private final Cost buyingPower;
  private final Cost maintenance;
  private final Cost alternativeMinimumCharge;
  private final Cost finraAlternativeMinimumCharge;
  private final Cost alternativeVegaMinimumCharge;
  private final String underlyingSecurity;
  private final String type;
  private final String detailedDescription;
  private final int indentationLevel;
  /**
   * The two shorter constructors set this to an empty immutable list, so only rows built with the
   * full constructor can have children or be expandable.
   */
  protected final List<CapitalRequirementsRow> children;
  private final BouleBooleanProperty isExpanded = new BouleBooleanProperty(this, Property.expanded, false);
  private final Percent expectedPriceRangeUp;
  private final Percent expectedPriceRangeDown;
  private final Percent pointOfNoReturn;
  /**
   * Set only through setParent and never by a constructor, so it stays null until a row is linked.
   */
  private CapitalRequirementsRow parent;

  private CapitalRequirementsRow(String description) {
    this(description, null, null, null, null, null, null, null, null,
      null, 0, null, null, null, null);
  }

  @Deprecated
  protected CapitalRequirementsRow(String description, Cost marginRequirement, Cost initialRequirement,
                                   Cost buyingPower, Cost maintenance, Cost alternativeMinimumCharge,
                                   Cost alternativeVegaMinimumCharge, Cost finraAlternativeMinimumCharge,
                                   String underlyingSecurity, String type, String detailedDescription,
                                   Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn) {
    // Forwards with indentation 0, no children and collapsed. The full constructor takes
    // finraAlternativeMinimumCharge before alternativeVegaMinimumCharge, the reverse of the
    // parameter order here, so the two arguments are passed crosswise to land in the matching
    // fields.
    this(description, marginRequirement, initialRequirement, buyingPower, maintenance, alternativeMinimumCharge, finraAlternativeMinimumCharge,
      alternativeVegaMinimumCharge, underlyingSecurity, type, detailedDescription, 0, Collections.emptyList(), false, expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn);
  }

  protected CapitalRequirementsRow(String description, Cost marginRequirement, Cost initialRequirement,
                                   Cost buyingPower, Cost maintenance, Cost alternativeMinimumCharge,
                                   Cost alternativeVegaMinimumCharge, Cost finraAlternativeMinimumCharge,
                                   String underlyingSecurity, String type, int indentationLevel,String detailedDescription,
                                   Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn) {
    // Forwards like the deprecated constructor but keeps the given indentation; the child list is
    // still empty, so such a row is never expandable.
    this(description, marginRequirement, initialRequirement, buyingPower, maintenance, alternativeMinimumCharge, finraAlternativeMinimumCharge,
      alternativeVegaMinimumCharge, underlyingSecurity, type, detailedDescription, indentationLevel, Collections.emptyList(), false, expectedPriceRangeUp, expectedPriceRangeDown, pointOfNoReturn);
  }

  protected CapitalRequirementsRow(String description, Cost marginRequirement, Cost initialRequirement,
                                   Cost buyingPower, Cost maintenance, Cost alternativeMinimumCharge,
                                   Cost finraAlternativeMinimumCharge, Cost alternativeVegaMinimumCharge,
                                   String underlyingSecurity, String type, String detailedDescription,
                                   int indentationLevel, List<CapitalRequirementsRow> children, boolean isExpanded,
                                   Percent expectedPriceRangeUp, Percent expectedPriceRangeDown, Percent pointOfNoReturn) {
    this.description = description;
    this.marginRequirement = marginRequirement;
    this.initialRequirement = initialRequirement;
    this.buyingPower = buyingPower;
    this.maintenance = maintenance;
    this.alternativeMinimumCharge = alternativeMinimumCharge;
    this.finraAlternativeMinimumCharge = finraAlternativeMinimumCharge;
    this.alternativeVegaMinimumCharge = alternativeVegaMinimumCharge;
    this.underlyingSecurity = underlyingSecurity;
    this.type = type;
    this.detailedDescription = detailedDescription;
    this.indentationLevel = indentationLevel;
    this.children = children;
    // Sets the value on the existing property instead of replacing it, so the object handed out by
    // expandedProperty is the same for the row's whole lifetime.
    this.isExpanded.setValue(isExpanded);
    this.expectedPriceRangeUp = expectedPriceRangeUp;
    this.expectedPriceRangeDown = expectedPriceRangeDown;
    this.pointOfNoReturn = pointOfNoReturn;
  }

  @JsProperty
  public List<CapitalRequirementsRow> getChildren() {
    return children;
  }

  /**
   * Flattens the visible subtree in depth-first pre-order: each child is listed, then its own
   * visible descendants, but only when that child is expanded. This row's own flag is not checked.
   * Example: children A (expanded, holding A1 and A2) and B (collapsed, holding B1) give [A, A1,
   * A2, B].
   */
  public List<CapitalRequirementsRow> getExpandedChildren() {
    final List<CapitalRequirementsRow> childAcc = new ArrayList<>();
    for (final CapitalRequirementsRow child : children) {
      childAcc.add(child);
      if (child.getExpanded()) {
        childAcc.addAll(child.getExpandedChildren());
      }
    }
    return childAcc;
  }

  public String getDescription() {
    return description;
  }

  public Cost getMarginRequirement() {
    return marginRequirement;
  }

  public Cost getInitialRequirement() {
    // Falls back to the margin requirement when no separate initial requirement was given, so the
    // result is null only when both are null.
    return null != initialRequirement? initialRequirement : marginRequirement;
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

  @JsProperty
  public String getUnderlyingSecurity() {
    return underlyingSecurity;
  }

  public String getType() {
    return type;
  }

  @JsProperty
  public String getDetailedDescription() {
    return detailedDescription;
  }

  public boolean isIncludesWorkingOrder() {
    return false;
  }

  public Percent getMarginUsagePercent() {
    return marginUsagePercent;
  }

  @JsProperty
  public int getIndentationLevel() {
    return indentationLevel;
  }

  @JsProperty
  public boolean getExpanded() {
    return isExpanded.getValue();
  }

  @JsMethod
  public BouleBooleanProperty expandedProperty() {
    return isExpanded;
  }

  public void setExpanded(boolean expanded) {
    isExpanded.setValue(expanded);
  }

  @JsProperty
  public boolean getExpandable() {
    return !children.isEmpty();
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

  public void setMarginUsagePercent(Percent marginUsagePercent) {
    // Returns early on an equal value, null included, so no change event is raised when nothing
    // changed.
    if (Objects.equals(this.marginUsagePercent, marginUsagePercent)) return;

    // The event is prepared from the old and new values before the field is overwritten and fired
    // only afterwards, so listeners see the updated value.
    final ChangeEvent event = willTrigger(Property.marginUsagePercent, this.marginUsagePercent, marginUsagePercent);
    this.marginUsagePercent = marginUsagePercent;
    trigger(event);
  }

  private void updateMarginUsagePercent(Account account) {
    final Percent value = PositionUtil.calcMarginUsagePercent(account, getBuyingPower());
    setMarginUsagePercent(value);
  }

  /**
   * Refreshes this row first, then every descendant depth first, whether or not rows are expanded,
   * so collapsed rows are already current when opened.
   */
  void recursivelyUpdateMarginUsagePercents(Account account) {
    updateMarginUsagePercent(account);
    for (final CapitalRequirementsRow child : children) {
      child.recursivelyUpdateMarginUsagePercents(account);
    }
  }

  public abstract List<PositionEntry> lookupPositionEntries(Account account);
  public abstract List<CapitalRequirementsPositionEntry> getCapReqPositionEntries();

  @NonNull
  static PositionEntry lookupPositionEntry(CapitalRequirementsPositionEntry entry, Account account) {
    return account.getPosition().findPositionEntry(entry.getSecurity());
  }

  /**
   * Walks a group and its nested groups depth first, adding a group's own entries before those of
   * its nested groups. Securities with no entry in the account's position are skipped, so the
   * result can be shorter than the list of requirement entries.
   */
  static void appendEntries(Account account, List<PositionEntry> acc, CapitalRequirementsGroup group) {
    for (final CapitalRequirementsPositionEntry entry : group.getPositionEntries()) {
      final PositionEntry positionEntry = lookupPositionEntry(entry, account);
      if (null != positionEntry) acc.add(positionEntry);
    }

    for (final CapitalRequirementsGroup nestedGroup : group.getGroups()) {
      appendEntries(account, acc, nestedGroup);
    }
  }

  /**
   * Does the same depth-first walk as appendEntries but copies the requirement entries themselves,
   * with no account lookup, so none are dropped.
   */
  static void appendCapReqEntries(List<CapitalRequirementsPositionEntry> acc, CapitalRequirementsGroup group) {
    acc.addAll(group.getPositionEntries());

    for (final CapitalRequirementsGroup nestedGroup : group.getGroups()) {
      appendCapReqEntries(acc, nestedGroup);
    }
  }

  // Topmost ancestor, or null when this row has no parent.
  public CapitalRequirementsRow getRootParent() {
    // Keeps the last non-null row while walking up. For C whose parent is B whose parent is A,
    // root starts at B, becomes A, and the loop stops at A's null parent.
    CapitalRequirementsRow root = parent;
    for (CapitalRequirementsRow last = root; null != last; last = last.getParent()) root = last;
    return root;
  }

  public CapitalRequirementsRow getParent() {
    return parent;
  }

  /**
   * Links only the child side; the parent's child list is not touched.
   */
  void setParent(CapitalRequirementsRow value) {
    this.parent = value;
  }

}
