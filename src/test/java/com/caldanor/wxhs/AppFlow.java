package com.caldanor.wxhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.server.StandInServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Drives the app as a person would: from the launcher intent on, screen by screen. */
public final class AppFlow {

	/** The screens the running test has opened. */
	private static final List<Activity> screens = new ArrayList<Activity>();

	private AppFlow() {
	}

	/** Starts the stand-in server (once per JVM) with its seed data. */
	public static void startServer() {
		StandInServer.ensureStarted().reset();
	}

	/** Launches the manifest's launcher activity with the launcher intent. */
	public static Activity launch(Context context) throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo launcher = context.getPackageManager().resolveActivity(intent, 0);
		return open(intent.setClassName(context, launcher.activityInfo.name));
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		screens.add(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Every test class's rule: after the test, each screen it opened leaves its window manager, as
	 * when Android destroys a screen, so that a late server reply to it lays nothing out.
	 */
	public static TestRule closesScreens() {
		return new ExternalResource() {
			@Override
			protected void after() {
				for (Activity screen : screens) {
					View decor = screen.getWindow().peekDecorView();
					if (decor != null && decor.isAttachedToWindow()) {
						screen.getWindowManager().removeViewImmediate(decor);
					}
				}
				screens.clear();
			}
		};
	}

	/** An intent as the system hands it from one screen to another: through a Parcel. */
	public static Intent handOver(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		received.setExtrasClassLoader(AppFlow.class.getClassLoader());
		return received;
	}

	/** Opens the screen that {@code from} started last. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return open(intent);
	}

	/** From the launched splash screen through the intro pages (first run) to the login screen. */
	public static Activity toLoginScreen(Activity welcome) throws Exception {
		// on a first run the splash has started the intro pages (for a result)
		Intent introIntent = shadowOf(welcome).getNextStartedActivity();
		if (introIntent != null) {
			Activity intro = open(introIntent);
			ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
			idle();
			intro.findViewById(R.id.btn_go).performClick();
			shadowOf(welcome).receiveResult(introIntent, shadowOf(intro).getResultCode(),
					shadowOf(intro).getResultIntent());
		}
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(welcome);
	}

	/** Types the account and password on the login screen and taps the login button. */
	public static void typeLogin(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.username)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		idle();
	}

	/** Logs in from the login screen and opens the main screen that follows. */
	public static Activity loginAs(String account, String password) throws Exception {
		final Activity login = open(new Intent(RuntimeEnvironment.getApplication(), IMLoginActivity.class));
		shadowOf(login).clearNextStartedActivities();
		typeLogin(login, account, password);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		return next(login);
	}

	/** Runs the services the app has asked to start since the last call, as the system would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<Service> type = (Class<Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper run until the condition holds (background replies arrive meanwhile). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** Every text shown on the screen, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
