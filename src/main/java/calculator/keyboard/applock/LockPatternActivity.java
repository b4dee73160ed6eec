/*
 * Lets the user set an unlock pattern on a 3×3 grid of dots. The nested view turns each touch
 * stroke into a string of cell digits and hands it to onPatternDrawn, which asks for a second,
 * matching stroke before saving anything. A stroke of fewer than four dots is rejected. A mismatch
 * drops the first stroke so the user starts over. A match stores the digits under "pattern", with
 * "isPattern" true, in the default shared preferences and finishes the activity.
 */
package calculator.keyboard.applock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LockPatternActivity extends Activity {

	public static final String ACTION_CREATE_PATTERN = "calculator.keyboard.applock.CREATE_PATTERN";

	private TextView tvMsg;
	/**
	 * Null until a valid first stroke is drawn, and set back to null on a mismatch.
	 */
	private String firstPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		tvMsg = new TextView(this);
		tvMsg.setText("Draw an unlock pattern");
		root.addView(tvMsg);
		root.addView(new PatternView(this));
		setContentView(root);
	}

	private void onPatternDrawn(String pattern) {
		if (pattern.length() < 4)
			tvMsg.setText("Connect at least 4 dots, try again");
		else if (firstPattern == null) {
			firstPattern = pattern;
			tvMsg.setText("Draw the pattern again to confirm");
		} else if (!firstPattern.equals(pattern)) {
			firstPattern = null;
			tvMsg.setText("Patterns did not match, draw a new one");
		} else {
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("pattern", pattern)
					.putBoolean("isPattern", true).commit();
			finish();
		}
	}

	private class PatternView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Indices of the visited dots in the order they were touched, row*3+col, one digit each;
		 * the top row followed by the middle-right dot gives "0125".
		 */
		private final StringBuilder cells = new StringBuilder();

		PatternView(Context context) {
			super(context);
			paint.setStrokeWidth(12);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is taken from the width so the grid is square, which center() relies on by
			// using the width for both axes.
			int size = MeasureSpec.getSize(widthMeasureSpec);
			setMeasuredDimension(size, size);
		}

		private float center(int index) {
			// With a width of 300, index 1 gives 1.5*300/3 = 150, the middle of the second column
			// or row.
			return (index + 0.5f) * getWidth() / 3;
		}

		@Override
		public boolean onTouchEvent(MotionEvent e) {
			int col = (int) (e.getX() * 3 / getWidth()), row = (int) (e.getY() * 3 / getHeight());
			if (e.getAction() == MotionEvent.ACTION_DOWN)
				cells.setLength(0);
			// A dot joins only if it isn't already in the stroke and the touch lies within width/9
			// of its centre; on a 300-px grid that is 33.3 px, a little over the drawn radius of
			// width/18. Touches between dots therefore add nothing.
			if (col >= 0 && col < 3 && row >= 0 && row < 3 && cells.indexOf("" + (row * 3 + col)) < 0
					&& Math.hypot(e.getX() - center(col), e.getY() - center(row)) < getWidth() / 9f)
				cells.append(row * 3 + col);
			if (e.getAction() == MotionEvent.ACTION_UP) {
				onPatternDrawn(cells.toString());
				// Cleared after reporting so the finished stroke is no longer drawn.
				cells.setLength(0);
			}
			invalidate();
			// Returning true keeps the move and up events of the same gesture coming to this view.
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			for (int i = 0; i < 9; i++) {
				paint.setColor(cells.indexOf("" + i) < 0 ? Color.GRAY : Color.BLUE);
				canvas.drawCircle(center(i % 3), center(i / 3), getWidth() / 18f, paint);
			}
			paint.setColor(Color.BLUE);
			// Joins each pair of consecutive dots with a line, mapping a digit back to column a%3
			// and row a/3.
			for (int i = 1; i < cells.length(); i++) {
				int a = cells.charAt(i - 1) - '0', b = cells.charAt(i) - '0';
				canvas.drawLine(center(a % 3), center(a / 3), center(b % 3), center(b / 3), paint);
			}
		}
	}
}
