/*
 * Raises ClassCastExceptions for list casts, with stack traces passed through
 * Preconditions.sanitizeStackTrace using this class's name; asMutableList rejects objects marked
 * read-only.
 */
package unnamed;

import java.util.List;

public class ListCasts {
    public static <T extends Throwable> T sanitize(T cce) {
        String thisClassName = ListCasts.class.getName();
        return Preconditions.sanitizeStackTrace(cce, thisClassName);
    }

    /**
     * Declared to return the exception so callers can write throw rethrow(e), but it always
     * throws.
     */
    public static ClassCastException rethrow(ClassCastException cce)
    {
        throw sanitize(cce);
    }

    public static void throwCast(String msg)
    {
        ClassCastException cce = new ClassCastException(msg);
        rethrow(cce);
    }

    public static void reportCastFailure(Object object, String expectedType) {
        // Report information about the `object` of type `object.getClass()` failing to
        // be cast to type `expectedType`
        String actualType;
        if (object == null) {
            actualType = "null";
        } else {
            actualType = object.getClass().getName();
        }
        // For a String the message reads "java.lang.String cannot be cast to
        // kotlin.collections.MutableList"; a null object is reported as null.
        String exceptionMessage = actualType + " cannot be cast to " + expectedType;
        throwCast(exceptionMessage);
    }

    public static List castToList(Object object) {
        try {
            // A null object passes this cast and is returned as null.
            List result = (List) object;
            return result;
        } catch (ClassCastException e) {
            throw rethrow(e);
        }
    }

    public static List asMutableList(Object object) {
        // Rejects only objects that are ReadOnlyListMarker and not also MutableListMarker.
        if ((object instanceof ReadOnlyListMarker) && !(object instanceof MutableListMarker)) {
            reportCastFailure(object, "kotlin.collections.MutableList");
        }
        return castToList(object);
    }
}
