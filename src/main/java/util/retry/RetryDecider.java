/*
 * Given the last input and its result, returns the input for the next attempt, or null to stop
 * retrying.
 */
package util.retry;

import androidx.annotation.Nullable;

public interface RetryDecider<TInput, TResult> {

    @Nullable
    TInput next(TInput prevArgument, TResult prevResult);
}
