package tasty.ui.position.model;

/** A row below an underlying's header: a position, a group header or the working orders. */
public abstract class PositionTableRowEntry extends BasePositionRowEntry {
}
