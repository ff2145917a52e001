package com.iab.omid.library.applovin.walking.async;

import java.util.HashSet;

import org.json.JSONObject;

/**
 * Async task that hands a JSON state string to the ad sessions whose IDs it was given.
 */
public class e extends a_2 {

    /**
     * Constructor.
     *
     * @param listener      Listener passed on to the base task.
     * @param sessionIds    IDs of the sessions that receive the state.
     * @param sessionObject State as JSON object.
     * @param timestamp     Timestamp passed along with the state.
     */
    public e(b.b_2 listener, HashSet<String> sessionIds, JSONObject sessionObject, long timestamp) {
        super(listener, sessionIds, sessionObject, timestamp);

    }

    /**
     * Pass the state string and timestamp to every active session whose ID is in the set.
     *
     * @param output State as JSON string.
     */
    private void b(String output) {
        com.iab.omid.library.applovin.internal.c_2 omidControl = com.iab.omid.library.applovin.internal.c_2.c();

        // With no control instance, the state goes to no session.
        if (omidControl != null) {
            for (com.iab.omid.library.applovin.adsession.a_2 session : omidControl.b()) {

                // Sessions whose ID is not in the set are skipped, so an empty set reaches no
                // session.
                if (c.contains(session.getAdSessionId())) {

                    session.getAdSessionStatePublisher().a(output, e);
                }
            }
        }
    }

    /**
     * Convert the JSON object to a string.
     *
     * @param params Params to do task.
     * @return The JSON object as a string.
     */
    @Override
    public String doInBackground(Object... params) {
        // Only serialization happens here; delivery to the sessions waits for onPostExecute.
        return d.toString();
    }

    /**
     * Pass the result to the sessions, then run the base completion handling.
     *
     * @param result String.
     */
    @Override
    public void onPostExecute(String result) {
        b(result);
        // Sessions receive the state before the base completion handling runs.
        super.onPostExecute(result);
    }
}
