// Stand-in for AppLovin MAX's MaxError: the reason a load failed.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
