package com.torvivan.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.IabHelper;
import com.facebook.android.Facebook;
import com.torvivan.android.animations.OnTimelineAfterAnimating;
import com.torvivan.android.animations.Timeline;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.IDisplayObject;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.TxtSprite;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.IProtocolHandler;
import com.torvivan.network.packetChannelNotify;
import com.torvivan.network.packetFriend;
import com.torvivan.network.packetFriendList;
import com.torvivan.network.packetGameMessage;
import com.torvivan.network.packetItemList;
import com.torvivan.network.packetMarquee;
import com.torvivan.network.packetPrivateChat;
import com.torvivan.network.packetPublicDialog;

import java.util.ArrayList;

/**
 * Shared static state of the client: context, the timeline that drives tweens and drawing, the
 * player's session figures, chat histories, and the overlay sprites (title bar, system menu,
 * chat/talk/sound panels, message box, marquee) that every stage re-attaches. Design space is
 * 800 x 1280; ScaleX/ScaleY map it to screen pixels.
 */
public class Main {

	public static Context ApplicationContext;
	public static Activity tmpavity;
	public static FrameLayout view;
	public static baseStage CurrentStage;
	public static Timeline MainTimeline;
	public static SoundPlayer sound;
	public static float ScaleX = 1;
	public static float ScaleY = 1;
	public static int SDK_INT;
	public static String locale;
	public static String webServerHost;
	public static final String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";
	public static IabHelper mHelper = null;
	public static Facebook facebook;
	public static boolean Billing = false;
	public static boolean istrial = false;
	public static boolean logintable = false;
	public static int gameno;

	public static String Nick = "";
	public static String IntroducerNick = "";
	public static int Level;
	public static int Money;
	public static int CurPoints;
	public static int InsMoney;
	public static int ExtraBonus;
	public static long RentByMonth;
	public static int SexualType;
	public static int _loginno;
	public static int _bonus1;
	public static int _bonus2;
	public static int _bonus2counts;
	public static int _bonus3;
	public static int _bonus3counts;
	public static ArrayList<ArrayList<String>> charlist = new ArrayList<ArrayList<String>>();
	public static ArrayList<String> selfitemsNo = new ArrayList<String>();
	public static ArrayList<Integer> selfitemsCount = new ArrayList<Integer>();

	// Android views built by each stage's showmsg and kept here for the shared panels.
	public static TextView Msg;
	public static WebView ChattingView;
	public static WebView TalkView;
	public static EditText ChattingInput;
	public static EditText Talk_Nicktxt;
	public static EditText Talk_Inputtxt;
	public static ListView flist;
	public static ListView blist;
	public static ListView rolelist;
	public static StringBuffer MsgContent = new StringBuffer();
	public static StringBuffer TalkContent = new StringBuffer();
	public static ArrayList<String> tmpflist = new ArrayList<String>();
	public static ArrayList<String> tmpblist = new ArrayList<String>();
	public static String[] emoticons = new String[43];

	public static TxtSprite marqueetext1;
	public static TxtSprite marqueetext2;
	public static ArrayList<String> marqueestack;
	public static ArrayList<String> pmarqueestack = new ArrayList<String>();
	public static boolean marqueebusy = false;
	public static int tmpindex = 0;

	public static Image TitlebarBg, movebar1, movebar2, setup;
	public static TxtSprite TitleNick, TitleLv, TitleMony;
	public static Bitmap[] setuptype = new Bitmap[4];
	public static Image Sys_listbg, Sys_chattingbtn, Sys_talkbtn, Sys_soundbtn, Sys_facebookbtn, Sys_buypointbtn;
	public static Image Chatting_bg, Chatting_base, Chatting_chanel, Chatting_eombtn, Chatting_sendbtn, Chatting_p3;
	public static Image[] Chatting_eom = new Image[43];
	public static Image Share_base, Share_closebtn;
	public static Image Talk_base, Talk_p1, Talk_p2, Talk_eombtn, Talk_addgoodbtn, Talk_addblackbtn, Talk_deletebtn, Talk_goodbtn, Talk_blackbtn;
	public static Bitmap[] TalkgoodBitmap = new Bitmap[2];
	public static Bitmap[] TalkblackBitmap = new Bitmap[2];
	public static Image Sound_title, Sound_music, Sound_sound, Sound_musicbtn, Sound_soundbtn;
	public static Bitmap[] SoundBitmap = new Bitmap[2];
	public static Image LoadingBg, MsgBg, MsgOkbtn, MsgYesbtn, MsgNobtn, MsgCancelbtn;

