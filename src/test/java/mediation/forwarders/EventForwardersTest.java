/*
 * Feeds each value of b_2 to a banner forwarder and an interstitial forwarder. Dynamic-proxy
 * listeners log every call, and the test checks that each forwarder makes the five listener calls
 * in the order of EXPECTED, passing its own adapter as the first argument.
 */
package mediation.forwarders;

import static org.junit.Assert.assertEquals;

import com.google.ads.mediation.unity.a_2.b_2;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.google.android.gms.ads.mediation.MediationBannerListener;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.google.android.gms.ads.mediation.MediationInterstitialListener;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventForwardersTest {

    /**
     * The listener calls, in the order each forwarder must make them.
     */
    private static final List<String> EXPECTED = List.of("onAdLoaded", "onAdOpened", "onAdClicked",
            "onAdClosed", "onAdLeftApplication");

    /** A listener of the given type that records "method:adapter" for each call. */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    // Logs the method name and the first argument, for example
                    // "onAdClicked:banner", because string concatenation calls the adapter proxy's
                    // toString. Each recorded listener method must therefore take the adapter as
                    // its first argument.
                    calls.add(method.getName() + ":" + args[0]);
                    return null;
                });
    }

    private static <T> T named(Class<T> type, String name) {
        // toString answers with the given name and every other method answers null, so the adapter
        // prints as "banner" or "inter" when it is logged.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> method.getName().equals("toString") ? name : null));
    }

    @Test
    public void bothForwardersRelayEveryValueWithTheirAdapter() {
        List<String> banner = new ArrayList<>();
        List<String> interstitial = new ArrayList<>();
        BannerEventForwarder bannerForwarder = new BannerEventForwarder(
                recorder(MediationBannerListener.class, banner), named(MediationBannerAdapter.class, "banner"));
        InterstitialEventForwarder interstitialForwarder = new InterstitialEventForwarder(
                recorder(MediationInterstitialListener.class, interstitial),
                named(MediationInterstitialAdapter.class, "inter"));

        for (b_2 value : b_2.values()) {
            bannerForwarder.forwardEvent(value);
            interstitialForwarder.forwardEvent(value);
        }

        for (int i = 0; i < EXPECTED.size(); i++) {
            assertEquals(EXPECTED.get(i) + ":banner", banner.get(i));
            assertEquals(EXPECTED.get(i) + ":inter", interstitial.get(i));
        }
        // get(i) above would throw if a list had fewer than five entries. A total of ten therefore
        // pins each list to exactly five, while still allowing b_2 values that trigger no
        // callback.
        assertEquals(2 * EXPECTED.size(), banner.size() + interstitial.size());
    }
}
