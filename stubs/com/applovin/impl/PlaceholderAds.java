// Part of the AppLovin MAX stand-in (not the SDK): the plain placeholder ("Ad") that every MAX ad
// object loads, with its listener called on the main thread as the SDK does.
package com.applovin.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public final class PlaceholderAds {
    /** The code a load fails with when it names no ad unit. */
    public static final int INVALID_AD_UNIT_ID = -5603;

    public interface Result {
        void loaded(MaxAd ad);

        void failed(String adUnitId, MaxError error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PlaceholderAds() {
    }

    /** Loads a placeholder for the unit; a unit without an id has nothing to fill and fails. */
    public static void load(final String adUnitId, final Result result) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                result.failed(adUnitId, new Error(INVALID_AD_UNIT_ID, "Invalid ad unit id: '" + adUnitId + "'"));
            } else {
                result.loaded(new Ad(adUnitId));
            }
        });
    }

    public static TextView view(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }

    static final class Ad implements MaxAd {
        final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String toString() {
            return "MaxAd(" + adUnitId + ")";
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }
}
