/*
 * Base class for Robolectric tests that drive the app's screens against a stub HTTP server. Before
 * each test, the shared StubServer is reset, its URL and a database path are put into
 * MyApplication, and external storage is reported as mounted. The server is built once per JVM
 * from the stubs folder. Helper methods run the main looper while worker threads finish, and they
 * check started activities and showing dialogs. HeldServer and holds control timing: one holds
 * back a server reply, the other leaves a handler message unprocessed while a second request is
 * made.
 */
package com.seltezo.agentandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** Runs the app against the stub server, with the settings a run gives it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
	/**
	 * Shared by every test in the JVM, and reset before each test.
	 */
	static StubServer stub;
	MyApplication app;

	@Before
	public void startApp() throws Exception {
		if (stub == null) {
			// Port 0 is passed here, and the real address is read back through getUrl.
			stub = new StubServer(new File("stubs"), 0);
		}
		stub.reset();
		app = (MyApplication) RuntimeEnvironment.getApplication();
		app.setServerIp(stub.getUrl());
		// Points the app at a database file inside its own files folder.
		app.setSysDB(new File(app.getFilesDir(), "agent.db").getPath());
		// returnBitMap returns null unless storage reads as mounted, so picture downloads depend
		// on this setting.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the condition holds, as the app's worker threads post back to it. */
	static void waitFor(BooleanSupplier condition) {
		// A 15-second limit makes a lost message fail the test instead of hanging it.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Idling delivers handler messages that worker threads have posted, and sleeping lets
			// those threads make progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// One more idle runs anything queued by the step that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start the expected one, and gives its intent. */
	static Intent started(Activity from, Class<? extends Activity> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent, so a later call sees the following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return intent;
	}

	/** Waits for the activity to start the next one, then runs that one. */
	static <T extends Activity> T next(Activity from, Class<T> expected) {
		// The next screen is built from the real intent, so its extras reach it.
		return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling after the click runs anything the click posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The dialog now showing, once one shows. */
	static Dialog dialog() {
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The dialog now showing says the message; its OK is tapped. */
	static void ok(String message) {
		Dialog shown = dialog();
		// Expects the alert dialog layout, since it reads txt_msg and taps btn_pos.
		assertEquals(message, text(shown, R.id.txt_msg));
		click(shown, R.id.btn_pos);
	}

	static String text(Dialog dialog, int id) {
		TextView view = (TextView) dialog.findViewById(id);
		assertNotNull(view);
		return view.getText().toString();
	}

	static void click(Dialog dialog, int id) {
		View view = dialog.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the seed agent in through the login screen and opens the main screen. */
	static MainActivity login(String bh, String key) {
		// Drives the real login screen, so the stub must answer the login request for next to find
		// MainActivity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editTextBh, bh);
		type(login, R.id.editTextKey, key);
		click(login, R.id.buttonLogin);
		return next(login, MainActivity.class);
	}

	/** Opens a tab of the main screen and gives its fragment. */
	static <T extends Fragment> T tab(MainActivity main, String tag, Class<T> cls) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// The tab's fragment is added asynchronously, so the test waits for its tag to appear.
		waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return cls.cast(main.getSupportFragmentManager().findFragmentByTag(tag));
	}

	/** Hands the finished screen's result back to the screen that asked for it. */
	static void returnResult(Activity to, Intent request, Activity from) {
		// Reads the result code and data set by the finished screen and delivers them to the
		// requesting screen as its activity result.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * A server for one request: it sends the head and the first bytes of its answer at once, and
	 * the rest when released, or after three seconds.
	 */
	static class HeldServer extends Thread {
		/**
		 * Listens on the loopback address with a backlog of 1 and a free port picked by port 0.
		 */
		final ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		final CountDownLatch release = new CountDownLatch(1);
		final byte[] body;
		final int before;
		/**
		 * volatile, so the test thread sees the write made on this server thread.
		 */
		volatile boolean answered;

		HeldServer(byte[] body, int before) throws IOException {
			this.body = body;
			this.before = before;
			// The socket is already bound by its field initializer before start. The daemon flag
			// keeps this thread from holding up JVM exit.
			setDaemon(true);
			start();
		}

		String url() {
			return "http://127.0.0.1:" + socket.getLocalPort();
		}

		@Override
		public void run() {
			try (ServerSocket server = socket; Socket client = server.accept()) {
				client.setSoTimeout(5000);
				OutputStream out = client.getOutputStream();
				// Content-Length covers the whole body, so the client keeps reading until the held
				// part is sent.
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
						+ "\r\nContent-Type: text/plain; charset=UTF-8\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
				out.write(body, 0, before);
				out.flush();
				// Waits up to three seconds for the release, and the rest of the body is sent
				// either way.
				release.await(3, TimeUnit.SECONDS);
				out.write(body, before, body.length - before);
				out.flush();
				// Set only after the full body is written, so false means the client cannot yet
				// have the whole answer.
				answered = true;
				// Half-closes the socket, then reads until the client closes, so the connection is
				// not torn down before the client has read everything.
				client.shutdownOutput();
				client.getInputStream().readAllBytes();
			} catch (Exception e) {
				// the app has gone
			}
		}
	}

	/** Clicks while the server holds its answer: the click returns at once, and the answer shows when it comes. */
	void answersLater(Activity activity, int button, String answer, String message) throws Exception {
		// With before set to 0, only the headers go out at first and the whole body is held back.
		HeldServer held = new HeldServer(answer.getBytes(StandardCharsets.UTF_8), 0);
		app.setServerIp(held.url());
		click(activity, button);
		// If the click had blocked on the network, the server would have hit its three-second
		// timeout and set answered before this check.
		assertFalse("the screen waited for the server", held.answered);
		// Releasing sends the body, and ok then waits for the handler to show the dialog.
		held.release.countDown();
		ok(message);
	}

	/** Waits, without running the main looper, until the screen's handler holds the message. */
	static void holds(Object screen, int what) throws Exception {
		// Reads the private mHandler field by reflection, so the screen must declare a field with
		// that name.
		Field field = screen.getClass().getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(screen);
		long end = System.currentTimeMillis() + 15000;
		// The main looper is not run here, so the message stays queued and unprocessed.
		while (!handler.hasMessages(what)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(10);
		}
	}

	/** Asks for page one, then for page two while page one's answer still waits for the main looper. */
	static void pageOneThenTwo(XListView.IXListViewListener screen, int one, int two) throws Exception {
		// Page one's answer is left queued, so page two is requested before page one is applied.
		screen.onRefresh();
		holds(screen, one);
		screen.onLoadMore();
		holds(screen, two);
		// A single idle now delivers both answers in the order they were queued.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
