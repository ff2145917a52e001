// Stand-in for an OMID (AppLovin build) internal: a task that publishes an ad state (c: the ids of
// the sessions to reach, d: the state, e: its timestamp).
package com.iab.omid.library.applovin.walking.async;

import java.util.HashSet;

import org.json.JSONObject;

public abstract class a_2 extends b {
    protected final HashSet<String> c;
    protected final JSONObject d;
    protected final long e;

    public a_2(b.b_2 listener, HashSet<String> sessionIds, JSONObject state, long timestamp) {
        super(listener);
        this.c = sessionIds;
        this.d = state;
        this.e = timestamp;
    }
}
