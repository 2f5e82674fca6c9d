package arbiter.network.util;

/**
 * Receives the body of a finished request on the main thread, or null when it failed.
 */
public interface Responsable {
    void done(String result);
}
