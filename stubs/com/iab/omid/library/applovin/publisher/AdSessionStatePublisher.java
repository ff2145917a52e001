// Stand-in for OMID's (AppLovin build) session state publisher: there is no ad web view to reach,
// so it keeps the last state published and its timestamp.
package com.iab.omid.library.applovin.publisher;

public class AdSessionStatePublisher {
    public String state;
    public long timestamp;

    public void a(String state, long timestamp) {
        this.state = state;
        this.timestamp = timestamp;
    }
}
