package unnamed;

/**
 * Stand-in for the arytan app-usage library's progress listener (not served by any registry): told
 * when a usage query starts and when its result has been handed on.
 */
public interface LoadingCallback {
    void onLoadingStarted();

    void onLoadingFinished();
}
