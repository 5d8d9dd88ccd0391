// Stand-in for the Google Mobile Ads service, which no registry here serves: just the members the app calls.
package com.google.android.gms.ads;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder addNetworkExtras(AdMobExtras extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
