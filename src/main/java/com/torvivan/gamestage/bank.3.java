package com.torvivan.gamestage;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class bank extends baseStage {
	HashMap<String, String> itemnames;

	Image bg;

	Image base;
	Image frame;
	Image banktitle;
	Image bankp1;
	Image bankp3;
	Image bankp4;
	Image iw1;
	Image pw1;
	Image pw2;
	Image pw3;
	Image pw4;
	Image pw5;
	Image exchange;
	Image plus;
	Image plus2;
	Image getbonus;
	Rect SpiCurPoints;
	Rect SpiMoney;
	Rect SpiRentByMonth;
	Rect SpiIntroducerNick;
	Rect SpiExtraBonus;
	Image tbase;
	Image tb21;
	Image tb11;
	Image tb12;
	Image tb22;
	Image tmesbg;
	Image tw2;
	Image tw3;
	Image tw4;
	Image tw1;
	Image tnick;
	Image tmoney;
	Image itemf;
	Image Item;
	Image btnsend;
	Image btncancel;
	Rect STradeP1;
	Rect STradeP2;
	Image cw1;
	Image cw2;
	Image get;
	Image save;
	Rect cpi;
	Image btnok;

	Image btnback;
	Image btnbuypoint;
	Image tradsetupbg;
	Image sw1;
	Image sw2;
	Image swok;

	EditText txtTPassword1 = null;
	EditText txtTPassword2 = null;
	Rect STPassword1;
	Rect STPassword2;
	Image InputLoadBg;
	Image InputBg;
	Image Inputbtn;

	ArrayList<String> lobbyplayers;
	Image listbg;
	TextView lbCurPoints = null;
	TextView lbMoney = null;
	TextView lbRentByMonth = null;
	TextView lbIntroducerNick = null;
	TextView lbExtraBonus = null;
	TextView lbInsMoney;
	TextView lbTrade1 = null;
	TextView lbTrade2 = null;
	TextView lbItems1 = null;
	TextView lbItems2 = null;
	TextView lbItems3 = null;
	TextView lbItems4 = null;
	ListView playerlist = null;
	ListView Itemslist = null;
	ArrayList<String> TtmpItemsNo;
	ArrayList<Integer> TtmpItemsCount;
	ArrayList<String> tmpItemlists;

	EditText txtInput;
	TextView MsgView;
	TextView lbInput;
	String msg;
	String InputMsg = "";

	boolean Input = false;

	boolean bolin = false;

	int uiindex = 0;
	String Itemtype = "";
	int tmpIMoney = 0;
	String TradeUser = "";
	int TradeMoney = 0;
	boolean Tradeing = false;
	boolean UserType = true;

	boolean bolmsgOkbtn = false;
	boolean bolmsgCancelbtn = false;
	boolean bolmsgYesNobtn = false;
	/**
	 * Rebuilds the player list from lobbyplayers on each run; nicks are trimmed before display. It
	 * touches views, so it has to be posted to the UI thread.
	 */
	Runnable updataplayerlist = new Runnable() {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {

			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			// A null lobbyplayers throws here; it must be filled before this runs.
			for (int i = 0; i < lobbyplayers.size(); i++) {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("nick", lobbyplayers.get(i).trim());
				list.add(item);
			}

			SimpleAdapter vArrayData = new SimpleAdapter(
					Main.ApplicationContext, list, R.layout.playerlist,
					new String[] { "nick" }, new int[] { R.id.txtNick });
			playerlist.setAdapter(vArrayData);
			playerlist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		}
	};

	Runnable updataItemslist = new Runnable() {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {

			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> item = new HashMap<String, String>();
			// tmpItemlists is rebuilt in the same order as the adapter rows, so a selected row
			// position maps to an entry here: position 0 is the exit entry, then item numbers,
			// then "".
			tmpItemlists = new ArrayList<String>();
			item.put("name", Main.getString(R.string.exit));
			tmpItemlists.add(Main.getString(R.string.exit));
			list.add(item);
			if (Main.selfitemsCount != null) {
				for (int i = 0; i < Main.selfitemsCount.size(); i++) {
					// Items with a count of zero or less get no row, so row positions do not match
					// indexes into Main.selfitemsNo; look up through tmpItemlists instead.
					if (Main.selfitemsCount.get(i) > 0) {
						HashMap<String, String> tmpitem = new HashMap<String, String>();

						// A number missing from itemnames shows as "null", because String.valueOf
						// turns the null lookup into text, e.g. "null  X  3".
						tmpitem.put("name",
								new StringBuilder(String.valueOf(itemnames.get(Main.selfitemsNo.get(i)))).append("  X  ")
										.append(Main.selfitemsCount.get(i))
										.toString());
						tmpItemlists.add(Main.selfitemsNo.get(i));
						list.add(tmpitem);

					}
				}
			}
			HashMap<String, String> item1 = new HashMap<String, String>();

			item1.put("name", "");
			tmpItemlists.add("");
			list.add(item1);

				SimpleAdapter vArrayData = new SimpleAdapter(Main.ApplicationContext, list, R.layout.playerlist,
						new String[] { "name" }, new int[] { R.id.txtNick });
				Itemslist.setAdapter(vArrayData);
				Itemslist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				// The list always holds the exit row and the trailing blank row, so a size below 2
				// cannot occur; at least 3 rows exist even with no items.
				if(list.size()<2) {// 如果小於2代表還沒拿到道具，一秒後再更新
					handler.postDelayed(updataItemslist, 1000);
				}

			}
	};

	Runnable updatestats = new Runnable() {

		@Override
		public void run() {
			Main.TitleNick.settext(Main.Nick);
			Main.TitleLv.settext(new StringBuilder(String.valueOf(Main.Level)).toString());
			Main.TitleMony.settext(new StringBuilder(String.valueOf(Main.Money)).toString());
			lbCurPoints.setText(new StringBuilder(String.valueOf(Main.CurPoints)).toString());
			lbMoney.setText(new StringBuilder(String.valueOf(Main.Money)).toString());
			String tmpstr = "";
			// RentByMonth is divided by 10000 to get epoch milliseconds; e.g. 14560000000000000 /
			// 10000 = 1456000000000 ms. An end time already past shows the "no monthly rent" text
			// instead of a date.
			Date enddate = new Date(Main.RentByMonth / 10000L);
			Date cur= new Date();
			if (enddate.getTime() < cur.getTime() ) {
				tmpstr=Main.getString(R.string.nonemoth);
			} else {
				// A new SimpleDateFormat is built per run, using the device's default time zone
				// and locale.
				tmpstr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(enddate);
			}
			lbRentByMonth.setText(tmpstr);
			lbIntroducerNick.setText(new StringBuilder(String.valueOf(Main.IntroducerNick)).toString());
			lbExtraBonus.setText(new StringBuilder(String.valueOf(Main.ExtraBonus)).toString());
			lbInsMoney.setText(new StringBuilder(String.valueOf(Main.InsMoney)).toString());

		}
	};
	Runnable updataTrade = new Runnable() {

		@Override
		public void run() {

			// UserType true shows the tb11/tb21 set, the nick, money and item frame; false shows
			// tb12/tb22 and the item labels instead.
			tb11.setVisible(UserType);
			tb21.setVisible(UserType);
			tb12.setVisible(!UserType);
			tb22.setVisible(!UserType);
			tnick.setVisible(UserType);
			tmoney.setVisible(UserType);
			itemf.setVisible(UserType);
			// Only the first four trade entries are shown; TtmpItemsCount must be at least as long
			// as TtmpItemsNo for the shown slots.
			if (TtmpItemsNo != null) {
				if (TtmpItemsNo.size() > 0) {
					lbItems1.setText(new StringBuilder(String.valueOf(TtmpItemsNo.get(0))).append("  x  ")
							.append(TtmpItemsCount.get(0)).toString());
					lbItems1.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems1.setText("");
				}
				if (TtmpItemsNo.size() > 1) {
					lbItems2.setText(new StringBuilder(String.valueOf(TtmpItemsNo.get(1))).append("  x  ")
							.append(TtmpItemsCount.get(1)).toString());
					lbItems2.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems2.setText("");
				}
				if (TtmpItemsNo.size() > 2) {
					lbItems3.setText(new StringBuilder(String.valueOf(TtmpItemsNo.get(2))).append("  x  ")
							.append(TtmpItemsCount.get(2)).toString());
					lbItems3.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems3.setText("");
				}
				if (TtmpItemsNo.size() > 3) {
					lbItems4.setText(new StringBuilder(String.valueOf(TtmpItemsNo.get(3))).append("  x  ")
							.append(TtmpItemsCount.get(3)).toString());
					lbItems4.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems4.setText("");
				}
			}
			// Visibility is set again outside the null check on TtmpItemsNo, so the labels follow
			// UserType even when no trade items have been received.
			if (lbItems1 != null) {
				lbItems1.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
			}
			if (lbItems2 != null) {
				lbItems2.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
			}
			if (lbItems3 != null) {
				lbItems3.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
			}
			if (lbItems4 != null) {
				lbItems4.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
			}
			if (!Itemtype.equals("")) {
				Item.setVisible(UserType);
			}

			// When UserType is true the labels show the other party and tmpIMoney; otherwise they
			// show this player's nick and TradeMoney.
			if (UserType) {
				lbTrade1.setText(TradeUser);// 對手的
				lbTrade2.setText(new StringBuilder(String.valueOf((tmpIMoney))).toString());
			} else {
				lbTrade1.setText(Main.Nick);
				lbTrade2.setText(new StringBuilder(String.valueOf((TradeMoney))).toString());
			}
			

			ActionStart = false;
		}
	};

	Runnable changMsg = new Runnable() {

		@Override
		public void run() {
			// This compares references, so only the identical "" instance hides the message; an
			// equal string built at run time takes the show branch.
			if (msg == "") {
				bolmsgOkbtn = false;
				bolmsgCancelbtn = false;
				bolmsgYesNobtn = false;
				Main.MsgBg.setVisible(false);
				Main.LoadingBg.setVisible(false);
				Main.MsgOkbtn.setVisible(false);
				Main.MsgCancelbtn.setVisible(false);
				Main.MsgYesbtn.setVisible(false);
				Main.MsgNobtn.setVisible(false);
				if (MsgBoxbg.getVisible()) {
					MsgView.setText("");
					// Resets the OK button to its normal row after bigchangMsg moved it down by
					// 300.
					Main.MsgOkbtn.setY(587);
				}
				MsgBoxbg.setVisible(false);
				ActionStart = false;
				handler.postDelayed(changUi, 100);
				if (playerlist != null) {
					playerlist.setVisibility(View.INVISIBLE);
				}
				// The trade password fields come back only on the screen with uiindex 0.
				if (txtTPassword1 != null && uiindex == 0) {
					txtTPassword1.setVisibility(View.VISIBLE);
				}
				if (txtTPassword2 != null && uiindex == 0) {
					txtTPassword2.setVisibility(View.VISIBLE);
				}

			} else {
				Main.MsgBg.setVisible(true);
				Main.LoadingBg.setVisible(true);
				Main.MsgOkbtn.setVisible(bolmsgOkbtn);
				Main.MsgCancelbtn.setVisible(bolmsgCancelbtn);
				Main.MsgYesbtn.setVisible(bolmsgYesNobtn);
				Main.MsgNobtn.setVisible(bolmsgYesNobtn);
				// ActionStart is cleared only when the message offers a button to answer it; a
				// plain message leaves input blocked.
				if (bolmsgOkbtn || bolmsgCancelbtn || bolmsgYesNobtn) {
					ActionStart = false;
				}
				handler.postDelayed(changUi, 100);
				if (txtTPassword1 != null) {
					txtTPassword1.setVisibility(View.INVISIBLE);
				}

				if (txtTPassword2 != null) {
					txtTPassword2.setVisibility(View.INVISIBLE);
				}
				if (lbTrade1 != null && msg.equals(Main.getString(R.string.tradcancel))) {
					lbTrade1.setText("");
				}
				if (lbTrade2 != null && msg.equals(Main.getString(R.string.tradcancel))) {
					lbTrade2.setText("");
				}
				// Outside a trade, any shown message also blanks the trade labels.
				if (lbTrade1 != null && !Tradeing) {
					lbTrade1.setText("");
				}
				if (lbTrade2 != null && !Tradeing) {
					lbTrade2.setText("");
				}
			}
			Main.Msg.setText(msg);

		}
	};

	Runnable bigchangMsg = new Runnable() {

		@Override
		public void run() {

			Main.Msg.setText("");
			MsgView.setText(msg);
			Main.MsgBg.setVisible(false);
			MsgBoxbg.setVisible(true);
			Main.LoadingBg.setVisible(true);
			// Moves the OK button down by 300 on each run; changMsg with an empty msg puts it back
			// at 587, so running this twice without that reset pushes it down twice.
			Main.MsgOkbtn.setY(Main.MsgOkbtn.getY() + 300);
			Main.MsgOkbtn.setVisible(bolmsgOkbtn);
			if (bolmsgOkbtn || bolmsgCancelbtn || bolmsgYesNobtn) {
				ActionStart = false;
			}
			handler.postDelayed(changUi, 100);
			if (txtTPassword1 != null) {
				txtTPassword1.setVisibility(View.INVISIBLE);
			}

			if (txtTPassword2 != null) {
				txtTPassword2.setVisibility(View.INVISIBLE);
			}
			if (lbTrade1 != null && msg.equals(Main.getString(R.string.tradcancel))) {
				lbTrade1.setText("");
			}
			if (lbTrade2 != null && msg.equals(Main.getString(R.string.tradcancel))) {
				lbTrade2.setText("");
			}
			if (lbTrade1 != null && !Tradeing) {
				lbTrade1.setText("");
			}
			if (lbTrade2 != null && !Tradeing) {
				lbTrade2.setText("");
			}

		}
	};

	Runnable LoadMsg = new Runnable() {

		@Override
		public void run() {
			// Repeats every 300 ms while bolin stays true, adding " ." to the message until 6 or
			// more characters follow it, then starting over from msg.
			if (bolin) {
				String tmpstr = Main.Msg.getText().toString();
				tmpstr = tmpstr.replace(msg, "");
				if (tmpstr.length() < 6) {
					Main.Msg.setText(Main.Msg.getText() + " .");
				} else {
					Main.Msg.setText(msg);
				}
				// Each tick replaces handler with a new Handler, so callbacks posted earlier stay
				// on the old instance.
				handler = new Handler();
				handler.postDelayed(LoadMsg, 300);
			}
		}
	};

	Runnable opengamepick = new Runnable() {

		@Override
		public void run() {

			try {
				Main.sound.intosound();
				Main.CurrentStage = new gamepick(Main.ApplicationContext);
				Main.InitSystemUi(false);
				Main.InitMsgUi();
				// The bitmaps of this stage are disposed before the next stage is added to the
				// view.
				m_Loader.dispose();
				clone();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// These run even when the switch above throws, so the loading loop always stops and
			// CurrentStage is added whether or not it changed.
			bolin = false;
			Main.view.addView(Main.CurrentStage);
		}
	};
	BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);
	Image MsgBoxbg;
	Runnable inputivew = new Runnable() {

		@Override
		public void run() {
			InputBg.setVisible(Input);
			InputLoadBg.setVisible(Input);
			Inputbtn.setVisible(Input);
			// The typed text is kept only when the same prompt is shown again.
			if (!InputMsg.equals(lbInput.getText().toString())) {
				txtInput.setText("");
			}

			// Prompts are matched by reference against the string resources, so InputMsg must be
			// set from the same getString result to pick the text or password type; anything else
			// gets a phone keypad.
			if (InputMsg == Main.getString(R.string.entrecomname)) {
				txtInput.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if (InputMsg == Main.getString(R.string.enttradpwd)
					|| InputMsg == Main.getString(R.string.enttradpwd2)) {
				txtInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			} else {
				txtInput.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			lbInput.setText(InputMsg);
			lbInput.setVisibility(Input ? View.VISIBLE : View.INVISIBLE);
			txtInput.setVisibility(Input ? View.VISIBLE : View.INVISIBLE);
			handler.postDelayed(changUi, 50);
		}
	};
	Handler handler;
}
