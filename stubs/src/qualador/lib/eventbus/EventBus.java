// Stand-in for greenrobot EventBus 2.x de.greenrobot.event.EventBus under the app's own name; hands on to the
// default bus of eventbus 2.4.0, which qualador.a.a.c uses too, so both names are one bus.
package qualador.lib.eventbus;

public class EventBus {

	private static final EventBus defaultInstance = new EventBus();

	public static EventBus getDefault() {
		return defaultInstance;
	}

	public void post(Object event) {
		de.greenrobot.event.EventBus.getDefault().post(event);
	}
}
