/*
 * Relays ad lifecycle events to a Google Mobile Ads mediation interstitial listener, passing the
 * adapter captured at construction as the source of every callback, in the same way as the banner
 * forwarder.
 */
package mediation.forwarders;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

public class InterstitialEventForwarder {
    final MediationInterstitialListener listener;
    final MediationInterstitialAdapter adapter;

    public InterstitialEventForwarder(MediationInterstitialListener interstitialListener, MediationInterstitialAdapter mediationInterstitialAdapter) {
        listener = interstitialListener;
        adapter = mediationInterstitialAdapter;
    }

    public void forwardEvent(com.google.ads.mediation.unity.a_2.b_2 event){
        // With no listener there is nowhere to forward to, so the event is dropped before the
        // switch.
        if (listener == null) {
            return;
        }
        // Values without a case trigger no callback.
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
