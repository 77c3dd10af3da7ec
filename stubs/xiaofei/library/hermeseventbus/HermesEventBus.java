// Stand-in for HermesEventBus (xiaofei.library:hermes-eventbus, not on Maven Central), an EventBus
// that also reaches subscribers in the app's other processes. The app runs in one process here,
// so events go to greenrobot's default EventBus.
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

public class HermesEventBus {
    private static final HermesEventBus instance = new HermesEventBus();

    public static HermesEventBus getDefault() {
        return instance;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
