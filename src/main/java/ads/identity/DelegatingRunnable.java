/*
 * Runnable whose run forwards to a replaceable delegate, and does nothing while no delegate is
 * set.
 */
package ads.identity;

public class DelegatingRunnable implements Runnable
{
    public Runnable delegate;

    public void setDelegate( Runnable delegate ) {
        this.delegate = delegate;
    }

    @Override
    public void run()
    {
        if (delegate != null)
            delegate.run();
    }
}
