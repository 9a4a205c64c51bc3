// Stand-in for a StartApp ad, an ad service that is not rebuilt.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
