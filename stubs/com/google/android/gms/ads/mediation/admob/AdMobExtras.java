// Stand-in for the Google Mobile Ads service, which no registry here serves: just the members the app calls.
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public class AdMobExtras {

	public AdMobExtras(Bundle extras) {
	}
}
