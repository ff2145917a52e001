package policy;

/**
 * Request rules of an ad scene.
 */
public class AdRequestPolicy {

    /**
     * After a failed request, how long (in seconds) the scene's ad id is not requested again.
     */
    public static class FailureRecord {
        /**
         * In seconds; DurationUtil.toMillis turns it into milliseconds, e.g. 300 gives 300000.
         */
        private final long notRequestInterval;

        public FailureRecord(long notRequestInterval) {
            this.notRequestInterval = notRequestInterval;
        }

        public long getNotRequestInterval() {
            return notRequestInterval;
        }
    }
}
