/*
 * Relays ad lifecycle events to a Google Mobile Ads mediation banner listener, always passing the
 * adapter given at construction as the source of the callback. Each instance serves one fixed
 * listener and adapter pair, and a null listener turns every forwardEvent call into a no-op.
 */
package mediation.forwarders;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;

/**
 * Custom Class to forward ad events.
 */
public class BannerEventForwarder {

    final MediationBannerListener listener;
    final MediationBannerAdapter adapter;

    public BannerEventForwarder(MediationBannerListener bannerListener, MediationBannerAdapter mediationBannerAdapter) {
        listener = bannerListener;
        adapter = mediationBannerAdapter;
    }

    public void forwardEvent(com.google.ads.mediation.unity.a_2.b_2 event) {
        if (listener == null) {
            return;
        }
        // Only the five listed values produce a callback; any other value passes through the
        // switch silently.
        switch (event) {
            case LOADED:
                listener.onAdLoaded(adapter);
                break;
            case OPENED:
                listener.onAdOpened(adapter);
                break;
            case CLICKED:
                listener.onAdClicked(adapter);
                break;
            case CLOSED:
                listener.onAdClosed(adapter);
                break;
            case LEFT_APPLICATION:
                listener.onAdLeftApplication(adapter);
                break;
        }
    }

}
