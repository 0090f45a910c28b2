// Stand-in for the maker's cross-promotion ads listener (the library is not served anywhere).
package com.solritia.appacheads;

public interface SolriTiaAdsListener {
    void onAdLoaded();

    void onFailed();

    void onAdClosed();
}
