/*
 * Checks that a null argument to checkNotNull becomes an IllegalArgumentException naming the
 * calling method and parameter, and that this exception and fail() both start their stack traces
 * at the caller rather than inside NullChecks.
 */
package app.checks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import app.CheckFailedException;

import org.junit.Test;

public class NullChecksTest {
    /**
     * The check runs from this frame, so the message and the top stack frame can be matched
     * against receive.
     */
    private void receive(Object value) {
        NullChecks.checkNotNull(value, "value");
    }

    @Test
    public void nullParameterNamesTheCallerAndTheTraceStartsThere() {
        receive("present");
        try {
            receive(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Parameter specified as non-null is null: method app.checks.NullChecksTest.receive, parameter value", e.getMessage());
            // The top frame is receive, so no frame from NullChecks itself comes first.
            assertEquals("receive", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void failThrowsCheckFailedFromTheCaller() {
        try {
            NullChecks.fail();
            fail();
        } catch (CheckFailedException e) {
            // The trace opens at the test method that called fail().
            assertEquals("failThrowsCheckFailedFromTheCaller", e.getStackTrace()[0].getMethodName());
        }
    }
}
