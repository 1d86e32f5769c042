/*
 * Runs the example on platform 1 (Google AdMob): mvn test -Dtest=ExampleOnAdMob
 */
package com.adsdk.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleOnAdMob {

    @Test
    public void run() throws InterruptedException {
        ExampleHost.run(1);
    }
}
