// Stand-in for Google Mobile Ads (com.google.android.gms.ads.MobileAds), which is not served here:
// there is no ad service, so initializing does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
