package app;

/**
 * Thrown by NullChecks.fail() when a check that must hold does not.
 */
public class CheckFailedException extends RuntimeException {
}
