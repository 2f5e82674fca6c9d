/*
 * Stand-in for the banner view of the Google Mobile Ads SDK, which no registry here serves. Ad
 * services are not rebuilt: the view shows nothing and loadAd does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
