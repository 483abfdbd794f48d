package unnamed;

/**
 * Told when a page of the full-screen media viewer is tapped, to show or hide the bars.
 */
public interface BarsToggleListener {

    void toggleBars();
}
