/*
 * Keeps one AdRequestPolicy.FailureRecord per scene id in memory for the life of the process,
 * behind a single synchronized instance.
 */
package cache;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import policy.AdRequestPolicy;

/**
 * The ad request policies known per scene id.
 */
public class AdCacheManager {
    private static AdCacheManager instance;
    private final Map<Integer, AdRequestPolicy.FailureRecord> failureRecords = new HashMap<>();

    public static synchronized AdCacheManager getInstance(Context context) {
        if (instance == null) instance = new AdCacheManager();
        return instance;
    }

    public synchronized AdRequestPolicy.FailureRecord getFailureRecord(int scenesId) {
        return failureRecords.get(scenesId);
    }

    /**
     * Replaces any record already stored for that scene id; getFailureRecord returns null for an
     * id that was never put.
     */
    public synchronized void putFailureRecord(int scenesId, AdRequestPolicy.FailureRecord record) {
        failureRecords.put(scenesId, record);
    }
}