	private static Handler uiHandler;
	private static BitmapLoader m_Loader;
	// The eight packet handlers; nothing else instantiates them.
	private static IProtocolHandler[] handlers = { new packetChannelNotify(), new packetPublicDialog(),
		new packetPrivateChat(), new packetFriend(), new packetFriendList(), new packetGameMessage(),
		new packetMarquee(), new packetItemList() };

	/**
	 * Runs in MainActivity.onCreate before Main.view, Main.sound and the first stage exist: sets the
	 * context, scale, timeline and a fresh session, and builds the shared sprites once.
	 */
	public static void Initialize(Activity a)
	{
		tmpavity = a;
		ApplicationContext = a;
		SDK_INT = android.os.Build.VERSION.SDK_INT;
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		// Portrait may not be applied yet, so the short side is the 800 width.
		ScaleX = Math.min(dm.widthPixels, dm.heightPixels) / 800f;
		// The long side maps to the 1280 height. On a 1080 x 1920 screen ScaleX is 1080/800 = 1.35
		// and ScaleY is 1920/1280 = 1.5.
		ScaleY = Math.max(dm.widthPixels, dm.heightPixels) / 1280f;
		uiHandler = new Handler(Looper.getMainLooper());
		// A second Initialize, as from a re-created activity, stops the old timer first, so two
		// timelines never drive frames at once.
		if(MainTimeline != null)
			MainTimeline.Stop();
		MainTimeline = new Timeline();
		webServerHost = a.getString(R.string.web_server_host);
		facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

		// Every session figure and history starts fresh here, so a new activity shows nothing of
		// the previous login.
		Nick = "";
		IntroducerNick = "";
		charlist = new ArrayList<ArrayList<String>>();
		selfitemsNo = new ArrayList<String>();
		selfitemsCount = new ArrayList<Integer>();
		MsgContent = new StringBuffer();
		TalkContent = new StringBuffer();
		tmpflist = new ArrayList<String>();
		tmpblist = new ArrayList<String>();
		pmarqueestack = new ArrayList<String>();
		// Unlike pmarqueestack, marqueestack starts as null, not as an empty list.
		marqueestack = null;
		marqueebusy = false;
		tmpindex = 0;

		m_Loader = new BitmapLoader(a);
		m_Loader.loadAssets("system", "system.xml");

		// Starts at design x 800, the right edge of the 800-wide screen, so the first marquee line
		// begins off screen.
		marqueetext1 = txt(2200, 30, 800, 5);
		marqueetext2 = txt(10, 30, 800, 5);
		marqueetext2.setVisible(false);

		TitlebarBg = img("bar", "bar");
		TitleNick = txt(220, 36, 104, 1210);
		TitleLv = txt(170, 36, 329, 1210);
		TitleMony = txt(230, 36, 504, 1210);
		movebar1 = img("hide", "hide");
		movebar2 = img("show", "show");

		setup = img("setup0", "setup");
		// setup0..setup3 are the setup button's states; index 0 is the one every stage starts
		// with.
		for(int i=0;i<4;i++)
			setuptype[i] = m_Loader.getAssets("setup"+i);
		Sys_listbg = img("menu", "menu");
		Sys_chattingbtn = img("mchat", "mchat");
		Sys_talkbtn = img("mtalk", "mtalk");
		Sys_soundbtn = img("msound", "msound");
		Sys_facebookbtn = img("mfb", "mfb");
		Sys_buypointbtn = img("mbuy", "mbuy");

		Chatting_bg = img("dim", "dim");
		Chatting_base = img("chatbase", "chatbase");
		Chatting_chanel = img("channel", "channel");
		Chatting_p3 = img("input", "input");
		Chatting_eombtn = img("eom", "eom");
		Chatting_sendbtn = img("send", "send");
		Share_closebtn = img("close", "close");
		Talk_base = img("talkbase", "talkbase");
		Talk_p1 = img("tinput", "tinput");
		Talk_p2 = img("tnick", "tnick");
		Talk_eombtn = img("teom", "teom");
		Talk_addgoodbtn = img("addgood", "addgood");
		Talk_addblackbtn = img("addblack", "addblack");
		Talk_deletebtn = img("delete", "delete");
		Talk_goodbtn = img("good0", "good");
		Talk_blackbtn = img("black0", "black");
		for(int i=0;i<2;i++)
		{
			TalkgoodBitmap[i] = m_Loader.getAssets("good"+i);
			TalkblackBitmap[i] = m_Loader.getAssets("black"+i);
		}
		for(int i=0;i<43;i++)
		{
			// Codes run from [e1] to [e43], the same range the emo pattern turns into pictures.
			emoticons[i] = "[e"+(i+1)+"]";
			Chatting_eom[i] = img("e"+(i+1), "e"+(i+1));
			// Rests on its chat-grid cell (baseStage.SysBtnProcess) so its rect is hit-testable at once.
			Chatting_eom[i].setXY(i%6*110+50, i/6*130+200);
			fix(Chatting_eom[i]);
		}

		Share_base = img("sharebase", "sharebase");
		Sound_title = img("stitle", "stitle");
		Sound_music = img("smusic", "smusic");
		Sound_sound = img("ssound", "ssound");
		// Both switches start on "on"; SoundBitmap[0] is on and [1] is off.
		Sound_musicbtn = img("on", "musicbtn");
		Sound_soundbtn = img("on", "soundbtn");
		SoundBitmap[0] = m_Loader.getAssets("on");
		SoundBitmap[1] = m_Loader.getAssets("off");

		LoadingBg = img("loading", "loading");
		MsgBg = img("msgbg", "msgbg");
		MsgOkbtn = img("ok", "ok");
		MsgYesbtn = img("yes", "yes");
		MsgNobtn = img("no", "no");
		MsgCancelbtn = img("cancel", "cancel");
	}

