package app.security;

/**
 * Holds the filler call that IntegrityChecker scatters between its real steps.
 */
public class Filler {

    /**
     * Does nothing; no caller reads a result.
     */
    public static void step() {
    }
}
