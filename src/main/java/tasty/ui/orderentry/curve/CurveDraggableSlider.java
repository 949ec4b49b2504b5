/*
 * Sets out the drag protocol: onDragStart, then onDragging for each move, then onDragEnd;
 * isDraggable says whether to begin.
 */
package tasty.ui.orderentry.curve;

/** A slider that the user can drag along the strike ruler. */
public interface CurveDraggableSlider {

    boolean isDraggable();

    /** Prepares a drag; false when it is refused. */
    boolean onDragStart();

    /** Moves to the pixel offset; false when nothing moved. */
    boolean onDragging(double layoutX);

    void onDragEnd();
}
