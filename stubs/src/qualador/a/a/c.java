// Stand-in for greenrobot EventBus 2.x de.greenrobot.event.EventBus (obfuscated qualador.a.a.c); hands on to the
// default bus of eventbus 2.4.0, which qualador.lib.eventbus.EventBus uses too, so both names are one bus.
package qualador.a.a;

import de.greenrobot.event.EventBus;

public class c {

	private static final c defaultInstance = new c();

	public static c a() {
		return defaultInstance;
	}

	public void a(Object subscriber) {
		EventBus.getDefault().register(subscriber);
	}

	public void b(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void c(Object event) {
		EventBus.getDefault().post(event);
	}
}
