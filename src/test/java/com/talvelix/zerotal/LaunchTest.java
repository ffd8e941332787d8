/*
 * Checks under Robolectric that a new GameHost still shows the splash screen after 1.9 s of run
 * time and shows the menu once 2.4 s have passed.
 */
package com.talvelix.zerotal;

import static org.junit.Assert.assertTrue;

import com.talvelix.zerotal.screens.MenuScreen;
import com.talvelix.zerotal.screens.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void splashGivesWayToTheMenuAfterTwoSeconds() {
        GameHost host = new GameHost();
        host.run(1.9f);
        System.out.println("After 1.9 s: " + host.screen().getClass().getSimpleName());
        assertTrue(host.screen() instanceof SplashScreen);

        // Run times add up, so this 0.5 s takes the clock past two seconds.
        host.run(0.5f);
        System.out.println("After 2.4 s: " + host.screen().getClass().getSimpleName());
        assertTrue(host.screen() instanceof MenuScreen);
    }
}
