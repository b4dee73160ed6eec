/*
 * Lets a user who forgot the vault password get back in through the stored security question. One
 * save button serves two modes, picked by whether the new-password panel is visible: first the
 * typed answer is checked against the saved one, and a correct answer either reveals the
 * new-password fields or, when opened with isFromReset, starts pattern or password setup. Three
 * wrong answers can reveal a mail panel whose dialog posts the stored email and password to a
 * server. The static act reference lets those dialog handlers reach and finish this screen.
 */
package com.example.calculatorvault;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import calculator.keyboard.applock.LockPatternActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.keyboard.calculator_AppLock.R;

/**
 * CommitPrefEdits is silenced because the editor is made once in onCreate and committed later,
 * inside the click handler.
 */
@SuppressLint("CommitPrefEdits")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ResetActivity extends Activity {

	/**
	 * Shared handle to the live instance; set in onCreate and cleared in onDestroy only if it
	 * still points to that instance.
	 */
	public static ResetActivity act;
	/**
	 * Wrong answers in this instance only; it is not saved, so it starts at zero each time the
	 * screen is created.
	 */
	int wrongCount;
	LinearLayout llMail;
	/**
	 * Its visibility is the mode switch for the save button: hidden means answer check, visible
	 * means new password entry.
	 */
	LinearLayout llPwd;

	@SuppressLint("SdCardPath")
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Requests a com.facebook.ads banner and, if that fails, falls back to a Google Mobile Ads
	 * smart banner; either one is placed in adViewContainer once loaded, and any exception is
	 * dropped so ads never stop the screen.
	 */
	private void BannerAdd() {
		try {

			final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);

			final AdView adView = new AdView(ResetActivity.this,
					AddOptimization.FB_Bannr_KEY, AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onError(Ad ad, AdError adError) {

					// Only an error for this banner's own placement triggers the fallback.
					if (ad.getPlacementId().equals(AddOptimization.FB_Bannr_KEY)) {

						try {
							final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(
									ResetActivity.this);
							adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
							adView.setAdUnitId(AddOptimization.AM_BANNER_ON_HOME);
							AdRequest adRequest = new AdRequest.Builder()
									.addTestDevice(
											AddOptimization.TestDeviceID)
									.build();
							adView.loadAd(adRequest);
							adView.setAdListener(new com.google.android.gms.ads.AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();

									try {
										// Clears the container first so the fallback banner is the
										// only ad shown.
										RL_BannerAd.removeAllViews();
										RL_BannerAd.addView(adView);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {

						}
					}

				}

				@Override
				public void onAdLoaded(Ad ad) {
					// The first banner is added straight away without clearing the container.
					RL_BannerAd.addView(adView);
				}

				@Override
				public void onAdClicked(Ad arg0) {

				}

				@Override
				public void onLoggingImpression(Ad arg0) {

				}
			});
			// Initiate a request to load an ad.
			adView.loadAd();

		} catch (Exception e) {

		}

	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Change statusBar color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = ResetActivity.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(0xFF303F9F);
		}
		setContentView(R.layout.activity_reset_password_new);
		AdSettings.addTestDevice(AddOptimization.TestDeviceFB);
		BannerAdd();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Must be set before any click, since the send dialog reaches the screen only through this
		// field.
		act = this;
		// True when another screen opened this one as part of a reset; it routes a correct answer
		// to setup instead of the inline password fields, and it keeps the mail panel hidden.
		final boolean isFromReset=getIntent().getBooleanExtra("isFromReset", false);
		llPwd = (LinearLayout) findViewById(R.id.llNewPwd);
		llMail = (LinearLayout) findViewById(R.id.llMail);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ResetActivity.this);
		final Editor edit = prefs.edit();
		// Read once here; if no answer was ever saved the comparison runs against the fallback
		// "default".
		final String realAns = prefs.getString("seq_answer", "default");
		final EditText newPwd = (EditText) findViewById(R.id.new_pwd);
		final EditText rptPwd = (EditText) findViewById(R.id.repeat_pwd);
		TextView tvQue = (TextView) findViewById(R.id.tv_que);
		final EditText et_ans = (EditText) findViewById(R.id.et_ans);
		tvQue.setText(prefs.getString("seq_question",
				"Doesn't save any question yet."));

		tvQue.setTypeface(Utils.tf);
		((TextView) findViewById(R.id.textView1)).setTypeface(Utils.tf);

		findViewById(R.id.save_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String newP, rptP;
						newP = newPwd.getText().toString();
						rptP = rptPwd.getText().toString();
						String ans = et_ans.getText().toString();
						if(llPwd.getVisibility()!=View.VISIBLE){
							// Emptiness is tested on the trimmed text, but the comparison below
							// uses it untrimmed and ignores case, so "Blue" matches "blue" while "
							// blue" does not.
							if (ans.trim().length() < 1)
								showToast("Please Enter Answer First");
							else if (!ans.equalsIgnoreCase(realAns)) {
								wrongCount++;
								showToast("Incorrect Answer!!!");
								// Example: with a stored email of at least four characters, the
								// third wrong answer shows the mail panel, and each later wrong
								// answer plays its fade again.
								if (wrongCount >= 3
										&& prefs.getString("regEmail", "").length() >3 && !isFromReset) {
									llMail.setVisibility(View.VISIBLE);
									llMail.startAnimation(AnimationUtils
											.loadAnimation(
													getApplicationContext(),
													R.anim.fade_in));
								}
							} else {
								
								if(!isFromReset)
								{
									llPwd.setVisibility(View.VISIBLE);
									llPwd.startAnimation(AnimationUtils
											.loadAnimation(
													getApplicationContext(),
													R.anim.fade_in));
									llMail.setVisibility(View.GONE);
								} else
								{
									
									// Pattern users are sent to create a new pattern and this
									// screen finishes; otherwise password setup starts and this
									// screen stays on the back stack.
									if(prefs.getBoolean("isPattern", false))
									{
										startActivity(new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
												ResetActivity.this, LockPatternActivity.class).putExtra("isFromReset", true));
										finish();
									} else
									{
										startActivity(new Intent(getApplicationContext(), StartSetPasswordActivity.class));
									}
								}
								
							}
						} else {
							// Second mode: both fields must be non-empty and equal before "mpass"
							// is overwritten.
							if (newP.length() < 1)
								showToast("Please Enter New Password");
							else if (rptP.length() < 1)
								showToast("Please reEnter Password");
							else if (rptP.equals(newP)) {
								// commit writes synchronously, so the new password is stored
								// before the screen leaves.
								edit.putString("mpass", newP);
								edit.commit();
								Toast.makeText(getApplicationContext(), "Password has been reset.", Toast.LENGTH_SHORT).show();
		        				// Sends the user to the home screen instead of back into the app.
		        				Intent startMain = new Intent(Intent.ACTION_MAIN);
		        				startMain.addCategory(Intent.CATEGORY_HOME);
		        				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        				startActivity(startMain);
								finish();
							} else {
								showToast("Both passwords did not match.");
							}
						}
					}
				});
		
		findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Utils dialog is shown first; a second dialog with its own send and close
				// buttons is then built below and shown on top.
				Utils.showSendMailDialog(ResetActivity.this, prefs.getString("regEmail", ""), prefs.getString("mpass", ""));
				// A local copy of the static field, so the callbacks below keep the instance that
				// opened the dialog.
				final Activity act=ResetActivity.act;
				LayoutInflater inflater = ResetActivity.act.getLayoutInflater();
				View vi = inflater.inflate(R.layout.set_pwd_dialog, null);
				final Dialog d = new Dialog(ResetActivity.act, android.support.v7.appcompat.R.style.Theme_AppCompat_Dialog);
				
				TextView tvMailId=(TextView) vi.findViewById(R.id.tvmailid);
				tvMailId.setVisibility(View.VISIBLE);
				tvMailId.setText(prefs.getString("regEmail", ""));
				final String mailId=prefs.getString("regEmail", ""),pwd=prefs.getString("mpass", "");
				vi.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (Utils.isConnectingToInternet(act))
						{
							// Values are percent-encoded with Uri.encode, so a password such as
							// "a&b" is sent as "a%26b" and cannot split the form body; the dialog
							// closes only once the request has started.
							new Utils().new RequestTask(act)
									.execute("https://www.vault-mailer.example/reset/index.php", "email="+Uri.encode(mailId)+"&password="+Uri.encode(pwd));
							d.dismiss();	
						} else
						{
							Toast.makeText(act, "Please connect to internet", Toast.LENGTH_LONG).show();
						}
					}
				});
				
				vi.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						d.dismiss();
						try {
							// isDestroyed needs API 17, which matches the TargetApi on the class;
							// the null check covers the case where onDestroy has already cleared
							// act.
							if (ResetActivity.act != null && !ResetActivity.act.isDestroyed()) {
								ResetActivity.act.finish();
							}
						} catch (Exception e) {}
					}
					
				});
				d.setContentView(vi);
				// Not cancelable, so only its two buttons can close it.
				d.setCancelable(false);
				d.show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears act only if no newer instance has replaced it, so a late-destroyed old screen
		// cannot null out the current one.
		if (act == this)
			act = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Sets the exit animation used as this screen leaves.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();

	}

	@Override
	protected void onResume() {
		this.overridePendingTransition(R.anim.activitychange,
				android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		// Goes to the home screen first; super then finishes this activity, so going back never
		// shows the screens behind it.
		Intent it_Home = new Intent(Intent.ACTION_MAIN);
		it_Home.addCategory(Intent.CATEGORY_HOME);
		it_Home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(it_Home);

		super.onBackPressed();

	}
}
