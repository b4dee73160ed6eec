/*
 * Robolectric tests that drive the password and pattern screens through their views. Results are
 * checked in the default shared preferences, toasts, result intents and started activities.
 * click() types text, clicks and asserts the latest toast in one step. reset() seeds a security
 * question and answer, then opens ResetActivity. idle() runs the main looper's pending tasks,
 * which posted work such as ad callbacks and delayed view changes needs before it can be checked.
 * The mail test starts ResetMailer on a free loopback port, routes https URLs to it, and polls for
 * the toast that the background request produces.
 */
package com.example.calculatorvault;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import calculator.keyboard.applock.LockPatternActivity;
import com.keyboard.calculator_AppLock.R;
import com.sun.net.httpserver.HttpServer;
import mailer.ResetMailer;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {

	/**
	 * The same preferences the app reads, so values written here are seen by the activities and
	 * values they save can be read here.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// types text into the field, clicks the view and checks the latest toast (unchanged where the click shows none)
	private static void click(Activity a, int field, String text, int id, String toast) {
		// A field id of 0 means click only, leaving every field's text as it was.
		if (field != 0)
			((TextView) a.findViewById(field)).setText(text);
		a.findViewById(id).performClick();
		// A null expected toast asserts that no toast has been shown at all in this test.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private ResetActivity reset(boolean isFromReset) {
		// Written before the activity is built so the question is already there when the screen is
		// created.
		prefs.edit().putString("seq_question", "Pet?").putString("seq_answer", "Rex").commit();
		return Robolectric.buildActivity(ResetActivity.class, new Intent().putExtra("isFromReset", isFromReset)).setup().get();
	}

	@Test
	public void setPasswordInTwoSteps() {
		Activity a = Robolectric.buildActivity(StartSetPasswordActivity.class).setup().get();
		click(a, 0, "", R.id.create_btn, "Please Enter New Password");
		click(a, R.id.new_pwd, "1234", R.id.create_btn, "Please reEnter Password");
		click(a, R.id.repeat_pwd, "4321", R.id.create_btn, "Please reEnter Correct Password");
		// A matching repeat shows no toast, so the latest is still the one from the mismatch; the
		// step to the question form is checked through the views instead.
		click(a, R.id.repeat_pwd, "1234", R.id.create_btn, "Please reEnter Correct Password");
		assertEquals(View.VISIBLE, a.findViewById(R.id.llOp1).getVisibility());
		// llOp1 is still visible right after the match because the switch to the second form is
		// posted and only happens once the looper is idled.
		idle();
		assertEquals(View.GONE, a.findViewById(R.id.llOp1).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.llOp2).getVisibility());

		click(a, 0, "", R.id.save_btn, "Please Enter Question");
		click(a, R.id.et_que, "Pet?", R.id.save_btn, "Please Enter Answer");
		// No new toast here either; success shows in the saved preferences and in the activity
		// result below.
		click(a, R.id.et_ans, "Rex", R.id.save_btn, "Please Enter Answer");
		// Joins the three values into one string so a single assertion shows all of them on
		// failure.
		assertEquals("1234 Pet? Rex", prefs.getString("mpass", "") + " " + prefs.getString("seq_question", "") + " " + prefs.getString("seq_answer", ""));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("1234", shadowOf(a).getResultIntent().getStringExtra("pass"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void adsFallBackToAdMobAndScreensKeepTheirLook() {
		ActivityController<StartSetPasswordActivity> c = Robolectric.buildActivity(StartSetPasswordActivity.class).setup();
		ResetActivity r = reset(false);
		// Ad load callbacks are posted to the main looper, so the looper is idled before the
		// containers and the "AM" log are checked.
		idle();
		for (Activity a : new Activity[] { c.get(), r }) {
			// An AdMob AdView as the first child shows that the banner fell back from Facebook,
			// whose load always fails in these tests.
			assertTrue(((ViewGroup) a.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
			assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
			assertEquals(R.anim.activitychange, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
		}
		assertTrue(ShadowLog.getLogsForTag("AM").stream().anyMatch(l -> l.msg.equals("Add Loaded")));
		assertNotNull(Utils.tf);
		// The exit animation is expected only once the activity has been paused.
		c.pause();
		assertEquals(R.anim.exit, shadowOf(c.get()).getPendingTransitionExitAnimationResourceId());
		// Back on the reset screen is expected to open the home screen, not the previous activity.
		r.onBackPressed();
		assertTrue(shadowOf(r).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void resetByTheSecurityAnswer() {
		ResetActivity a = reset(false);
		assertEquals("Pet?", ((TextView) a.findViewById(R.id.tv_que)).getText().toString());
		click(a, 0, "", R.id.save_btn, "Please Enter Answer First");
		click(a, R.id.et_ans, "Tom", R.id.save_btn, "Incorrect Answer!!!");
		// "rEX" shows no toast, so the latest is still the one for "Tom"; the new-password form
		// appearing next shows it was accepted, so the answer is compared without regard to case.
		click(a, R.id.et_ans, "rEX", R.id.save_btn, "Incorrect Answer!!!");
		assertEquals(View.VISIBLE, a.findViewById(R.id.llNewPwd).getVisibility());
		click(a, 0, "", R.id.save_btn, "Please Enter New Password");
		click(a, R.id.new_pwd, "99", R.id.save_btn, "Please reEnter Password");
		click(a, R.id.repeat_pwd, "90", R.id.save_btn, "Both passwords did not match.");
		click(a, R.id.repeat_pwd, "99", R.id.save_btn, "Password has been reset.");
		assertEquals("99", prefs.getString("mpass", null));
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(a.isFinishing());
	}

	@Test
	public void mailIsOfferedOnTheThirdWrongAnswerAndSendsThePassword() throws Exception {
		Path mailbox = Files.createTempFile("mailbox", ".txt");
		HttpServer mailer = ResetMailer.start(0, mailbox);
		// the network and the HTTPS server, as the test plays them: an https URL reaches the plain-HTTP stand-in
		URL.setURLStreamHandlerFactory(p -> !p.equals("https") ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL u) throws IOException {
				// Keeps the path and query, so the app's /reset/index.php reaches the mailer's
				// context; only the scheme, host and port change.
				return new URL("http", "127.0.0.1", mailer.getAddress().getPort(), u.getFile()).openConnection();
			}
		});
		// The password holds a space and a '+', so it arrives as "12 34+" only if the form
		// encoding keeps both distinct when URLDecoder decodes it.
		prefs.edit().putString("regEmail", "me@home.example").putString("mpass", "12 34+").commit();
		ResetActivity a = reset(false);
		// The mail option stays hidden before each of the first three wrong answers and shows only
		// after the third.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, a.findViewById(R.id.llMail).getVisibility());
			click(a, R.id.et_ans, "Tom", R.id.save_btn, "Incorrect Answer!!!");
		}
		assertEquals(View.VISIBLE, a.findViewById(R.id.llMail).getVisibility());

		a.findViewById(R.id.send_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("me@home.example", ((TextView) d.findViewById(R.id.tvmailid)).getText().toString());
		ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes isConnectingToInternet false, so the dialog must stay open
		// with a toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		d.findViewById(R.id.button1).performClick();
		assertEquals("Please connect to internet", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		shadowOf(cm).setActiveNetworkInfo(online);
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		// The request runs on an AsyncTask thread, so the test sleeps 20 ms between looper idles,
		// up to 500 times (about ten seconds), until a toast starting with "Password" arrives.
		for (int i = 0; i < 500 && !ShadowToast.getTextOfLatestToast().startsWith("Password"); i++, Thread.sleep(20))
			idle();
		assertEquals("Password sent to me@home.example", ShadowToast.getTextOfLatestToast());
		String mail = Files.readString(mailbox);
		mailer.stop(0);
		// The first "is: 12 34+" must also be the last "is:", so exactly one mail was written and
		// it carries the password unchanged; the mailbox text is the failure message.
		assertTrue(mail, mail.startsWith("To: me@home.example\n") && mail.indexOf("is: 12 34+\n") == mail.lastIndexOf("is:"));

		// The dialog's second button closes it and finishes the reset screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void resetFromTheLockStartsTheRightCreateScreen() {
		ResetActivity a = reset(true);
		// A correct answer when opened from the lock screen shows no toast and starts the
		// create-password screen.
		click(a, R.id.et_ans, "Rex", R.id.save_btn, null);
		assertEquals(StartSetPasswordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With isPattern set, the same button starts the pattern screen with ACTION_CREATE_PATTERN
		// instead.
		prefs.edit().putBoolean("isPattern", true).commit();
		a.findViewById(R.id.save_btn).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, it.getAction());
		assertEquals(LockPatternActivity.class.getName(), it.getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void createLockPattern() {
		Activity a = Robolectric.buildActivity(LockPatternActivity.class, new Intent(LockPatternActivity.ACTION_CREATE_PATTERN)).setup().get();
		// Idling lets the grid be laid out so its width is known before touch points are computed.
		idle();
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		View grid = root.getChildAt(1);
		float cell = grid.getWidth() / 3f;
		// Five strokes: too short, a first pattern, a mismatch that clears it, a new first
		// pattern, and "01025", whose repeated 0 is skipped so it records "0125" and confirms.
		String[] draws = { "012", "0125", "0124", "0125", "01025" };
		String[] msgs = { "Connect at least 4 dots, try again", "Draw the pattern again to confirm",
				"Patterns did not match, draw a new one", "Draw the pattern again to confirm" };
		for (int d = 0; d < draws.length; d++) {
			for (int i = 0; i < draws[d].length(); i++) {
				int n = draws[d].charAt(i) - '0';
				// Action 0 is ACTION_DOWN and 2 is ACTION_MOVE. Each event lands on the centre of
				// dot n; for n=5 on a 300-px grid that is x=250, y=150.
				grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? 0 : 2, (n % 3 + .5f) * cell, (n / 3 + .5f) * cell, 0));
			}
			// An up at (0,0) is about 70 px from dot 0's centre on a 300-px grid, outside the
			// 33-px radius, so it only ends the stroke.
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			// The fifth stroke finishes the activity, so there is no message left to check.
			if (d < msgs.length)
				assertEquals(msgs[d], ((TextView) root.getChildAt(0)).getText().toString());
		}
		assertEquals("0125", prefs.getString("pattern", null));
		assertTrue(prefs.getBoolean("isPattern", false));
		assertTrue(a.isFinishing());
	}
}
