package com.torvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.torvivan.android.Main;
import com.torvivan.android.MainActivity;
import com.torvivan.network.EPSSocket2;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the device for the start command and the end-to-end tests: launches MainActivity, lets real time
 * pass for the socket and timeline threads while the main looper runs what they post, draws the stage
 * the way the draw loop does, and taps in the 800 x 1280 design space.
 */
public class Device {
	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;

	public Device() throws Exception {
		// Every media source reports 600000 ms, so SoundPlayer's players can be prepared under
		// Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// A socket left by an earlier test is closed, so login connects anew.
		if (EPSSocket2._instance != null) {
			EPSSocket2._instance.close();
			EPSSocket2._instance = null;
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle(300);
	}

	/** Lets ms of real time pass, running the main looper meanwhile, then draws a frame. */
	public Device settle(int ms) throws InterruptedException {
		// Real sleep lets the socket and timer threads run, and idleFor advances the looper clock
		// and runs what they posted. 300 ms is 15 steps.
		for (int t = 0; t < ms; t += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		frame();
		return this;
	}

	/** Waits up to ms until the current stage is of the given class. */
	public Device waitFor(Class<?> stage, int ms) throws InterruptedException {
		// Checks every 100 ms, then always settles 300 ms more, whether the stage was found or
		// not.
		for (int t = 0; t < ms && !stage.isInstance(Main.CurrentStage); t += 100) {
			settle(100);
		}
		return settle(300);
	}

	/** One frame of the screen: the stage drawn on a bitmap as the draw loop does, which also sets the hit rects. */
	public Bitmap frame() {
		View root = Main.view;
		// The bitmap is at least 1 x 1, since createBitmap rejects a zero size before layout.
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.drawColor(0xff000000);
		if (Main.CurrentStage != null) {
			Main.CurrentStage.draw(c, 0, 0, Main.ScaleX, Main.ScaleY);
		}
		return b;
	}

	/** Taps at a design point: a row of a list shown there is clicked, else the stage gets the touch. */
	public Device tap(float x, float y) throws InterruptedException {
		// Drawing first sets the display rects that the stage hit-tests against.
		frame();
		long now = SystemClock.uptimeMillis();
		float px = x * Main.ScaleX, py = y * Main.ScaleY;
		AbsListView list = listAt(Main.view, (int) px, (int) py);
		if (list != null) {
			int[] at = new int[2];
			list.getLocationInWindow(at);
			int pos = rowAt(list, (int) py - at[1]);
			list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, list.getItemIdAtPosition(pos));
			return settle(400);
		}
		// A down, then an up 50 ms later; the stages act on the down.
		Main.CurrentStage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		Main.CurrentStage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
		return settle(400);
	}

	/** The row of the list at height y: rows may be narrower than the list (the talk panel's lists), so only y counts. */
	static int rowAt(AbsListView l, int y) {
		for (int i = 0; i < l.getChildCount(); i++) {
			if (y >= l.getChildAt(i).getTop() && y < l.getChildAt(i).getBottom()) {
				return l.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}

	static AbsListView listAt(View v, int x, int y) {
		if (!v.isShown()) {
			return null;
		}
		int[] at = new int[2];
		v.getLocationInWindow(at);
		if (v instanceof AbsListView) {
			boolean in = x >= at[0] && y >= at[1] && x < at[0] + v.getWidth() && y < at[1] + v.getHeight();
			// A list counts only where a row lies under y, so a tap on its empty part goes to the
			// stage.
			return in && rowAt((AbsListView) v, y - at[1]) >= 0 ? (AbsListView) v : null;
		}
		if (v instanceof ViewGroup) {
			// Last child first, so the view on top wins.
			for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
				AbsListView l = listAt(((ViewGroup) v).getChildAt(i), x, y);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Types into the n-th shown text field (1 = the first). */
	public Device text(int n, String s) {
		fields(Main.view).get(n - 1).setText(s);
		return this;
	}

	public static List<EditText> fields(View v) {
		List<EditText> out = new ArrayList<>();
		// Hidden fields are skipped, so numbering follows what shows now.
		if (v instanceof EditText && v.isShown()) {
			out.add((EditText) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(fields(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	public Device back() throws InterruptedException {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return settle(300);
	}

	/** The dialog on top, if one shows. */
	public static AlertDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it still shows.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** Presses a button of the dialog on top: ok or yes (positive), no (negative). */
	public Device press(String button) throws InterruptedException {
		// With no dialog showing, this throws a NullPointerException.
		dialog().getButton(button.equals("no") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_POSITIVE).performClick();
		return settle(400);
	}

	/** The text of the shared message box while it shows, else "". */
	public static String message() {
		return Main.Msg != null && Main.MsgBg != null && Main.MsgBg.getVisible() ? Main.Msg.getText().toString() : "";
	}

	/** Saves what the screen shows as a PNG: the stage, with the Android views on top of it. */
	public void shot(String path) throws Exception {
		Bitmap b = frame();
		Canvas c = new Canvas(b);
		for (int i = 0; i < Main.view.getChildCount(); i++) {
			View v = Main.view.getChildAt(i);
			if (v != Main.CurrentStage && v.getVisibility() == View.VISIBLE) {
				c.save();
				c.translate(v.getLeft(), v.getTop());
				v.draw(c);
				c.restore();
			}
		}
		Files.createDirectories(Paths.get(path).toAbsolutePath().getParent());
		try (FileOutputStream o = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}

	/** One line: the stage, the message shown, and the player's nick, level and money. */
	public String state() {
		String msg = message();
		AlertDialog d = dialog();
		if (d != null) {
			msg += " [dialog] " + shadowOf(d).getTitle() + ": " + shadowOf(d).getMessage();
		}
		return "stage=" + (Main.CurrentStage == null ? "-" : Main.CurrentStage.getClass().getSimpleName()) + " msg=\""
				+ msg.trim() + "\" nick=" + Main.Nick + " level=" + Main.Level + " money=" + Main.Money;
	}
}
