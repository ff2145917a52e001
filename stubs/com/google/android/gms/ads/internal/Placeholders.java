// Part of the AdMob stand-in (not the SDK): the plain placeholder ("Ad") its ads load and show.
// A full-screen ad is a view over the activity: tapping "Ad" is a click, "Close" dismisses it.
// Loads answer on the main thread; a placeholder earns nothing, so paid events carry 0.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public final class Placeholders {
    public static final ResponseInfo RESPONSE = new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholders() {
    }

    public interface Loaded {
        void loaded();
    }

    public interface Failed {
        void failed(LoadAdError error);
    }

    /** Loads for the ad unit; an empty unit id has nothing to fill. */
    public static void load(String adUnitId, Loaded loaded, Failed failed) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(adUnitId)) failed.failed(new LoadAdError(1, "Invalid ad unit id"));
            else loaded.loaded();
        });
    }

    public static TextView view(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        return view;
    }

    public static void paid(OnPaidEventListener listener) {
        if (listener != null) listener.onPaidEvent(new AdValue(0, "USD", 0));
    }

    /** Covers the activity with the placeholder; onClick on "Ad", onClose after "Close". */
    public static void showFullScreen(Activity activity, Runnable onClick, Runnable onClose) {
        // AdMob opens its own activity instead; here a view is laid over this one's window.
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
        cover.addView(ad, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        cover.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        root.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
