package unnamed;

/**
 * Told when the group row at a flat list position is tapped.
 */
public interface GroupClickListener {

    boolean onGroupClick(int flatPos);
}
