/*
 * Runs first-time setup in two steps: the user enters a password twice, the first panel fades out
 * into a second panel, and the second panel collects a security question and answer. The password
 * read in step one is kept in a field, so that the save button can store it with the question and
 * answer and return it as the activity result. At startup the screen also requests a banner and an
 * interstitial, each with a fallback to a second ad SDK when the first one fails.
 */
package com.example.calculatorvault;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.keyboard.calculator_AppLock.R;

public class StartSetPasswordActivity extends Activity {

	private com.google.android.gms.ads.InterstitialAd interstitial;
	/**
	 * Filled by the create button and read by the save button, which cannot be reached until step
	 * one succeeds.
	 */
	String newP, rptP;

	private InterstitialAd interstitialAd;
	/**
	 * The com.facebook.ads interstitial is shown as soon as it loads; on any error the Google
	 * Mobile Ads interstitial is requested instead.
	 */
	public void loadInterstitialAd() {
		interstitialAd = new InterstitialAd(this, AddOptimization.FB_Intertitial_KEY);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {}

			@Override
			public void onInterstitialDismissed(Ad ad) {}

			@Override
			public void onError(Ad ad, AdError adError) {
				Log.e("FB", "Add Error");
				displayAdMobInAd();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Show the ad
				interstitialAd.show();
				Log.e("FB", "Add Loaded");
			}

			@Override
			public void onAdClicked(Ad ad) {}

			@Override
			public void onLoggingImpression(Ad ad) {}
		});
		interstitialAd.loadAd();
	}

	public void displayAdMobInAd(){
		try{
			interstitial = new com.google.android.gms.ads.InterstitialAd(StartSetPasswordActivity.this);
			interstitial.setAdUnitId(AddOptimization.AM_INTERTITIAL);
		}catch(NullPointerException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		// The test-device id is added to every request.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AddOptimization.TestDeviceID).build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new com.google.android.gms.ads.AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				Log.e("AM", "Add Error");
			}
			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.e("AM", "Add Loaded");
				// The fallback is also shown as soon as it loads.
				displayInterstitial();
			}
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
	}

	/**
	 * Shows the ad only when it reports loaded; any exception is dropped.
	 */
	public void displayInterstitial() {
		try {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
		}catch (Exception e){

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		AdSettings.addTestDevice(AddOptimization.TestDeviceFB);
		BannerAdd();
		// Both ad requests start before the form is wired up and run independently of it.
		loadInterstitialAd();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		final Editor edit = prefs.edit();
		
		final EditText newPwd = (EditText)findViewById(R.id.new_pwd);
		final EditText rptPwd = (EditText)findViewById(R.id.repeat_pwd);
		final EditText et_que = (EditText)findViewById(R.id.et_que);
		final EditText et_ans = (EditText)findViewById(R.id.et_ans);
		final LinearLayout llOp1=(LinearLayout)findViewById(R.id.llOp1);
		final LinearLayout llOp2=(LinearLayout)findViewById(R.id.llOp2);

		final ImageView btnCreate=(ImageView)findViewById(R.id.create_btn);

		// Utils.tf is a shared static; it is created here only when still null and is then reused
		// by other screens, such as the setTypeface calls in ResetActivity.
		if(Utils.tf==null)
			Utils.tf=Typeface.createFromAsset(getAssets(), "AvenirLTStd-Medium.otf");
		btnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				newP=newPwd.getText().toString();
				rptP=rptPwd.getText().toString();

				// Example: "1234" and "1234" pass, while "1234" and "1243" end in the mismatch
				// toast and stay on step one.
				if(newP.length()<1)
					showToast("Please Enter New Password");
				else if(rptP.length()<1)
					showToast("Please reEnter Password");
				else if(rptP.equals(newP)){


					// The second panel becomes visible only when the fade-out ends, so the two
					// panels never show at the same time.
					final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
					Animation fadein = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
					fadeOut.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							llOp1.setVisibility(View.GONE);
							llOp2.setVisibility(View.VISIBLE);
							llOp2.startAnimation(fadein);
						}
						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					llOp1.startAnimation(fadeOut);

				}
				else
					showToast("Please reEnter Correct Password");


			}
		});


		ImageView save=(ImageView)findViewById(R.id.save_btn);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptiness is tested on the trimmed text, but the question and answer are saved
				// as typed.
				String que=et_que.getText().toString();
				String ans=et_ans.getText().toString();
				if(que.trim().length()<1)
					showToast("Please Enter Question");
				else if(ans.trim().length()<1)
					showToast("Please Enter Answer");
				else{

					edit.putString("seq_question", que);
					edit.putString("seq_answer", ans);
					// Saves the step-one password together with the question and answer in one
					// synchronous commit.
					edit.putString("mpass", newP);
					edit.commit();
					// The new password goes back under "pass" to a caller that started this screen
					// for a result; when it was opened with plain startActivity, the result is
					// dropped.
					Intent it=new Intent();
					it.putExtra("pass", newP);
					setResult(Activity.RESULT_OK, it);
					finish();
					
				}
			}
		});
	}

	private void showToast(String st){
		Toast.makeText(this, st, Toast.LENGTH_LONG).show();
	}
	/**
	 * The same banner fallback as ResetActivity: a com.facebook.ads banner first, then a Google
	 * Mobile Ads smart banner on error, with all failures dropped.
	 */
	private void BannerAdd() {

		try{
			final RelativeLayout RL_BannerAd = (RelativeLayout) findViewById(R.id.adViewContainer);

			final AdView adView = new AdView(StartSetPasswordActivity.this, AddOptimization.FB_Bannr_KEY, AdSize.BANNER_HEIGHT_50);
			adView.setAdListener(new AdListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onError(Ad ad, AdError adError) {

					if (ad.getPlacementId().equals(AddOptimization.FB_Bannr_KEY)) {

						try {
							final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(StartSetPasswordActivity.this);
							adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
							adView.setAdUnitId(AddOptimization.AM_BANNER_ON_HOME);
							AdRequest adRequest = new AdRequest.Builder().addTestDevice(AddOptimization.TestDeviceID).build();
							adView.loadAd(adRequest);
							adView.setAdListener(new com.google.android.gms.ads.AdListener() {
								@Override
								public void onAdLoaded() {
									super.onAdLoaded();
									try{						RL_BannerAd.removeAllViews();
										RL_BannerAd.addView(adView);
									}catch (Exception e){
										e.printStackTrace();}
								}
							});
						}catch (Exception e){

						}
					}

				}

				@Override
				public void onAdLoaded(Ad ad) {
					RL_BannerAd.addView(adView);
				}

				@Override
				public void onAdClicked(Ad arg0) {}

				@Override
				public void onLoggingImpression(Ad arg0) {}
			});
			// Initiate a request to load an ad.
			adView.loadAd();

		}catch (Exception e){ }

	}
	@Override
	protected void onResume() {
		// Sets the animations used as this screen comes forward.
		this.overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Sets the exit animation as this screen leaves.
		overridePendingTransition(0, R.anim.exit);
		super.onPause();
	}
}
