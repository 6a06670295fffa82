/*
 * Login stage: the constructor places the atlas images and defers building the Android views to
 * the looper, touches are ignored until those views exist, and the login button sends bytes 1, 1
 * and "account TAB password" over EPSSocket2. Replies arrive in process, which either opens avster
 * or shows an error in the shared message box. The check flag, the msg text and showMsgOkButton
 * are shared between the touch handler, changMsg and process; changMsg turns them into what is
 * visible and whether taps count.
 */
package com.torvivan.gamestage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.SoundPlayer;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * The first stage: account and password over the login atlas, a login button that connects to the
 * game server of the settings and sends 01 01 (account TAB password), and a register button that
 * opens join. A good login opens avster, which takes the character list the server pushes.
 */
public class login extends baseStage{
	/**
	 * Touch gate: true until showmsg has built the fields, while a message without OK is shown,
	 * and after join is chosen; changMsg resets it to shown && !showMsgOkButton.
	 */
	boolean check = true;
	/**
	 * Set only by a head-3 packet, so the next OK tap ends the process instead of just closing the
	 * box.
	 */
	boolean bolexit = false;
	boolean showMsgOkButton = false;
	String msg = "";

	public login(Context context) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		super(context, 1);

		// The two field rects are read here, before the deferred showmsg uses them to position the
		// EditTexts.
		m_Loader.loadAssets("login","login.xml");
		paccount = m_Loader.getRect("paccount");
		ppassword = m_Loader.getRect("ppassword");

		bg = place("bg", "bg");
		place("frame", "paccount");
		place("frame", "ppassword");
		btnlogin = place("btnlogin", "btnlogin");
		btnjoin = place("btnjoin", "btnjoin");

		// Clears the previous stage's Android views; showmsg adds the new ones only later, on the
		// looper.
		Main.view.removeAllViewsInLayout();

