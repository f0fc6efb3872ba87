// Stand-in for the mobile ad service (not the real SDK): the one callback the screens use.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
