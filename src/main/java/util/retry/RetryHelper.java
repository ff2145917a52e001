/*
 * Runs an action repeatedly, letting a RetryDecider pick each next input, and returns the last
 * result.
 */
package util.retry;

import org.apache.commons.lang3.function.FailableFunction;

public final class RetryHelper {

    /**
     * @param count  总共执行的次数
     */
    public static <TInput, TResult, TException extends Throwable> TResult retry(int count, TInput input,
            FailableFunction<TInput, TResult, TException> action,
            RetryDecider<TInput, TResult> decider) throws TException {

        // A count below 1 still runs the action once and never consults the decider.
        if (count < 1) {
            return action.apply(input);
        }

        TResult ret;
        for (; ; ) {
            // An exception from the action ends the loop at once and propagates without a retry.
            ret = action.apply(input);
            final TInput next = decider.next(input, ret);
            if (next == null) {
                break;
            }
            // count caps the total runs. With count 3 and a decider that never returns null, the
            // action runs three times and the third result is returned.
            --count;
            if (count < 1) {
                break;
            }
            input = next;
        }

        return ret;
    }
}
