// Stand-in for AdMob's ad sizes, an ad service that is not rebuilt.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