		handler = new Handler();
		// A delay of 0 still runs after the constructor returns, so account and password stay null
		// until then and check keeps touches out.
		handler.postDelayed(showmsg, 0);
	}

	EditText account,password;
	/**
	 * Separate from Main's loader and disposed when this stage hands over to join or avster.
	 */
	BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);
	Handler handler;

	Rect paccount;
	Rect ppassword;

	Image bg;
	Image btnlogin;
	Image btnjoin;

	/** Adds the atlas image key at the position and size of the rect name, as the other stages do. */
	Image place(String key, String name) {
		Image img = new Image(m_Loader.getAssets(key));
		Rect sr = m_Loader.getRect(name);
		// No display rect is set here; the drawing pass computes the one the touch handler tests.
		addChild(img);
		img.setSourceRect(new Rect(0, 0, sr.right - sr.left, sr.bottom - sr.top));
		img.setXY(sr.left, sr.top);
		img.setVisible(true);
		return img;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Only ACTION_DOWN acts. While OK shows, it is the only target and taps elsewhere are
		// dropped; the event is always consumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN && check == false) {
			if (Main.MsgOkbtn.getVisible()) {
				if (Main.MsgOkbtn.getDisplayRect().contains(x, y)) {
					SoundPlayer.btnClick();
					// After a lost connection OK ends the process, as in avster.
					if (bolexit) {
						System.exit(0);
					}
					msg = "";
					handler.postDelayed(changMsg, 0);
				}
			} else if (btnlogin.getDisplayRect().contains(x, y)) {
				SoundPlayer.btnClick();
				// Trimmed, so an account of only spaces gets the pentid error.
				String id = account.getText().toString().trim();
				String pwd = password.getText().toString().trim();
				if (id.equals("")) {
					showError(Main.getString(R.string.pentid));
				} else if (pwd.equals("")) {
					showError(Main.getString(R.string.pentpwd));
				} else {
					// A failed connection leaves no instance, so a retry connects anew.
					if (EPSSocket2._instance == null || !EPSSocket2._instance.isConnected()) {
						new EPSSocket2(Main.getString(R.string.server_host), Main.ApplicationContext.getResources().getInteger(R.integer.server_port));
					}
					if (EPSSocket2._instance == null) {
						showError(Main.getString(R.string.connfail));
					} else {
						// Raised at once, before the posted changMsg runs, so a second tap cannot
						// send the login twice.
						check = true;
						msg = Main.getString(R.string.loading_data);
						showMsgOkButton = false;
						handler.postDelayed(changMsg, 0);
						EPSProtocol p = new EPSProtocol();
						p.writeByte(1);
						p.writeByte(1);
						// For example, account "amy" and password "pw" go out as the one string
						// "amy\tpw".
						p.writeString(id + "\t" + pwd);
						EPSSocket2._instance.send(p);
					}
				}
			} else if (btnjoin.getDisplayRect().contains(x, y)) {
				SoundPlayer.btnClick();
				check = true;
				handler.postDelayed(openjoin, 0);
			}
		}
		return true;
	}

	/**
	 * With the OK button shown, changMsg leaves check false, so the OK tap can close the box.
	 */
	void showError(String text) {
		msg = text;
		showMsgOkButton = true;
		handler.postDelayed(changMsg, 0);
	}

	/** Builds the message label and the two input fields over the frames of the atlas. */
	Runnable showmsg = new Runnable() {
		@Override
		public void run() {
			LinearLayout layoutMsg = new LinearLayout(Main.ApplicationContext);
			LayoutParams displayParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Design point (180, 380) scaled; with ScaleX 0.9 the left margin is 162 px.
			displayParams.topMargin = (int) (380 * Main.ScaleY);
			displayParams.leftMargin = (int) (180 * Main.ScaleX);
			Main.Msg = new TextView(Main.ApplicationContext);
			Main.Msg.setTextColor(Color.WHITE);
			Main.Msg.setTextSize(25 * Main.ScaleY);
			Main.Msg.setGravity(Gravity.CENTER);
			Main.Msg.setWidth((int) (470 * Main.ScaleX));
			Main.Msg.setHeight((int) (280 * Main.ScaleY));
			layoutMsg.addView(Main.Msg, displayParams);
			Main.view.addView(layoutMsg);

			account = field(paccount, Main.getString(R.string.entid), InputType.TYPE_CLASS_TEXT);
			password = field(ppassword, Main.getString(R.string.entpwd), InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			// Lowered only now, because onTouchEvent reads account and password.
			check = false;
		}
	};

	/**
	 * The wrapper's margins position the field at the scaled rect: a rect at left 200, top 500
	 * with scale 1.5 lands at 300, 750 px.
	 */
	EditText field(Rect r, String hint, int type) {
		LinearLayout layout = new LinearLayout(Main.ApplicationContext);
		LayoutParams editParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editParams.topMargin = (int) (r.top * Main.ScaleY);
		editParams.leftMargin = (int) (r.left * Main.ScaleX);
		EditText t = new EditText(Main.ApplicationContext);
		t.setHint(hint);
		t.setSingleLine(true);
		t.setWidth((int) ((r.right - r.left) * Main.ScaleX));
		t.setHeight((int) ((r.bottom - r.top) * Main.ScaleY));
		t.setInputType(type);
		layout.addView(t, editParams);
		Main.view.addView(layout);
		return t;
	}

	/** Shows msg in the shared message box (the fields hide under it), or closes it when msg is empty. */
	Runnable changMsg = new Runnable() {
		@Override
		public void run() {
			Main.Msg.setText(msg);
			boolean shown = !msg.equals("");
			Main.MsgBg.setVisible(shown);
			Main.LoadingBg.setVisible(shown);
			Main.MsgOkbtn.setVisible(shown && showMsgOkButton);
			account.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
			password.setVisibility(shown ? View.INVISIBLE : View.VISIBLE);
			// A loading message keeps check true and blocks taps; an error with OK, or an empty
			// message, lowers it.
			check = shown && !showMsgOkButton;
		}
	};

	Runnable openjoin = new Runnable() {
		@Override
		public void run() {
			try {
				SoundPlayer.intosound();
				Main.CurrentStage = new join(Main.ApplicationContext);
				// Must follow the assignment, since InitMsgUi attaches the message layer to
				// CurrentStage.
				Main.InitMsgUi();
				m_Loader.dispose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Main.view.addView(Main.CurrentStage);
		}
	};

	/** Opens avster at once, so that the character list the server sends next reaches avster.process. */
	Runnable openavster = new Runnable() {
		@Override
		public void run() {
			try {
				SoundPlayer.intosound();
				Main.CurrentStage = new avster(Main.ApplicationContext);
				Main.InitMsgUi();
				m_Loader.dispose();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Main.view.addView(Main.CurrentStage);
		}
	};

	@Override
	public void process(EPSByteArray p) {
		// Layout: head, then for a game-number head a 1, then 1 for success followed by a trial
		// byte, or 0 followed by an error code. For example, [game, 1, 0, 2] shows
		// loginunconfirmed. A head of 3 reads nothing more.
		int head = p.readByte();
		if (head == 3) {
			bolexit = true;
			showError(Main.getString(R.string.connfail2));
		} else if (head == getGameNo() && p.readByte() == 1) {
			if (p.readByte() == 1) {
				Main.istrial = p.readByte() == 1;
				// Runs directly, because Main.receive_packets already delivers packets on the UI
				// thread.
				openavster.run();
			} else {
				switch (p.readByte()) {
				case 1:
					showError(Main.getString(R.string.loginfail));
					break;
				case 2:
					showError(Main.getString(R.string.loginunconfirmed));
					break;
				default:
					showError(Main.getString(R.string.syserror));
					break;
				}
			}
		}
	}

	@Override
	public void update() {
	}

	@Override
	public boolean getCanStop() {
		return false;
	}

	@Override
	public void forceStop() {
	}
}
