/*
 * Follows app start under Robolectric. On a first run, the splash activity starts the intro pages
 * for a result before the login screen. Once the first-run flag is saved as false, it starts
 * nothing for a result and goes straight to login. A welcome-picture list that contains a null
 * entry is saved and read back at its full length.
 */
package com.caldanor.wxhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.caldanor.wxhs.activity.BaseActivity;
import com.caldanor.wxhs.activity.IMLoginActivity;
import com.caldanor.wxhs.activity.IntroPageActivity;
import com.caldanor.wxhs.bean.StartPagePicItem;
import com.caldanor.wxhs.utils.SharedPreferencesManager;
import com.caldanor.wxhs.utils.sharedpreference.StartPagePicShareedpreference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public final TestRule screens = AppFlow.closesScreens();

	private Context context;

	@Before
	public void setUp() {
		AppFlow.startServer();
		// Robolectric's application context backs the shared preferences that the tests write and
		// read.
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void firstRunShowsIntroPagesThenLogin() throws Exception {
		Activity welcome = AppFlow.launch(context);
		// peekNextStartedActivityForResult reads the queued intent without removing it.
		assertEquals(IntroPageActivity.class.getName(),
				shadowOf(welcome).peekNextStartedActivityForResult().intent.getComponent().getClassName());

		Activity login = AppFlow.toLoginScreen(welcome);

		assertEquals(IMLoginActivity.class, login.getClass());
		assertNotNull(login.findViewById(R.id.username));
		assertNotNull(login.findViewById(R.id.password));
	}

	@Test
	public void laterRunGoesFromSplashStraightToLogin() throws Exception {
		// Saving the first-run flag as false before launch is what takes the splash screen past
		// the intro pages.
		new SharedPreferencesManager(context).saveFirstRunApp(false);

		Activity welcome = AppFlow.launch(context);
		assertNull(shadowOf(welcome).peekNextStartedActivityForResult());

		assertEquals(IMLoginActivity.class, AppFlow.toLoginScreen(welcome).getClass());
	}

	@Test
	public void welcomePictureListWithAGapIsSavedWhole() throws Exception {
		BaseActivity welcome = (BaseActivity) AppFlow.launch(context);
		StartPagePicItem picture = new StartPagePicItem();
		picture.setPicUrl("/upload/welcome/welcome1.png");
		// A list of two with a null second entry must come back with size 2, so the null entry is
		// stored rather than dropped.
		StartPagePicShareedpreference.saveStartPagePics(welcome,
				new ArrayList<StartPagePicItem>(Arrays.asList(picture, null)));
		assertEquals(2, StartPagePicShareedpreference.getStartPagePics(context).size());
	}
}
