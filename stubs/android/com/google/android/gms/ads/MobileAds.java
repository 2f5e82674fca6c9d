/*
 * Stand-in for the start of the Google Mobile Ads SDK (see AdView): there is nothing to start.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
