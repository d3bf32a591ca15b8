// Stand-in for Google Mobile Ads (play-services-ads, not served here): it serves no ads.
package com.google.android.gms.ads;

/**
 * Only told that loading failed, since no ad is ever loaded.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
