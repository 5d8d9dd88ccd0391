// Stand-in for the Google Mobile Ads service, which no registry here serves: just the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
