// Stand-in for the ads SDK's AdRequest: no ad is served here. It carries nothing; the app only
// builds one to hand to loadAd.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
