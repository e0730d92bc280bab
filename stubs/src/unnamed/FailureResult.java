// Stand-in for Kotlin's Result.Failure (kotlin.Result).
package unnamed;

public final class FailureResult {

    public final Throwable exception;

    public FailureResult(Throwable exception) {
        this.exception = exception;
    }
}
