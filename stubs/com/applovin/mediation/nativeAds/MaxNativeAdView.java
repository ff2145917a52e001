// Stand-in for AppLovin MAX's MaxNativeAdView: the view a native ad is drawn in (here a placeholder "Ad").
// Built from a view binder, it inflates the app's layout and fills the bound asset views.
package com.applovin.mediation.nativeAds;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(Context context) {
        super(context);
        binder = null;
    }

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Activity activity) {
        super(activity);
        this.binder = binder;
        LayoutInflater.from(activity).inflate(binder.layoutResId, this, true);
    }

    void fill(String text, Runnable onClick) {
        if (binder == null) return;
        // The icon and options views stay empty here; MAX fills them.
        for (int id : new int[]{binder.titleTextViewId, binder.bodyTextViewId, binder.advertiserTextViewId,
                binder.callToActionButtonId}) {
            View view = findViewById(id);
            if (view instanceof TextView) ((TextView) view).setText(text);
        }
        View cta = findViewById(binder.callToActionButtonId);
        if (cta != null) cta.setOnClickListener(v -> onClick.run());
    }
}
