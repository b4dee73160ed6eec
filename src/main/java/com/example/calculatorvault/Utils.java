/*
 * Helpers shared by the vault screens: a connectivity check, and a dialog that offers to mail the
 * stored password to the registered address. The dialog's send button works only when online. It
 * posts the email and password as a URL-encoded form through RequestTask on a background thread,
 * and the server's reply is shown as a toast. The other button closes the dialog and finishes the
 * calling activity. tf is a typeface held as shared static state.
 */
package com.example.calculatorvault;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;

import com.keyboard.calculator_AppLock.R;

public class Utils {

	public static Typeface tf;

	public static boolean isConnectingToInternet(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// False both when there is no active network and when one exists but isn't connected.
		return info != null && info.isConnected();
	}

	public static void showSendMailDialog(final Activity act, final String mail, final String pwd) {
		View vi = act.getLayoutInflater().inflate(R.layout.set_pwd_dialog, null);
		final Dialog d = new Dialog(act, android.support.v7.appcompat.R.style.Theme_AppCompat_Dialog);
		TextView tvMailId = (TextView) vi.findViewById(R.id.tvmailid);
		tvMailId.setVisibility(View.VISIBLE);
		tvMailId.setText(mail);
		vi.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnectingToInternet(act)) {
					// Uri.encode escapes spaces, '+', '&' and '=', so a password like "12 34+"
					// reaches the server unchanged. A Utils instance is created only because
					// RequestTask is an inner class.
					new Utils().new RequestTask(act).execute("https://www.vault-mailer.example/reset/index.php", "email=" + Uri.encode(mail) + "&password=" + Uri.encode(pwd));
					d.dismiss();
				} else
					Toast.makeText(act, "Please connect to internet", Toast.LENGTH_LONG).show();
			}
		});
		vi.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				act.finish();
			}
		});
		d.setContentView(vi);
		// Not cancelable, so the dialog closes only through its two buttons.
		d.setCancelable(false);
		d.show();
	}

	// POSTs the form (second argument) to the URL and shows what the server answers.
	public class RequestTask extends AsyncTask<String, Void, String> {
		private final Activity act;

		public RequestTask(Activity act) {
			this.act = act;
		}

		@Override
		protected String doInBackground(String... uri) {
			try {
				URLConnection c = new URL(uri[0]).openConnection();
				// setDoOutput makes the connection send a request body, which for HTTP turns the
				// request into a POST.
				c.setDoOutput(true);
				c.getOutputStream().write(uri[1].getBytes("UTF-8"));
				// The \A delimiter makes next() return the whole reply as one token; an empty body
				// gives "".
				try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
					return s.hasNext() ? s.next() : "";
				}
			} catch (IOException e) {
				// A failure becomes the toast text instead of an exception escaping the background
				// thread.
				return "Mail could not be sent: " + e.getMessage();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			Toast.makeText(act, result, Toast.LENGTH_LONG).show();
		}
	}
}
