/*
 * Runs the whole app once for a person watching from the host; it asserts nothing. start() sets up
 * a stub server, points the application at it and at a database under target/device, and reloads
 * the preferences saved by the previous run. It then calls run(), and in a finally block writes
 * the preferences back and stops the stub. run() launches the launcher activity, lets settle()
 * follow the screens, and applies each step with perform(). The screens and intents stacks are
 * shared by these methods and always push and pop together.
 */
package com.seltezo.agentandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/**
 * The start, the host's part: runs the app from the manifest's launcher activity against the stub
 * server, follows the screens it opens until it rests, prints the screen (activity, texts, an open
 * dialog) and writes target/start/screen.png. The device's storage, the "agent" preferences and the
 * database, stays in target/device from one run to the next. -Dver=N makes the stub report version N;
 * -Dsteps="a;b;..." does what a user would on the way (see perform).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		StubServer stub = new StubServer(new File("stubs"), 0);
		if (System.getProperty("ver") != null) {
			stub.setVersion(System.getProperty("ver"));
		}
		File device = new File("target/device");
		device.mkdirs();
		File prefsFile = new File(device, "agent.properties");
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setServerIp(stub.getUrl());
		app.setSysDB(new File(device, "agent.db").getAbsolutePath());
		// External storage is marked as mounted so that the app's file downloads can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SharedPreferences prefs = app.getSharedPreferences("agent", Context.MODE_PRIVATE);
		Properties saved = new Properties();
		if (prefsFile.exists()) {
			saved.load(new FileInputStream(prefsFile));
		}
		// Only strings are restored, and the store below writes every value through
		// String.valueOf, so a preference of another type comes back as a string on the next run.
		for (String key : saved.stringPropertyNames()) {
			prefs.edit().putString(key, saved.getProperty(key)).commit();
		}

		try {
			run(app);
		} finally {
			Properties keep = new Properties();
			for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
				keep.setProperty(e.getKey(), String.valueOf(e.getValue()));
			}
			keep.store(new FileOutputStream(prefsFile), "the app's agent preferences");
			stub.stop();
		}
	}

	void run(MyApplication app) throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch activity and its intent go onto the two stacks together, and settle pops them
		// as a pair, so each intent stays next to the screen it started.
		screens.push(start(launch));
		intents.push(launch);
		settle();
		String steps = System.getProperty("steps", "");
		// An empty -Dsteps gives no steps; calling split on it would give one empty step.
		for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
			System.out.println("-- " + step);
			perform(step);
			settle();
		}
		Activity activity = screens.peek();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		// The screen's decor view is drawn first, and a showing dialog is then drawn over it,
		// dimmed and centred, so the PNG shows both.
		Bitmap screen = draw(activity.getWindow().getDecorView(), null);
		if (dialogShowing()) {
			Dialog dialog = ShadowDialog.getLatestDialog();
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView());
			screen = draw(dialog.getWindow().getDecorView(), screen);
		}
		new File("target/start").mkdirs();
		screen.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/start/screen.png"));
		System.out.println("== screen: target/start/screen.png");
	}

	final Deque<Activity> screens = new ArrayDeque<>();
	final Deque<Intent> intents = new ArrayDeque<>();

	/** Follows the screens the app opens and closes, handing results back, until it rests for 3 s. */
	void settle() throws Exception {
		long quietSince = System.currentTimeMillis();
		// Any screen opened or closed resets the quiet clock, so the loop ends only after 3 s in
		// which neither happened.
		while (System.currentTimeMillis() - quietSince < 3000) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(screens.peek()).getNextStartedActivity();
			// An intent without a component, such as a viewer or installer opened by action, is
			// taken off the queue here and never built.
			if (next != null && next.getComponent() != null) {
				screens.push(start(next));
				intents.push(next);
				quietSince = System.currentTimeMillis();
			} else if (screens.peek().isFinishing() && screens.size() > 1) {
				Activity done = screens.pop();
				Intent request = intents.pop();
				// The result goes to the screen below together with the intent that started the
				// finished one, reaching its onActivityResult. A finish without a result intent
				// hands nothing back.
				if (shadowOf(done).getResultIntent() != null) {
					shadowOf(screens.peek()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				}
				quietSince = System.currentTimeMillis();
			}
			// The 20 ms sleep gives the app's background threads time to post their results before
			// the next idle.
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** One step of -Dsteps: "id" clicks that view (an open dialog's first), "id=text" types into it or clicks that row of a list, "tab=tag" opens a tab. */
	void perform(String step) {
		// A split limit of 2 keeps any further = inside the typed text.
		String[] parts = step.split("=", 2);
		Activity activity = screens.peek();
		if (parts[0].equals("tab")) {
			((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(parts[1]);
			return;
		}
		// The id name is looked up among the app's resources; an unknown name gives 0.
		int id = activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName());
		// An open dialog is searched first, so an id present on both the dialog and the screen
		// behind it reaches the dialog's view.
		View view = dialogShowing() ? ShadowDialog.getLatestDialog().findViewById(id) : null;
		view = view != null ? view : activity.findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + parts[0] + " on " + activity.getClass().getSimpleName());
		}
		if (parts.length == 1) {
			view.performClick();
		} else if (view instanceof AdapterView) {
			// For a list, the number after = is both the position and the id passed to
			// performItemClick; text that is not a number throws NumberFormatException.
			int row = Integer.parseInt(parts[1]);
			((AdapterView<?>) view).performItemClick(null, row, row);
		} else {
			((TextView) view).setText(parts[1]);
		}
	}

	static Activity start(Intent intent) throws ClassNotFoundException {
		// The class comes from the intent's component, so only explicit intents can be started,
		// which is why settle skips the others.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static boolean dialogShowing() {
		// getLatestDialog keeps returning the last dialog even after it is dismissed, hence the
		// isShowing check.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	static void print(View view) {
		// Views that are GONE or INVISIBLE are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Line breaks become " / " so each text stays on one printed line.
			System.out.println("  " + ((TextView) view).getText().toString().replace("\r\n", " / ").replace("\n", " / "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The view drawn on a screen-sized picture, centred over the one below it. */
	static Bitmap draw(View view, Bitmap below) {
		int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
		int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
		// Without a picture below, a new screen-sized ARGB_8888 bitmap is made; with one, that
		// same bitmap is drawn on and returned.
		Bitmap bitmap = below != null ? below : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		if (below != null) {
			// Alpha 0x80 darkens the screen below by about half. The translation then centres the
			// view by its measured size: a 600 px wide dialog on a 1080 px screen starts at x =
			// 240.
			canvas.drawARGB(0x80, 0, 0, 0);
			canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
		}
		view.draw(canvas);
		return bitmap;
	}
}
