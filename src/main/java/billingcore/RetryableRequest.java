package billingcore;

/**
 * A billing request that waits for the service connection and is told when it could not be set up.
 */
public abstract class RetryableRequest implements Runnable {

    /**
     * responseCode is the billing service's code for the failed setup.
     */
    public abstract void onSetupFailed(int responseCode);
}
