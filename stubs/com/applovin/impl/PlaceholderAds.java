// Part of the AppLovin MAX stand-in (not the SDK): the plain placeholder ("Ad") that every MAX ad
// object loads, with its listener called on the main thread as the SDK does.
package com.applovin.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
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

    /** Covers the activity with the placeholder; onClick on "Ad", onClose after "Close". */
    public static void showFullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout cover = new FrameLayout(activity);
        TextView ad = view(activity);
        ad.setOnClickListener(v -> onClick.run());
        TextView close = new TextView(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            root.removeView(cover);
            onClose.run();
        });
        cover.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        cover.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        root.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /** The ad of a unit in a format; a placeholder earns nothing, so its revenue is 0. */
    public static MaxAd ad(String adUnitId, String format) {
        return new Ad(adUnitId, format);
    }

    static final class Ad implements MaxAd {
        final String adUnitId;
        final MaxAdFormat format;

        Ad(String adUnitId) {
            this(adUnitId, "");
        }

        Ad(String adUnitId, String format) {
            this.adUnitId = adUnitId;
            this.format = new MaxAdFormat(format);
        }

        public String getAdUnitId() {
            return adUnitId;
        }

        public MaxAdFormat getFormat() {
            return format;
        }

        public String getNetworkName() {
            return "AppLovin";
        }

        public String getNetworkPlacement() {
            return adUnitId;
        }

        public String getPlacement() {
            return null;
        }

        public double getRevenue() {
            return 0;
        }

        public String getRevenuePrecision() {
            return "exact";
        }

        public String getDspName() {
            return null;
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
