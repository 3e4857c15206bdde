/* Stand-in for the Google Mobile Ads SDK, which no registry serves: no ad service is rebuilt. */
package com.google.android.gms.ads;

public class AdError {
}
