package com.shidian.SDK.utils;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the maker's SDK EventBusUtils, handing on to greenrobot EventBus. Every instance
 * shares ONE bus of its own, not EventBus.getDefault(), so its events reach only objects
 * registered here. Registering an object twice, or unregistering one that is not registered,
 * does nothing.
 */
public class EventBusUtils {
	private static final EventBus bus = EventBus.builder().build();

	public void registerMyEventBus(Object subscriber) {
		if (!bus.isRegistered(subscriber)) {
			bus.register(subscriber);
		}
	}

	public void unRegisterMyEventBus(Object subscriber) {
		if (bus.isRegistered(subscriber)) {
			bus.unregister(subscriber);
		}
	}

	public void post(Object event) {
		bus.post(event);
	}
}
