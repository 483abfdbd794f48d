package unnamed;

/**
 * Posted on the EventBus by the screens that follow a recovery scan (the album screens and the
 * no-file screen) after their first layout; RecoveryMainActivity then leaves its scanning view.
 */
public class RecoveryUiEvent {

    public final boolean showResults;

    public RecoveryUiEvent(boolean showResults) {
        this.showResults = showResults;
    }
}
