package helper;

/**
 * Flags the Dart side sets.
 */
public class AppFlags {
    /**
     * Static and unsynchronized. It starts as false in every new process.
     */
    public static boolean ignore;
}
