package unnamed;

/**
 * Helper methods for throwing particular exceptions.
 */
public final class Exceptions {

    /**
     * Errors are thrown at once, runtime exceptions come back unchanged, and checked ones are
     * wrapped. Callers write "throw asRuntime(t)".
     */
    public static RuntimeException asRuntime(Throwable t) {
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t instanceof RuntimeException) {
            return (RuntimeException) t;
        }
        return new RuntimeException(t);
    }

    public static NullPointerException nullPointer(String message) {
        return new NullPointerException(withNullMessage(message));
    }

    /**
     * Returns obj so the check can be used inline. On null, the message gets the null-values
     * notice appended.
     */
    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            throw Exceptions.nullPointer(message);
        }
        return obj;
    }

    /**
     * Returns the given string with a message informing that null values are generally not allowed in
     * 3.x operators and sources.
     */
    public static String withNullMessage(String message) {
        return message + " Null values are generally not allowed in 3.x operators and sources.";
    }

    /**
     * One shared instance. Without a stack trace it costs nothing to reuse.
     */
    public static final Throwable NO_FURTHER_EXCEPTION = new NoFurtherExceptions();

    public static final class NoFurtherExceptions extends Throwable {
        public NoFurtherExceptions() {
            super("No further exceptions");
        }

        // Skips capturing a stack trace.
        @Override
        public Throwable fillInStackTrace() {
            return this;
        }
    }
}
