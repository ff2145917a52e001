/*
 * Keeps two process-wide device identifiers in static fields. One is a random 32-hex-digit id
 * persisted in GoIdStore under "go_id"; the other is the advertising id from Google Play services,
 * persisted under "ga_id". Each getter checks the static cache first, then the store, and only
 * then generates or fetches. The go id is generated synchronously under goIdLock. The advertising
 * id is fetched on a background thread that waits up to ten seconds for adIdTask. Until that
 * thread finishes, or if it fails, callers get "UNABLE-TO-RETRIEVE", which loadGaId keeps in
 * memory and does not write to the store.
 */
package ads.identity;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import logging.DebugLog;
import store.GoIdStore;

public class DeviceIdHelper
{
    public static String goId;
    public static byte[] goIdLock = new byte[0];

    /**
     * can be null
     */
    public static String gaId;
    /**
     * Set once loadGaId has run, so later calls start no second fetch thread even while gaId is
     * still null.
     */
    public static boolean gaIdLoaded;
    public static byte[] gaIdLock = new byte[0];

    public static String peekGaId() {
        return DeviceIdHelper.gaId;
    }

    public static String setGaId( String gaId ) {
        return DeviceIdHelper.gaId = gaId;
    }

    public static AsyncTask<Context, Void, String> adIdTask = new AsyncTask<Context, Void, String>() {

        @Override
        public String doInBackground(Context... context) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context[0]);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // Any failure, including an exception from the ads client, gives null, so loadGaId
            // keeps the placeholder in memory only.
            return adInfo != null ? adInfo.getId() : null;
        }
    };

    public static AsyncTask<Context, Void, String> getAdIdTask() {
        return adIdTask;
    }

    public static String getGoId(Context context)
    {
        // Unsynchronized fast path; the check is repeated under the lock so only one thread reads
        // or generates the id.
        if (!TextUtils.isEmpty(goId)) {
            return goId;
        }

        // and check again
        synchronized (goIdLock)
        {
            if (!TextUtils.isEmpty(goId))
                return goId;

            GoIdStore prefs = new GoIdStore(context);

            goId = prefs.getString("go_id");
            // A missing or empty stored value means no id exists yet, so a new one is generated
            // and saved for later processes to reuse.
            if (goId == null || TextUtils.isEmpty(goId))
            {
                goId = generateGoId();
                prefs.putString("go_id", goId);
            }

            return goId;
        }
    }

    public static String getGaId( Context context ) {
        // gaId stays null until loadGaId finds a stored value or its thread finishes. After a
        // failed fetch it holds the placeholder, which is not null, so no new load happens in this
        // process.
        if (gaId == null) {
            // load only once
            synchronized (gaIdLock) {
                if (!gaIdLoaded) {
                    loadGaId(context);
                    gaIdLoaded = true;
                }
            }

            // if it is still empty, return the placeholder.
            if (TextUtils.isEmpty(gaId))
                return "UNABLE-TO-RETRIEVE";

        }

        return gaId;
    }

    /**
     * Each of the 32 characters is one independently drawn hex digit.
     */
    public static String generateGoId() {
        // 16进制的长度为32。所以这里直接生成
        return String.valueOf(randomHex(new Random(), 32));
    }

    public static String resolveGoId(Context context)
    {
        if (!TextUtils.isEmpty(goId)) {
            DebugLog.log("TestId", "sGoId: " + goId);
            return goId;
        }

        // A stored "NOT-READY" is returned to the caller but not cached, so the next call reads
        // the store again.
        String goId = new GoIdStore(context).getGoId();
        if (TextUtils.isEmpty(goId))
            goId = getGoId(context);
        else if (!"NOT-READY".equals(goId))
            DeviceIdHelper.goId = goId;

        DebugLog.log("TestId", "goId: " + goId);
        return goId;
    }

    public static String resolveGaId( Context context ) {
        if (!TextUtils.isEmpty(gaId))
            return gaId;

        // Same scheme as resolveGoId: the placeholder from the store is returned but not cached in
        // gaId.
        String gaId = new GoIdStore(context).getGaId();
        if (TextUtils.isEmpty(gaId))
            gaId = getGaId(context);
        else if (!"UNABLE-TO-RETRIEVE".equals(gaId))
            DeviceIdHelper.gaId = gaId;

        return gaId;

    }

    public static void loadGaId( final Context context )
    {
        final GoIdStore prefs = new GoIdStore(context);

        // A stored id is used as is, and no fetch thread starts.
        gaId = prefs.getString("ga_id");
        if (gaId != null && !TextUtils.isEmpty(gaId))
            return;

        // 在子线程中等待广告id的获取，成功后保存
        new Thread()
        {
            @Override
            public void run()
            {
                try {
                    // get blocks only this worker thread, for at most 10,000 ms. A timeout or
                    // failure skips setGaId and leaves gaId as read above, normally null, for the
                    // check below.
                    setGaId(DeviceIdHelper.getAdIdTask().execute(context).get(10000, TimeUnit.MILLISECONDS));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a real id is persisted; the placeholder stays in memory, so a later process
                // tries the fetch again.
                if (TextUtils.isEmpty(DeviceIdHelper.peekGaId())) {
                    setGaId("UNABLE-TO-RETRIEVE");
                }
                else {
                    prefs.putString("ga_id", DeviceIdHelper.peekGaId());
                }
            }
        }.start();
    }

    public static String randomHex(Random random, int len)
    {
        // nextInt(16) yields 0 to 15 and toHexString turns it into one lowercase character, so 11
        // becomes "b" and the result has exactly len characters.
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < len; i++) {
                sb.append(Integer.toHexString(random.nextInt(16)));
            }
            return sb.toString().toLowerCase();
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return null;
    }
}
