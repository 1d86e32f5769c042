/*
 * Runs the example on platform 0 (AppLovin MAX): mvn test -Dtest=ExampleOnMax
 */
package com.adsdk.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExampleOnMax {

    @Test
    public void run() throws InterruptedException {
        ExampleHost.run(0);
    }
}
