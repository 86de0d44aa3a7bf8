// Stand-in for the outside ads SDK: only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** A banner; a View so that a layout can hold it. It shows nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public void destroy() {
    }
}
