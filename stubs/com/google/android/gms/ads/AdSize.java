// Stand-in for the outside ads SDK: only the members this project calls.
package com.google.android.gms.ads;

/** Size of a banner. */
public class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
