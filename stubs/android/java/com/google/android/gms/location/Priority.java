// Stand-in for Google Play services' fused location client, which needs the Play services app
// (absent here): it answers from android's LocationManager.
package com.google.android.gms.location;

public final class Priority {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private Priority() {
    }
}
