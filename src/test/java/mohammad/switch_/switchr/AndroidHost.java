package mohammad.switch_.switchr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/**
 * Does what Android does and Robolectric does not: hands each Intent that the app sends to a service
 * to that service (one instance a class, a new one once it stopped itself), and starts each of the
 * app's own activities that it starts, pausing the one below. Other Intents are kept in {@link #sent}.
 */
public class AndroidHost {
	public final List<Intent> sent = new ArrayList<Intent>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private int startId;

	/** Starts the app as its launcher icon does and returns the activity then on top. */
	public Activity launch() {
		return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
	}

	public Activity start(Intent intent) {
		startActivity(intent);
		return settle();
	}

	/** Runs the main looper and delivers Intents until none is pending; returns the activity on top. */
	public Activity settle() {
		deliver();
		for (Intent intent; (intent = app.getNextStartedActivity()) != null; deliver())
			startActivity(intent);
		for (int i = activities.size() - 1; i >= 0 && activities.get(i).get().isFinishing(); i--) {
			activities.remove(i).pause().stop().destroy();
			if (i > 0 && !activities.get(i - 1).get().isFinishing())
				activities.get(i - 1).resume();
		}
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Runs the main looper and hands Intents to services until none is pending. */
	public void deliver() {
		do
			shadowOf(Looper.getMainLooper()).idle();
		while (startService(app.getNextStartedService()));
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> controller = services.get(cls.getName());
		return controller == null ? null : (T) controller.get();
	}

	/** The windows in the WindowManager, activities' own windows left out. */
	public List<wei.mark.standout.ui.Window> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class));
		List<wei.mark.standout.ui.Window> windows = new ArrayList<wei.mark.standout.ui.Window>();
		for (View view : wm.getViews())
			if (view instanceof wei.mark.standout.ui.Window)
				windows.add((wei.mark.standout.ui.Window) view);
		return windows;
	}

	@SuppressWarnings("unchecked")
	private boolean startService(Intent intent) {
		if (intent == null)
			return false;
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null || shadowOf(controller.get()).isStoppedBySelf()) {
			if (controller != null)
				controller.destroy();
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, ++startId);
		return true;
	}

	@SuppressWarnings("unchecked")
	private void startActivity(Intent intent) {
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			sent.add(intent);
			return;
		}
		if (!activities.isEmpty() && !activities.get(activities.size() - 1).get().isFinishing())
			activities.get(activities.size() - 1).pause();
		try {
			activities.add(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
