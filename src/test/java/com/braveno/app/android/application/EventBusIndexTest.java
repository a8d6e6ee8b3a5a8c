/*
 * Reads the static SUBSCRIBER_INDEX map from MyEventBusIndex by reflection. For each subscriber
 * class in it, the test creates an instance, registers it on the default EventBus, checks it is
 * registered, and unregisters it before the next class.
 */
package com.braveno.app.android.application;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The index handed to EventBus at start: each subscriber it names registers through it. */
@RunWith(RobolectricTestRunner.class)
public class EventBusIndexTest {

    @Test
    public void everyIndexedSubscriberRegisters() throws Exception {
        RuntimeEnvironment.getApplication();
        Map<Class<?>, SubscriberInfo> index = ReflectionHelpers.getStaticField(MyEventBusIndex.class, "SUBSCRIBER_INDEX");
        // Without this check, an empty index would let the loop pass without testing anything.
        assertFalse(index.isEmpty());
        EventBus bus = EventBus.getDefault();
        for (Class<?> type : index.keySet()) {
            Object subscriber = type.newInstance();
            bus.register(subscriber);
            assertTrue(type.getName(), bus.isRegistered(subscriber));
            bus.unregister(subscriber);
        }
    }
}
