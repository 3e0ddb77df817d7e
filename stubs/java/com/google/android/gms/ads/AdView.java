/*
 * Stand-in for Google Mobile Ads' banner AdView, inflated from a layout. Once loaded (on the main
 * looper) it shows a plain placeholder banner: a solid colour with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Never fails here; a real banner load can fail.
        MobileAds.post(() -> {
            setBackgroundColor(0xFF3F51B5);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setText("Ad");
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
