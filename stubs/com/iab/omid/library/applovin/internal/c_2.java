// Stand-in for an OMID (AppLovin build) internal: the registry of active ad sessions.
package com.iab.omid.library.applovin.internal;

import com.iab.omid.library.applovin.adsession.a_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public final class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private final ArrayList<a_2> sessions = new ArrayList<>();

    public static c_2 c() {
        return INSTANCE;
    }

    /** Registers an active session. */
    public void a(a_2 session) {
        sessions.add(session);
    }

    /** The active sessions. */
    public Collection<a_2> b() {
        return Collections.unmodifiableCollection(sessions);
    }
}