	/** Image of atlas key k at rect n, hidden, with the stages' source rect and a preset display rect. */
	private static Image img(String k, String n)
	{
		Image i = new Image(m_Loader.getAssets(k));
		Rect r = m_Loader.getRect(n);
		// The source rect has the atlas rect's size at origin 0,0. fix relies on that origin,
		// reading right and bottom as width and height.
		i.setSourceRect(new Rect(0, 0, r.right-r.left, r.bottom-r.top));
		i.setXY(r.left, r.top);
		i.setVisible(false);
		fix(i);
		return i;
	}

	private static TxtSprite txt(int w, int fs, int x, int y)
	{
		TxtSprite t = new TxtSprite(w, fs, 0, false);
		t.settext("");
		// The sprite is fs+20 tall, for example 56 for the 36 of the title fields.
		t.setSourceRect(new Rect(0, 0, w, fs+20));
		t.setXY(x, y);
		fix(t);
		return t;
	}

	/** Display rect as baseStage.draw computes it, so hit tests work before the first frame. */
	private static void fix(IDisplayObject o)
	{
		Rect r = o.getSourceRect();
		int l = (int)(o.getX()*ScaleX), t = (int)(o.getY()*ScaleY);
		// The +1 keeps truncation from cutting the far edge short. With ScaleX 1.35, x 50 and
		// width 100, left is 67 and right is (int)(67+135+1) = 203.
		o.setDisplayRect(new Rect(l, t, (int)(l+r.right*ScaleX+1), (int)(t+r.bottom*ScaleY+1)));
	}

	private static void place(Image i, String n)
	{
		// Puts the image back at its atlas position, undoing any move a previous stage made, and
		// refreshes its display rect.
		Rect r = m_Loader.getRect(n);
		i.setXY(r.left, r.top);
		fix(i);
	}

