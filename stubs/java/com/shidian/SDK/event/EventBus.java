package com.shidian.SDK.event;

/**
 * Stand-in for the maker's SDK EventBus, handing on to greenrobot EventBus 2.4's default bus
 * (subscribers' public onEvent / onEventMainThread / onEventBackgroundThread / onEventAsync
 * methods, matched by name and event type). Registering an object that is already registered
 * does nothing.
 */
public class EventBus {
	private static final EventBus defaultInstance = new EventBus(de.greenrobot.event.EventBus.getDefault());

	private final de.greenrobot.event.EventBus bus;

	private EventBus(de.greenrobot.event.EventBus bus) {
		this.bus = bus;
	}

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public void register(Object subscriber) {
		// A second register is ignored here; greenrobot EventBus 2.4 throws EventBusException
		// instead.
		if (!bus.isRegistered(subscriber)) {
			bus.register(subscriber);
		}
	}

	public void unregister(Object subscriber) {
		bus.unregister(subscriber);
	}

	public void post(Object event) {
		bus.post(event);
	}
}
