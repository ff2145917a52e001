/*
 * Alarm listener for a refreshable MoPub component that can also be torn down with destroy.
 */
package ads.mopub;

import com.cs.bd.commerce.util.AlarmHelper;

public interface MoPubRefreshable extends AlarmHelper.OnAlarmListener {

    void destroy();
}
