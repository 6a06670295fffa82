/*
 * Runs the bank screen of the game client, built on baseStage. The constructor lays out bitmap
 * images from bank.xml, posts showmsg to build the Android text, list and input views, and after a
 * one-second tween sends the first request to the server. Touches arrive in onTouchEvent, which
 * checks input on the device and sends EPSProtocol requests through EPSSocket2._instance. Replies
 * come back through process, which stores results in this class's fields and in Main's balances.
 * Both methods mostly change the screen by setting shared fields such as msg, uiindex, Trade,
 * Tradeing and UserType and then posting Runnables on handler, while ActionStart and SysStart
 * decide which touches are acted on.
 */
package com.torvivan.gamestage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.SoundPlayer;
import com.torvivan.android.animations.OnTweenCompleteListener;
import com.torvivan.android.animations.OnTweenUpdateListener;
import com.torvivan.android.animations.Tween;
import com.torvivan.android.animations.TweenMotionMove;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;
import org.xml.sax.SAXException;

/**
 * Bank screen stage: exchange, insurance box deposit/withdraw and player-to-player trade, all
 * driven from onTouchEvent and finished by server replies posted through handler.
 * <p>
 * Handles the server's bank replies: entering, leaving, saving and withdrawing,
 * feedback, points exchange, stored-value cards, monthly card, player-to-player trade and
 * introducer setup.
 */