	/**
	 * Starts the timeline; after each tick the current stage is drawn through its SurfaceHolder. A
	 * null canvas is skipped and nothing thrown stops the timer thread.
	 */
	public static void TimelineStart()
	{
		MainTimeline.setOnTimelineAfterAnimatingListener(new OnTimelineAfterAnimating() {
			@Override
			public void OnAfterAnimating() {
				try {
					// Read once, so a stage swapped in mid-tick is not updated as one stage and
					// drawn as another.
					baseStage s = CurrentStage;
					if(s == null) return;
					s.update();
					SurfaceHolder h = s.getHolder();
					// null until the surface exists (always under Robolectric)
					Canvas c = h.lockCanvas();
					if(c == null) return;
					try {
						// Each frame starts from black, so nothing of the previous frame remains
						// where the stage draws nothing.
						c.drawColor(Color.BLACK);
						s.draw(c, 0, 0, ScaleX, ScaleY);
					} finally {
						// Posting in finally releases the surface even when draw throws. A canvas
						// left locked would make the next lockCanvas fail.
						h.unlockCanvasAndPost(c);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
		MainTimeline.Start();
	}

	/**
	 * Attaches the marquee, title bar, setup button, system menu and the chat, talk and sound
	 * panels to the new CurrentStage, closed and at rest; b shows the shared setup button.
	 */
	public static void InitSystemUi(boolean b)
	{
		IDisplayObject[] all = { marqueetext1, marqueetext2, TitlebarBg, TitleNick, TitleLv, TitleMony,
			movebar1, movebar2, setup, Sys_listbg, Sys_chattingbtn, Sys_talkbtn, Sys_soundbtn, Sys_facebookbtn,
			Sys_buypointbtn, Chatting_bg, Chatting_base, Talk_base, Share_base, Chatting_chanel, Chatting_p3,
			Chatting_eombtn, Chatting_sendbtn, Talk_p1, Talk_p2, Talk_eombtn, Talk_addgoodbtn, Talk_addblackbtn,
			Talk_deletebtn, Talk_goodbtn, Talk_blackbtn, Sound_title, Sound_music, Sound_sound, Sound_musicbtn,
			Sound_soundbtn, Share_closebtn };
		for(IDisplayObject o : all)
		{
			o.setVisible(false);
			// CurrentStage must already be the new stage. The same sprite objects are added to
			// every stage in turn.
			CurrentStage.addChild(o);
		}
		for(Image i : Chatting_eom)
		{
			i.setVisible(false);
			CurrentStage.addChild(i);
		}
		// Only the first marquee line shows at rest; marqueetext2 stays hidden.
		marqueetext1.setVisible(true);
		String[] names = { "bar", "hide", "setup", "menu", "mchat", "mtalk", "msound", "mfb", "mbuy" };
		Image[] rest = { TitlebarBg, movebar1, setup, Sys_listbg, Sys_chattingbtn, Sys_talkbtn, Sys_soundbtn, Sys_facebookbtn, Sys_buypointbtn };
		for(int i=0;i<names.length;i++)
			place(rest[i], names[i]);
		// The bar's companions are placed relative to its atlas x, so moving "bar" in the atlas
		// moves them too.
		movebar2.setX(TitlebarBg.getX()+810);
		fix(movebar2);
		TitleNick.setX(TitlebarBg.getX()+105);
		TitleLv.setX(TitlebarBg.getX()+330);
		TitleMony.setX(TitlebarBg.getX()+505);
		TitleNick.settext(Nick);
		TitleLv.settext(""+Level);
		TitleMony.settext(""+Money);
		TitlebarBg.setVisible(true);
		TitleNick.setVisible(true);
		TitleLv.setVisible(true);
		TitleMony.setVisible(true);
		movebar1.setVisible(true);
		movebar2.setVisible(true);
		setup.setVisible(b);
		// Goes back to the first-state bitmaps (setup0, good0, black0), whatever the last stage
		// left.
		setup.setBitmap(setuptype[0]);
		Talk_goodbtn.setBitmap(TalkgoodBitmap[0]);
		Talk_blackbtn.setBitmap(TalkblackBitmap[0]);
	}

	/** Attaches the loading layer and the message box with its buttons, hidden, OK back at Y 587. */
	public static void InitMsgUi()
	{
		Image[] all = { LoadingBg, MsgBg, MsgOkbtn, MsgYesbtn, MsgNobtn, MsgCancelbtn };
		for(Image i : all)
		{
			i.setVisible(false);
			CurrentStage.addChild(i);
		}
		place(MsgOkbtn, "ok");
	}

	/** Sizes the chat WebView to the area above the input row and reloads MsgContent, newest line in view. */
	public static void SetMsgView()
	{
		show(ChattingView, MsgContent, 180, Chatting_p3.getY()-10);
	}

	/** Same for the talk WebView and TalkContent, above the Talk_p1 row. */
	public static void SetMsgView2()
	{
		show(TalkView, TalkContent, 300, Talk_p1.getY()-10);
	}

	private static void show(WebView v, StringBuffer content, int top, int bottom)
	{
		if(v == null) return;
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if(lp != null)
		{
			// 750 design units wide, which is 1012 px at ScaleX 1.35.
			lp.width = (int)(750*ScaleX);
			// For example, an input row at y 1000 gives 990-180 = 810 design units, which is 1215
			// px at ScaleY 1.5.
			lp.height = (int)((bottom-top)*ScaleY);
			v.requestLayout();
		}
		// JavaScript is needed for the onload handler that scrolls to the newest line.
		v.getSettings().setJavaScriptEnabled(true);
		// The whole buffer is reloaded on each call, not only the new line.
		v.loadDataWithBaseURL("about:blank", "<html><body style='margin:0;word-wrap:break-word;color:#FFFFFF' onload='window.scrollTo(0,document.body.scrollHeight)'>"
			+content.toString()+"</body></html>", "text/html", "utf-8", "");
	}

	/**
	 * Appends a public chat line. rgb is 0xRRGGBB; text is raw: 0/4/7 notices, 1 "a\tb\tc\td"
	 * jackpot, 2 "a\tb\tc" win, 3 "nick\tmessage", 5/6 "sender\treceiver\tmessage" whispers.
	 */
	public static void saveDialog(String text, int type, int rgb)
	{
		// An entry with fewer tab fields than its type needs falls to the last branch and is shown
		// as encoded raw text.
		String[] a = text.split("\t");
		String line;
		if(type == 1 && a.length >= 4)
			line = getString(R.string.player)+" ["+enc(a[0])+"] "+getString(R.string.in)+" ["+enc(a[1])+"] "+getString(R.string.get)+"["+enc(a[2])+"], "+getString(R.string.bonus)+" "+enc(a[3]);
		else if(type == 2 && a.length >= 3)
			line = enc(a[0])+getString(R.string.number)+enc(a[1])+getString(R.string.winthe)+enc(a[2]);
		else if(type == 3 && a.length >= 2)
			line = link(a[0])+": "+emo(text.substring(a[0].length()+1));
		else if((type == 5 || type == 6) && a.length >= 3)
			line = whisper(a);
		else
			line = enc(text);
		// Callers may be on any thread. The StringBuffer append is synchronized, and the view
		// refresh is posted to the UI thread.
		MsgContent.append(font(line, rgb));
		// With no chat view the line is only stored; it shows once a view calls SetMsgView.
		if(ChattingView != null)
			uiHandler.post(new Runnable() { public void run() { SetMsgView(); } });
	}

	/** Appends a private talk line: type 0 is ready HTML, 5/6 the raw whisper text as in saveDialog. */
	public static void saveDialog2(String html, int type)
	{
		String[] a = html.split("\t");
		if((type == 5 || type == 6) && a.length >= 3)
			TalkContent.append(font(whisper(a), type == 5 ? 0xDE55D3 : 0x32F424));
		else
			TalkContent.append("<div>"+html+"</div>");
		if(TalkView != null)
			uiHandler.post(new Runnable() { public void run() { SetMsgView2(); } });
	}

	private static String enc(String s)
	{
		return TextUtils.htmlEncode(s);
	}

	/** Encoded message text with each emoticon code of the picker ([e1]..[e43]) shown as its picture. */
	private static String emo(String s)
	{
		// Encoding first leaves the bracket codes intact, since htmlEncode does not touch
		// brackets. [e0], [e44] and other codes stay as text.
		return enc(s).replaceAll("\\[e([1-9]|[1-3][0-9]|4[0-3])\\]", "<img src='file:///android_asset/system/e$1.png'>");
	}

	/** The only link form the stages' WebViewClients accept: event:chatto-<nick>. */
	private static String link(String nick)
	{
		// The nick is URI-encoded in the href and HTML-encoded in the label, so quotes or spaces
		// in it cannot break the tag.
		return "<a href='event:chatto-"+Uri.encode(nick)+"' style='color:#FFFFFF;'>"+enc(nick)+"</a>";
	}

	private static String whisper(String[] a)
	{
		return "["+link(a[0])+"] &gt; ["+link(a[1])+"]: "+emo(a[2]);
	}

	private static String font(String line, int rgb)
	{
		// Font size is 6*ScaleY truncated, which is 9 at ScaleY 1.5. rgb is masked to 24 bits and
		// zero-padded, so 0xFF gives #0000FF.
		return "<div><font size='"+(int)(6*ScaleY)+"' color='"+String.format("#%06X", rgb & 0xFFFFFF)+"'>"+line+"</font></div>";
	}

	/**
	 * Called from the socket thread with each body: on the UI thread the packet goes to the current
	 * stage and to the eight network handlers, read position reset before each. A handler that
	 * throws stops neither the others nor the socket reader.
	 */
	public static void receive_packets(final EPSByteArray p)
	{
		// Null or empty bodies are dropped before anything is posted.
		if(p == null || p.size() == 0) return;
		// p is read later on the UI thread, so the caller must not reuse or change it after this
		// call.
		uiHandler.post(new Runnable() {
			public void run() {
				try {
					// Each reader advances the one shared position, so it goes back to 0 before
					// the stage and before every handler.
					p.position = 0;
					if(CurrentStage != null)
						CurrentStage.process(p);
				} catch (Throwable e) {
					e.printStackTrace();
				}
				for(IProtocolHandler h : handlers)
				{
					try {
						p.position = 0;
						h.process(p);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public static String getString(int resId)
	{
		// Needs Initialize to have set ApplicationContext first.
		return ApplicationContext.getString(resId);
	}

	public static boolean isAppInstalled(String pkg)
	{
		try {
			// NameNotFoundException is the package manager's answer for a package that is not
			// installed.
			ApplicationContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
