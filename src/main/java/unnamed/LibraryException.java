/*
 * Unchecked exception whose constructors pass the message and cause straight to RuntimeException,
 * so throwing it needs no throws clause.
 */
package unnamed;

public class LibraryException extends RuntimeException {
    public LibraryException(String message) {
        super(message);
    }

    public LibraryException(String message, Throwable cause) {
        super(message, cause);
    }

    public LibraryException(Throwable cause) {
        super(cause);
    }
}
