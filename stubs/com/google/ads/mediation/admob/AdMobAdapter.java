// Stand-in for AdMob's own mediation adapter class: the key its request extras are filed under.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
