/*
 * Static checks that throw with a stack trace starting at the caller. checkNotNull builds an
 * IllegalArgumentException naming the calling method and the parameter, and fail throws
 * CheckFailedException. Both pass the exception through trimStackTrace, which removes this class's
 * frames before it propagates.
 */
package app.checks;

import app.CheckFailedException;

import java.util.Arrays;

public class NullChecks {
    private NullChecks() {}

    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throwNullParameter(message);
        }
    }

    private static <T extends Throwable> T cleanStackTrace(T ex) {
        return trimStackTrace(ex, NullChecks.class.getName());
    }

    // Drops every frame up to and including the last one belonging to the given class.
    static <T extends Throwable> T trimStackTrace(T ex, String className) {
        StackTraceElement[] stackTrace = ex.getStackTrace();
        // The scan starts at the bottom, so the cut lands after the outermost frame of the class.
        // For example, [NullChecks.fail, Caller.run, Main.main] keeps [Caller.run, Main.main].
        // With no match, the trace is left unchanged.
        for (int i = stackTrace.length - 1; i >= 0; i--) {
            if (className.equals(stackTrace[i].getClassName())) {
                ex.setStackTrace(Arrays.copyOfRange(stackTrace, i + 1, stackTrace.length));
                break;
            }
        }
        return ex;
    }

    public static void fail() {
        throw cleanStackTrace(new CheckFailedException());
    }

    /**
     * The fixed frame index depends on this method being called only from checkNotNull, as it is
     * here; putting another call between them changes which method the message names.
     */
    private static void throwNullParameter(String parameterName) {
        // Frame 3 is the method that received the null parameter.
        StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
        String className = stackTraceElement.getClassName();
        String methodName = stackTraceElement.getMethodName();
        throw cleanStackTrace(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "." + methodName + ", parameter " + parameterName));
    }
}
