// Stand-in for an OMID (AppLovin build) ad session: it registers as active when made and has a
// publisher for its state.
package com.iab.omid.library.applovin.adsession;

import com.iab.omid.library.applovin.internal.c_2;
import com.iab.omid.library.applovin.publisher.AdSessionStatePublisher;

public class a_2 {
    private final String adSessionId;
    private final AdSessionStatePublisher publisher = new AdSessionStatePublisher();

    public a_2(String adSessionId) {
        this.adSessionId = adSessionId;
        c_2.c().a(this);
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public AdSessionStatePublisher getAdSessionStatePublisher() {
        return publisher;
    }
}
