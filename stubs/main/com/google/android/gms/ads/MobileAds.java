/*
 * Stand-in for the ads SDK, which is not rebuilt here: the app's calls compile and run, and no ad
 * is ever requested or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }
}