public class bank extends baseStage {
	/**
	 * The constructor loads this with the assets listed in bank.xml; getAssets(name) returns a
	 * named bitmap and getRect(name) its placement in design coordinates. opengamepick disposes it
	 * when the player leaves for the gamepick stage.
	 */
	BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);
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

    Image cw1;
	Image cw2;
	Image get;
    Image save;
    Image btnok;

    Image tradsetupbg;
    Image sw1;
    Image sw2;
    Image swok;

    /**
     * Rectangles sp1 and sp2 from bank.xml; TransactionPassword places its two password fields
     * over them after scaling by Main.ScaleX and Main.ScaleY.
     */
    Rect STPassword1;
    Rect STPassword2;
	/** 訊息提示 */
    Handler handler;
    /**
     * A tall text view that showmsg creates at the same origin as Main.Msg, 480 instead of 280
     * units high. bigchangMsg writes long results into it, and changMsg empties it when a tall
     * message is cleared.
     */
    TextView MsgView;
    /**
     * Counts that pair by index with TtmpItemsNo. process fills them from the partner's offer
     * under command 0x08, sub 0x05/0x02, and updataTrade reads them.
     */
    ArrayList<Integer> TtmpItemsCount;
    /**
     * Holds display names, not numbers: process looks each received item number up in itemnames
     * before adding it, so a number that is not in the map is added as null. It is reset to an
     * empty list when a trade resets or completes.
     */
    ArrayList<String> TtmpItemsNo;
    /**
     * Prompt label above txtInput. inputivew copies InputMsg into it and first compares the old
     * text with InputMsg to decide whether the field must be emptied.
     */
    TextView lbInput;
    /**
     * Shows Main.InsMoney on page 4 only; showmsg places it in the cpi rectangle.
     */
    TextView lbInsMoney;
    /**
     * Player names for the trade picker, in row order. process builds it with the localized exit
     * text first and an empty string last. The picker's click handler ignores the blank row and
     * treats the exit row as a cancel.
     */
    ArrayList<String> lobbyplayers;
    /**
     * Text of the current message box; an empty string means no box. changMsg, bigchangMsg,
     * LoadMsg and changUi read it when they run. Several touch branches compare it with a rebuilt
     * string to find out which dialog is on screen.
     */
    String msg;
    Bitmap msgbox;
    /**
     * Item numbers that match Itemslist row by row: position 0 holds the exit text, then one
     * number for each owned item whose count is above zero, and after updataItemslist a trailing
     * blank. The list's click handler uses it to turn a tapped row back into an item number.
     */
    ArrayList<String> tmpItemlists;
    /**
     * The one input field that every prompt shares. Its trimmed text is read when Inputbtn is
     * pressed and, for a points exchange, read again when the success reply arrives in process.
     */
    EditText txtInput;
    /**
     * The page-1 labels start null and are created by showmsg. changUi checks each one for null
     * before use, but updatestats does not, so updatestats must run only after showmsg.
     */
    TextView lbCurPoints = null;
    TextView lbMoney = null;
    TextView lbRentByMonth = null;
    TextView lbIntroducerNick = null;
    TextView lbExtraBonus = null;
	/** 載入圖片用 */
    Bitmap[] Items = null;
    /**
     * Trade labels over the ttp1 and ttp2 images on page 3. updataTrade fills them with the nick
     * and coin amount of the side that UserType selects, and changMsg blanks them whenever a
     * message appears while no trade is open.
     */
    TextView lbTrade1 = null;
    TextView lbTrade2 = null;
    /**
     * Four rows that list the partner's offered items, spaced 30 units apart below STradeP2, so
     * only the first four entries of TtmpItemsNo can be shown.
     */
    TextView lbItems1 = null;
    TextView lbItems2 = null;
    TextView lbItems3 = null;
    TextView lbItems4 = null;
    /**
     * Player picker for page 3, filled from lobbyplayers. tnick opens it. Its own click handler,
     * btnback, btncancel and a clearing changMsg hide it.
     */
    ListView playerlist = null;
    /**
     * Picker that lists this player's own items for a trade offer; a tapped row maps to an item
     * number through tmpItemlists.
     */
    ListView Itemslist = null;
    /**
     * Password fields for setting up the trade password the first time. They stay null until
     * TransactionPassword runs, which is why every method that uses them checks for null first.
     */
    EditText txtTPassword1 = null;
    EditText txtTPassword2 = null;
    /**
     * Prompt of the open input box, always taken from Main.getString. The same value decides which
     * Inputbtn branch runs and which keyboard inputivew sets, so each flow assigns the next prompt
     * before it posts inputivew.
     */
    String InputMsg = "";
	/** 是否在輸入框中 */
    boolean Input = false;
    /**
     * True while the LoadMsg dots animation should keep rescheduling itself. A branch that shows a
     * final message sets it to false, and the loop stops at its next pass.
     */
    boolean bolin = false;
    /**
     * When true, pressing OK on the message box calls System.exit(0). It is set by a connection
     * failure (first byte 0x03) and by a failed leave reply.
     */
    boolean bolexit = false;
    /**
     * The current bank page: 0 while the trade password setup form is up, 1 for points and
     * exchange, 3 for trade and 4 for the insurance box. Tab handling, changUi and changUiImage
     * all branch on it.
     */
    int uiindex = 0;
    /**
     * Coin amount that passed the insurance box prompt. It is kept until the password step sends
     * it, and it is shown again in the save or withdraw success message.
     */
    int tmpinsmoney = 0;
    /**
     * Either "get" or "save", set by the page-4 buttons. The password step sends sub-command 2 for
     * "get" and 1 for "save".
     */
    String tmpinsmoneytype = "";
    /**
     * Item number picked for the current trade offer, or empty when no item is picked. btnsend
     * appends it and ItemCount to the offer only when it is not empty.
     */
    String Itemtype = "";
    /**
     * Count for Itemtype. The input check caps it at Short.MAX_VALUE because btnsend writes it
     * with writeShort.
     */
    int ItemCount = 0;
    /**
     * Coins this player offers in the trade. The entnotradcoins prompt sets it, btnsend sends it,
     * and a completed trade resets it to 0.
     */
    int tmpIMoney = 0;
    /**
     * Nick of the trade partner. It comes from a picker click or from an incoming request, and it
     * is used to rebuild the yes/no prompt that the touch handler compares with msg.
     */
    String TradeUser = "";
    /**
     * Coins in the partner's offer, read from the reply under command 0x08, sub 0x05/0x02.
     */
    int TradeMoney = 0;
    /**
     * When true, OK on the message box opens gamepick; process sets it when it reports a guest
     * entering the bank.
     */
    boolean backbol = false;
    /**
     * True from the reply that accepts the trade password (command 0x08, sub 0x01/0x01) until the
     * trade-reset reply. It blocks the page-1, page-4 and buy buttons and changes what btnback
     * does.
     */
    boolean Trade = false;
    /**
     * True once a trade with a chosen partner is pending or open. It enables btnsend, tmoney and
     * itemf, decides which cancel request is sent, and stops changMsg from blanking the trade
     * labels.
     */
    boolean Tradeing = false;
	/**
	 * Chooses which side of the trade page is drawn: true shows this player's own offer controls,
	 * false shows the partner's offered coins and items. The tb21 and tb12 tabs flip it during an
	 * open trade.
	 */
	boolean UserType = true;
    boolean playersopen = false;
    /**
     * Flags for the buttons that changMsg shows with a non-empty message. With none of them set
     * the box acts as a loading box, and ActionStart keeps its value, so touches stay blocked
     * until a reply replaces the message.
     */
    boolean bolmsgOkbtn=false;
    boolean bolmsgCancelbtn=false;
    boolean bolmsgYesNobtn=false;
	/**
	 * Backdrop image drawn behind whichever of playerlist or Itemslist is open.
	 */
	Image listbg;
	/**
	 * Rectangles ttp1 and ttp2. tnick and tmoney are drawn at the same two rectangles, so the
	 * trade labels sit on top of those images.
	 */
	Rect STradeP1;
	Rect STradeP2;
	/**
	 * Rectangles pi1 to pi5 from bank.xml that place the five page-1 labels; showmsg scales them
	 * by Main.ScaleX and Main.ScaleY.
	 */
	Rect SpiCurPoints;
	Rect SpiMoney;
	Rect SpiRentByMonth;
	Rect SpiIntroducerNick;
	Rect SpiExtraBonus;
	/**
	 * Rectangle for lbInsMoney on page 4.
	 */
	Rect cpi;
	/**
	 * Maps each five-digit item number string to its localized name. The constructor fills it, and
	 * process and updataItemslist use it to label items.
	 */
	HashMap<String, String> itemnames;
	Image bg;
	Image base;
	Image frame;
	Image banktitle;
	Image btnback;
	Image btnbuypoint;
	/**
	 * Input box art that the constructor copies from Main.LoadingBg, Main.MsgBg and Main.MsgOkbtn;
	 * inputivew shows all three whenever Input is true.
	 */
	Image InputLoadBg;
	Image InputBg;
	Image Inputbtn;
	/**
	 * Tall message background used by bigchangMsg. changMsg checks whether it is visible to decide
	 * whether the OK button has to be moved back.
	 */
	Image MsgBoxbg;

	// 依目前頁面與輸入狀態切換各文字元件的顯示
	Runnable changUi = new Runnable() {
		// Each label appears only on its own page and only while bolui holds. On page 1 every
		// label except lbCurPoints also hides while the input box is open, and lbInsMoney stays
		// visible on page 4. The four trade item rows additionally need UserType to be false.
		public void run() {
			// bolui is true only when there is no message text and both Main.Chatting_sendbtn and
			// Main.Sound_musicbtn are hidden, so opening either shared panel hides every bank
			// label.
			boolean bolui = ("".equals(msg) && !Main.Chatting_sendbtn.getVisible() && !Main.Sound_musicbtn.getVisible());
  
			if(lbCurPoints!=null)
				lbCurPoints.setVisibility((uiindex == 1 && bolui) ? View.VISIBLE : View.INVISIBLE);
			if(lbMoney!=null)
				lbMoney.setVisibility((uiindex == 1 && bolui && !Input) ? View.VISIBLE : View.INVISIBLE);
			if(lbRentByMonth!=null)
				lbRentByMonth.setVisibility((uiindex == 1 && bolui && !Input) ? View.VISIBLE : View.INVISIBLE);
			if(lbIntroducerNick!=null)
				lbIntroducerNick.setVisibility((uiindex == 1 && bolui && !Input) ? View.VISIBLE : View.INVISIBLE);
			if(lbExtraBonus!=null)
				lbExtraBonus.setVisibility((uiindex == 1 && bolui && !Input) ? View.VISIBLE : View.INVISIBLE);

            if(lbTrade1!=null)
                lbTrade1.setVisibility((uiindex == 3 && bolui && !Input) ? View.VISIBLE : View.INVISIBLE);
            if(lbTrade2!=null)
                lbTrade2.setVisibility((uiindex == 3 && bolui && !Input) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems1!=null)
                lbItems1.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems2!=null)
                lbItems2.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems3!=null)
                lbItems3.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems4!=null)
                lbItems4.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);

			if(lbInsMoney!=null)
				lbInsMoney.setVisibility((uiindex == 4 && bolui) ? View.VISIBLE : View.INVISIBLE);

			// The end of the run decides whether touches are unblocked. ActionStart becomes false
			// when there is no message, when the message has a button, or when the input box is
			// open. Only a message with no buttons leaves ActionStart as it was.
			if("".equals(msg)){
				ActionStart=false;
			} else{
				if(bolmsgOkbtn || bolmsgCancelbtn || bolmsgYesNobtn){
					ActionStart=false;
				}
			}
			if(Input) ActionStart=false;
		}
	};

    // 依目前頁面切換各圖像的顯示，再排程更新文字元件
    Runnable changUiImage = new Runnable() {
        // Brings every page image in line with uiindex, UserType, Tradeing and Itemtype. It calls
        // getAssets for the three tab bitmaps on every run, so it reads from m_Loader each time.
        public void run() {
            btnok.setVisible(uiindex == 2);
            // Tab bitmaps switch by page: bankp1 uses "bankp_1" on page 1 and "bankp_2" elsewhere,
            // bankp3 uses "bankp2_2" on page 3 and "bankp2_1" elsewhere, and bankp4 uses
            // "bankp3_1" on page 4 and "bankp3_2" elsewhere.
            bankp1.setBitmap((uiindex == 1) ? m_Loader.getAssets("bankp_1") : m_Loader.getAssets("bankp_2"));
            iw1.setVisible(uiindex == 1);
            pw1.setVisible(uiindex == 1);
            pw2.setVisible(uiindex == 1);
            pw3.setVisible(uiindex == 1);
            pw4.setVisible(uiindex == 1);
            pw5.setVisible(uiindex == 1);
            exchange.setVisible(uiindex == 1);
            plus.setVisible(uiindex == 1);
            // The introducer button shows on page 1 only while Main.IntroducerNick is empty, so it
            // disappears on the first run after process stores a nick.
            plus2.setVisible(uiindex == 1 && "".equals(Main.IntroducerNick));
            getbonus.setVisible(uiindex == 1);

            bankp3.setBitmap((uiindex == 3) ? m_Loader.getAssets("bankp2_2") : m_Loader.getAssets("bankp2_1"));
            tbase.setVisible(uiindex == 3);
            // On page 3 the own-side tabs tb11 and tb21 and the partner-side tabs tb12 and tb22
            // never show together; UserType picks the pair.
            tb11.setVisible(uiindex == 3 && UserType);
            tb21.setVisible(uiindex == 3 && UserType);
            tb12.setVisible(uiindex == 3 && !UserType);
            tb22.setVisible(uiindex == 3 && !UserType);
            // This run always hides tmesbg. Only process shows it, when a partner's offer arrives.
            tmesbg.setVisible(false);
            tw2.setVisible(uiindex == 3);
            tw3.setVisible(uiindex == 3);
            tw4.setVisible(uiindex == 3);
            tw1.setVisible(uiindex == 3);
            tnick.setVisible(uiindex == 3);
            tmoney.setVisible(uiindex == 3);
            itemf.setVisible(uiindex == 3);
            Item.setVisible(uiindex == 3 && Itemtype != "");
            // btnsend shows on page 3 only while a trade is open; process and the send handler
            // also switch it directly between runs.
            btnsend.setVisible(uiindex == 3 && Tradeing);
            btncancel.setVisible(uiindex == 3);

            bankp4.setBitmap((uiindex == 4) ? m_Loader.getAssets("bankp3_1") : m_Loader.getAssets("bankp3_2"));
            cw1.setVisible(uiindex == 4);
            cw2.setVisible(uiindex == 4);
            get.setVisible(uiindex == 4);
            save.setVisible(uiindex == 4);

            // changUi runs 100 ms later, so the text views follow these image changes.
            handler.postDelayed(changUi, 100L);
        }
    };

    // 顯示交易密碼設定視窗並建立兩個密碼輸入欄
    Runnable TransactionPassword = new Runnable(){
        // Opens the first-time trade password form: the setup images plus two masked EditText
        // fields placed over rectangles sp1 and sp2. While swok is visible, onTouchEvent routes
        // presses to the swok check, which compares the two fields.
        public void run(){
            tradsetupbg.setVisible(true);
            sw1.setVisible(true);
            sw2.setVisible(true);
            swok.setVisible(true);

            LinearLayout linear = new LinearLayout(Main.ApplicationContext);
            linear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.LEFT;
            // Each field sits in its own vertical LinearLayout whose margins are the scaled
            // rectangle origin, which places it at a fixed spot inside Main.view. For example, a
            // rectangle starting at (200, 300) with ScaleX 1.5 and ScaleY 2 gets a left margin of
            // 300 and a top margin of 600.
            param.topMargin=(int)(STPassword1.top*Main.ScaleY);
            param.leftMargin=(int)(STPassword1.left*Main.ScaleX);
            txtTPassword1 = new EditText(Main.ApplicationContext);
            txtTPassword1.setText("");
            txtTPassword1.setSingleLine(true);
            // The text input class with the password variation masks each typed character.
            txtTPassword1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            txtTPassword1.setWidth((int)((STPassword1.right-STPassword1.left)*Main.ScaleX));
            txtTPassword1.setHeight((int)((STPassword1.bottom-STPassword1.top)*Main.ScaleY));
            linear.addView(txtTPassword1,param);
            Main.view.addView(linear);

            LinearLayout linear1 = new LinearLayout(Main.ApplicationContext);
            linear1.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            param1.gravity = Gravity.LEFT;
            param1.topMargin=(int)(STPassword2.top*Main.ScaleY);
            param1.leftMargin=(int)(STPassword2.left*Main.ScaleX);
            txtTPassword2 = new EditText(Main.ApplicationContext);
            txtTPassword2.setText("");
            txtTPassword2.setSingleLine(true);
            txtTPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            txtTPassword2.setWidth((int)((STPassword2.right-STPassword2.left)*Main.ScaleX));
            txtTPassword2.setHeight((int)((STPassword2.bottom-STPassword2.top)*Main.ScaleY));
            linear1.addView(txtTPassword2,param1);
            Main.view.addView(linear1);

            // Clearing both gates lets the next press reach the swok branch in onTouchEvent.
            ActionStart = false;
            SysStart = false;
        }
    };


	/**
	 * Creates every Android view that the bank and the shared chat and talk panels use; the
	 * constructor posts it once with zero delay, after emptying Main.view. Each view gets its own
	 * LinearLayout whose margins are design coordinates multiplied by Main.ScaleX or Main.ScaleY.
	 * The bank labels copy Main's balances as they are at this moment, and later changes reach
	 * them through updatestats.
	 */
	Runnable showmsg = new Runnable() {
		
		@Override
		public void run() {
			
			LinearLayout linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			// Main.Msg is the small message text at (180, 380), 470 by 280 design units. changMsg
			// writes msg into it and LoadMsg appends dots to it.
			lp.topMargin = (int) (380*Main.ScaleY);
	    	lp.leftMargin = (int) (180*Main.ScaleX);
	    	Main.Msg = new TextView(Main.ApplicationContext);
	    	Main.Msg.setText(msg);
	    	Main.Msg.setTextColor(0xFFFFFFFF);
	    	Main.Msg.setTextSize(25*Main.ScaleY);
	    	Main.Msg.setGravity(Gravity.CENTER);
	    	Main.Msg.setWidth((int) (470*Main.ScaleX));
	    	Main.Msg.setHeight((int) (280*Main.ScaleY));
	    	linearlayout.addView(Main.Msg,lp);
	    	Main.view.addView(linearlayout);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
	    	linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (380*Main.ScaleY);
	    	lp.leftMargin = (int) (180*Main.ScaleX);
	    	// MsgView shares that origin but is 480 units tall, for the multi-line results that
	    	// bigchangMsg shows.
	    	MsgView = new TextView(Main.ApplicationContext);
	    	MsgView.setText("");
	    	MsgView.setTextColor(0xFFFFFFFF);
	    	MsgView.setTextSize(25*Main.ScaleY);
	    	MsgView.setWidth((int) (470*Main.ScaleX));
	    	MsgView.setHeight((int) (480*Main.ScaleY));
	    	
	    	linearlayout.addView(MsgView,lp);
	    	Main.view.addView(linearlayout);
	    	
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (180*Main.ScaleY);
			lp.leftMargin = (int) (20*Main.ScaleX);
			lp.bottomMargin = (int) (50*Main.ScaleY);
			lp.rightMargin = (int) (30*Main.ScaleX);
			
			// Main.ChattingView renders Main.MsgContent as HTML on a transparent background, inset
			// 20 units from the left, 30 from the right, 180 from the top and 50 from the bottom.
			Main.ChattingView = new WebView (Main.ApplicationContext);
			Main.ChattingView.setBackgroundColor(Color.TRANSPARENT);
			// From API level 11 the WebView is switched to a software layer; setLayerType exists
			// only from that level, hence the SDK check.
			if (Main.SDK_INT >= 11) Main.ChattingView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
	    	Main.ChattingView.loadDataWithBaseURL("about:blank", Main.MsgContent.toString(), "text/html","utf-8","");
			linearlayout.addView(Main.ChattingView, lp);
			Main.view.addView(linearlayout);
			Main.ChattingView.setVisibility(View.INVISIBLE);
			Main.ChattingView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// "chatto-" links put the clicked nick into the nick field
					if(url.substring(6, 13).equals("chatto-")){
						try {
							Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13,url.length()).trim(),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return true;
					}else
						return false;
		        }
				
			});
			// Consuming every long press means the WebView takes no default action on one.
			Main.ChattingView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			
			Main.SetMsgView();
			
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			// The chat input sits 10 units above Main.Chatting_p3, with both coordinates scaled
			// like the rest.
			lp.topMargin = (int) ((Main.Chatting_p3.getY()-10)*Main.ScaleY);
	    	lp.leftMargin = (int) (Main.Chatting_p3.getX()*Main.ScaleX);
			Main.ChattingInput = new EditText(Main.ApplicationContext);
			Main.ChattingInput.setText("");
			Main.ChattingInput.setHint(Main.getString(R.string.entmsg));
			Main.ChattingInput.setSingleLine(true);
			Main.ChattingInput.setWidth((int) (316*Main.ScaleX));
			Main.ChattingInput.setHeight((int) (70*Main.ScaleY));
			linearlayout.addView(Main.ChattingInput,lp);
			Main.view.addView(linearlayout);
			Main.ChattingInput.setVisibility(View.INVISIBLE);
		
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (300*Main.ScaleY);
			lp.leftMargin = (int) (20*Main.ScaleX);
			lp.bottomMargin = (int) (50*Main.ScaleY);
			lp.rightMargin = (int) (30*Main.ScaleX);
			// Main.TalkView shows Main.TalkContent. It is set up like ChattingView, with the same
			// chatto- link handling, but its top margin is 300 instead of 180.
			Main.TalkView = new WebView (Main.ApplicationContext);
			Main.TalkView.setBackgroundColor(Color.TRANSPARENT);
			if (Main.SDK_INT >= 11) Main.TalkView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
			Main.TalkView.loadDataWithBaseURL("about:blank", Main.TalkContent.toString(), "text/html","utf-8","");
			linearlayout.addView(Main.TalkView, lp);
			Main.view.addView(linearlayout);
			Main.TalkView.setVisibility(View.INVISIBLE);
			Main.TalkView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if(url.substring(6, 13).equals("chatto-")){
						try {
							Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13,url.length()).trim(),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return true;
					}else
						return false;
		        }
				
			});
			Main.TalkView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			Main.SetMsgView2();
			
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) ((Main.Talk_p2.getY()-10)*Main.ScaleY);
	    	lp.leftMargin = (int) (Main.Talk_p2.getX()*Main.ScaleX);
			// The talk nick field, placed from Main.Talk_p2. It is filled by chatto- links and by
			// taps in Main.flist or Main.blist.
			Main.Talk_Nicktxt = new EditText(Main.ApplicationContext);
			Main.Talk_Nicktxt.setText("");
			Main.Talk_Nicktxt.setHint(Main.getString(R.string.entnick));
			Main.Talk_Nicktxt.setSingleLine(true);
			Main.Talk_Nicktxt.setWidth((int) (252*Main.ScaleX));
			Main.Talk_Nicktxt.setHeight((int) (70*Main.ScaleY));
			linearlayout.addView(Main.Talk_Nicktxt,lp);
			Main.view.addView(linearlayout);
			Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
			
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) ((Main.Talk_p1.getY()-10)*Main.ScaleY);
	    	lp.leftMargin = (int) ((Main.Talk_p1.getX()+90)*Main.ScaleX);
			Main.Talk_Inputtxt = new EditText(Main.ApplicationContext);
			Main.Talk_Inputtxt.setText("");
			Main.Talk_Inputtxt.setHint(Main.getString(R.string.entmsg));
			Main.Talk_Inputtxt.setSingleLine(true);
			Main.Talk_Inputtxt.setWidth((int) (426*Main.ScaleX));
			Main.Talk_Inputtxt.setHeight((int) (70*Main.ScaleY));
			linearlayout.addView(Main.Talk_Inputtxt,lp);
			Main.view.addView(linearlayout);
			Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
			
			// Main.flist and Main.blist start with empty adapters. Their click handlers look rows
			// up by position in Main.tmpflist and Main.tmpblist, so those lists must stay aligned
			// with whatever adapter is set later.
			Main.flist = new ListView(Main.ApplicationContext);
			ColorDrawable divider = new ColorDrawable(0xFFFFFFFF);
			Main.flist.setDivider(divider);
			Main.flist.setBackgroundColor(0xFF000000);
			Main.flist.setDividerHeight(10);
			ArrayList<HashMap<String, String>> TotalListItem = new ArrayList<HashMap<String, String>>();
	    	SimpleAdapter mapAdapter = new SimpleAdapter(
	    			Main.ApplicationContext,
	    			TotalListItem,
	    			R.layout.playerlist,
	    			new String[] {"nick" },
	    			new int[] { R.id.txtNick }
	    	);
	    	Main.flist.setAdapter(mapAdapter);
	    	Main.flist.setTextFilterEnabled(true);
	    	Main.flist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A blank row is ignored. A real nick is copied into Talk_Nicktxt, the list
					// hides, and both talk buttons go back to their first bitmap.
					if(Main.tmpflist.get(position).trim().equals(""))
						return;
					Main.flist.setVisibility((View.INVISIBLE));
					Main.Talk_Nicktxt.setText(Main.tmpflist.get(position).trim());
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
				}
			});;
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (310*Main.ScaleY);
			lp.leftMargin = (int) (400*Main.ScaleX);
			lp.bottomMargin = (int) (100*Main.ScaleY);
			lp.rightMargin = (int) (10*Main.ScaleX);
			linearlayout.addView(Main.flist,lp);
			Main.view.addView(linearlayout);
			Main.flist.setVisibility((View.INVISIBLE));
			
			Main.blist = new ListView(Main.ApplicationContext);
			divider = new ColorDrawable(0xFFFFFFFF);
			Main.blist.setDivider(divider);
			Main.blist.setBackgroundColor(0xFF000000);
			Main.blist.setDividerHeight(10);
			TotalListItem = new ArrayList<HashMap<String, String>>();
	    	mapAdapter = new SimpleAdapter(
	    			Main.ApplicationContext,
	    			TotalListItem,
	    			R.layout.playerlist,
	    			new String[] {"nick" },
	    			new int[] { R.id.txtNick }
	    	);
	    	Main.blist.setAdapter(mapAdapter);
	    	Main.blist.setTextFilterEnabled(true);
	    	Main.blist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if(Main.tmpblist.get(position).trim().equals(""))
						return;
					Main.blist.setVisibility((View.INVISIBLE));
					Main.Talk_Nicktxt.setText(Main.tmpblist.get(position).trim());
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
					
				}
			});;
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (310*Main.ScaleY);
			lp.leftMargin = (int) (400*Main.ScaleX);
			lp.bottomMargin = (int) (100*Main.ScaleY);
			lp.rightMargin = (int) (10*Main.ScaleX);
			linearlayout.addView(Main.blist,lp);
			Main.view.addView(linearlayout);
			Main.blist.setVisibility((View.INVISIBLE));
			
			// lbCurPoints is right-aligned inside the pi1 rectangle. The other page-1 labels
			// follow the same pattern with their own rectangles.
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (SpiCurPoints.top*Main.ScaleY);
	    	lp.leftMargin = (int) (SpiCurPoints.left*Main.ScaleX);
	    	lbCurPoints = new TextView(Main.ApplicationContext);
	    	lbCurPoints.setText(""+Main.CurPoints);
	    	lbCurPoints.setTextColor(0xFFFFFFFF);
	    	lbCurPoints.setTextSize(24*Main.ScaleY);
	    	lbCurPoints.setGravity(Gravity.RIGHT);
	    	lbCurPoints.setWidth((int) ((SpiCurPoints.right-SpiCurPoints.left)*Main.ScaleX));
	    	lbCurPoints.setHeight((int) ((SpiCurPoints.bottom-SpiCurPoints.top)*Main.ScaleY));
	    	linearlayout.addView(lbCurPoints,lp);
	    	Main.view.addView(linearlayout);
	    	lbCurPoints.setVisibility((View.INVISIBLE));
	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (SpiMoney.top*Main.ScaleY);
	    	lp.leftMargin = (int) (SpiMoney.left*Main.ScaleX);
	    	lbMoney = new TextView(Main.ApplicationContext);
	    	lbMoney.setText(""+Main.Money);
	    	lbMoney.setTextColor(0xFFFFFFFF);
	    	lbMoney.setTextSize(24*Main.ScaleY);
	    	lbMoney.setGravity(Gravity.RIGHT);
	    	lbMoney.setWidth((int)((SpiMoney.right-SpiMoney.left)*Main.ScaleX));
	    	lbMoney.setHeight((int)((SpiMoney.bottom-SpiMoney.top)*Main.ScaleY));
	    	linearlayout.addView(lbMoney,lp);
	    	Main.view.addView(linearlayout);
	    	lbMoney.setVisibility(View.INVISIBLE);
	    	
	    	// RentByMonth divided by 10000 is used as epoch milliseconds; for example
	    	// 17,000,000,000,000,000 gives 1,700,000,000,000 ms. A result earlier than the current
	    	// time, including the 1970 date that 0 gives, shows the nonemoth text instead of a
	    	// date.
	    	Date enddate = new Date(Main.RentByMonth/10000L);
	    	Date curDate = new Date();
	    	String tmpstr = "";
	    	if(enddate.getTime()<curDate.getTime())
	    		tmpstr = Main.getString(R.string.nonemoth);
	    	else
		    	tmpstr = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss").format(enddate);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (SpiRentByMonth.top*Main.ScaleY);
	    	lp.leftMargin = (int) (SpiRentByMonth.left*Main.ScaleX);
	    	lbRentByMonth = new TextView(Main.ApplicationContext);
	    	lbRentByMonth.setText(tmpstr);
	    	lbRentByMonth.setTextColor(0xFFFFFFFF);
	    	lbRentByMonth.setTextSize(16*Main.ScaleY);
	    	lbRentByMonth.setGravity(Gravity.LEFT);
	    	// This label is 20 units wider than its rectangle and uses 16-unit text, which leaves
	    	// room for a date in yyyy/MM/dd HH:mm:ss form.
	    	lbRentByMonth.setWidth((int) ((SpiRentByMonth.right-SpiRentByMonth.left+20)*Main.ScaleX));
	    	lbRentByMonth.setHeight((int) ((SpiRentByMonth.bottom-SpiRentByMonth.top)*Main.ScaleY));
	    	linearlayout.addView(lbRentByMonth,lp);
	    	Main.view.addView(linearlayout);
	    	lbRentByMonth.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
	    	linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (SpiIntroducerNick.top*Main.ScaleY);
	    	lp.leftMargin = (int) (SpiIntroducerNick.left*Main.ScaleX);
	    	lbIntroducerNick = new TextView(Main.ApplicationContext);
	    	lbIntroducerNick.setText(""+Main.IntroducerNick);
	    	lbIntroducerNick.setTextColor(0xFFFFFFFF);
	    	lbIntroducerNick.setTextSize(24*Main.ScaleY);
	    	lbIntroducerNick.setGravity(Gravity.LEFT);
	    	lbIntroducerNick.setWidth((int) ((SpiIntroducerNick.right-SpiIntroducerNick.left)*Main.ScaleX));
	    	lbIntroducerNick.setHeight((int) ((SpiIntroducerNick.bottom-SpiIntroducerNick.top)*Main.ScaleY));
	    	linearlayout.addView(lbIntroducerNick,lp);
	    	Main.view.addView(linearlayout);
	    	lbIntroducerNick.setVisibility(View.INVISIBLE);
	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (SpiExtraBonus.top*Main.ScaleY);
	    	lp.leftMargin = (int) (SpiExtraBonus.left*Main.ScaleX);
	    	lbExtraBonus = new TextView(Main.ApplicationContext);
	    	lbExtraBonus.setText(""+Main.ExtraBonus);
	    	lbExtraBonus.setTextColor(0xFFFFFFFF);
	    	lbExtraBonus.setTextSize(24*Main.ScaleY);
	    	lbExtraBonus.setGravity(Gravity.RIGHT);
	    	lbExtraBonus.setWidth((int) ((SpiExtraBonus.right-SpiExtraBonus.left)*Main.ScaleX));
	    	lbExtraBonus.setHeight((int) ((SpiExtraBonus.bottom-SpiExtraBonus.top)*Main.ScaleY));
	    	linearlayout.addView(lbExtraBonus,lp);
	    	Main.view.addView(linearlayout);
	    	lbExtraBonus.setVisibility(View.INVISIBLE);
	    
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (cpi.top*Main.ScaleY);
	    	lp.leftMargin = (int) (cpi.left*Main.ScaleX);
	    	// lbInsMoney takes Main.InsMoney as it is now; a later insurance reply updates it
	    	// through updatestats.
	    	lbInsMoney = new TextView(Main.ApplicationContext);
	    	lbInsMoney.setText(""+Main.InsMoney);
	    	lbInsMoney.setTextColor(0xFFFFFFFF);
	    	lbInsMoney.setTextSize(24*Main.ScaleY);
	    	lbInsMoney.setGravity(Gravity.RIGHT);
	    	lbInsMoney.setWidth((int)((cpi.right-cpi.left)*Main.ScaleX));
	    	lbInsMoney.setHeight((int)((cpi.bottom-cpi.top)*Main.ScaleY));
	    	linearlayout.addView(lbInsMoney,lp);
	    	Main.view.addView(linearlayout);
	    	lbInsMoney.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
	    	linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (560*Main.ScaleY);
	    	lp.leftMargin = (int) (180*Main.ScaleX);
	    	// lbInput at y 560 and txtInput at y 610 together form the input prompt; inputivew
	    	// shows and hides them along with the InputBg art.
	    	lbInput = new TextView(Main.ApplicationContext);
	    	lbInput.setText(InputMsg);
	    	lbInput.setTextColor(0xFFFFFFFF);
	    	lbInput.setTextSize(25*Main.ScaleY);
	    	lbInput.setGravity(Gravity.LEFT);
	    	lbInput.setWidth((int) ((470)*Main.ScaleX));
	    	lbInput.setHeight((int) ((50)*Main.ScaleY));
	    	linearlayout.addView(lbInput,lp);
	    	Main.view.addView(linearlayout);
	    	lbInput.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
	    	linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (610*Main.ScaleY);
	    	lp.leftMargin = (int) (180*Main.ScaleX);
	    	txtInput = new EditText(Main.ApplicationContext);
	    	txtInput.setText("");
	    	txtInput.setTextSize(25*Main.ScaleY);
	    	txtInput.setSingleLine(true);
	    	txtInput.setWidth((int) ((470)*Main.ScaleX));
	    	txtInput.setHeight((int) ((50)*Main.ScaleY));
	    	linearlayout.addView(txtInput,lp);
	    	Main.view.addView(linearlayout);
	    	txtInput.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
	    	linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (STradeP1.top*Main.ScaleY);
	    	// lbTrade1 is left-aligned and shifted 20 units right of ttp1, while lbTrade2 is
	    	// right-aligned inside ttp2.
	    	lp.leftMargin = (int) ((STradeP1.left+20)*Main.ScaleX);
	    	lbTrade1 = new TextView(Main.ApplicationContext);
	    	lbTrade1.setText("");
	    	lbTrade1.setTextColor(0xFFFFFFFF);
	    	lbTrade1.setTextSize(24*Main.ScaleY);
	    	lbTrade1.setGravity(Gravity.LEFT);
	    	lbTrade1.setWidth((int)((STradeP1.right-STradeP1.left)*Main.ScaleX));
	    	lbTrade1.setHeight((int)((STradeP1.bottom-STradeP1.top)*Main.ScaleY));
	    	linearlayout.addView(lbTrade1,lp);
	    	Main.view.addView(linearlayout);
	    	lbTrade1.setVisibility(View.INVISIBLE);
	    
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (STradeP2.top*Main.ScaleY);
	    	lp.leftMargin = (int) (STradeP2.left*Main.ScaleX);
	    	lbTrade2 = new TextView(Main.ApplicationContext);
	    	lbTrade2.setText("");
	    	lbTrade2.setTextColor(0xFFFFFFFF);
	    	lbTrade2.setTextSize(24*Main.ScaleY);
	    	lbTrade2.setGravity(Gravity.RIGHT);
	    	lbTrade2.setWidth((int)((STradeP2.right-STradeP2.left)*Main.ScaleX));
	    	lbTrade2.setHeight((int)((STradeP2.bottom-STradeP2.top)*Main.ScaleY));
	    	linearlayout.addView(lbTrade2,lp);
	    	Main.view.addView(linearlayout);
	    	lbTrade2.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			// The item rows sit 100, 130, 160 and 190 units below the top of ttp2, each 20 units
			// shorter than that rectangle.
			lp.topMargin = (int) ((STradeP2.top+100)*Main.ScaleY);
	    	lp.leftMargin = (int) ((STradeP2.left)*Main.ScaleX);
	    	lbItems1 = new TextView(Main.ApplicationContext);
	    	lbItems1.setText("");
	    	lbItems1.setTextColor(0xFFFFFFFF);
	    	lbItems1.setTextSize(16*Main.ScaleY);
	    	lbItems1.setGravity(Gravity.LEFT);
	    	lbItems1.setWidth((int)((STradeP2.right-STradeP2.left)*Main.ScaleX));
	    	lbItems1.setHeight((int)((STradeP2.bottom-STradeP2.top-20)*Main.ScaleY));
	    	linearlayout.addView(lbItems1,lp);
	    	Main.view.addView(linearlayout);
	    	lbItems1.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) ((STradeP2.top+130)*Main.ScaleY);
	    	lp.leftMargin = (int) ((STradeP2.left)*Main.ScaleX);
	    	lbItems2 = new TextView(Main.ApplicationContext);
	    	lbItems2.setText("");
	    	lbItems2.setTextColor(0xFFFFFFFF);
	    	lbItems2.setTextSize(16*Main.ScaleY);
	    	lbItems2.setGravity(Gravity.LEFT);
	    	lbItems2.setWidth((int)((STradeP2.right-STradeP2.left)*Main.ScaleX));
	    	lbItems2.setHeight((int)((STradeP2.bottom-STradeP2.top-20)*Main.ScaleY));
	    	linearlayout.addView(lbItems2,lp);
	    	Main.view.addView(linearlayout);
	    	lbItems2.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) ((STradeP2.top+160)*Main.ScaleY);
	    	lp.leftMargin = (int) ((STradeP2.left)*Main.ScaleX);
	    	lbItems3 = new TextView(Main.ApplicationContext);
	    	lbItems3.setText("");
	    	lbItems3.setTextColor(0xFFFFFFFF);
	    	lbItems3.setTextSize(16*Main.ScaleY);
	    	lbItems3.setGravity(Gravity.LEFT);
	    	lbItems3.setWidth((int)((STradeP2.right-STradeP2.left)*Main.ScaleX));
	    	lbItems3.setHeight((int)((STradeP2.bottom-STradeP2.top-20)*Main.ScaleY));
	    	linearlayout.addView(lbItems3,lp);
	    	Main.view.addView(linearlayout);
	    	lbItems3.setVisibility(View.INVISIBLE);
	    	
	    	linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) ((STradeP2.top+190)*Main.ScaleY);
	    	lp.leftMargin = (int) ((STradeP2.left)*Main.ScaleX);
	    	lbItems4 = new TextView(Main.ApplicationContext);
	    	lbItems4.setText("");
	    	lbItems4.setTextColor(0xFFFFFFFF);
	    	lbItems4.setTextSize(16*Main.ScaleY);
	    	lbItems4.setGravity(Gravity.LEFT);
	    	lbItems4.setWidth((int)((STradeP2.right-STradeP2.left)*Main.ScaleX));
	    	lbItems4.setHeight((int)((STradeP2.bottom-STradeP2.top-20)*Main.ScaleY));
	    	linearlayout.addView(lbItems4,lp);
	    	Main.view.addView(linearlayout);
	    	lbItems4.setVisibility(View.INVISIBLE);
	    	
	    	// playerlist starts with an empty adapter; updataplayerlist replaces it from
	    	// lobbyplayers once process has received the lobby list.
	    	playerlist = new ListView(Main.ApplicationContext);
			divider = new ColorDrawable(0xFFFFFFFF);
			playerlist.setDivider(divider);
			playerlist.setDividerHeight(10);
			TotalListItem = new ArrayList<HashMap<String, String>>();
        	
	    	mapAdapter = new SimpleAdapter(
	    			Main.ApplicationContext,
	    			TotalListItem,
	    			R.layout.playerlist,
	    			new String[] {"nick" },
	    			new int[] { R.id.txtNick }
	    	);
	    	playerlist.setAdapter(mapAdapter);
	    	playerlist.setTextFilterEnabled(true);
	    	playerlist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Row positions index lobbyplayers directly, so its adapter must be rebuilt
					// whenever the list changes; the trailing blank row does nothing.
					if(lobbyplayers.get(position).trim().equals(""))
						return;
						playerlist.setVisibility(View.INVISIBLE);
					listbg.setVisible(false);	
						SysStart = false;
					// The exit row closes the picker and clears the partner and item choices
					// without contacting the server.
					if(lobbyplayers.get(position).trim().equals(Main.getString(R.string.exit))){
						playerlist.setVisibility(View.INVISIBLE);
						TradeUser = "";
						Itemtype = "";
						ItemCount = 0;
						ActionStart = false;
						return;
					}
					// Choosing a player stores the nick, shows the waitconfirm text with the dots
					// animation, and sends command 0x08 sub 3 with that nick. process answers
					// under the same command with sub 0x03: either an error code, a pending state
					// with a Cancel button, or a yes/no prompt that names a player.
					TradeUser = lobbyplayers.get(position).trim(); 
					msg = Main.getString(R.string.waitconfirm);
					handler.postDelayed(changMsg, 10);
					bolin = true;
					handler.postDelayed(LoadMsg, 150);
					// send the chosen player's nick to the server
					EPSProtocol p = new EPSProtocol();

					p.writeByte(0xfe); 
					p.writeByte(0xff); 
					p.writeByte(0x08);
					p.writeByte(3);
					p.writeString(TradeUser); 
					EPSSocket2._instance.send(p);
				}
			});;
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (400*Main.ScaleY);
			lp.leftMargin = (int) (20*Main.ScaleX);
			lp.bottomMargin = (int) (1*Main.ScaleY);
			lp.rightMargin = (int) (20*Main.ScaleX);
			linearlayout.addView(playerlist,lp);
			Main.view.addView(linearlayout);
			playerlist.setVisibility(View.INVISIBLE);
	    	
			// item numbers to display names
			HashMap<String,String> itemnames = new HashMap<String,String>();
			// A local map with the same six entries as the field the constructor builds. It labels
			// the first item list, and later rebuilds in updataItemslist use the field instead.
			itemnames.put("00001", Main.getString(R.string.chest)); 
			itemnames.put("00002", Main.getString(R.string.luckybag)); 
			itemnames.put("00003", Main.getString(R.string.broadcast)); 
			itemnames.put("00004", Main.getString(R.string.silence)); 
			itemnames.put("00005", Main.getString(R.string.luckycard)); 
			itemnames.put("00006", Main.getString(R.string.fireworkscard)); 
	    	// Itemslist starts with the exit row, followed by one "name  X  count" row for each
	    	// owned item with a count above 0. Item 00002 with a count of 3 reads as the luckybag
	    	// name followed by "  X  3".
	    	Itemslist = new ListView(Main.ApplicationContext);
			divider = new ColorDrawable(0xFFFFFFFF);
			Itemslist.setDivider(divider);
			Itemslist.setDividerHeight(10);
			TotalListItem = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> item = new HashMap<String, String>();
			tmpItemlists = new ArrayList<String>();
				item.put("name",Main.getString(R.string.exit));
				tmpItemlists.add(Main.getString(R.string.exit));
				TotalListItem.add(item);
			
			// Main.selfitemsCount and Main.selfitemsNo are read as parallel lists; when the count
			// list is null only the exit row appears.
			if(Main.selfitemsCount!=null){
				for(int i=0;i<Main.selfitemsCount.size();i++){
					if(Main.selfitemsCount.get(i)>0){
						HashMap<String, String> items = new HashMap<String, String>();
						items.put("name", itemnames.get(Main.selfitemsNo.get(i))+"  X  "+Main.selfitemsCount.get(i));
	        			tmpItemlists.add(Main.selfitemsNo.get(i));
	        			TotalListItem.add(items);
	        			
					}
				}
			}
			
        	
	    	mapAdapter = new SimpleAdapter(
	    			Main.ApplicationContext,
	    			TotalListItem,
	    			R.layout.playerlist,
	    			new String[] {"name" },
	    			new int[] { R.id.txtNick }
	    	);
	    	Itemslist.setAdapter(mapAdapter);
	    	Itemslist.setTextFilterEnabled(true);
	    	Itemslist.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A blank row does nothing, and the exit row restores the trade labels and
					// clears the chosen item. Any other row stores its item number in Itemtype and
					// opens the count prompt, which the entnoitem branch of onTouchEvent handles.
					if(tmpItemlists.get(position).trim().equals(""))
						return;
						Itemslist.setVisibility(View.INVISIBLE);
					listbg.setVisible(false);	
						SysStart = false;
					if(tmpItemlists.get(position).trim().equals(Main.getString(R.string.exit))){
						lbTrade1.setVisibility(View.VISIBLE);
						lbTrade2.setVisibility(View.VISIBLE);
						lbItems1.setVisibility(View.VISIBLE);
						lbItems2.setVisibility(View.VISIBLE);
						lbItems3.setVisibility(View.VISIBLE);
						lbItems4.setVisibility(View.VISIBLE);
						Item.setVisible(false);
						Itemtype = "";
						ItemCount = 0;
						ActionStart = false;
						return;
					}
						Itemtype = tmpItemlists.get(position).trim();
						InputMsg = Main.getString(R.string.entnoitem);
						Input = true;
						handler.postDelayed(inputivew, 100);
					}
			});;
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (400*Main.ScaleY);
			lp.leftMargin = (int) (20*Main.ScaleX);
			lp.bottomMargin = (int) (1*Main.ScaleY);
			lp.rightMargin = (int) (20*Main.ScaleX);
			linearlayout.addView(Itemslist,lp);
			Main.view.addView(linearlayout);
			Itemslist.setVisibility(View.INVISIBLE);
		
		}
	};

	/**
	 * Rebuilds playerlist's adapter from lobbyplayers, trimming each name; process posts it after
	 * every change to the list.
	 */
	Runnable updataplayerlist = new Runnable() {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {

			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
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

	/**
	 * Rebuilds Itemslist and tmpItemlists from Main's item lists: the exit row, the owned items
	 * with positive counts, then a blank row. It runs when itemf opens the picker and after a
	 * completed trade has changed the counts.
	 */
	Runnable updataItemslist = new Runnable() {

		@SuppressWarnings("unchecked")
		@Override
		public void run() {

			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> item = new HashMap<String, String>();
			tmpItemlists = new ArrayList<String>();
			item.put("name", Main.getString(R.string.exit));
			tmpItemlists.add(Main.getString(R.string.exit));
			list.add(item);
			if (Main.selfitemsCount != null) {
				for (int i = 0; i < Main.selfitemsCount.size(); i++) {
					if (Main.selfitemsCount.get(i) > 0) {
						HashMap<String, String> tmpitem = new HashMap<String, String>();

						// A number missing from itemnames shows as "null", because concatenation
						// turns the null lookup into text, e.g. "null  X  3".
						tmpitem.put("name",
								itemnames.get(Main.selfitemsNo.get(i)) + "  X  " + Main.selfitemsCount.get(i));
						tmpItemlists.add(Main.selfitemsNo.get(i));
						list.add(tmpitem);

					}
				}
			}
			// The trailing blank row matches the blank entry added to tmpItemlists, which keeps
			// positions aligned; the click handler ignores it.
			HashMap<String, String> item1 = new HashMap<String, String>();

			item1.put("name", "");
			tmpItemlists.add("");
			list.add(item1);

				SimpleAdapter vArrayData = new SimpleAdapter(Main.ApplicationContext, list, R.layout.playerlist,
						new String[] { "name" }, new int[] { R.id.txtNick });
				Itemslist.setAdapter(vArrayData);
				Itemslist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				if(list.size()<2) {// 如果小於2代表還沒拿到道具，一秒後再更新
					handler.postDelayed(updataItemslist, 1000);
				}

			}
	};

	/**
	 * Copies Main's balances into the title bar and the bank labels, using the labels without null
	 * checks. process posts it from every branch that changes Money, CurPoints, InsMoney,
	 * ExtraBonus, RentByMonth or IntroducerNick.
	 */
	Runnable updatestats = new Runnable() {

		@Override
		public void run() {
			Main.TitleNick.settext(Main.Nick);
			Main.TitleLv.settext(String.valueOf(Main.Level));
			Main.TitleMony.settext(String.valueOf(Main.Money));
			lbCurPoints.setText(String.valueOf(Main.CurPoints));
			lbMoney.setText(String.valueOf(Main.Money));
			String tmpstr = "";
			// Uses the same month-card conversion as showmsg: the stored value divided by 10000 is
			// compared with the current time.
			Date enddate = new Date(Main.RentByMonth / 10000L);
			Date cur= new Date();
			if (enddate.getTime() < cur.getTime() ) {
				tmpstr=Main.getString(R.string.nonemoth);
			} else {
				tmpstr = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(enddate);
			}
			lbRentByMonth.setText(tmpstr);
			lbIntroducerNick.setText(String.valueOf(Main.IntroducerNick));
			lbExtraBonus.setText(String.valueOf(Main.ExtraBonus));
			lbInsMoney.setText(String.valueOf(Main.InsMoney));

		}
	};

	/**
	 * Redraws the trade page for the side that UserType selects and fills the four item rows from
	 * the partner's offer in TtmpItemsNo and TtmpItemsCount.
	 */
	Runnable updataTrade = new Runnable() {

		@Override
		public void run() {

			// Nick, money and item buttons show only on the own side, because only that side edits
			// an offer.
			tb11.setVisible(UserType);
			tb21.setVisible(UserType);
			tb12.setVisible(!UserType);
			tb22.setVisible(!UserType);
			tnick.setVisible(UserType);
			tmoney.setVisible(UserType);
			itemf.setVisible(UserType);
			// Each row reads "name  x  count". With two offered items, rows 1 and 2 get text and
			// rows 3 and 4 are emptied. While TtmpItemsNo is still null the rows keep whatever
			// text they had.
			if (TtmpItemsNo != null) {
				if (TtmpItemsNo.size() > 0) {
					lbItems1.setText(TtmpItemsNo.get(0) + "  x  " + TtmpItemsCount.get(0));
					lbItems1.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems1.setText("");
				}
				if (TtmpItemsNo.size() > 1) {
					lbItems2.setText(TtmpItemsNo.get(1) + "  x  " + TtmpItemsCount.get(1));
					lbItems2.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems2.setText("");
				}
				if (TtmpItemsNo.size() > 2) {
					lbItems3.setText(TtmpItemsNo.get(2) + "  x  " + TtmpItemsCount.get(2));
					lbItems3.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems3.setText("");
				}
				if (TtmpItemsNo.size() > 3) {
					lbItems4.setText(TtmpItemsNo.get(3) + "  x  " + TtmpItemsCount.get(3));
					lbItems4.setVisibility(UserType ? View.INVISIBLE : View.VISIBLE);
				} else {
					lbItems4.setText("");
				}
			}
			// Row visibility then follows UserType alone, overriding the settings above: hidden on
			// the own side, shown on the partner side.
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
			// The chosen item icon shows only on the own side, and only when an item has been
			// picked.
			if (!Itemtype.equals("")) {
				Item.setVisible(UserType);
			}

			// The own side shows TradeUser with tmpIMoney, and the partner side shows Main.Nick
			// with TradeMoney.
			if (UserType) {
				lbTrade1.setText(TradeUser);// 對手的
				lbTrade2.setText(String.valueOf(tmpIMoney));
			} else {
				lbTrade1.setText(Main.Nick);
				lbTrade2.setText(String.valueOf(TradeMoney));
			}
			

			// Setting ActionStart to false at the end unblocks touches after a tab switch or an
			// offer update.
			ActionStart = false;
		}
	};

	/**
	 * Shows or clears the small message box using msg and the three button flags. It reads those
	 * fields when it runs, not when it is posted, so the last values assigned before it executes
	 * are what appear; process often posts it twice with different delays.
	 */
	Runnable changMsg = new Runnable() {

		@Override
		public void run() {
			// Clearing resets all three flags, hides the shared box and its buttons, unblocks
			// touches, posts changUi and closes playerlist.
			if ("".equals(msg)) {
				bolmsgOkbtn = false;
				bolmsgCancelbtn = false;
				bolmsgYesNobtn = false;
				Main.MsgBg.setVisible(false);
				Main.LoadingBg.setVisible(false);
				Main.MsgOkbtn.setVisible(false);
				Main.MsgCancelbtn.setVisible(false);
				Main.MsgYesbtn.setVisible(false);
				Main.MsgNobtn.setVisible(false);
				// If the tall box was showing, its text is emptied and MsgOkbtn returns to y 587,
				// undoing the 300-unit drop that bigchangMsg applied.
				if (MsgBoxbg.getVisible()) {
					MsgView.setText("");
					Main.MsgOkbtn.setY(587);
				}
				MsgBoxbg.setVisible(false);
				ActionStart = false;
				handler.postDelayed(changUi, 100);
				if (playerlist != null) {
					playerlist.setVisibility(View.INVISIBLE);
				}
				// On page 0 the password fields reappear once the message clears, since they are
				// hidden while any message shows.
				if (txtTPassword1 != null && uiindex == 0) {
					txtTPassword1.setVisibility(View.VISIBLE);
				}
				if (txtTPassword2 != null && uiindex == 0) {
					txtTPassword2.setVisibility(View.VISIBLE);
				}

			} else {
				// With a message, the LoadingBg dim and MsgBg appear; Yes and No always show or
				// hide together.
				Main.MsgBg.setVisible(true);
				Main.LoadingBg.setVisible(true);
				Main.MsgOkbtn.setVisible(bolmsgOkbtn);
				Main.MsgCancelbtn.setVisible(bolmsgCancelbtn);
				Main.MsgYesbtn.setVisible(bolmsgYesNobtn);
				Main.MsgNobtn.setVisible(bolmsgYesNobtn);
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
				// The trade labels are blanked when the message is the trade-cancel text, or
				// whenever no trade is open.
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
			// Main.Msg receives msg in both cases, so clearing msg also empties the text.
			Main.Msg.setText(msg);

		}
	};

	/**
	 * Shows msg in the tall MsgView over MsgBoxbg instead of the small box; process uses it for
	 * multi-line results. Each run drops MsgOkbtn by 300 units, and only a clearing changMsg while
	 * MsgBoxbg is visible moves it back to 587, so two runs with no clear in between leave the
	 * button 600 units lower.
	 */
	Runnable bigchangMsg = new Runnable() {

		@Override
		public void run() {

			Main.Msg.setText("");
			MsgView.setText(msg);
			Main.MsgBg.setVisible(false);
			MsgBoxbg.setVisible(true);
			Main.LoadingBg.setVisible(true);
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

	/**
	 * Animates loading dots after msg. It removes msg from the current text and, while fewer than
	 * six characters remain, appends " ."; once six remain it starts over. For msg "Wait" the text
	 * goes "Wait", "Wait .", "Wait . .", "Wait . . ." and back to "Wait", one step every 300 ms.
	 */
	Runnable LoadMsg = new Runnable() {

		@Override
		public void run() {
			// Setting bolin to false stops the loop: the next pass finds it false and does not
			// post again.
			if (bolin) {
				String tmpstr = Main.Msg.getText().toString();
				tmpstr = tmpstr.replace(msg, "");
				if (tmpstr.length() < 6) {
					Main.Msg.setText(Main.Msg.getText() + " .");
				} else {
					Main.Msg.setText(msg);
				}
				handler = new Handler();
				handler.postDelayed(LoadMsg, 300);
			}
		}
	};

	/**
	 * Leaves the bank for the gamepick stage. It plays the into sound, makes a new gamepick the
	 * current stage, resets the system and message UI through Main, and disposes m_Loader. It is
	 * posted by the leave-success reply and by OK when backbol is set.
	 */
	Runnable opengamepick = new Runnable() {

		@Override
		public void run() {

			try {
				Main.sound.intosound();
				Main.CurrentStage = new gamepick(Main.ApplicationContext);
				Main.InitSystemUi(false);
				Main.InitMsgUi();
				m_Loader.dispose();
				clone();

			} catch (Exception e) {
				e.printStackTrace();
			}

			// These run even when the code above throws, so the loading loop always stops and
			// CurrentStage is added whether or not it changed.
			bolin = false;
			Main.view.addView(Main.CurrentStage);
		}
	};

	/**
	 * Shows or hides the input box according to Input and prepares txtInput for the prompt held in
	 * InputMsg.
	 */
	Runnable inputivew = new Runnable() {

		@Override
		public void run() {
			InputBg.setVisible(Input);
			InputLoadBg.setVisible(Input);
			Inputbtn.setVisible(Input);
			// The field is emptied only when the prompt has changed. For example, once a withdraw
			// amount passes, the prompt becomes enttradpwd, so the password field starts blank.
			if (!InputMsg.equals(lbInput.getText().toString())) {
				txtInput.setText("");
			}

			// The introducer name gets plain text and the two trade-password prompts get masked
			// text; every other prompt asks for a number and gets the phone input class.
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
			// changUi then hides the page labels that would overlap the open box, and while Input
			// is true it sets ActionStart to false.
			handler.postDelayed(changUi, 50);
		}
	};

/**
 * Builds the stage: loads the bank.xml assets, fills itemnames, and creates every image as a
 * child. It then empties Main.view, posts showmsg, and starts a one-second tween whose completion
 * sends the first request. The page-1 images start visible and the trade, insurance and setup
 * images start hidden, so the screen opens with the page-1 layout even though uiindex stays 0
 * until a reply sets it.
 */
public bank(Context context) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException{
	super(context,255);
	m_Loader.loadAssets("bank", "bank.xml");
	itemnames = new HashMap<String, String>();
	itemnames.put("00001", Main.getString(R.string.chest));	
	itemnames.put("00002", Main.getString(R.string.luckybag));
	itemnames.put("00003", Main.getString(R.string.broadcast));
	itemnames.put("00004", Main.getString(R.string.silence));
	itemnames.put("00005", Main.getString(R.string.luckycard));
	itemnames.put("00006", Main.getString(R.string.fireworkscard));
	{
		// Every image block follows one pattern: the bitmap and its rectangle usually share a
		// name, the source rectangle spans from (0, 0) to the rectangle's width and height, and
		// the image is drawn at the rectangle's top-left corner. For the rectangle (100, 50)-(300,
		// 90) the source is (0, 0)-(200, 40), drawn at (100, 50).
		bg = new Image(m_Loader.getAssets("bg"));
		Rect rect= m_Loader.getRect("bg");
		addChild(bg);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		bg.setSourceRect(SourceRect);
		bg.setXY(rect.left,rect.top);
		bg.setVisible(true);
	}
	{
		base = new Image(m_Loader.getAssets("base"));
		Rect rect= m_Loader.getRect("base");
		addChild(base);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		base.setSourceRect(SourceRect);
		base.setXY(rect.left,rect.top);
		base.setVisible(true);
	}
	{
		frame = new Image(m_Loader.getAssets("frame"));
		Rect rect= m_Loader.getRect("frame");
		addChild(frame);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		frame.setSourceRect(SourceRect);
		frame.setXY(rect.left,rect.top);
		frame.setVisible(true);
	}
	{
		
		banktitle = new Image(m_Loader.getAssets("banktitle"));
		Rect rect= m_Loader.getRect("banktitle");
		addChild(banktitle);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		banktitle.setSourceRect(SourceRect);
		banktitle.setXY(rect.left,rect.top);
		banktitle.setVisible(true);
	}
	{
		bankp1 = new Image(m_Loader.getAssets("bankp_1"));
		Rect rect= m_Loader.getRect("bankp_1");
		addChild(bankp1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		bankp1.setSourceRect(SourceRect);
		bankp1.setXY(rect.left,rect.top);
		bankp1.setVisible(true);
	}
	{
		bankp3 = new Image(m_Loader.getAssets("bankp2_1"));
		Rect rect= m_Loader.getRect("bankp2_1");
		addChild(bankp3);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		bankp3.setSourceRect(SourceRect);
		bankp3.setXY(rect.left,rect.top);
		bankp3.setVisible(true);
	}
	{
		bankp4 = new Image(m_Loader.getAssets("bankp3_2"));
		Rect rect= m_Loader.getRect("bankp3_2");
		addChild(bankp4);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		bankp4.setSourceRect(SourceRect);
		bankp4.setXY(rect.left,rect.top);
		bankp4.setVisible(true);
	}
	{
		iw1 = new Image(m_Loader.getAssets("iw1"));
		Rect rect= m_Loader.getRect("iw1");
		addChild(iw1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		iw1.setSourceRect(SourceRect);
		iw1.setXY(rect.left,rect.top);
		iw1.setVisible(true);
	}
	{
		pw1 = new Image(m_Loader.getAssets("pw1"));
		Rect rect= m_Loader.getRect("pw1");
		addChild(pw1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		pw1.setSourceRect(SourceRect);
		pw1.setXY(rect.left,rect.top);
		pw1.setVisible(true);
	}
	{
		pw2 = new Image(m_Loader.getAssets("pw2"));
		Rect rect= m_Loader.getRect("pw2");
		addChild(pw2);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		pw2.setSourceRect(SourceRect);
		pw2.setXY(rect.left,rect.top);
		pw2.setVisible(true);
	}
	{
		pw3 = new Image(m_Loader.getAssets("pw3"));
		Rect rect= m_Loader.getRect("pw3");
		addChild(pw3);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		pw3.setSourceRect(SourceRect);
		pw3.setXY(rect.left,rect.top);
		pw3.setVisible(true);
	}
	{
		pw4 = new Image(m_Loader.getAssets("pw4"));
		Rect rect= m_Loader.getRect("pw4");
		addChild(pw4);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		pw4.setSourceRect(SourceRect);
		pw4.setXY(rect.left,rect.top);
		pw4.setVisible(true);
	}
	{
		pw5 = new Image(m_Loader.getAssets("pw5"));
		Rect rect= m_Loader.getRect("pw5");
		addChild(pw5);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		pw5.setSourceRect(SourceRect);
		pw5.setXY(rect.left,rect.top);
		pw5.setVisible(true);
	}
	{
		exchange = new Image(m_Loader.getAssets("exchange"));
		Rect rect= m_Loader.getRect("exchange");
		addChild(exchange);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		exchange.setSourceRect(SourceRect);
		exchange.setXY(rect.left,rect.top);
		exchange.setVisible(true);
	}
	{
		plus = new Image(m_Loader.getAssets("plus"));
		Rect rect= m_Loader.getRect("plus");
		addChild(plus);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		plus.setSourceRect(SourceRect);
		plus.setXY(rect.left,rect.top);
		plus.setVisible(true);
	}
	{
		// plus2 reuses the "plus" bitmap but takes its position from the "plus2" rectangle.
		plus2 = new Image(m_Loader.getAssets("plus"));
		Rect rect= m_Loader.getRect("plus2");
		addChild(plus2);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		plus2.setSourceRect(SourceRect);
		plus2.setXY(rect.left,rect.top);
		// only shown while no introducer is set
		plus2.setVisible("".equals(Main.IntroducerNick));
	}
	{
		getbonus = new Image(m_Loader.getAssets("getbonus"));
		Rect rect= m_Loader.getRect("getbonus");
		addChild(getbonus);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		getbonus.setSourceRect(SourceRect);
		getbonus.setXY(rect.left,rect.top);
		getbonus.setVisible(true);
	}
	
	
	{
		// These are label rectangles only; showmsg creates the TextViews over them.
		SpiCurPoints = m_Loader.getRect("pi1");
	}                   
	{
		SpiMoney = m_Loader.getRect("pi2");
	}                   
	{
		SpiRentByMonth = m_Loader.getRect("pi3");
	}                   
	{
		SpiIntroducerNick = m_Loader.getRect("pi4");
	}                   
	{
		SpiExtraBonus = m_Loader.getRect("pi5");
	}
	{
		tbase = new Image(m_Loader.getAssets("tbase"));
		Rect rect= m_Loader.getRect("tbase");
		addChild(tbase);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tbase.setSourceRect(SourceRect);
		tbase.setXY(rect.left,rect.top);
		tbase.setVisible(false);
	}
	{
		// The trade tabs pair bitmaps across names: tb21 uses "tb2dark", tb11 "tb1", tb12
		// "tb1dark" and tb22 "tb2". The own side shows tb11 and tb21, and the partner side shows
		// tb12 and tb22.
		tb21 = new Image(m_Loader.getAssets("tb2dark"));
		Rect rect= m_Loader.getRect("tb2dark");
		addChild(tb21);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tb21.setSourceRect(SourceRect);
		tb21.setXY(rect.left,rect.top);
		tb21.setVisible(false);
	}
	{
		tb11 = new Image(m_Loader.getAssets("tb1"));
		Rect rect= m_Loader.getRect("tb1");
		addChild(tb11);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tb11.setSourceRect(SourceRect);
		tb11.setXY(rect.left,rect.top);
		tb11.setVisible(false);
	}
	{
		tb12 = new Image(m_Loader.getAssets("tb1dark"));
		Rect rect= m_Loader.getRect("tb1dark");
		addChild(tb12);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tb12.setSourceRect(SourceRect);
		tb12.setXY(rect.left,rect.top);
		tb12.setVisible(false);
	}
	{
		tb22 = new Image(m_Loader.getAssets("tb2"));
		Rect rect= m_Loader.getRect("tb2");
		addChild(tb22);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tb22.setSourceRect(SourceRect);
		tb22.setXY(rect.left,rect.top);
		tb22.setVisible(false);
	}
	{
		tmesbg = new Image(m_Loader.getAssets("tmesbg"));
		Rect rect= m_Loader.getRect("tmesbg");
		addChild(tmesbg);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tmesbg.setSourceRect(SourceRect);
		tmesbg.setXY(rect.left,rect.top);
		tmesbg.setVisible(false);
	}
	{
		tw2 = new Image(m_Loader.getAssets("tw2"));
		Rect rect= m_Loader.getRect("tw2");
		addChild(tw2);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tw2.setSourceRect(SourceRect);
		tw2.setXY(rect.left,rect.top);
		tw2.setVisible(false);
	}
	{
		tw3 = new Image(m_Loader.getAssets("tw3"));
		Rect rect= m_Loader.getRect("tw3");
		addChild(tw3);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tw3.setSourceRect(SourceRect);
		tw3.setXY(rect.left,rect.top);
		tw3.setVisible(false);
	}
	{
		tw4 = new Image(m_Loader.getAssets("tw4"));
		Rect rect= m_Loader.getRect("tw4");
		addChild(tw4);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tw4.setSourceRect(SourceRect);
		tw4.setXY(rect.left,rect.top);
		tw4.setVisible(false);
	}
	{
		tw1 = new Image(m_Loader.getAssets("tw1"));
		Rect rect= m_Loader.getRect("tw1");
		addChild(tw1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tw1.setSourceRect(SourceRect);
		tw1.setXY(rect.left,rect.top);
		tw1.setVisible(false);
	}
	{
		tw1 = new Image(m_Loader.getAssets("tw1"));
		Rect rect= m_Loader.getRect("tw1");
		addChild(tw1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tw1.setSourceRect(SourceRect);
		tw1.setXY(rect.left,rect.top);
		tw1.setVisible(false);
	}
	{
		// tnick and tmoney both draw the "tp1" bitmap, at the ttp1 and ttp2 rectangles, which are
		// the same rectangles that STradeP1 and STradeP2 hold for the labels.
		tnick = new Image(m_Loader.getAssets("tp1"));
		Rect rect= m_Loader.getRect("ttp1");
		addChild(tnick);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tnick.setSourceRect(SourceRect);
		tnick.setXY(rect.left,rect.top);
		tnick.setVisible(false);
	}
	{
		tmoney = new Image(m_Loader.getAssets("tp1"));
		Rect rect= m_Loader.getRect("ttp2");
		addChild(tmoney);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tmoney.setSourceRect(SourceRect);
		tmoney.setXY(rect.left,rect.top);
		tmoney.setVisible(false);
	}
	{
		itemf = new Image(m_Loader.getAssets("itemf"));
		Rect rect= m_Loader.getRect("itemf");
		addChild(itemf);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		itemf.setSourceRect(SourceRect);
		itemf.setXY(rect.left,rect.top);
		itemf.setVisible(false);
	}
	{
		// Loads item1 to item15 into Items[0] to Items[14]. The entnoitem branch picks one of them
		// for each item number, and Item starts out showing item1 at that item's rectangle.
		Items = new Bitmap[15];
		for(int i=0;i<15;++i){
			Items[i] = m_Loader.getAssets("item"+(i+1));
		}
		Item = new Image(Items[0]);
		Rect rect= m_Loader.getRect("item1");
		addChild(Item);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		Item.setSourceRect(SourceRect);
		Item.setXY(rect.left,rect.top);
		Item.setVisible(false);
	}
	{
		btnsend = new Image(m_Loader.getAssets("btnsend"));
		Rect rect= m_Loader.getRect("btnsend");
		addChild(btnsend);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		btnsend.setSourceRect(SourceRect);
		btnsend.setXY(rect.left,rect.top);
		btnsend.setVisible(false);
	}
	{
		btncancel = new Image(m_Loader.getAssets("btncancel"));
		Rect rect= m_Loader.getRect("btncancel");
		addChild(btncancel);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		btncancel.setSourceRect(SourceRect);
		btncancel.setXY(rect.left,rect.top);
		btncancel.setVisible(false);
	}
	{
		STradeP1 = m_Loader.getRect("ttp1");
	}         
	{
		STradeP2 = m_Loader.getRect("ttp2");
	}         
	{
		cw1 = new Image(m_Loader.getAssets("cw1"));
		Rect rect= m_Loader.getRect("cw1");
		addChild(cw1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		cw1.setSourceRect(SourceRect);
		cw1.setXY(rect.left,rect.top);
		cw1.setVisible(false);
	}
	{
		cw2 = new Image(m_Loader.getAssets("cw2"));
		Rect rect= m_Loader.getRect("cw2");
		addChild(cw2);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		cw2.setSourceRect(SourceRect);
		cw2.setXY(rect.left,rect.top);
		cw2.setVisible(false);
	}
	{
		get = new Image(m_Loader.getAssets("get"));
		Rect rect= m_Loader.getRect("get");
		addChild(get);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		get.setSourceRect(SourceRect);
		get.setXY(rect.left,rect.top);
		get.setVisible(false);
	}
	{
		save = new Image(m_Loader.getAssets("save"));
		Rect rect= m_Loader.getRect("save");
		addChild(save);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		save.setSourceRect(SourceRect);
		save.setXY(rect.left,rect.top);
		save.setVisible(false);
	}
	{
		cpi = m_Loader.getRect("cpi");
	}
	{
		btnok = new Image(m_Loader.getAssets("btnok"));
		Rect rect= m_Loader.getRect("btnok");
		addChild(btnok);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		btnok.setSourceRect(SourceRect);
		btnok.setXY(rect.left,rect.top);
		btnok.setVisible(false);
	}
	{
		btnback = new Image(m_Loader.getAssets("btnback"));
		Rect rect= m_Loader.getRect("btnback");
		addChild(btnback);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		btnback.setSourceRect(SourceRect);
		btnback.setXY(rect.left,rect.top);
		btnback.setVisible(true);
	}
	{
		btnbuypoint = new Image(m_Loader.getAssets("btnbuypoint"));
		Rect rect= m_Loader.getRect("btnbuypoint");
		addChild(btnbuypoint);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		btnbuypoint.setSourceRect(SourceRect);
		btnbuypoint.setXY(rect.left,rect.top);
		btnbuypoint.setVisible(true);
	}
	{
		tradsetupbg = new Image(m_Loader.getAssets("tradsetupbg"));
		Rect rect= m_Loader.getRect("tradsetupbg");
		addChild(tradsetupbg);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		tradsetupbg.setSourceRect(SourceRect);
		tradsetupbg.setXY(rect.left,rect.top);
		tradsetupbg.setVisible(false);
	}
	{
		sw1 = new Image(m_Loader.getAssets("sw1"));
		Rect rect= m_Loader.getRect("sw1");
		addChild(sw1);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		sw1.setSourceRect(SourceRect);
		sw1.setXY(rect.left,rect.top);
		sw1.setVisible(false);
	}
	{
		sw2 = new Image(m_Loader.getAssets("sw2"));
		Rect rect= m_Loader.getRect("sw2");
		addChild(sw2);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		sw2.setSourceRect(SourceRect);
		sw2.setXY(rect.left,rect.top);
		sw2.setVisible(false);
	}
	{
		// swok reuses the btnok bitmap and rectangle, moved 200 units up.
		swok = new Image(m_Loader.getAssets("btnok"));
		Rect rect= m_Loader.getRect("btnok");
		addChild(swok);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		swok.setSourceRect(SourceRect);
		swok.setXY(rect.left,rect.top-200);
		swok.setVisible(false);
	}
	{
		STPassword1 = m_Loader.getRect("sp1");
	}         
	{
		STPassword2 = m_Loader.getRect("sp2");
	}         
	{
		// The input box copies the shared message art so that the two match: the loading dim stays
		// in place, while the background and OK button move 180 units lower. With MsgOkbtn at y
		// 587, Inputbtn lands at y 767.
		InputLoadBg = new Image(Main.LoadingBg.getBitmap());
		addChild(InputLoadBg);
		InputLoadBg.setSourceRect(Main.LoadingBg.getSourceRect());
		InputLoadBg.setXY(Main.LoadingBg.getX(),Main.LoadingBg.getY());
		InputLoadBg.setVisible(false);
	}
	{
		InputBg = new Image(Main.MsgBg.getBitmap());
		addChild(InputBg);
		InputBg.setSourceRect(Main.MsgBg.getSourceRect());
		InputBg.setXY(Main.MsgBg.getX(),Main.MsgBg.getY()+180);
		InputBg.setVisible(false);
	}
	{
		Inputbtn = new Image(Main.MsgOkbtn.getBitmap());
		addChild(Inputbtn);
		Inputbtn.setSourceRect(Main.MsgOkbtn.getSourceRect());
		Inputbtn.setXY(Main.MsgOkbtn.getX(),Main.MsgOkbtn.getY()+180);
		Inputbtn.setVisible(false);
	}
	{
		// The framebg backdrop for the two pickers, hidden until one of them opens.
		listbg = new Image(m_Loader.getAssets("framebg"));
		Rect rect= m_Loader.getRect("framebg");
		addChild(listbg);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		listbg.setSourceRect(SourceRect);
		listbg.setXY(rect.left,rect.top);
		listbg.setVisible(false);
	}
	// Removes every Android view from Main.view; showmsg then rebuilds the overlays this stage
	// uses.
	Main.view.removeAllViewsInLayout();
	Main.view.setBackgroundColor(Color.BLACK);
	handler = new Handler();
	// showmsg runs from the handler after the constructor has returned, so every rectangle it
	// reads has been set by then.
	handler.postDelayed(showmsg, 0);
	{
		MsgBoxbg = new Image(m_Loader.getAssets("messagedbg"));
		Rect rect= m_Loader.getRect("messagedbg");
		addChild(MsgBoxbg);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		MsgBoxbg.setSourceRect(SourceRect);
		MsgBoxbg.setXY(rect.left,rect.top);
		MsgBoxbg.setVisible(false);
	}
	// The listener returns false, so each touch falls through to onTouchEvent.
	setOnTouchListener(new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}});
	// once the one-second tween has run, ask the server for the bank data
	TweenMotionMove tween = new TweenMotionMove(0L, 1000L, bg, bg.getX(), bg.getY());
	// The tween moves bg to its own position over 1000 ms, so nothing visibly moves and the update
	// callback does nothing; its only effect is to delay the first request by one second.
	tween.setOnTweenUpdateListener(new OnTweenUpdateListener(){
		@Override
		public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
	}});
	tween.setOnTweenCompleteListener(new OnTweenCompleteListener(){
		@Override
		public void OnComplete(Tween sender) {
		// The request is the three bytes 0xfe, 0xff, 0x01. process answers under command 0x01 with
		// the password setup form, a guest refusal, or plain entry to page 1. The finished tween
		// then removes itself from Main.MainTimeline.
		EPSProtocol p  = new EPSProtocol();
		p.writeByte(0xfe);
		p.writeByte(0xff);
		p.writeByte(0x01);
		EPSSocket2._instance.send(p);
		Main.MainTimeline.RemoveTween(sender);
	}});
	Main.MainTimeline.AddTween(tween);
}

	/**
	 * This stage reports that it cannot be stopped, while forceStop and update do nothing; the
	 * work happens in touch handling, in process and in posted Runnables.
	 */
	@Override
	public boolean getCanStop() {
		return false;
	};

	@Override
	public void forceStop() {
	};

	@Override
	public void update() {

	}

	/**
	 * Handles a press in layers. While SysStart is false the shared top controls come first. Next
	 * comes btnback, while no shared message box shows. Then, while ActionStart is false and the
	 * chat and share panels are hidden, exactly one modal layer handles the press, or the page
	 * buttons if no modal is open. Only ACTION_DOWN does work. Handled presses mostly return
	 * false, which under Android's rules stops the rest of that gesture from reaching this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// SysStart false means no system panel or picker is open. The setup button (unless the
			// chat or share panel is open) and either move bar set SysStart and hand off to System
			// or TitleBar.
			if (!SysStart) {
				if (Main.setup.getDisplayRect().contains(x, y)
						&& !Main.Chatting_bg.getVisible()&&!Main.Share_base.getVisible()) {
					SysStart = true;
					// 音效
					Main.sound.btnClick();
					System();
					return false;
				}
				if (Main.movebar1.getDisplayRect().contains(x, y)) {
					SysStart = true;
					Main.sound.btnClick();
					TitleBar();
					return false;
				}
				if (Main.movebar2.getDisplayRect().contains(x, y)) {
					SysStart = true;
					Main.sound.btnClick();
					TitleBar();
					return false;
				}
				// A false result from SysBtnProcess ends the touch here. ActionStart is set, and
				// while Main.Billing is true the mustgolobby3 notice shows again, outside a trade,
				// in place of the usual cleanup.
				if (!SysBtnProcess(x, y)) {
					// 按鈕音效
					Main.sound.btnClick();

					ActionStart = true;
					if(Main.Billing){	
						 if(!Trade){
							 bolin=false;
							 bolmsgOkbtn=true;
					         msg=Main.getString(R.string.mustgolobby3);
						     handler.postDelayed(changMsg, 100);
						 }
						return false;
					}
					 // Outside billing, the bank message is cleared after 400 ms, and the chat
					 // input and talk fields follow the visibility of their shared panels.
					 msg="";
					 handler.postDelayed(changMsg, 400);					 
					 if(Main.Chatting_chanel.getVisible()){
							Main.ChattingInput.setVisibility(View.VISIBLE);
					 }
					 else{
							Main.ChattingInput.setVisibility(View.INVISIBLE);
					 }
					 if(Main.Talk_base.getVisible()){
							Main.Talk_Nicktxt.setVisibility(View.VISIBLE);
							Main.Talk_Inputtxt.setVisibility(View.VISIBLE);
					 }
					 else{
							Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
							Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
					 }		
					 return false;
				}
			}
			// 上面按鈕的處理至此
			if (!Main.MsgBg.getVisible()) {
				// 返回鈕
				if (btnback.getDisplayRect().contains(x, y)) {
					// btnback first closes an open picker and restores state the same way the
					// picker's exit row does, before it can leave the bank or cancel a trade.
					if(playerlist.getVisibility()==View.VISIBLE){
						playerlist.setVisibility(View.INVISIBLE);
						listbg.setVisible(false);
						SysStart=false;
						TradeUser="";
						Itemtype = "";
						ItemCount = 0;
						ActionStart = false;
					}else if(Itemslist.getVisibility()==View.VISIBLE){
						Itemslist.setVisibility(View.INVISIBLE);
						listbg.setVisible(false);
				    	SysStart=false;
				    	lbTrade1.setVisibility(View.VISIBLE);
				    	lbTrade2.setVisibility(View.VISIBLE);
				    	lbItems1.setVisibility(View.VISIBLE);
				    	lbItems2.setVisibility(View.VISIBLE);
				    	lbItems3.setVisibility(View.VISIBLE);
				    	lbItems4.setVisibility(View.VISIBLE);
				    	Item.setVisible(false);
				    	Itemtype = "";
				    	ItemCount = 0;
						ActionStart = false;
					}else if(!Trade){
						// 按鈕音效
						Main.sound.btnClick();						
						// Off the trade page, the back button sends the leave request 0xfe, 0xff,
						// 2 with a loading message. process then opens gamepick on sub 0x01, or
						// shows the error with exit enabled on sub 0x00.
						ActionStart = true;
						msg=Main.getString(R.string.loading_gp);
						handler.postDelayed(changMsg, 10);
						bolin=true;
						handler.postDelayed(LoadMsg, 150);
						EPSProtocol p;
						p = new EPSProtocol();
						p.writeByte(254);
						p.writeByte(255);
						p.writeByte(2);
						EPSSocket2._instance.send(p);	
					}else if(btncancel.getVisible()){
						ActionStart = true;
						// 按鈕音效
						Main.sound.btnClick();	
						msg=Main.getString(R.string.loading_canceltran);
						handler.postDelayed(changMsg, 10);
						bolin=true;
						handler.postDelayed(LoadMsg, 100);
						// On the trade page the cancel request depends on Tradeing: command 8 sub
						// 2 while it is false, and sub 9 while it is true.
						if(!Tradeing){
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);							  						  
							p.writeByte(8);
							p.writeByte(2);
							EPSSocket2._instance.send(p);
						}else{
							ActionStart = true;
							// 按鈕音效
							Main.sound.btnClick();	
							msg=Main.getString(R.string.loading_canceltran);
							handler.postDelayed(changMsg, 10);
							bolin=true;
							handler.postDelayed(LoadMsg, 100);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);							  						  
							p.writeByte(8);
							p.writeByte(9);
							EPSSocket2._instance.send(p);
						}
					}
				}
			}
			// 返回鈕至此
			// 確定按鈕需要個別執行，所以要先被揀選到且不是背景視窗顯示中
			if (!ActionStart && !Main.Chatting_bg.getVisible()&&!Main.Share_base.getVisible()) {
				// Each modal layer is tested only while its button is visible, in this order, and
				// the else-if chain lets at most one of them act. The page buttons in the final
				// else are reached only when no modal is open.
				if (Main.MsgOkbtn.getVisible()) {
					if (Main.MsgOkbtn.getDisplayRect().contains(x, y)) {
						ActionStart = true;
						// OK follows this priority: bolexit quits the app, Main.Billing sends the
						// leave request, backbol opens gamepick, and otherwise the message just
						// closes.
						if (bolexit) {
							System.exit(0);
						} else if (Main.Billing) {
							// 按鈕音效
							Main.sound.btnClick();
							msg=Main.getString(R.string.loading_gp);
							bolmsgOkbtn=false;
							handler.postDelayed(changMsg, 0);		
							bolin=true;
							handler.postDelayed(LoadMsg, 10);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);
							p.writeByte(2);
							EPSSocket2._instance.send(p);
						} else if (backbol) {
							handler.postDelayed(opengamepick, 10);
						} else {
							msg="";
							handler.postDelayed(changMsg, 300);
						}
					}
				} else if(Main.MsgCancelbtn.getVisible()){
					// Cancel acts only on the waitconfirm message, and then sends command 8 sub 9.
					if (Main.MsgCancelbtn.getDisplayRect().contains(x, y)) {
					ActionStart = true;
						if (msg.equals(Main.getString(R.string.waitconfirm))) {
							bolmsgCancelbtn=false;
							msg=Main.getString(R.string.loading_canceltran);
							handler.postDelayed(changMsg, 0);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);
							p.writeByte(8);
							p.writeByte(9);
							EPSSocket2._instance.send(p);
						}
					}
				} else if (Main.MsgYesbtn.getVisible()) {
					// ActionStart is set before the hit test; a press outside both Yes and No
					// resets it, so the prompt stays usable.
					ActionStart = true;
					if (Main.MsgYesbtn.getDisplayRect().contains(x, y)) {
						// Yes and No act only while msg still equals the request prompt rebuilt
						// from TradeUser. They answer with command 8 sub 4, followed by 1 for Yes
						// or 2 for No.
						if (msg.equals(Main.getString(R.string.player)+" ["
								+ TradeUser + "]"+Main.getString(R.string.wanttradeyn))) {
							bolmsgYesNobtn=false;	
							msg=Main.getString(R.string.loading_enttran);
							handler.postDelayed(changMsg, 0);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);
							p.writeByte(8);	
							p.writeByte(4); // 交易相關
							p.writeByte(1); // 同意交易
							EPSSocket2._instance.send(p);
						} 
					} else if (Main.MsgNobtn.getDisplayRect().contains(x, y)) {								
						if (msg.equals(Main.getString(R.string.player)+" ["
								+ TradeUser + "]"+Main.getString(R.string.wanttradeyn))) {
							bolmsgYesNobtn=false;
							msg=Main.getString(R.string.loading_canceltran);
							handler.postDelayed(changMsg, 0);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);
							p.writeByte(8);
							p.writeByte(4);// 交易相關
							p.writeByte(2); // 不同意交易
							EPSSocket2._instance.send(p);								
						}
					}  else {
					ActionStart = false;
					}
				} else if (Inputbtn.getVisible()) {
					if (Inputbtn.getDisplayRect().contains(x, y)) {
						ActionStart = true;
						// 音效
						Main.sound.btnClick();
				             // The Inputbtn branch dispatches on InputMsg. Each flow does one of
				             // three things: rejects the entry with an OK message after hiding the
				             // box, moves on to the next prompt, or closes the box and sends a
				             // request with the loading animation.
				             if(InputMsg==Main.getString(R.string.entrecomname)){
				            	        // An empty introducer name is ignored and the box stays
				            	        // open.
				            	        if(txtInput.getText().toString().equals("")){
				            	        	ActionStart = false;
				            	        	return false;
				            	        }				            	        
				            	        Input=false;	
				        				handler.postDelayed(inputivew, 0);
				        				msg=Main.getString(R.string.processing4);
				        				handler.postDelayed(changMsg, 10);
										bolin=true;
										handler.postDelayed(LoadMsg, 150);
										
										// Command 9 carries the trimmed nick, and process handles
										// the answer under command 9.
										EPSProtocol p;
										p = new EPSProtocol();
										p.writeByte(254);
										p.writeByte(255);
										p.writeByte(9);
										p.writeString(txtInput.getText().toString().trim());
										EPSSocket2._instance.send(p);
				             }else if(InputMsg==Main.getString(R.string.entnopoints)){
				        		 // A numeric entry is rejected when it is empty, longer than
				        		 // String.valueOf(Integer.MAX_VALUE).length() - 1 (that is, 9), or
				        		 // not all digits, so at most 999,999,999 reaches Integer.parseInt
				        		 // and it cannot overflow. Both "1000000000" (ten digits) and
				        		 // "12a" are rejected.
				        		 boolean npoints=txtInput.getText().toString().equals("")?true:false;
	 			                if(!npoints)
	 			                	if(txtInput.getText().toString().trim().length()>String.valueOf(Integer.MAX_VALUE).length()-1 || !txtInput.getText().toString().trim().matches("[0-9]+"))//超過最大值或非數字
	 			                		npoints=true;
				    				if(npoints){
					        			 Input=false;
					        			 InputBg.setVisible(false);
					        			 InputLoadBg.setVisible(false);
					        			 Inputbtn.setVisible(false);
					        			 lbInput.setVisibility(View.INVISIBLE);
					        			 txtInput.setVisibility(View.INVISIBLE);
					        			 msg=Main.getString(R.string.invalid);
					        			 bolexit=false; 
					        			 bolin=false;
					        			 bolmsgOkbtn=true;
					        			 handler.postDelayed(changMsg, 0);
					 	             	 return false;
					        		}
	         						// Zero, including "000", is rejected, and an amount above
	         						// Main.CurPoints gets the nomustpoints notice. With 500
	         						// points, 600 is refused and 500 is sent.
	         						int amt=Integer.parseInt(txtInput.getText().toString().trim());
	         			             if(amt<=0){
						     			  Input=false;
						     			  InputBg.setVisible(false);
						     			  InputLoadBg.setVisible(false);
						     			  Inputbtn.setVisible(false);
						     			 lbInput.setVisibility(View.INVISIBLE);
	        			                 txtInput.setVisibility(View.INVISIBLE);
						     			  msg=Main.getString(R.string.invalid);
						     			  bolexit=false;
						     			  bolin=false;
						        			 bolmsgOkbtn=true;
						     			  handler.postDelayed(changMsg, 0);
	                    	 	              return false;
	                        		}
									if(amt>Main.CurPoints){//點數不足需儲值
					     			  Input=false;
					     			  InputBg.setVisible(false);
					     			  InputLoadBg.setVisible(false);
					     			  Inputbtn.setVisible(false);
					     			 lbInput.setVisibility(View.INVISIBLE);
        			                 txtInput.setVisibility(View.INVISIBLE);
					     			  msg=Main.getString(R.string.nomustpoints);
					     			  bolexit=false;
					     			  bolin=false;
					        			 bolmsgOkbtn=true;
					     			  handler.postDelayed(changMsg, 100);
                 	 	                 return false;
                     				}
									Input=false;
			        				handler.postDelayed(inputivew, 0);
			            			 msg=Main.getString(R.string.loading_expoints);
			        				handler.postDelayed(changMsg, 10);
			        				bolin=true;
									handler.postDelayed(LoadMsg, 150);
										
									EPSProtocol p;
									p = new EPSProtocol();
									p.writeByte(254);
									p.writeByte(255);						
	        						p.writeByte(5);
	        						// Command 5 carries the amount as an int. The success reply
	        						// reads txtInput again for its message, so the field has to
	        						// keep this text until then.
	        						p.writeInt(amt);
									EPSSocket2._instance.send(p);
									return false;
                   	          }else if(InputMsg==Main.getString(R.string.entthenowith)){
         		       				 boolean ntpoints=txtInput.getText().toString().equals("")?true:false;
         		       				 if(!ntpoints)
    				                	if(txtInput.getText().toString().trim().length()>String.valueOf(Integer.MAX_VALUE).length()-1 || !txtInput.getText().toString().trim().matches("[0-9]+"))//超過最大值或非數字
    				                		ntpoints=true;
         		       			if(ntpoints){
		        					 Input=false;
		        					 InputBg.setVisible(false);
		        					 InputLoadBg.setVisible(false);
		        					 Inputbtn.setVisible(false);
		        		 			 lbInput.setVisibility(View.INVISIBLE);
		        			         txtInput.setVisibility(View.INVISIBLE);
		        					 msg=Main.getString(R.string.invalid);
		        					 bolexit=false;
		        					 bolin=false;
		        					 bolmsgOkbtn=true;
		        					 handler.postDelayed(changMsg, 0);
		        	 	             return false;
		        				    }									  										
         	 	                    int ntPoints=Integer.parseInt(txtInput.getText().toString().trim());
         	 	                    if(ntPoints>Main.InsMoney || ntPoints<=0)
         	 	                    {
       					     			  Input=false;
       					     			  InputBg.setVisible(false);
       					     			  InputLoadBg.setVisible(false);
       					     			  Inputbtn.setVisible(false);
       					     			 lbInput.setVisibility(View.INVISIBLE);
	        			                 txtInput.setVisibility(View.INVISIBLE);
       					     			  msg=Main.getString(R.string.nomust0coin);
       					     			  bolexit=false;
       					     			  bolin=false;
       	 		        			  	  bolmsgOkbtn=true;
       					     			  handler.postDelayed(changMsg, 100);
       	                    	 	      return false;
         	 	                    }
         	 	                    	tmpinsmoney=ntPoints;
       	        				        InputMsg=Main.getString(R.string.enttradpwd);	
       	        						Input=true;
       	        						handler.postDelayed(inputivew, 100);
       	        						Main.sound.bankentertradepasssound();
       	        						return false;
                      	          }else if(InputMsg==Main.getString(R.string.entthenocoins)){
        		       				 boolean ntpoints=txtInput.getText().toString().equals("")?true:false;
        		       				 if(!ntpoints)
   				                	if(txtInput.getText().toString().trim().length()>String.valueOf(Integer.MAX_VALUE).length()-1 || !txtInput.getText().toString().trim().matches("[0-9]+"))//超過最大值或非數字
   				                		ntpoints=true;
        		       			if(ntpoints){
		        					 Input=false;
		        					 InputBg.setVisible(false);
		        					 InputLoadBg.setVisible(false);
		        					 Inputbtn.setVisible(false);
		        		 			 lbInput.setVisibility(View.INVISIBLE);
		        			         txtInput.setVisibility(View.INVISIBLE);
		        					 msg=Main.getString(R.string.invalid);
		        					 bolexit=false;
		        					 bolin=false;
		        					 bolmsgOkbtn=true;
		        					 handler.postDelayed(changMsg, 0);
		        	 	             return false;
		        				}								  										
        	 	                    int ntPoints=Integer.parseInt(txtInput.getText().toString().trim());
        	 	                    if(ntPoints>Main.Money||ntPoints<=0)
        	 	                    {
       					     			  Input=false;
       					     			  InputBg.setVisible(false);
       					     			  InputLoadBg.setVisible(false);
       					     			  Inputbtn.setVisible(false);
       					     			 lbInput.setVisibility(View.INVISIBLE);
	        			                 txtInput.setVisibility(View.INVISIBLE);
       					     			  msg=Main.getString(R.string.nomust0coin2);
       					     			  bolexit=false;
       					     			bolin=false;
      					        		bolmsgOkbtn=true;
       					     			  handler.postDelayed(changMsg, 100);
       	                    	 	      return false;
        	 	                    }
        	 	                    tmpinsmoney=ntPoints;
      	        				        InputMsg=Main.getString(R.string.enttradpwd);	
      	        						Input=true;
      	        						handler.postDelayed(inputivew, 100);
      	        						Main.sound.bankentertradepasssound();
      	        						return false;
                     	          }else if(InputMsg==Main.getString(R.string.enttradpwd)){
	        					 	 Input=false;
        		        			 handler.postDelayed(inputivew, 0);
        		        			 if(tmpinsmoneytype=="get"){
	    	        					 msg=Main.getString(R.string.loading_getinsur);
	    	        					 EPSProtocol p;
	    	        					 p = new EPSProtocol();
	    	        					 p.writeByte(254);
	    	        					 p.writeByte(255);
	    	        					 p.writeByte(4);
	    	        					 p.writeByte(2);// 保險箱相關
	    	        					 p.writeInt(tmpinsmoney);
	    	        					 p.writeString(txtInput.getText().toString().trim());
	    	        					 EPSSocket2._instance.send(p);
	    	        				 }else if(tmpinsmoneytype=="save"){
	    	        					 msg=Main.getString(R.string.loading_saveinsur);
	    	        					 EPSProtocol p;
	    	        					 p = new EPSProtocol();
	    	        					 p.writeByte(254);
	    	        					 p.writeByte(255);
	    	        					 p.writeByte(4);
	    	        					 p.writeByte(1);// 保險箱相關
	    	        					 p.writeInt(tmpinsmoney);
	    	        					 p.writeString(txtInput.getText().toString().trim());
	    	        					 EPSSocket2._instance.send(p);
	    	        				 }
		        			 handler.postDelayed(changMsg, 10);
		  	             	 	bolin=true;
		  	             	 	handler.postDelayed(LoadMsg, 150);
                     	 	}else if(InputMsg==Main.getString(R.string.enttradpwd2)){
	        	        		
	        					 // Trade-password step for entering the trade page: command 8 sub
	        					 // 1 carrying the password. A success reply switches to page 3 and
	        					 // loads the player list.
	        					 Input=false;
	                         handler.postDelayed(inputivew, 0);
	        					 msg=Main.getString(R.string.loading_trantool);
							handler.postDelayed(changMsg, 10);
	  	             	 	bolin=true;
	  	             	 	handler.postDelayed(LoadMsg, 150);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);							  						  
							p.writeByte(8);
							p.writeByte(1);
							p.writeString(txtInput.getText().toString().trim());
							EPSSocket2._instance.send(p);
	        					 							
                    	 	 }else if(InputMsg==Main.getString(R.string.entnotradcoins)){
                    	 	        
                    	 	        // The box closes before validation, so after an invalid coin
                    	 	        // amount the player must tap tmoney again to retry.
                    	 	        Input=false;
                    	 	        InputBg.setVisible(false);
                    	 	        InputLoadBg.setVisible(false);
                    	 	        Inputbtn.setVisible(false);
                    	 	        lbInput.setVisibility(View.INVISIBLE);
                    	 	        txtInput.setVisibility(View.INVISIBLE);
      	        				    boolean Ntradecoins=txtInput.getText().toString().equals("")?true:false;
      	        				    
      	        				    	
      	        				    if(!Ntradecoins)
      	        				    	if(txtInput.getText().toString().trim().length()>String.valueOf(Integer.MAX_VALUE).length()-1 || !txtInput.getText().toString().trim().matches("[0-9]+"))//超過最大值或非數字
      	        				    		Ntradecoins=true;
      	        				    
      	        				    if(Ntradecoins)
      	        				    {
      	        				    	msg=Main.getString(R.string.invalid);
 		        					 	bolexit=false;
 		        					 	bolin=false;
 		        					 	bolmsgOkbtn=true;
 		        					 	handler.postDelayed(changMsg, 0);
 		        	 	                return false;
      	        				    }
      	        				    
      	        				    // Unlike exchange and deposit, the trade coin amount is not
      	        				    // checked against the balance here; the server refuses an offer
      	        				    // past it.
      	        				    int ntcoins=Integer.parseInt(txtInput.getText().toString().trim());
                    	 	          
                   	                // The amount only updates the page here; it reaches the server
                   	                // when btnsend is pressed.
                   	                tmpIMoney=ntcoins;
                  	        		handler.postDelayed(changUiImage, 50);
	  					     		handler.postDelayed(updataTrade, 100);
	  					     		return false;
                  	          }else if(InputMsg==Main.getString(R.string.entnoitem)){
                  	        	 	// This box also closes before validation, so after an invalid
                  	        	 	// count the item must be picked again.
                  	        	 	Input=false;
                  	        	 	InputBg.setVisible(false);
                  	        	 	InputLoadBg.setVisible(false);
                  	        	 	Inputbtn.setVisible(false);
                  	        	 	lbInput.setVisibility(View.INVISIBLE);
                  	        	 	txtInput.setVisibility(View.INVISIBLE);
                  	        	 	// Length is checked first, so empty input, anything over nine
                  	        	 	// characters, non-digits and counts past a short are refused
                  	        	 	// before they are kept.
                  	        	 	long ntItem=txtInput.getText().toString().trim().length();
									if (ntItem == 0 || ntItem > String.valueOf(Integer.MAX_VALUE).length() - 1 || !txtInput.getText().toString().trim().matches("[0-9]+")
											|| Integer.parseInt(txtInput.getText().toString().trim()) > Short.MAX_VALUE)// 空白或超過最大值
									{
										msg = Main.getString(R.string.invalid);
										bolexit = false;
										bolin = false;
										bolmsgOkbtn = true;
										handler.postDelayed(changMsg, 0);
										return false;
									} else {
										ntItem=Integer.parseInt(txtInput.getText().toString().trim());
										// ItemCount is later written with writeShort.
										ItemCount=(int) ntItem;
									}
									// Item numbers map to icons out of order: 00001 uses item2,
									// 00002 item1, 00003 item3, 00004 item5, 00005 item15 and
									// 00006 item14. Any other number keeps the previous icon.
									if(Itemtype.equals("00001")){
										Item.setBitmap(Items[1]);
									}else if(Itemtype.equals("00002")){
										Item.setBitmap(Items[0]);
									}else if(Itemtype.equals("00003")){
										Item.setBitmap(Items[2]);
									}else if(Itemtype.equals("00004")){
										Item.setBitmap(Items[4]);
									}else if(Itemtype.equals("00005")){
										Item.setBitmap(Items[14]);
									}else if(Itemtype.equals("00006")){
										Item.setBitmap(Items[13]);
									}
									// The offer is only drawn here; btnsend sends it.
									Item.setVisible(true);                
									handler.postDelayed(changUiImage, 50);
									handler.postDelayed(updataTrade, 100);                  	        	 
									return false;
                  	          }
				         }
				} else if (swok.getVisible()) {
					//判斷交易密碼
					if (uiindex == 0 && swok.getDisplayRect().contains(x, y)) {
						// The setup form checks, in order: the first field is not empty, both
						// fields match, and the length is 4 to 8 characters. "abc" fails the
						// length rule and "abcd1234" passes.
						ActionStart = true;
						//音效
						Main.sound.btnClick();
						if(txtTPassword1.getText().toString().equals("")){ 
							 msg=Main.getString(R.string.pwdisnot);
							 bolexit=false;
			     			 bolin=false;
			        		 bolmsgOkbtn=true;
			     			 handler.postDelayed(changMsg, 10);
                 	 	     return false;
						}
						if(!txtTPassword1.getText().toString().equals(txtTPassword2.getText().toString())){ 
							 msg=Main.getString(R.string.pwdisnot);
							 bolexit=false;
			     			 bolin=false;
			        		 bolmsgOkbtn=true;
			     			 handler.postDelayed(changMsg, 10);
                 	 	     return false;
						}
						if(txtTPassword1.getText().toString().length()<4||txtTPassword1.getText().toString().length()>8){
							 msg=Main.getString(R.string.tradingpwd48);
							 bolexit=false;
			     			 bolin=false;
			        		 bolmsgOkbtn=true;
			     			 handler.postDelayed(changMsg, 10);
                 	 	     return false;
						}
						msg=Main.getString(R.string.loading_tranconfirm);
						handler.postDelayed(changMsg, 10);
				        bolin=true;
				        handler.postDelayed(LoadMsg, 150);
						EPSProtocol p;
						p = new EPSProtocol();
						// This request is the single byte 20 followed by the password, with no
						// 0xfe, 0xff prefix; its reply starts with 0x14 (which is 20) in process.
						p.writeByte(20);
						p.writeString(txtTPassword1.getText().toString());
						EPSSocket2._instance.send(p);
					}
				} else {
					// Tabs: page 1 is blocked during a trade, and a tap on the page already shown
					// does nothing.
					if (bankp1.getDisplayRect().contains(x, y)) {
						if(Trade)return false;
						// 已在此頁則不動作
						if (uiindex == 1)
							return false;
						// 音效
						Main.sound.btnClick();
						ActionStart = true;
				        uiindex=1;
						handler.postDelayed(changUiImage, 0);
						return false;
					}
					// The trade tab never sets uiindex itself. Guests and players below level 50
					// get a notice, everyone else gets the trade-password prompt, and the page
					// changes only when the server accepts.
					if (bankp3.getDisplayRect().contains(x, y)) {
						// 已在此頁則不動作
						if (uiindex == 3)
							return false;
						// 音效
						Main.sound.btnClick();
						if(Main.Level<=0){
							 bolin=false;
	            			 bolmsgOkbtn=true;
	            			 msg=Main.getString(R.string.guestnotuse);
	            			 handler.postDelayed(changMsg, 100);
						 }else if(Main.Level<50){
							 bolin=false;
	            			 bolmsgOkbtn=true;
	            			 msg=Main.getString(R.string.mustlv50);
	            			 handler.postDelayed(changMsg, 100);
						 }
						else{
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
							InputMsg=Main.getString(R.string.enttradpwd2);	
							Input=true;
							
							handler.postDelayed(inputivew, 100);
							Main.sound.bankentertradepasssound();
						}
						return false;
					}
					// The insurance tab is blocked during a trade and refused for guests;
					// otherwise the page switches at once, with no request.
					if (bankp4.getDisplayRect().contains(x, y)) {
						if(Trade)return false;
						// 已在此頁則不動作
						if (uiindex == 4)
							return false;
						// 音效
						Main.sound.btnClick();
						if(Main.Level<=0){
							 bolin=false;
	            			 bolmsgOkbtn=true;
	            			 msg=Main.getString(R.string.guestnotuse);
	            			 handler.postDelayed(changMsg, 100);
						}else{
				            uiindex=4;
				         ActionStart = true;
				         handler.postDelayed(changUiImage, 0);
						}
						return false;
					}
					// The buy button is ignored during a trade or while an action is pending.
					// Otherwise it shows mustgolobby3 and sets Main.Billing, so the next OK sends
					// the leave request.
					if (btnbuypoint.getDisplayRect().contains(x, y)) {
						if(Trade)return false;
						if (ActionStart) {
							return false;
						}
						 bolin=false;
            			 bolmsgOkbtn=true;
            			 msg=Main.getString(R.string.mustgolobby3);
            			 handler.postDelayed(changMsg, 100);
            			 Main.Billing=true; 
					}					
					// 依页次处理按钮
					else if (uiindex == 1) {
						// 兑换游戏币
						if (exchange.getDisplayRect().contains(x, y)) {
							// Exchange needs a non-guest with at least one point before the amount
							// prompt opens.
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
							if(Main.Level<=0){
								 bolin=false;
		            			 bolmsgOkbtn=true;
		            			 msg=Main.getString(R.string.guestnotuse);
		            			 handler.postDelayed(changMsg, 100);
							}else if(Main.CurPoints<1){
								 bolin=false;
		            			 bolmsgOkbtn=true;
		            			 msg=Main.getString(R.string.pointsenough);
		            			 handler.postDelayed(changMsg, 100);
							}
							else{
							    InputMsg=Main.getString(R.string.entnopoints);
								Input=true;
								handler.postDelayed(inputivew, 100);
							}
						}
						// 领点数
						else if (plus.getDisplayRect().contains(x, y)) {
							// plus sends command 7 with no body, for non-guests only.
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
							if(Main.Level<=0){
								 bolin=false;
		            			 bolmsgOkbtn=true;
		            			 msg=Main.getString(R.string.guestnotuse);
		            			 handler.postDelayed(changMsg, 100);
							 }else{
								msg=Main.getString(R.string.processing4);		
							    handler.postDelayed(changMsg, 10);
							    bolin=true;
							    handler.postDelayed(LoadMsg, 150);
							    EPSProtocol p;
								p = new EPSProtocol();
							    p.writeByte(254);
							    p.writeByte(255);	
								p.writeByte(7);// 領取加值點數相關
								EPSSocket2._instance.send(p);
							 } 	
							return false;
						}
						// 领取回饋
						else if (getbonus.getDisplayRect().contains(x, y)) {
							// The bonus button needs a non-guest whose Main.ExtraBonus is above 0.
							// It sends command 3, and a successful reply sets ExtraBonus to 0.
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
							if(Main.Level<=0){
								 bolin=false;
		            			 bolmsgOkbtn=true;
		            			 msg=Main.getString(R.string.guestnotuse);
		            			 handler.postDelayed(changMsg, 100);
							 }else if(Main.ExtraBonus<=0){
								 bolin=false;
		            			 bolmsgOkbtn=true;
		            			 msg=Main.getString(R.string.nofeedback);
		            			 handler.postDelayed(changMsg, 100);
							 }else{
								msg=Main.getString(R.string.processing5);
							    handler.postDelayed(changMsg, 10);
							    bolin=true;
							    handler.postDelayed(LoadMsg, 100);
							    EPSProtocol p;
								p = new EPSProtocol();
							    p.writeByte(254);
							    p.writeByte(255);	
								p.writeByte(3);// 領取回饋點數相關
								EPSSocket2._instance.send(p);
							 }
							return false;
						}
						// 输入推荐人
						else if (plus2.getVisible()) {
							// Only a player whose Main.Level is 0 or below, and who has no
							// introducer yet, gets the name prompt.
							if (plus2.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								// 音效
								Main.sound.btnClick();
								if(Main.Level>0){
									 bolin=false;
			            			 bolmsgOkbtn=true;
			            			 msg=Main.getString(R.string.cannotsetrecom);
			            			 handler.postDelayed(changMsg, 100);
								 }else if(!"".equals(Main.IntroducerNick)){
									 bolin=false;
			            			 bolmsgOkbtn=true;
			            			 msg=Main.getString(R.string.gotrecom);
			            			 handler.postDelayed(changMsg, 100);
								 }else{
								     InputMsg=Main.getString(R.string.entrecomname);
									 Input=true;
									 handler.postDelayed(inputivew, 100);
								 } 
							}
							return false;
						}
					} else if (uiindex == 3) {
						// btncancel first closes an open picker, as btnback does; otherwise it
						// sends the same cancel request that btnback sends on the trade page.
						if (btncancel.getDisplayRect().contains(x, y)) {
							if (playerlist.getVisibility() == View.VISIBLE) {
								playerlist.setVisibility(View.INVISIBLE);
								listbg.setVisible(false);
								SysStart = false;
								TradeUser = "";
								Itemtype = "";
								ItemCount = 0;
								ActionStart = false;
							} else if (Itemslist.getVisibility() == View.VISIBLE) {
								Itemslist.setVisibility(View.INVISIBLE);
								listbg.setVisible(false);
								SysStart = false;
								lbTrade1.setVisibility(View.VISIBLE);
								lbTrade2.setVisibility(View.VISIBLE);
								lbItems1.setVisibility(View.VISIBLE);
								lbItems2.setVisibility(View.VISIBLE);
								lbItems3.setVisibility(View.VISIBLE);
								lbItems4.setVisibility(View.VISIBLE);
								Item.setVisible(false);
								Itemtype = "";
								ItemCount = 0;
								ActionStart = false;
							} else {
								ActionStart = true;
								// 音效
								Main.sound.btnClick();
								msg = Main.getString(R.string.loading_canceltran);
								handler.postDelayed(changMsg, 10);
								bolin = true;
								handler.postDelayed(LoadMsg, 100);
								if (!Tradeing) {
									EPSProtocol p;
									p = new EPSProtocol();
									p.writeByte(254);
									p.writeByte(255);
									p.writeByte(8);
									p.writeByte(2);
									EPSSocket2._instance.send(p);
								} else {
									ActionStart = true;
									// 音效
									Main.sound.btnClick();
									msg = Main.getString(R.string.loading_canceltran);
									handler.postDelayed(changMsg, 10);
									bolin = true;
									handler.postDelayed(LoadMsg, 100);
									EPSProtocol p;
									p = new EPSProtocol();
									p.writeByte(254);
									p.writeByte(255);
									p.writeByte(8);
									p.writeByte(9);
									EPSSocket2._instance.send(p);
								}
							}
							return false;
						}
						// Own-side controls: tnick opens the player picker only while no trade is
						// open. tmoney and itemf work only during an open trade while btnsend is
						// still visible, that is, until this side's offer has been sent.
						if (UserType) {
							if (tnick.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								if (!Tradeing) {
									// 音效
									Main.sound.btnClick();
									playerlist.setVisibility(View.VISIBLE);
									listbg.setVisible(true);
									SysStart = true;
								} else { // 鎖定交易中禁止動作
									ActionStart = false;
								}
							} else if (tmoney.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								if (Tradeing&&btnsend.getVisible()) {
									// 音效
									Main.sound.btnClick();
									InputMsg=Main.getString(R.string.entnotradcoins);	
									Input=true;
	        						handler.postDelayed(inputivew, 100);
								} else { // 鎖定交易中禁止動作
									ActionStart = false;
								}
							} else if (itemf.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								if (Tradeing&&btnsend.getVisible()) {
									// 音效
									Main.sound.btnClick();
									// The item list is rebuilt before it shows, and the trade
									// labels hide so they do not cover the picker.
									handler.postDelayed(updataItemslist, 0);
									Itemslist.setVisibility(View.VISIBLE);
									lbTrade1.setVisibility(View.INVISIBLE);
									lbTrade2.setVisibility(View.INVISIBLE);
									lbItems1.setVisibility(View.INVISIBLE);
									lbItems2.setVisibility(View.INVISIBLE);
									lbItems3.setVisibility(View.INVISIBLE);
									lbItems4.setVisibility(View.INVISIBLE);
									listbg.setVisible(true);
									SysStart = true;
								}else { // 鎖定交易中禁止動作
									ActionStart = false;
								}
							}
						}
						// Sending the offer: command 8 sub 5 with tmpIMoney, then the item number
						// and a short count only if an item was picked. btnsend stays hidden until
						// an error reply shows it again.
						if (btnsend.getVisible() && Tradeing && btnsend.getDisplayRect().contains(x, y)) {
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
							btnsend.setVisible(false);
							EPSProtocol p;
							p = new EPSProtocol();
							p.writeByte(254);
							p.writeByte(255);
							p.writeByte(8);
							p.writeByte(5);// 交易訊息
							p.writeInt(tmpIMoney);
							if (!Itemtype.equals("")) {
								p.writeString(Itemtype);
								p.writeShort(ItemCount);
							}
							EPSSocket2._instance.send(p);
						}
						// Tab switching works only during an open trade. Tapping the active tab
						// does nothing; the other tab flips UserType and redraws through
						// updataTrade.
						if (UserType) {
							if(!Tradeing)return false;
							if (tb11.getDisplayRect().contains(x, y)) {
								return false;
							} else if (tb21.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								// 音效
								Main.sound.btnClick();
								UserType = false;
								handler.postDelayed(updataTrade, 100);
							}
						} else {
							if(!Tradeing)return false;
							if (tb22.getDisplayRect().contains(x, y)) {
								return false;
							} else if (tb12.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								// 音效
								Main.sound.btnClick();
								UserType = true;
								handler.postDelayed(updataTrade, 100);
							}
						}
					
					} else if (uiindex == 4) {
						// The page-4 buttons record the direction in tmpinsmoneytype and open the
						// matching amount prompt; the password step reads that direction later.
						if (get.getDisplayRect().contains(x, y)) {
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
								tmpinsmoneytype="get";
								InputMsg=Main.getString(R.string.entthenowith);
								Input=true;
								handler.postDelayed(inputivew, 100);
								Main.sound.banktradestartsound();
								return false;
						} else if (save.getDisplayRect().contains(x, y)) {
							ActionStart = true;
							// 音效
							Main.sound.btnClick();
							InputMsg=Main.getString(R.string.entthenocoins);
							tmpinsmoneytype="save";
							Input=true;
							handler.postDelayed(inputivew, 100);
							Main.sound.banktradestartsound();	
							return false;
						}
					}
				}

				if (btnok.getVisible()&& !Main.MsgBg.getVisible()&& !MsgBoxbg.getVisible()) {
					// 如果信息框 或 提问框开启中就不会执行
					if (btnok.getDisplayRect().contains(x, y)) {
					}
				}
			}
		// A handled ACTION_DOWN that did not return early falls through to return true.
		break;
		// Cancel and outside events are consumed without any action.
		case MotionEvent.ACTION_CANCEL:
			return true;
		case MotionEvent.ACTION_OUTSIDE:
			return true;
		default:
			break;
		}
		  return true;
	  };

	/**
	 * Parses one server packet by reading bytes in order and switching on them at each level;
	 * values that no case matches fall through with no action. First byte 0x03 shows the connfail2
	 * message, 0x14 answers the password setup request, and -2 or -10 followed by -1 lead into the
	 * bank commands. The -2 and -1 values match the 0xfe and 0xff bytes that the requests begin
	 * with, read as signed bytes.
	 */
	@Override
	public void process(EPSByteArray p) 
	{
		int i, j;
		
		int tmphead = p.readByte();
		
		if(tmphead == 0x03)
		{
			bolin = false;
			msg = "";
			
			handler.postDelayed(changMsg, 0);
			
			// bolexit makes the OK button quit the app.
			bolexit = true;
			bolin = false;
			bolmsgOkbtn = true;
			ActionStart = false;
			
			msg = Main.getString(R.string.connfail2);

			handler.postDelayed(changMsg, 300);
		}
		else if(tmphead == -2 || tmphead == -10 || tmphead == 0x14)
		{
			if(tmphead == 0x14)
			{
				// Sub 0x00 reports a setup rejection with a second code; sub 0x01 means the
				// password was set.
				tmphead = p.readByte();
				switch (tmphead)
				{
					case 0x00:
					{
						tmphead = p.readByte();
						switch (tmphead)
						{
							case 0x01:
							{
								msg = "";									
								handler.postDelayed(changMsg, 0);	
								
								msg = Main.getString(R.string.tradpwdalrset);

								bolexit = false;
								bolin = false;
								bolmsgOkbtn = true;
								ActionStart = false;
								
								handler.postDelayed(changMsg, 100);	
								
								// Staying on page 0 keeps the form usable, and changMsg shows its
								// fields again when the notice clears.
								uiindex = 0;
								
								break;
							}
							case 0x02:
							{
								msg = "";									
								handler.postDelayed(changMsg, 0);																
								msg = Main.getString(R.string.tradingpwd48);
								
								bolexit = false;
								bolin = false;
								bolmsgOkbtn = true;
								ActionStart = false;
								
								handler.postDelayed(changMsg, 100);	

								uiindex = 0;
								
								break;
							}
						}
						break;
					}
					case 0x01:
					{					
						tradsetupbg.setVisible(false);
						sw1.setVisible(false);	
						sw2.setVisible(false);
						swok.setVisible(false);
						
						if(txtTPassword1 != null)
							txtTPassword1.setVisibility(View.INVISIBLE);						
						if(txtTPassword2 != null)
							txtTPassword2.setVisibility(View.INVISIBLE);
	       				
						// After setup the form closes, uiindex becomes 1, and the same request the
						// tween sent at start (0xfe, 0xff, 0x01) is sent again.
						uiindex = 1;
						EPSProtocol _p = new EPSProtocol();
		    			_p.writeByte(0xfe);
		    			_p.writeByte(0xff);
		    			_p.writeByte(0x01);
		    			EPSSocket2._instance.send(_p);
						
						break;
					}
				}
			}
			else
			{	
				tmphead = p.readByte();
				// Anything other than -1 in the second position is ignored.
				if(tmphead == -1)
				{	
					tmphead = p.readByte();
					// The next byte is the command and matches the third byte of the request: 0x01
					// entry, 0x02 leave, 0x03 bonus, 0x04 insurance box, 0x05 exchange, 0x06
					// stored-value result, 0x07 the plus request, 0x08 trade, and 9 introducer.
					switch(tmphead)
					{
						case 0x01:
						{
							tmphead = p.readByte();
							switch (tmphead)
							{
								case 0x00:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										// Entry sub 0x00/0x01 switches to page 0 and opens the
										// password setup form. Sub 0x00/0x02 refuses a guest and
										// sets backbol, so OK returns to gamepick.
										case 0x01:
										{											
											bolin = false;
											
											msg = "";
											handler.postDelayed(changMsg, 0);																					
											
											uiindex = 0;											
											handler.postDelayed(TransactionPassword, 100);
											
											break;
										}
										case 0x02:
										{
											bolin = false;
											
											msg = "";
											handler.postDelayed(changMsg, 0);	
											
											ActionStart = false;
											backbol = true;
											msg = Main.getString(R.string.guestnotbank);
											bolmsgOkbtn = true;
											ActionStart = false;
											
											SysStart = false;	
											
											handler.postDelayed(changMsg, 310);
											
											break;
										}
									}
									break;
								}
								// Sub 0x01 is plain entry: page 1, with the bank-enter sound.
								case 0x01:
								{															
									msg = "";									
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									uiindex = 1;	
									
									SysStart = false;
									
									SoundPlayer.bankentersound();
									
									break;
								}
							}
							break;
						}
						case 0x02:
						{
							tmphead = p.readByte();
							switch (tmphead)
							{														
								// A failed leave shows errorloginagain with bolexit set, so OK
								// closes the app; a successful leave opens gamepick.
								case 0x00:
								{									
									bolin = false;
									msg = "";
									handler.postDelayed(changMsg, 0);
									
									ActionStart = false;
									bolexit = true;								
									msg = Main.getString(R.string.errorloginagain);									
									bolmsgOkbtn = true;
									ActionStart = false;									
									handler.postDelayed(changMsg, 310);								

									break;
								}
								case 0x01:
								{
									handler.postDelayed(opengamepick, 10);
									
									SoundPlayer.bankexitsound();
									
									break;
								}
							}
							
							break;
						}
						// Bonus reply: 0x00/0x01 means there is nothing to collect. 0x01 carries
						// the bonus and then the new Money, read in that order.
						case 0x03:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x01:
										{
											msg = Main.getString(R.string.nonefeedback);

											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);								
											
											break;
										}
									}
									
									break;
								}
								case 0x01:
								{
									int feedbackpoints = p.readInt();
									// ExtraBonus is set to 0 on the device, and only Money is read
									// from the reply.
									Main.ExtraBonus = 0;
									Main.Money = p.readInt();
									handler.postDelayed(updatestats, 0);

									msg = Main.getString(R.string.getfeedback) + "\n";
									msg = msg + feedbackpoints;
									msg = msg + Main.getString(R.string.coins);
									bolmsgOkbtn = true;
									
									handler.postDelayed(changMsg, 100);	

									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
						// Insurance reply: the sub repeats 1 for save and 2 for withdraw. A 0x00
						// failure carries a code, and code 0x02 appends an int to the message;
						// 0x01 success carries the new InsMoney, then Money.
						case 0x04:
						{
							msg = "";
							bolin = false;
							
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x01:
								{									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.tradpwdwrong);									
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.nonotmore) + p.readInt();

													break;
												}			
											}
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
										case 0x01:
										{
											Main.InsMoney = p.readInt();
											Main.Money = p.readInt();
											handler.postDelayed(updatestats, 0);
											
											// The message shows tmpinsmoney, the amount that was
											// checked before sending.
											msg = tmpinsmoney + Main.getString(R.string.coins);
											msg = msg + Main.getString(R.string.savesuccess);
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	

											SoundPlayer.intosound();
											
											break;
										}
									}	
									
									break;
								}
								case 0x02:
								{									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.tradpwdwrong);									
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.nonotmore2) + p.readInt();

													break;
												}													
											}
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
										case 0x01:
										{
											Main.InsMoney = p.readInt();
											Main.Money = p.readInt();
											handler.postDelayed(updatestats, 0);
											
											msg = tmpinsmoney + Main.getString(R.string.coins);
											msg = msg + Main.getString(R.string.withsuccess);
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	

											SoundPlayer.intosound();
											
											break;
										}
									}

									break;
								}
							}
							
							break;
						}
						// Exchange reply: 0x00 shows the pointsinvalid notice. 0x01 carries
						// CurPoints, the coins gained and Money, in that order.
						case 0x05:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{									
									msg = Main.getString(R.string.pointsinvalid);
									bolmsgOkbtn = true;
									handler.postDelayed(changMsg, 100);

									break;
								}
								case 0x01:
								{
									Main.CurPoints = p.readInt();	
									int getamt = p.readInt();
									Main.Money = p.readInt();	
									
									// The exchanged amount shown is read again from txtInput; it
									// is not part of the reply.
									String setamt = txtInput.getText().toString().trim();
									
									handler.postDelayed(updatestats, 0);	
									
									msg = Main.getString(R.string.excoinsuccess) + setamt + "\n";
									msg = msg + Main.getString(R.string.gets) + getamt;
									msg = msg + Main.getString(R.string.coins);
									bolmsgOkbtn = true;
									
									handler.postDelayed(changMsg, 100);	
									
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
						// Stored-value reply: sub 0x00 maps a failure code to a message. A code
						// outside 0x01 to 0x06 leaves msg empty, so changMsg just clears the box.
						case 0x06:
						{
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmphead = p.readByte();
									
									switch (tmphead)
									{
										case 0x01:
										{									
		
											msg = Main.getString(R.string.storefailagain);
											
											break;
										}
										case 0x02:
										{									
											msg = Main.getString(R.string.storefail);
											msg = msg + Main.getString(R.string.cardisinval);
											
											break;
										}
										case 0x03:
										{									
											msg = Main.getString(R.string.storefail);
											msg = msg + Main.getString(R.string.cardisused);									
											
											break;
										}
										case 0x04:
										{									
											msg = Main.getString(R.string.storefailagain);
											
											break;
										}
										case 0x05:
										{									
											msg = Main.getString(R.string.storefail) + "\n";
											msg = msg + Main.getString(R.string.cardtypeusedonce);
											
											break;
										}
										case 0x06:
										{									
		
											msg = Main.getString(R.string.themobileverify);
											
											break;
										}
									}
									
									bolmsgOkbtn = true;
									handler.postDelayed(changMsg, 100);																	
									
									break;
								}
								case 0x01:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
								
									// Success reads points gained, CurPoints, Level and Money in
									// that order. The previous level is kept to detect a move from
									// level 0 to a positive level.
									int getpts = p.readInt();
									Main.CurPoints = p.readInt();
									int tmplvl = Main.Level;
									Main.Level = p.readInt();
									Main.Money = p.readInt();
									
									// A packet longer than 21 bytes carries a tab-separated gift
									// list after the four ints.
									if(p.size() > 21)
									{						
										String tmpMsg = "";
										
										String[] gifts = p.readUnicodeBytes(p.position,p.size() - p.position).split("\t");
										for (i = 0;i < gifts.length;i++)
										{
											// Each gift entry has its '|' separators turned into
											// ';' and is then split, and result[0] is compared
											// with two fixed string literals. The entry "X|a,b"
											// gives result ["X", "a,b"]; since neither literal
											// matches, details[1] = "b" becomes the item line "b*
											// 1".
											String[] result = gifts[i].replace("|",";").split(";");	
											
											if(result[0].equals("\u5916\u8d08\u599e\u599e\u5e63"))
											{
												tmpMsg = tmpMsg + Main.getString(R.string.freecoin) + ":" + result[1] + Main.getString(R.string.coins) + "\n";
											}
											else if(result[0].equals("\u5916\u8d08\u599e\u599e\u9ede\u6578"))
											{
												// For the second literal the gift points are
												// subtracted from getpts. With 1200 points reported
												// and a 200-point gift entry, the message shows 1000
												// points plus a separate gift line of 200.
												getpts = getpts - Integer.parseInt(result[1]);
												
												tmpMsg = tmpMsg + Main.getString(R.string.freecoin) + ":" + result[1] + Main.getString(R.string.points) + "\n";
											}
											else
											{
												String [] details = result[1].split(",");
												tmpMsg = tmpMsg + Main.getString(R.string.freeitem) + ":" + details[1] + "* 1\n";
											}
										}
										
										
										// Gift messages use the tall box, and a move from level 0
										// to a positive level adds the welcome text.
										if(tmplvl == 0 && Main.Level > 0)
										{
											msg = Main.getString(R.string.successsave1) + "，\n";
											msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points);
											msg = msg + "。 " + Main.getString(R.string.welcomtoformeb) + "\n";
											msg = msg + (tmpMsg == "" ? "" : Main.getString(R.string.freegift) + "\n" + tmpMsg);
											
											bolmsgOkbtn = true;
	
											handler.postDelayed(bigchangMsg, 100);	
										}
										else
										{											
											msg = Main.getString(R.string.successsave1) + "，\n";
											msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points) + "\n";
											msg = msg + (tmpMsg == "" ? "" : Main.getString(R.string.freegift) + "\n" + tmpMsg);
											
											bolmsgOkbtn = true;
	
											handler.postDelayed(bigchangMsg, 100);	
										}
									}
									else if(tmplvl == 0 && Main.Level > 0)
									{
										// Without a gift list the small box is used, again with
										// the welcome text on a first move above level 0.
										msg = Main.getString(R.string.savesuccess) + "，\n";
										msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points);									
										msg = msg + "。 " + Main.getString(R.string.welcomtoformeb);
										
										bolmsgOkbtn = true;
										handler.postDelayed(changMsg, 100);	
									}
									else
									{
										msg = Main.getString(R.string.savesuccess) + "，";
										msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points);									
										
										bolmsgOkbtn = true;
										handler.postDelayed(changMsg, 100);	
									}
									
									SoundPlayer.intosound();
									
									handler.postDelayed(updatestats, 0);	
									
									break;
								}
							}
							
							break;
						}
						// Reply to command 0x07: 0x00/0x01 shows pointsnotenough. 0x01 carries
						// CurPoints, Money and a 64-bit RentByMonth, which updatestats and the
						// tall box then show.
						case 0x07:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{									
									tmphead = p.readByte();
									
									switch (tmphead)
									{
										case 0x01:
										{									
											msg = Main.getString(R.string.pointsnotenough);
											bolmsgOkbtn = true;
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
									}
	
									break;
								}
								case 0x01:
								{									
									Main.CurPoints = p.readInt();
									Main.Money = p.readInt();	
									Main.RentByMonth = p.readInt64();
									
									handler.postDelayed(updatestats, 0);	
		
									msg = Main.getString(R.string.monthcard30000);
									
									bolmsgOkbtn = true;
									handler.postDelayed(bigchangMsg, 100);	
									
									
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
						// Trade replies; the sub byte comes next.
						case 0x08:
						{
							tmphead = p.readByte();					
							switch(tmphead)
							{
								// Sub 0x01 answers the trade-password step. The loading message is
								// cleared here only if one is running.
								case 0x01:
								{									
									if(bolin)
									{
										msg = "";
										bolin = false;
										handler.postDelayed(changMsg, 0);	
									}
									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.tradpwdwrong);									
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.mustlv50);
													
													break;
												}
											}
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
										// Success sets Trade, moves to page 3 and builds
										// lobbyplayers.
										case 0x01:
										{								
											ActionStart = true;
											Trade = true;
											
											uiindex = 3;																																														
											handler.postDelayed(changUiImage, 0);
											
											SoundPlayer.intosound();
											
											SoundPlayer.banktradechoosesound();
										
											// The rest of the packet is a tab-separated list in
											// which every second field, starting with the first,
											// is a nick, and the player's own nick is skipped.
											// "A\tx\tB\ty" yields A and B.
											String[] players = p.readUnicodeBytes(p.position,p.size() - p.position).split("\t");
											
											lobbyplayers = new ArrayList<String>();										
											lobbyplayers.add(Main.getString(R.string.exit));
											
											for (i = 0;i < players.length;i += 2)
											{
												if(!players[i].equals(Main.Nick))
													lobbyplayers.add(players[i]);
											}
											
											// The list starts with the exit row and ends with a
											// blank row, which is the layout the add and remove
											// updates under sub 0x08 rely on.
											lobbyplayers.add("");
											handler.postDelayed(updataplayerlist, 0);	
											
											uiindex = 3;									
											
											break;
										}
									}
									
									break;
								}
								// Sub 0x02 ends trade mode: every trade field is reset, UserType
								// returns to the own side, and the page goes back to 1.
								case 0x02:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmesbg.setVisible(false);

									ActionStart = true;
									Trade = false;							
									Tradeing = false;
									UserType = true;
									
									TradeUser = "";
									Itemtype = "";	
									TtmpItemsNo = new ArrayList<String>();
									TtmpItemsCount = new ArrayList<Integer>();
									ItemCount = 0;
									
									uiindex = 1;																																														
									handler.postDelayed(changUiImage, 10);
									
									break;
								}
								// Sub 0x03 answers a partner request. 0x00 errors carry a reason
								// code. 0x01/0x01 marks the trade pending and shows the
								// waitconfirm text with Cancel. 0x01/0x02 reads the requesting
								// nick into TradeUser and asks Yes or No.
								case 0x03:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.playernotlobby);
													
													bolexit = false;
													bolin = false;
													bolmsgOkbtn = true;
													
													handler.postDelayed(changMsg, 0);	
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.tradmustfirend);
													
													bolexit = false;
													bolin = false;
													bolmsgOkbtn = true;
													
													handler.postDelayed(changMsg, 0);	
													
													break;
												}
											}

											break;
										}
										case 0x01:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{	
													// Tradeing becomes true while waiting for the
													// partner, so the cancel paths now send sub 9.
													Tradeing = true;
													
													msg = Main.getString(R.string.waitconfirm);
													
													bolexit = false;
													bolin = false;
													bolmsgCancelbtn = true;
													
													handler.postDelayed(changMsg, 0);	
													
													break;
												}
												case 0x02:
												{
													// The whole rest of the packet is the nick, and the
													// prompt built here is exactly the string that the
													// Yes/No touch handler compares with msg.
													TradeUser = p.readUnicodeBytes(p.position,p.size() - p.position);
													
													msg = Main.getString(R.string.player) + " [";
													msg = msg + TradeUser + "]";
													msg = msg + Main.getString(R.string.wanttradeyn);
													
													bolexit = false;
													bolin = false;
													bolmsgYesNobtn = true;
													
													listbg.setVisible(false);
													handler.postDelayed(changMsg, 10);	
													
													break;
												}
											}
											
											break;
										}
									}							
									
									break;
								}
								// Sub 0x04 answers a request. 0x00 cancels and shows the
								// tradcancel notice 350 ms later, after the page redraw; 0x01
								// opens the trade with btnsend visible.
								case 0x04:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{										
											ActionStart = true;
											Tradeing = false;
											
											bolexit = false;
											bolin = false;
											bolmsgCancelbtn = false;
											bolmsgYesNobtn = false;
											bolmsgOkbtn = true;
											
											msg = Main.getString(R.string.tradcancel);
											
											UserType = true;
											
											handler.postDelayed(changMsg, 350);	

											handler.postDelayed(changUiImage, 0);
											
											btnsend.setVisible(false);
											
											SoundPlayer.banktradecancelsound();
											
											break;
										}
										case 0x01:
										{
											msg = "";
											bolin = false;
											handler.postDelayed(changMsg, 0);	
											
											Tradeing = true;
											
											SoundPlayer.banktradestartsound();
											
											handler.postDelayed(updataTrade, 100);	

											// btnsend shows at once, and changUiImage would also
											// show it now that Tradeing is true.
											btnsend.setVisible(true);
											
											break;
										}
									}
									
									break;
								}
								// Sub 0x05 concerns offers: 0x00 rejects this side's offer with a
								// code that picks the message, 0x01 accepts it, and 0x02 delivers
								// the partner's offer.
								case 0x05:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.creditmust30000);
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.traddonotyet);
													
													break;
												}
												case 0x03:
												{
													msg = Main.getString(R.string.itemsetalr);
													
													break;
												}
												case 0x04:
												{
													msg = Main.getString(R.string.itemnotexist);
													
													break;
												}
												case 0x05:
												{
													msg = Main.getString(R.string.itemnotenough);
													
													break;
												}
												case 0x06:
												{
													msg = Main.getString(R.string.coinoverlimit);
													
													break;
												}
												// For code 0x07 the picked item is also removed from
												// the offer.
												case 0x07:
												{
													msg = Main.getString(R.string.itemnottrade);
													
													Item.setVisible(false);
													Itemtype = "";
													ItemCount = 0;
													
													break;
												}
												case 0x08:
												{
													msg = Main.getString(R.string.alrsubmit);
													
													break;
												}
											}	
											
											bolexit = false;
											bolin = false;
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 0);	
											
											// Every rejection shows btnsend again, so the offer
											// can be changed and sent again.
											btnsend.setVisible(true);
											
											break;
										}
										case 0x01:
										{
											// Once accepted, btnsend stays hidden and touches are
											// unblocked.
											ActionStart = false;
											
											btnsend.setVisible(false);
											
											break;
										}
										case 0x02:
										{											
											ActionStart = true;
											
											// The partner's offer is an int of coins, then entries
											// until the packet ends, each an item number read with
											// readUnicodeBytes(p.position, 10) followed by a short
											// count; names come from itemnames.
											TradeMoney = p.readInt();						
											
											// tmesbg marks that a partner offer has arrived; it
											// hides again when the trade resets or completes.
											tmesbg.setVisible(true);
											
											TtmpItemsNo = new ArrayList<String>();
											TtmpItemsCount = new ArrayList<Integer>();
											
											while(p.position < p.size())
											{
												TtmpItemsNo.add(itemnames.get(p.readUnicodeBytes(p.position,10)));
												TtmpItemsCount.add(p.readShort());
											}
									
											handler.postDelayed(updataTrade, 100);	
											
											// After parsing, the client replies with command 8 sub
											// 6; the answer to that only resets bolexit.
											EPSProtocol _p = new EPSProtocol();
							    			_p.writeByte(0xfe);
							    			_p.writeByte(0xff);
							    			_p.writeByte(0x08);
							    			_p.writeByte(0x06);	
											
											EPSSocket2._instance.send(_p);
											
											SoundPlayer.intosound();
											
											break;
										}											
									}
									
									break;
								}
								case 6:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x01:
										{
											bolexit = false;
											
											break;
										}
										case 0x02:
										{
											bolexit = false;
											
											break;
										}
									}
									
									break;
								}
								// Sub 0x07 completes the trade. It reads, in order: the new Money,
								// the coins received, a byte count of received items and their
								// entries, the coins given, the fee, a byte count of given items
								// and their entries.
								case 0x07:
								{									
									ActionStart = true;
									
									String traderesult = Main.getString(R.string.tradsuccess) + "\n";

									Main.Money = p.readInt();									
									handler.postDelayed(updatestats, 0);	
									
									traderesult = traderesult + Main.getString(R.string.get) + ":" + p.readInt() + Main.getString(R.string.coins) + "\n";
									
									int itemcount = p.readByte();									
									
									if(itemcount > 0)
										traderesult = traderesult + Main.getString(R.string.getitem) + ":\n";									
								
									for(i = 0;i < itemcount;i++)
									{
										String itemname = p.readUnicodeBytes(p.position,10);
										int tmpcountadd = p.readShort();
										traderesult = traderesult + itemnames.get(itemname).toString() + "X" + tmpcountadd + "\n";										
										// Received counts are added only to item numbers already
										// present in Main.selfitemsNo; a number missing from that
										// list appears in the message but its count is not added.
										for (j = 0;j < Main.selfitemsNo.size();j++)
										{
											if(Main.selfitemsNo.get(j).equals(itemname))
											{
												Main.selfitemsCount.set(j,Main.selfitemsCount.get(j) + tmpcountadd);
											}	
										}
									}
		
									traderesult = traderesult + "\n" + Main.getString(R.string.thetradcoin) + ":" + p.readInt() + Main.getString(R.string.coins) + "\n";
		
									traderesult = traderesult + Main.getString(R.string.fee) + ":" + p.readInt()+ Main.getString(R.string.coins) + "\n";
									
									itemcount = p.readByte();									
									
									if(itemcount > 0)
										traderesult = traderesult + Main.getString(R.string.thetraditem) + ":\n";									
								
									for(i = 0;i < itemcount;i++)
									{
										String itemname = p.readUnicodeBytes(p.position,10);
										int tmpcountminus = p.readShort();
										traderesult = traderesult + itemnames.get(itemname).toString() + "X" + tmpcountminus + "\n";											
										// Given counts are subtracted in the same way, again only
										// for item numbers already present in the list.
										for (j = 0;j < Main.selfitemsNo.size();j++)
										{
											if(Main.selfitemsNo.get(j).equals(itemname))
											{
												Main.selfitemsCount.set(j,Main.selfitemsCount.get(j) - tmpcountminus);
											}
										}
									}
									
									msg = traderesult;
									
									bolexit = false;
									bolin = false;
									bolmsgOkbtn = true;
									
									// Every trade field returns to its idle value, the result
									// shows in the tall box, and the item list is rebuilt from the
									// new counts.
									Tradeing = false;
									bolmsgCancelbtn = false;
									bolmsgYesNobtn = false;
								
									tmpIMoney = 0;
									TradeMoney = 0;
									TradeUser = "";
									Itemtype = "";	
									UserType = true;
	
									ItemCount = 0;	
									TtmpItemsNo = new ArrayList<String>();
									TtmpItemsCount = new ArrayList<Integer>();
									
									handler.postDelayed(bigchangMsg, 0);	
									
									handler.postDelayed(changUiImage, 0);
									
									SoundPlayer.banktradecompletesound();
									
									handler.postDelayed(updataItemslist, 0);
									
									tmesbg.setVisible(false);
									
									break;
								}
								// Sub 0x08 keeps lobbyplayers current: 0x01 adds a player who
								// entered and 0x02 removes one who left, ignoring the player's own
								// nick in both cases.
								case 0x08:
								{									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x01:
										{
											String enterplayer = p.readUnicodeBytes(p.position,p.size()-p.position).split("\t")[0];
											if(!enterplayer.equals(Main.Nick))
											{
												// The blank last row is removed, the new nick
												// appended and the blank added back, so the blank
												// stays last.
												lobbyplayers.remove(lobbyplayers.size() - 1);
												lobbyplayers.add(enterplayer);
												lobbyplayers.add("");
												handler.postDelayed(updataplayerlist, 0);
											}
											
											break;
										}
										case 0x02:
										{		
											String exitplayer = p.readUnicodeBytes(p.position,p.size()-p.position);
											if(!exitplayer.equals(Main.Nick))
											{
												// Only the first matching entry is removed.
												for(i = 0;i < lobbyplayers.size();i++)
												{
													if(lobbyplayers.get(i).equals(exitplayer))
													{
														lobbyplayers.remove(i);
														
														break;
													}
												}
												handler.postDelayed(updataplayerlist, 0);
											}
											
											break;
										}											
									}		
									
									break;
								}		
							}	
							
							break;
						}
						// Introducer reply: 0x00 failures carry a reason code whose text is joined
						// to recommfail with a comma; 0x01 carries the nick.
						case 9:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);
							
							tmphead = p.readByte();
							
							switch (tmphead)
							{
								case 0x00:
								{
									handler.postDelayed(updatestats, 0);	
		
									tmphead = p.readByte();
									
									switch (tmphead)
									{
										case 0x01:
										{									
		
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.formembernotrecomm);								
											
											break;
										}
										case 0x02:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.recommexist2);						
											
											break;
										}
										case 0x03:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.recommnameempty);									
											
											break;
										}
										case 0x04:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.playernotexist);									
											
											break;
										}
										case 0x05:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.mustbemember);							
											
											break;
										}
										case 0x06:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.syserror);										
											
											break;
										}
									}
									
									bolmsgOkbtn = true;
									
									handler.postDelayed(changMsg, 100);												
									
									break;
								}
								case 0x01:
								{									
									String nick = p.readUnicodeBytes(p.position,p.size() - p.position);
									
									// The nick is stored in Main.IntroducerNick. plus2 hides the
									// next time changUiImage runs.
									Main.IntroducerNick = nick;
									handler.postDelayed(updatestats, 0);
									
									msg = Main.getString(R.string.theplayer) + " [";
									msg = msg + nick + "] ";
									msg = msg + Main.getString(R.string.isrecomm);

									bolmsgOkbtn = true;									
									handler.postDelayed(changMsg, 100);				
									
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
					}					
				}
			}
		}
	}

}
