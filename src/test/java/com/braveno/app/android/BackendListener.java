package com.braveno.app.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire listener (pom.xml): starts the backend stand-in before the first test, outside
 * Robolectric's sandboxes, so that every sandbox's HttpConstant points at it.
 */
public class BackendListener extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Backend.start();
    }
}
