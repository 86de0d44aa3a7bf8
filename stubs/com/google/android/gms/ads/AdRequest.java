// Stand-in for the outside ads SDK: only the members this project calls.
package com.google.android.gms.ads;

/** A request for an ad; the stand-in keeps nothing from its builder. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
