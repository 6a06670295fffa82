/*
 * Runs one table of a five-card draw game with holds. The constructor builds the board from the
 * "5pk" asset set, onTouchEvent handles the buttons, and process() handles server packets. A round
 * is a chain of Handler posts and timeline tweens: start sends a deal request, the deal reply
 * slides and flips the cards, and flipcomplete moves gamestage to 2 for holds. A second start
 * sends the hold mask, the draw reply flips the replaced cards, then the win, bonus and cleanup
 * steps end with a request; a 0x0a reply resets gamestage to 0. gamestage and the inherited
 * ActionStart flag gate input across all these steps, msg, bolin and bolmsgbtn drive the shared
 * message box, and autoplay repeats rounds while NumAuto is above zero, taking holds from
 * autopreserve.
 */
package com.torvivan.gamestage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.torvivan.android.graphics.MovieClip;
import com.torvivan.android.graphics.NumSprite;
import com.torvivan.android.graphics.OnMovieClipCompleteListener;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Extends baseStage, from which it inherits the ActionStart and SysStart flags, addChild,
 * getGameNo, SysBtnProcess, System and TitleBar used below. ActionStart blocks the game buttons
 * while a round's requests or animations are in progress.
 */
public class _5pk extends baseStage {

	/**
	 * Text for the shared message box: changMsg copies it into Main.Msg and treats an empty string
	 * as a request to hide the box, and LoadMsg uses it as the base for its dot animation.
	 */
	String msg;
	/**
	 * Index 0 (bonusbg2) is shown while bolbonus is true and index 1 while it is false, so exactly
	 * one of the two is visible after each toggle of the score button.
	 */
	Image[] bonusbg = new Image[2];

	/**
	 * Scratch frame list for building MovieClips; a new list is assigned before each clip is
	 * filled, so later adds never touch a list already handed to a clip.
	 */
	ArrayList<Bitmap> tmpmv_bitmap = new ArrayList<Bitmap>();

	Image _5pkbg, _5pktitle;
	/**
	 * Each button has an idle image (suffix 1) and a pressed image (suffix 2) on the same atlas
	 * rect; a press hides the first and shows the second, and ACTION_UP swaps them back for the
	 * add, minus, bet and max pairs.
	 */
	Image btnscore1, btnscore2, btnexit, btnmin1, btnmin2, btnadd1, btnadd2;
	Image btnbet1, btnbet2, btnbetmax1, btnbetmax2, btnstart;
	/**
	 * Hold markers, one per card position. Their visibility is the hold state itself: the draw
	 * request builds its bit mask from it, and autopreserve's suggestion is written into it.
	 */
	Image[] hold = new Image[5];
	/**
	 * Pay-table lights indexed by wintype; rows 0–4 use the lightleft bitmap and rows 5–9 the
	 * light bitmap, and PlayWin blinks light[wintype] after a regular win.
	 */
	Image[] light = new Image[10];
	/**
	 * Counter lights for bonus 2 and bonus 3: the first _bonus2counts (or _bonus3counts) of the
	 * five are shown while the bonus panel is up, e.g. a count of 2 lights indexes 0 and 1.
	 */
	Image[] bcount2 = new Image[5];
	Image[] bcount3 = new Image[5];

	Image winbg;
	/**
	 * Reward pictures reward01–reward09; a regular wintype w from 1 to 9 shows winimg[9 - w], e.g.
	 * wintype 4 uses winimg[5].
	 */
	Image[] winimg = new Image[9];

	MovieClip bwordpay, bword;
	/**
	 * Reward clips: winmv[3] is the picture for wintype 0, and bonus types 1, 2, 3 use winmv[2],
	 * winmv[1], winmv[0].
	 */
	MovieClip[] winmv = new MovieClip[4];

	/**
	 * NumBet's displayed value is the bet itself and NumAuto's the remaining autoplay count; the
	 * code reads both back with getvalue() instead of keeping separate fields.
	 */
	NumSprite Numloginno, Numbonus1, Numbonus2, Numbonus3, NumBet, NumAuto;
	NumSprite getcoin;

	MovieClip[] card = new MovieClip[5];

	/**
	 * Pay-table amounts, each the current NumBet value times paylist[i]; every bet change rewrites
	 * all ten.
	 */
	NumSprite[] Numpay = new NumSprite[10];

	/**
	 * True shows the bonus panel (bonus numbers, counters, bword) and false the pay table (Numpay,
	 * lights, bwordpay); it starts true.
	 */
	boolean bolbonus = true;
	/**
	 * bolin keeps LoadMsg rescheduling itself, bolexit makes the message OK button call
	 * System.exit, and bolmsgbtn decides whether changMsg shows that OK button.
	 */
	boolean bolin = false, bolexit = false, bolmsgbtn = false;

	// set menu value setting
	int bet = 100;
	/**
	 * bet (100) is both the minimum bet and the step of the bet button; the maximum is bet × Level
	 * clamped to between bet and 20 × bet. paylist holds the pay-table multipliers in ascending
	 * order, so with a bet of 100 Numpay[9] shows 50000.
	 */
	int[] paylist = { 1, 2, 3, 5, 7, 10, 40, 100, 200, 500 };
	/**
	 * The same ten multipliers in descending order, indexed by wintype: the prize shown in getcoin
	 * is NumBet × winlist[wintype], so wintype 0 pays 500 times the bet and wintype 9 pays once
	 * the bet.
	 */
	int[] winlist = { 500, 200, 100, 40, 10, 7, 5, 3, 2, 1 };
	/**
	 * Set while the autoplay + or − button is held; addauto and subauto stop rescheduling once
	 * ACTION_UP clears them.
	 */
	Boolean autoadd = false, autosub = false;
	/**
	 * autodiff is the amount added or removed per repeat tick and autocount the ticks since that
	 * step last grew; after more than ten ticks the step is multiplied by ten.
	 */
	int autodiff = 0, autocount = 0;
	/**
	 * Pressed-state flags for the bet and max buttons, cleared on ACTION_UP; betadd also keeps the
	 * addbet repeat running.
	 */
	Boolean betadd = false, betaddmax = false;

	// 遊戲狀態參數設定
	Boolean GameStart = false;

	/**
	 * 54 face bitmaps in the order determinecardfrombyte indexes them: a1–a13 at 0–12, b1–b13 at
	 * 13–25, c1–c13 at 26–38, d1–d13 at 39–51, then g1 at 52 and g2 at 53.
	 */
	ArrayList<Bitmap> cardfaces = new ArrayList<Bitmap>();
	/**
	 * Round phase: 0 idle, 1 dealing, 2 waiting for holds, 3 drawing, 4 showing results. A start
	 * press or playgame moves 0→1 and 2→3, flipcomplete moves 1→2 and 3→4, and the 0x0a reply sets
	 * 0 again.
	 */
	int gamestage = 0;
	/**
	 * Set when a round starts with NumAuto above zero; flipcomplete then applies autopreserve's
	 * holds and draws at once instead of waiting for a press.
	 */
	boolean isautoplay = false;

	/**
	 * Resting x of each card; cards wait 1000 px to the left before the deal slide and leave to
	 * 1000 px right of their slot at cleanup, e.g. card 2 slides from -655 to 345.
	 */
	int[] cardxy = { 50, 195, 345, 495, 645 };
	/**
	 * Game number written as the second byte of every request and published to Main.gameno.
	 */
	int gameno = 3;
	/**
	 * Dealt hand for autopreserve: per card {low nibble (rank), high nibble (suit), position 0–4}.
	 */
	int[][] tmpcard = { new int[3], new int[3], new int[3], new int[3],
			new int[3] };
	/**
	 * Per dealt card {cardfaces index, position}; opencardfirst shows that face and switchcards
	 * starts its flip from it.
	 */
	int[][] tmpcardno = { new int[2], new int[2], new int[2], new int[2],
			new int[2] };
	/**
	 * Per position {cardfaces index of the final card, position}, filled from the draw reply and
	 * shown at the end of switchcards.
	 */
	int[][] cardresult = { new int[2], new int[2], new int[2], new int[2],
			new int[2] };

	/**
	 * Balance from the draw reply; it reaches Main.Money only after the win animations, in
	 * calculatewin when something was won and in gameover in every case.
	 */
	int _temp_money = 0;
	/**
	 * Bonus values and counter sizes from the draw reply, written to the bonus displays by
	 * gameover; the constructor seeds bonus 2 and 3 from Main.
	 */
	int _temp_bonus1 = 0,_temp_bonus2 = 0,_bonus2counts = 0,_temp_bonus3 = 0,_bonus3counts = 0;
	/**
	 * wintype is the pay-table row won (0–9) after the adjustment in process, with 10 meaning no
	 * regular win; _temp_win is the regular win amount, later increased by the bonus win in
	 * calculatewin.
	 */
	int wintype = 0, _temp_win = 0;
	/**
	 * bonustype 0 means no bonus animation and 1–3 choose the clip; tempbonuswin is the bonus
	 * amount that calculatewin adds into _temp_win.
	 */
	int bonustype = 0, tempbonuswin = 0;
	/**
	 * Keeps PlayWin blinking; rmoveregularwin clears it.
	 */
	boolean bllight = false;
	int lightitemno = 0;

	int[] winxy = { 224, 239, 239, 239, 239, 239, 239, 239, 239, 239 };
	/**
	 * lastcard is the lowest-index replaced card (5 when all are held), which is flipped last, so
	 * its completion triggers flipcomplete; winindex tells playwinmv which winmv to loop.
	 */
	int lastcard = 0, winindex = 0;

	// 讀取圖片
	BitmapLoader m_Loader;

	/**
	 * Builds every sprite from the "5pk" asset set, placing each at the rect the XML gives for it,
	 * then posts showmsg to build the Android overlay views and starts a tween whose completion
	 * unlocks input.
	 */
	public _5pk(Context context) throws XPathExpressionException,
			ParserConfigurationException, SAXException, IOException {
		super(context, 3);

		// Publishes this stage's game number in the shared Main state.
		Main.gameno = gameno;
		
		// Seeds bonus 2 and 3 values and counter sizes from Main so that toggling the bonus panel
		// before any round shows the stored counters rather than zero.
		_temp_bonus2 = Main._bonus2;
		_bonus2counts = Main._bonus2counts;
		_temp_bonus3 = Main._bonus3;
		_bonus3counts = Main._bonus3counts;

		m_Loader = new BitmapLoader(Main.ApplicationContext);
		// Loads the atlas described by 5pk.xml; every getAssets and getRect call below looks a
		// name up in it.
		m_Loader.loadAssets("5pk", "5pk.xml");

		int i;
		int tmpitem;

		// Fills cardfaces in a, b, c, d order, 13 each, so index = (suit - 1) × 13 + (rank - 1).
		for (i = 1; i <= 13; i++) {
			cardfaces.add(m_Loader.getAssets("a" + i));
		}
		for (i = 1; i <= 13; i++) {
			cardfaces.add(m_Loader.getAssets("b" + i));
		}
		for (i = 1; i <= 13; i++) {
			cardfaces.add(m_Loader.getAssets("c" + i));
		}
		for (i = 1; i <= 13; i++) {
			cardfaces.add(m_Loader.getAssets("d" + i));
		}
		// g1 and g2 go last at indexes 52 and 53, matching high nibble 5 in determinecardfrombyte.
		cardfaces.add(m_Loader.getAssets("g1"));
		cardfaces.add(m_Loader.getAssets("g2"));

		// bk
		_5pkbg = new Image(m_Loader.getAssets("5pkbg"));
		// 取得圖片位置
		Rect sr = m_Loader.getRect("5pkbg");
		// 加入舞台
		addChild(_5pkbg);
		// Pattern used for every sprite: getRect returns the sprite's box, the source rect keeps
		// only its size from (0,0), and setXY places it at the box corner; e.g. a box from (90,40)
		// to (150,100) gives source 0,0,60,60 drawn at 90,40.
		Rect bgSrc = new Rect();
		bgSrc.left = 0;
		bgSrc.top = 0;
		bgSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bgSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		_5pkbg.setSourceRect(bgSrc);
		_5pkbg.setXY(sr.left, sr.top);
		_5pkbg.setVisible(true);
		
		// Visible at start because bolbonus starts true.
		bonusbg[0] = new Image(m_Loader.getAssets("bonusbg2"));
		// 取得圖片位置
		sr = m_Loader.getRect("bonusbg2");
		// 加入舞台
		addChild(bonusbg[0]);
		Rect bonusBg2Src = new Rect();
		bonusBg2Src.left = 0;
		bonusBg2Src.top = 0;
		bonusBg2Src.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bonusBg2Src.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		bonusbg[0].setSourceRect(bonusBg2Src);
		bonusbg[0].setXY(sr.left, sr.top);
		bonusbg[0].setVisible(true);
		
		bonusbg[1] = new Image(m_Loader.getAssets("bonusbg"));
		// 取得圖片位置
		sr = m_Loader.getRect("bonusbg");
		// 加入舞台
		addChild(bonusbg[1]);
		Rect bonusBgSrc = new Rect();
		bonusBgSrc.left = 0;
		bonusBgSrc.top = 0;
		bonusBgSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bonusBgSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		bonusbg[1].setSourceRect(bonusBgSrc);
		bonusbg[1].setXY(sr.left, sr.top);
		// Hidden until the score button switches to the pay table.
		bonusbg[1].setVisible(false);

		// 5pk標題
		_5pktitle = new Image(m_Loader.getAssets("5pk"));
		// 取得圖片位置
		sr = m_Loader.getRect("5pk");
		// 加入舞台
		addChild(_5pktitle);
		Rect titleSrc = new Rect();
		titleSrc.left = 0;
		titleSrc.top = 0;
		titleSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		titleSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		_5pktitle.setSourceRect(titleSrc);
		_5pktitle.setXY(sr.left, sr.top);
		_5pktitle.setVisible(true);

		// btn setting start
		// 得分按鈕
		btnscore1 = new Image(m_Loader.getAssets("btnscore"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnscore");
		// 加入舞台
		addChild(btnscore1);
		Rect scoreSrc1 = new Rect();
		scoreSrc1.left = 0;
		scoreSrc1.top = 0;
		scoreSrc1.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		scoreSrc1.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如:
												// (150-90)
		btnscore1.setSourceRect(scoreSrc1);
		btnscore1.setXY(sr.left, sr.top);
		btnscore1.setVisible(true);
		// The pressed images reuse the idle image's rect name, so each pair lies exactly on top of
		// each other.
		btnscore2 = new Image(m_Loader.getAssets("btnscore2"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnscore");
		// 加入舞台
		addChild(btnscore2);
		Rect scoreSrc2 = new Rect();
		scoreSrc2.left = 0;
		scoreSrc2.top = 0;
		scoreSrc2.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		scoreSrc2.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如:
												// (150-90)
		btnscore2.setSourceRect(scoreSrc2);
		btnscore2.setXY(sr.left, sr.top);
		btnscore2.setVisible(false);
		// 離開
		btnexit = new Image(m_Loader.getAssets("btnexit"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnexit");
		// 加入舞台
		addChild(btnexit);
		Rect exitSrc = new Rect();
		exitSrc.left = 0;
		exitSrc.top = 0;
		exitSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		exitSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnexit.setSourceRect(exitSrc);
		btnexit.setXY(sr.left, sr.top);
		btnexit.setVisible(true);
		// 自動遊戲減少按鈕
		btnmin1 = new Image(m_Loader.getAssets("btnminuse"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnminuse");
		// 加入舞台
		addChild(btnmin1);
		Rect minSrc1 = new Rect();
		minSrc1.left = 0;
		minSrc1.top = 0;
		minSrc1.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		minSrc1.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnmin1.setSourceRect(minSrc1);
		btnmin1.setXY(sr.left, sr.top);
		btnmin1.setVisible(true);

		btnmin2 = new Image(m_Loader.getAssets("btnminuse2"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnminuse");
		// 加入舞台
		addChild(btnmin2);
		Rect minSrc2 = new Rect();
		minSrc2.left = 0;
		minSrc2.top = 0;
		minSrc2.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		minSrc2.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnmin2.setSourceRect(minSrc2);
		btnmin2.setXY(sr.left, sr.top);
		btnmin2.setVisible(false);
		// 自動遊戲增加按鈕
		btnadd1 = new Image(m_Loader.getAssets("btnadd"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnadd");
		// 加入舞台
		addChild(btnadd1);
		Rect addSrc1 = new Rect();
		addSrc1.left = 0;
		addSrc1.top = 0;
		addSrc1.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		addSrc1.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnadd1.setSourceRect(addSrc1);
		btnadd1.setXY(sr.left, sr.top);
		btnadd1.setVisible(true);

		btnadd2 = new Image(m_Loader.getAssets("btnadd2"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnadd");
		// 加入舞台
		addChild(btnadd2);
		Rect addSrc2 = new Rect();
		addSrc2.left = 0;
		addSrc2.top = 0;
		addSrc2.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		addSrc2.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnadd2.setSourceRect(addSrc2);
		btnadd2.setXY(sr.left, sr.top);
		btnadd2.setVisible(false);
		// 賭注增加按鈕
		btnbet1 = new Image(m_Loader.getAssets("btnbet"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnbet");
		// 加入舞台
		addChild(btnbet1);
		Rect betSrc1 = new Rect();
		betSrc1.left = 0;
		betSrc1.top = 0;
		betSrc1.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		betSrc1.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnbet1.setSourceRect(betSrc1);
		btnbet1.setXY(sr.left, sr.top);
		btnbet1.setVisible(true);

		btnbet2 = new Image(m_Loader.getAssets("btnbet2"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnbet");
		// 加入舞台
		addChild(btnbet2);
		Rect betSrc2 = new Rect();
		betSrc2.left = 0;
		betSrc2.top = 0;
		betSrc2.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		betSrc2.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnbet2.setSourceRect(betSrc2);
		btnbet2.setXY(sr.left, sr.top);
		btnbet2.setVisible(false);
		// 最大賭注
		btnbetmax1 = new Image(m_Loader.getAssets("btnmax"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnmax");
		// 加入舞台
		addChild(btnbetmax1);
		Rect maxSrc1 = new Rect();
		maxSrc1.left = 0;
		maxSrc1.top = 0;
		maxSrc1.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		maxSrc1.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnbetmax1.setSourceRect(maxSrc1);
		btnbetmax1.setXY(sr.left, sr.top);
		btnbetmax1.setVisible(true);

		btnbetmax2 = new Image(m_Loader.getAssets("btnmax2"));
		// 取得圖片位置
		sr = m_Loader.getRect("btnmax");
		// 加入舞台
		addChild(btnbetmax2);
		Rect maxSrc2 = new Rect();
		maxSrc2.left = 0;
		maxSrc2.top = 0;
		maxSrc2.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		maxSrc2.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnbetmax2.setSourceRect(maxSrc2);
		btnbetmax2.setXY(sr.left, sr.top);
		btnbetmax2.setVisible(false);
		// 開始按鈕
		btnstart = new Image(m_Loader.getAssets("btncard"));
		// 取得圖片位置
		sr = m_Loader.getRect("btncard");
		// 加入舞台
		addChild(btnstart);
		Rect startSrc = new Rect();
		startSrc.left = 0;
		startSrc.top = 0;
		startSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		startSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		btnstart.setSourceRect(startSrc);
		btnstart.setXY(sr.left, sr.top);
		btnstart.setVisible(true);
		// btn setting end

		// card setting start
		// 發牌動畫
		Rect sr1;
		// Five card clips, each 10 roll frames followed by a placeholder face; opencardfirst
		// replaces the frames before a card is shown face up.
		for (i = 0; i < 5; i++) {
			tmpmv_bitmap = new ArrayList<Bitmap>();
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll1"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll2"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll3"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll4"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll5"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll6"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll7"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll8"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll9"));
			tmpmv_bitmap.add(m_Loader.getAssets("cardroll10"));
			// Placeholder faces a1–a5, replaced by the dealt face in opencardfirst.
			tmpmv_bitmap.add(m_Loader.getAssets("a" + (i + 1)));
			card[i] = new MovieClip(tmpmv_bitmap, 30);
			// Card y comes from the back1–back5 rects, while x comes from cardxy.
			sr1 = m_Loader.getRect("back" + (i + 1));
			// 加入舞台
			addChild(card[i]);
			Rect cardSrc = new Rect();
			cardSrc.left = 0;
			cardSrc.top = 0;
			cardSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			cardSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
			card[i].setSourceRect(cardSrc);
			// Starts 1000 px left of its slot so movecard can slide it in.
			card[i].setXY(cardxy[i] - 1000, sr1.top);
			card[i].setVisible(true);
			card[i].setLoop(false);
		}
		// card setting end

		// 標示setting start
		// hold
		for (i = 0; i < 5; i++) {
			hold[i] = new Image(m_Loader.getAssets("hold"));
			sr1 = m_Loader.getRect("hold" + (i + 1));
			// 加入舞台
			addChild(hold[i]);
			Rect holdSrc = new Rect();
			holdSrc.left = 0;
			holdSrc.top = 0;
			holdSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			holdSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			hold[i].setSourceRect(holdSrc);
			hold[i].setXY(sr1.left, sr1.top);
			hold[i].setVisible(false);
		}
		// 標示setting end

		// number setting start
		// NumLoginno登入號碼
		ArrayList<Bitmap> tmp = new ArrayList<Bitmap>();
		// Digit bitmaps n0–n9 shared by the login number, pay, bonus, bet and auto displays;
		// getcoin uses its own p0–p9 set.
		for (i = 0; i < 10; i++) {
			tmp.add(m_Loader.getAssets("n" + i));
		}
		Numloginno = new NumSprite(tmp, 4, 5, true, false);
		// Shows Main._loginno; this stage sets it once here.
		Numloginno.setvalue(Main._loginno);
		sr = m_Loader.getRect("Numloginno");
		// 加入舞台
		addChild(Numloginno);
		Rect loginSrc = new Rect();
		loginSrc.left = 0;
		loginSrc.top = 0;
		loginSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		loginSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		Numloginno.setSourceRect(loginSrc);
		Numloginno.setXY(sr.left, sr.top);
		Numloginno.setVisible(true);

		// pay of game word
		tmpmv_bitmap = new ArrayList<Bitmap>();
		tmpmv_bitmap.add(m_Loader.getAssets("bword0"));
		tmpmv_bitmap.add(m_Loader.getAssets("bword1"));
		bwordpay = new MovieClip(tmpmv_bitmap, 10);
		sr = m_Loader.getRect("bword1");
		addChild(bwordpay);
		Rect bwordPaySrc = new Rect();
		bwordPaySrc.left = 0;
		bwordPaySrc.top = 0;
		bwordPaySrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bwordPaySrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		bwordpay.setSourceRect(bwordPaySrc);
		bwordpay.setXY(sr.left, sr.top);
		// bwordpay belongs to the pay-table view, so it shows and loops only while bolbonus is
		// false.
		bwordpay.setVisible(!bolbonus);
		bwordpay.setLoop(!bolbonus);
		bwordpay.setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {

			@Override
			public void OnComplete(MovieClip sender) {
			}
		});

		// pay number
		for (i = 0; i < 5; i++) {
			// Rows 0–4 show bet × 1, 2, 3, 5, 7, i.e. 100 to 700 at the default bet.
			Numpay[i] = new NumSprite(tmp, 6, 5, false, false);
			Numpay[i].setvalue(bet * paylist[i]);
			sr1 = m_Loader.getRect("pay" + (i + 1));
			// 加入舞台
			addChild(Numpay[i]);
			Rect paySrc = new Rect();
			paySrc.left = 0;
			paySrc.top = 0;
			paySrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			paySrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			Numpay[i].setSourceRect(paySrc);
			Numpay[i].setXY(sr1.left, sr1.top);
			Numpay[i].setVisible(!bolbonus);
		}
		// Rows 5–9 show bet × 10 up to × 500, i.e. 1000 to 50000 at the default bet, and are built
		// with different NumSprite arguments.
		for (i = 5; i < 10; i++) {
			Numpay[i] = new NumSprite(tmp, 8, 5, false, false);
			Numpay[i].setvalue(bet * paylist[i]);
			sr1 = m_Loader.getRect("pay" + (i + 1));
			// 加入舞台
			addChild(Numpay[i]);
			Rect paySrc = new Rect();
			paySrc.left = 0;
			paySrc.top = 0;
			paySrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			paySrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			Numpay[i].setSourceRect(paySrc);
			Numpay[i].setXY(sr1.left, sr1.top);
			Numpay[i].setVisible(!bolbonus);
		}

		// light
		for (i = 0; i < 5; i++) {
			// Lights for rows 0–4 use lightleft and rows 5–9 light, each placed at rect
			// light1–light10.
			light[i] = new Image(m_Loader.getAssets("lightleft"));
			sr1 = m_Loader.getRect("light" + (i + 1));
			// 加入舞台
			addChild(light[i]);
			Rect lightSrc = new Rect();
			lightSrc.left = 0;
			lightSrc.top = 0;
			lightSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			lightSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			light[i].setSourceRect(lightSrc);
			light[i].setXY(sr1.left, sr1.top);
			light[i].setVisible(!bolbonus);
		}
		for (i = 5; i < 10; i++) {
			light[i] = new Image(m_Loader.getAssets("light"));
			sr1 = m_Loader.getRect("light" + (i + 1));
			// 加入舞台
			addChild(light[i]);
			Rect lightSrc = new Rect();
			lightSrc.left = 0;
			lightSrc.top = 0;
			lightSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			lightSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			light[i].setSourceRect(lightSrc);
			light[i].setXY(sr1.left, sr1.top);
			light[i].setVisible(!bolbonus);
		}

		// bword
		tmpmv_bitmap = new ArrayList<Bitmap>();
		tmpmv_bitmap.add(m_Loader.getAssets("bword2"));
		tmpmv_bitmap.add(m_Loader.getAssets("bword3"));
		// bword belongs to the bonus panel: visible and looping while bolbonus is true, and
		// started at once because that is the initial view.
		bword = new MovieClip(tmpmv_bitmap, 10);
		sr = m_Loader.getRect("bword2");
		addChild(bword);
		Rect bwordSrc = new Rect();
		bwordSrc.left = 0;
		bwordSrc.top = 0;
		bwordSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bwordSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		bword.setSourceRect(bwordSrc);
		bword.setXY(sr.left, sr.top);
		bword.setVisible(bolbonus);
		bword.setLoop(bolbonus);
		bword.play();
		bword.setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {

			@Override
			public void OnComplete(MovieClip sender) {
			}
		});

		// bonus number
		Numbonus1 = new NumSprite(tmp, 16, 5, false, true);
		// Bonus amounts start from Main and are refreshed by gameover from the draw reply.
		Numbonus1.setvalue(Main._bonus1);
		sr = m_Loader.getRect("Numbonus1");
		// 加入舞台
		addChild(Numbonus1);
		Rect bonus1Src = new Rect();
		bonus1Src.left = 0;
		bonus1Src.top = 0;
		bonus1Src.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bonus1Src.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		Numbonus1.setSourceRect(bonus1Src);
		Numbonus1.setXY(sr.left, sr.top);
		Numbonus1.setVisible(bolbonus);
		Numbonus2 = new NumSprite(tmp, 7, 5, false, true);
		Numbonus2.setvalue(Main._bonus2);
		sr = m_Loader.getRect("Numbonus2");
		// 加入舞台
		addChild(Numbonus2);
		Rect bonus2Src = new Rect();
		bonus2Src.left = 0;
		bonus2Src.top = 0;
		bonus2Src.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bonus2Src.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		Numbonus2.setSourceRect(bonus2Src);
		Numbonus2.setXY(sr.left, sr.top);
		Numbonus2.setVisible(bolbonus);
		Numbonus3 = new NumSprite(tmp, 7, 5, false, true);
		Numbonus3.setvalue(Main._bonus3);
		sr = m_Loader.getRect("Numbonus3");
		// 加入舞台
		addChild(Numbonus3);
		Rect bonus3Src = new Rect();
		bonus3Src.left = 0;
		bonus3Src.top = 0;
		bonus3Src.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		bonus3Src.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		Numbonus3.setSourceRect(bonus3Src);
		Numbonus3.setXY(sr.left, sr.top);
		Numbonus3.setVisible(bolbonus);

		for (i = 0; i < 5; i++) {
			bcount2[i] = new Image(m_Loader.getAssets("blight"));
			sr1 = m_Loader.getRect("blight" + (i + 1));
			// 加入舞台
			addChild(bcount2[i]);
			Rect blightSrc = new Rect();
			blightSrc.left = 0;
			blightSrc.top = 0;
			blightSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			blightSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			bcount2[i].setSourceRect(blightSrc);
			bcount2[i].setXY(sr1.left, sr1.top);

			// Counter lights start from Main's counts; e.g. Main._bonus2counts = 3 shows
			// bcount2[0..2], and counts of 5 or more show all five.
			if (i < Main._bonus2counts) {
				bcount2[i].setVisible(true);
			} else {
				bcount2[i].setVisible(false);
			}
		}
		for (i = 0; i < 5; i++) {
			bcount3[i] = new Image(m_Loader.getAssets("blight"));
			sr1 = m_Loader.getRect("blight" + (i + 6));
			// 加入舞台
			addChild(bcount3[i]);
			Rect blightSrc = new Rect();
			blightSrc.left = 0;
			blightSrc.top = 0;
			blightSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如: (150-90)
			blightSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			bcount3[i].setSourceRect(blightSrc);
			bcount3[i].setXY(sr1.left, sr1.top);

			if (i < Main._bonus3counts) {
				bcount3[i].setVisible(true);
			} else {
				bcount3[i].setVisible(false);
			}
		}

		// set number
		NumBet = new NumSprite(tmp, 4, 5, false, true);
		// Initial bet is the minimum, 100.
		NumBet.setvalue(bet);
		sr = m_Loader.getRect("NumBet");
		// 加入舞台
		addChild(NumBet);
		Rect betNumSrc = new Rect();
		betNumSrc.left = 0;
		betNumSrc.top = 0;
		betNumSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		betNumSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		NumBet.setSourceRect(betNumSrc);
		NumBet.setXY(sr.left, sr.top);
		NumBet.setVisible(true);

		NumAuto = new NumSprite(tmp, 4, 3, false, true);
		// No autoplay rounds at start.
		NumAuto.setvalue(0);
		sr = m_Loader.getRect("NumAuto");
		// 加入舞台
		addChild(NumAuto);
		Rect autoNumSrc = new Rect();
		autoNumSrc.left = 0;
		autoNumSrc.top = 0;
		autoNumSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		autoNumSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		NumAuto.setSourceRect(autoNumSrc);
		NumAuto.setXY(sr.left, sr.top);
		NumAuto.setVisible(true);
		// number setting end

		// 標題列
		addChild(Main.TitlebarBg);
		// Adds the shared title bar from Main to this stage's children.
		Main.TitlebarBg.setVisible(true);

		// 得分資訊
		winbg = new Image(m_Loader.getAssets("rewardbase"));
		// 取得圖片位置
		sr = m_Loader.getRect("rewardbase");
		// 加入舞台
		addChild(winbg);
		Rect rewardSrc = new Rect();
		rewardSrc.left = 0;
		rewardSrc.top = 0;
		rewardSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		rewardSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		winbg.setSourceRect(rewardSrc);
		winbg.setXY(sr.left, sr.top);
		// The reward panel waits hidden; showregularwin and showbonuswin move it to x 1017 and
		// slide it to 17.
		winbg.setVisible(false);

		// 得分動畫
		tmpmv_bitmap = new ArrayList<Bitmap>();
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward1_1"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward1_2"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward1_3"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward1_4"));
		// winmv[0], [1], [2] hold the bonus clips linkreward1–3 and winmv[3] the top regular prize
		// clip; all start hidden and non-looping until playwinmv loops one.
		winmv[0] = new MovieClip(tmpmv_bitmap, 5);
		sr = m_Loader.getRect("linkreward1_1");
		addChild(winmv[0]);
		Rect winSrc0 = new Rect();
		winSrc0.left = 0;
		winSrc0.top = 0;
		winSrc0.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		winSrc0.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		winmv[0].setSourceRect(winSrc0);
		winmv[0].setXY(sr.left, sr.top);
		winmv[0].setVisible(false);
		winmv[0].setLoop(false);

		tmpmv_bitmap = new ArrayList<Bitmap>();
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward2_1"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward2_2"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward2_3"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward2_4"));
		winmv[1] = new MovieClip(tmpmv_bitmap, 5);
		sr = m_Loader.getRect("linkreward2_1");
		addChild(winmv[1]);
		Rect winSrc1 = new Rect();
		winSrc1.left = 0;
		winSrc1.top = 0;
		winSrc1.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		winSrc1.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		winmv[1].setSourceRect(winSrc1);
		winmv[1].setXY(sr.left, sr.top);
		winmv[1].setVisible(false);
		winmv[1].setLoop(false);

		tmpmv_bitmap = new ArrayList<Bitmap>();
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward3_1"));
		tmpmv_bitmap.add(m_Loader.getAssets("linkreward3_2"));
		winmv[2] = new MovieClip(tmpmv_bitmap, 5);
		sr = m_Loader.getRect("linkreward3_1");
		addChild(winmv[2]);
		Rect winSrc2 = new Rect();
		winSrc2.left = 0;
		winSrc2.top = 0;
		winSrc2.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		winSrc2.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		winmv[2].setSourceRect(winSrc2);
		winmv[2].setXY(sr.left, sr.top);
		winmv[2].setVisible(false);
		winmv[2].setLoop(false);

		tmpmv_bitmap = new ArrayList<Bitmap>();
		tmpmv_bitmap.add(m_Loader.getAssets("reward10"));
		tmpmv_bitmap.add(m_Loader.getAssets("reward10_1"));
		tmpmv_bitmap.add(m_Loader.getAssets("reward10_2"));
		tmpmv_bitmap.add(m_Loader.getAssets("reward10_3"));
		winmv[3] = new MovieClip(tmpmv_bitmap, 5);
		sr = m_Loader.getRect("reward10");
		addChild(winmv[3]);
		Rect winSrc3 = new Rect();
		winSrc3.left = 0;
		winSrc3.top = 0;
		winSrc3.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		winSrc3.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		winmv[3].setSourceRect(winSrc3);
		winmv[3].setXY(sr.left, sr.top);
		winmv[3].setVisible(false);
		winmv[3].setLoop(false);

		for (i = 0; i < 9; i++) {
			tmpitem = i + 1;
			// reward01 lands in winimg[0], so winimg[k] is reward0(k+1).
			winimg[i] = new Image(m_Loader.getAssets("reward0" + tmpitem));
			sr1 = m_Loader.getRect("reward0" + tmpitem);
			addChild(winimg[i]);
			Rect winImgSrc = new Rect();
			winImgSrc.left = 0;
			winImgSrc.top = 0;
			winImgSrc.right = sr1.right - sr1.left;// 圖片顯示範圍X軸長度 比如:
													// (150-90)
			winImgSrc.bottom = sr1.bottom - sr1.top;// 圖片顯示範圍Y軸長度 比如:
													// (150-90)
			winimg[i].setSourceRect(winImgSrc);
			winimg[i].setXY(sr1.left, sr1.top);
			winimg[i].setVisible(false);
		}

		ArrayList<Bitmap> tmps = new ArrayList<Bitmap>();
		for (i = 0; i < 10; i++) {
			tmps.add(m_Loader.getAssets("p" + i));
		}
		// Prize amount shown on the reward panel with its own digit set p0–p9; hidden until a
		// regular win.
		getcoin = new NumSprite(tmps, 16, 12, false, true);
		getcoin.setvalue(0);
		sr = m_Loader.getRect("getcoin");
		// 加入舞台
		addChild(getcoin);
		Rect coinSrc = new Rect();
		coinSrc.left = 0;
		coinSrc.top = 0;
		coinSrc.right = sr.right - sr.left;// 圖片顯示範圍X軸長度 比如: (150-90)
		coinSrc.bottom = sr.bottom - sr.top;// 圖片顯示範圍Y軸長度 比如: (150-90)
		getcoin.setSourceRect(coinSrc);
		getcoin.setXY(sr.left, sr.top);
		getcoin.setVisible(false);

		// 加入標題列
		addChild(Main.TitlebarBg);
		Main.TitlebarBg.setVisible(true);

		// 提示步驟
		// Handler 開始
		handler = new Handler();
		// Posted rather than run inline, so the overlay views are built on a later loop of the
		// thread that constructed the stage, after the constructor returns.
		handler.postDelayed(showmsg, 0);

		// 加入防呆
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Returning false leaves the event unconsumed, so Android still delivers it to
				// onTouchEvent.
				return false;
			}
		});

		// 執行動畫
		TweenMotionMove tween = new TweenMotionMove(0, 1200, _5pkbg,
				_5pkbg.getX(), _5pkbg.getY());
		// The tween targets the background's current position, so nothing moves; it only delays
		// the completion below.
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
			@Override
			public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
			}
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
			// On completion both input flags are cleared, enabling the game and system controls,
			// and the tween removes itself from Main.MainTimeline, as every tween in this class
			// does.
			@Override
			public void OnComplete(Tween sender) {
				// 設定等待訊號可以執行
				ActionStart = false;
				SysStart = false;
				Main.MainTimeline.RemoveTween(sender);
			}
		});
		Main.MainTimeline.AddTween(tween);
	}

	// 觸控畫面
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 觸控開始的位置座標
		int x = (int) event.getX();
		// Handles a press in order: system controls while SysStart is clear, then the message OK
		// button, then game buttons while ActionStart is clear, then the autoplay and score
		// buttons; ACTION_UP restores pressed images. A branch returning false ends handling of
		// that event.
		int y = (int) event.getY();

		int action = event.getAction();
		// Only ACTION_DOWN and ACTION_UP do anything; move and outside events fall through to
		// return true.
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// SysStart locks the system controls while their animation runs; each control sets it
			// before starting.
			if (!SysStart) {
				// The settings control opens only when neither the chat panel nor the share panel
				// is showing.
				if (Main.setup.getDisplayRect().contains(x, y)) {
					if (!Main.Chatting_bg.getVisible()
							&& !Main.Share_base.getVisible()) {
						SoundPlayer.btnClick();
						// 設定動畫進行中 直到動畫結束前皆不可操作
						SysStart = true;
						System();
						return false;
					}
				}
				// Both move bars run the same TitleBar() animation.
				if (Main.movebar1.getDisplayRect().contains(x, y)) {
					// 設定動畫進行中 直到動畫結束前皆不可操作
					SysStart = true;
					SoundPlayer.btnClick();
					TitleBar();
					return false;
				}
				if (Main.movebar2.getDisplayRect().contains(x, y)) {
					// 設定動畫進行中 直到動畫結束前皆不可操作
					SysStart = true;
					SoundPlayer.btnClick();
					TitleBar();
					return false;
				}

				// When SysBtnProcess returns false, each path below returns, so the OK and
				// game-button handling further down is reached only when SysStart is set or
				// SysBtnProcess returns true.
				if (!SysBtnProcess(x, y)) {
					SoundPlayer.btnClick();

					// While Billing is set, the box explains why buying is unavailable: trial
					// users and presses with ActionStart set also get Billing cleared, while the
					// third case leaves it set.
					if (Main.Billing) {
						if (Main.istrial) {
							Main.Billing = false;
							bolin = false;
							bolmsgbtn = true;
							msg = Main
									.getString(R.string.guestnotbuyappacc);
							handler.postDelayed(changMsg, 100);
						} else {
							if (ActionStart) {
								Main.Billing = false;
								bolin = false;
								bolmsgbtn = true;
								msg = Main.getString(R.string.cannotbuygame);
								handler.postDelayed(changMsg, 100);
							} else {
								// Billing stays set here, so the following OK press takes the
								// purchase branch below.
								bolin = false;
								bolmsgbtn = true;
								msg = Main.getString(R.string.mustgolobby2);
								handler.postDelayed(changMsg, 100);
							}
						}
						return false;
					} else {
						// 防止MsgBg被啟動
						msg = "";
						// Posting an empty msg hides the box 400 ms later.
						handler.postDelayed(changMsg, 400);
						// The chat and talk input fields are Android views over the stage, so
						// their visibility is synced here with the drawn panels they belong to.
						if (Main.Chatting_chanel.getVisible()) {
							Main.ChattingInput.setVisibility(View.VISIBLE);
						} else {
							Main.ChattingInput.setVisibility(View.INVISIBLE);
						}
						if (Main.Talk_base.getVisible()) {
							Main.Talk_Nicktxt.setVisibility(View.VISIBLE);
							Main.Talk_Inputtxt.setVisibility(View.VISIBLE);
						} else {
							Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
							Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
						}

						return false;
					}
				}
			}
			// The OK button counts only when visible and not covered by the chat or share panel.
			if (Main.MsgOkbtn.getVisible() && !Main.Chatting_bg.getVisible()
					&& !Main.Share_base.getVisible()
					&& Main.MsgOkbtn.getDisplayRect().contains(x, y)) {
				// Keeps ActionStart only while a round is in progress; at gamestage 0 the OK press
				// unlocks the game buttons, which is how refused starts (bet too low, not enough
				// credits) get released.
				ActionStart = gamestage != 0 && ActionStart;
				if (bolexit) {
					// bolexit is set by the connection-failure and login-error paths in process.
					System.exit(0);
					return false;
				}
				// Without Billing the OK press just hides the box after 300 ms.
				if (!Main.Billing) {
					msg = "";
					handler.postDelayed(changMsg, 300);
					return false;
				}

				// Purchase branch: input is locked and request 254, game number, 7, flag is sent;
				// when a 0x02/0x01 reply arrives, process goes to backgamepick because Billing is
				// still set.
				if (Main.Billing) { // 展示購買
					ActionStart = true;
					msg = Main.getString(R.string.loading_gp);
					bolmsgbtn = false;

					// With Level above 0 the player is asked first (retainmachineq); Yes sends
					// flag 1 and No flag 0. At level 0 flag 0 is sent without asking.
					if (Main.Level > 0) {

						new AlertDialog.Builder(Main.view.getContext())
								.setTitle(Main.getString(R.string.new7775pk))
								.setIcon(R.drawable.ic_launcher)
								.setMessage(Main.getString(R.string.retainmachineq))
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												// Dismissing the dialog only unlocks input; no
												// request is sent and the message box stays as it
												// was.
												ActionStart = false;
											}
										})
								.setPositiveButton(
										Main.getString(R.string.yse),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// changMsg at 10 ms shows msg (loading_gp) without
												// an OK button, and LoadMsg from 150 ms animates
												// dots while bolin stays true.
												handler.postDelayed(changMsg,
														10);
												bolin = true;
												handler.postDelayed(LoadMsg,
														150);
												// Request bytes: 254, game number, 7, then the
												// Yes/No flag (1 here).
												EPSProtocol p = new EPSProtocol();
												p.writeByte(254);
												p.writeByte(gameno);
												p.writeByte(7);
												p.writeByte(1);
												EPSSocket2._instance.send(p);
											}
										})
								.setNegativeButton(Main.getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												handler.postDelayed(changMsg,
														10);
												bolin = true;
												handler.postDelayed(LoadMsg,
														150);

												EPSProtocol p = new EPSProtocol();
												p.writeByte(254);
												p.writeByte(gameno);
												p.writeByte(7);
												p.writeByte(0);
												EPSSocket2._instance.send(p);
											}
										}).show();
					} else {
						handler.postDelayed(changMsg, 10);
						bolin = true;
						handler.postDelayed(LoadMsg, 150);
						EPSProtocol p = new EPSProtocol();
						p.writeByte(254);
						p.writeByte(gameno);
						p.writeByte(7);
						p.writeByte(0);
						EPSSocket2._instance.send(p);
					}
				}
			}
			// Game buttons react only while ActionStart is clear and no chat or share panel is
			// open.
			if (!ActionStart && !Main.Chatting_bg.getVisible()
					&& !Main.Share_base.getVisible()) {
				// Exit is allowed only between rounds, at gamestage 0.
				if (btnexit.getDisplayRect().contains(x, y)) {
					if (gamestage != 0)
						return false;
					SoundPlayer.btnClick();
					btnexit.setBitmap(m_Loader.getAssets("btnexit"));
					// 設定動畫進行中 直到動畫結束前皆不可操作
					ActionStart = true;
					// Same request as the purchase branch but with the table-hall loading text;
					// since Billing is clear, the 0x02/0x01 reply leads to exit, which builds the
					// lobby stage.
					msg = Main.getString(R.string.loading_tablehall);
					bolmsgbtn = false;
					if (Main.Level > 0) {

						new AlertDialog.Builder(Main.view.getContext())
								.setTitle(Main.getString(R.string.new7775pk))
								.setIcon(R.drawable.ic_launcher)
								.setMessage(Main.getString(R.string.retainmachineq))
								.setOnCancelListener(
										new DialogInterface.OnCancelListener() {
											@Override
											public void onCancel(
													DialogInterface dialog) {
												ActionStart = false;
											}
										})
								.setPositiveButton(
										Main.getString(R.string.yse),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												handler.postDelayed(changMsg,
														10);
												bolin = true;
												handler.postDelayed(LoadMsg,
														150);
												EPSProtocol p = new EPSProtocol();
												p.writeByte(254);
												p.writeByte(gameno);
												p.writeByte(7);
												p.writeByte(1);
												EPSSocket2._instance.send(p);
											}
										})
								.setNegativeButton(Main.getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												handler.postDelayed(changMsg,
														10);
												bolin = true;
												handler.postDelayed(LoadMsg,
														150);

												EPSProtocol p = new EPSProtocol();
												p.writeByte(254);
												p.writeByte(gameno);
												p.writeByte(7);
												p.writeByte(0);
												EPSSocket2._instance.send(p);
											}
										}).show();
					} else {
						handler.postDelayed(changMsg, 10);
						bolin = true;
						handler.postDelayed(LoadMsg, 150);
						EPSProtocol p = new EPSProtocol();
						p.writeByte(254);
						p.writeByte(gameno);
						p.writeByte(7);
						p.writeByte(0);
						EPSSocket2._instance.send(p);
					}
				} else if (btnstart.getDisplayRect().contains(x, y)) {
					if (ActionStart)
						return false;

					// 確認是否要啟動動畫設定 直到動畫結束前皆不可操作
					ActionStart = true;

					// The same logic runs in playgame(), the entry used by autoplay. Taking an
					// autoplay round removes one from NumAuto before the request is sent.
					if (gamestage == 0) {
						if (NumAuto.getvalue() > 0) {
							isautoplay = true;
							NumAuto.setvalue(NumAuto.getvalue() - 1);
						} else {
							isautoplay = false;
						}
					}
					// Only 1 and 3 have cases: 0→1 deals and 2→3 draws.
					gamestage++;

					switch (gamestage) {
					case 1:
						// 開始遊戲
						if (NumBet.getvalue() < bet) {
							// Bet below the minimum: the round is refused and gamestage returns to
							// 0; ActionStart stays set until the OK press.
							msg = Main.getString(R.string.notbet);
							bolexit = false;
							bolin = false;
							bolmsgbtn = true;
							handler.postDelayed(changMsg, 10);
							gamestage = 0;
							return false;
						}
						// Not enough credits: trial users just see a message, others get Billing
						// set so OK leads to the purchase branch.
						if (NumBet.getvalue() > Main.Money) {
							bolexit = false;
							bolin = false;
							bolmsgbtn = true;
							if (Main.istrial) {
								msg = Main.getString(R.string.creditsisnenough);
								handler.postDelayed(changMsg, 10);
							} else {
								Main.Billing = true;
								msg = Main
										.getString(R.string.outcreditslobbybuy);
								handler.postDelayed(changMsg, 100);
							}
							gamestage = 0;
							return false;
						}

						btnstart.setBitmap(m_Loader.getAssets("btncard2"));
						// The bet is deducted locally for the title bar; the deal reply then
						// overwrites Main.Money with the server's value.
						Main.Money -= NumBet.getvalue();
						ActionStart = true;
						Main.TitleMony.settext(String.valueOf(Main.Money));
						// Deal request: 254, game number, 9, 1, bet as int, remaining autoplay
						// count as short (already decremented).
						EPSProtocol p = new EPSProtocol();
						p.writeByte(254);
						p.writeByte(gameno);
						p.writeByte(9);
						p.writeByte(1);
						p.writeInt(NumBet.getvalue());
						p.writeShort(NumAuto.getvalue());
						EPSSocket2._instance.send(p);
						break;
					case 3:
						btnstart.setBitmap(m_Loader.getAssets("btncard2"));
						// Bit i is set when card i is held, e.g. holds on cards 0, 2 and 4 give 1
						// + 4 + 16 = 21.
						int holdsbyte = 0;
						for (int i = 0; i < 5; i++) {
							if (hold[i].getVisible()) {
								holdsbyte += (int) (Math.pow(2, i));
							}
						}

						// Draw request: 254, game number, 9, 2, hold mask as one byte.
						EPSProtocol p1 = new EPSProtocol();
						p1.writeByte(254);
						p1.writeByte(gameno);
						p1.writeByte(9);
						p1.writeByte(2);
						p1.writeByte(holdsbyte);
						EPSSocket2._instance.send(p1);
						break;
					}

				} else if (btnbet1.getDisplayRect().contains(x, y)) {
					// Bet changes only between rounds.
					if (gamestage != 0) {
						return false;
					}

					SoundPlayer.btnClick();
					// Max bet is bet × Level clamped to at least one and at most twenty steps:
					// Level 7 gives 700, Level 0 gives 100, Level 30 gives 2000.
					int max = bet * Main.Level;
					max = max <= 0 ? bet : max;
					max = max >= bet * 20 ? bet * 20 : max;
					// Below the cap a press adds one step and, if the finger stays down 1000 ms,
					// addbet keeps adding.
					if (NumBet.getvalue() < max) {
						NumBet.setvalue(NumBet.getvalue() + bet);
						handler.postDelayed(addbet, 1000);
					} else {
						// At the maximum, a further press wraps the bet back to the minimum.
						NumBet.setvalue(bet);
					}

					// Pay rows follow the new bet, e.g. bet 300 shows 300 × 500 = 150000 in row 9.
					for (int i = 0; i < 10; i++) {
						Numpay[i].setvalue(NumBet.getvalue() * paylist[i]);
					}

					// Cleared on ACTION_UP, which also stops addbet.
					betadd = true;

					btnbet1.setVisible(false);
					btnbet2.setVisible(true);

				} else if (btnbetmax1.getDisplayRect().contains(x, y)) {

					if (gamestage != 0) {
						return false;
					}

					SoundPlayer.btnClick();
					int max = bet * Main.Level;
					max = max <= 0 ? bet : max;
					max = max >= bet * 20 ? bet * 20 : max;
					// Jumps straight to the cap, computed the same way as for the bet button.
					NumBet.setvalue(max);

					for (int i = 0; i < 10; i++) {
						Numpay[i].setvalue(NumBet.getvalue() * paylist[i]);
					}

					betaddmax = true;

					btnbetmax1.setVisible(false);
					btnbetmax2.setVisible(true);

				} else {

					// Cards toggle their hold marker only while waiting for holds (gamestage 2); a
					// second tap releases the hold.
					if (gamestage == 2) {

						for (int i = 0; i < 5; i++) {
							if (card[i].getDisplayRect().contains(x, y)) {
								if (gamestage != 2) {
									return false;
								}
								SoundPlayer.btnClick();
								hold[i].setVisible(!hold[i].getVisible());

							}
						}
					}
				}
			}

			// The autoplay buttons are handled outside the ActionStart check, so the count can
			// change during a round; the round in progress reads NumAuto again only when the next
			// one starts.
			if (btnadd1.getDisplayRect().contains(x, y)) {
				SoundPlayer.btnClick();
				btnadd1.setVisible(false);
				btnadd2.setVisible(true);
				int autotimes = NumAuto.getvalue();
				autoadd = true;
				// Capped at 9999; at the cap no repeat is scheduled.
				if (autotimes + 1 > 9999) {
					NumAuto.setvalue(9999);
				} else {
					NumAuto.setvalue(autotimes + 1);
					autodiff = 1;
					autocount = 0;
					// Holding the button repeats through addauto every 100 ms, starting with a
					// step of 1.
					handler.postDelayed(addauto, 100);
				}

			} else if (btnmin1.getDisplayRect().contains(x, y)) {
				SoundPlayer.btnClick();
				btnmin1.setVisible(false);
				btnmin2.setVisible(true);
				int autotimes = NumAuto.getvalue();
				autosub = true;
				// Floor 0; subauto repeats the same way as addauto while held.
				if (autotimes - 1 < 0) {
					NumAuto.setvalue(0);
				} else {
					NumAuto.setvalue(autotimes - 1);
					autodiff = 1;
					autocount = 0;
					handler.postDelayed(subauto, 100);
				}

			}

			// Switches between bonus panel and pay table at any time, including mid-round.
			if (btnscore1.getDisplayRect().contains(x, y)) {
				SoundPlayer.btnClick();
				// Flips bolbonus; every piece below takes its visibility from the new value.
				bolbonus = bolbonus == true ? false : true;
				bonusbg[0].setVisible(bolbonus);
				bonusbg[1].setVisible(!bolbonus);
				int i;
				for (i = 0; i < 10; i++) {
					Numpay[i].setVisible(!bolbonus);
				}

				bwordpay.setVisible(!bolbonus);
				bwordpay.setLoop(!bolbonus);
				// Both clips are restarted; the hidden one is set non-looping.
				bwordpay.play();
				bwordpay.setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
					@Override
					public void OnComplete(MovieClip sender) {
					}
				});
				
				bword.setVisible(bolbonus);
				bword.setLoop(bolbonus);
				bword.play();
				bword.setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
					@Override
					public void OnComplete(MovieClip sender) {
					}
				});

				// Counters use the fields last set by a draw reply (or seeded from Main), not Main
				// itself.
				if (bolbonus) {
					for (i = 0; i < 5; i++) {
						if (i<_bonus2counts) {
							bcount2[i].setVisible(true);	
						} else {
							bcount2[i].setVisible(false);							
						}
						if (i<_bonus3counts) {
							bcount3[i].setVisible(true);
						} else {
							bcount3[i].setVisible(false);
						}
					}
				} else {
					for (i = 0; i < 5; i++) {
						bcount2[i].setVisible(false);
						bcount3[i].setVisible(false);
					}
				}

				Numbonus1.setVisible(bolbonus);
				Numbonus2.setVisible(bolbonus);
				Numbonus3.setVisible(bolbonus);
			}

			break;
		// Release restores any pressed button image and clears the flags that addbet, addauto and
		// subauto check, ending their repeats.
		case MotionEvent.ACTION_UP:
			if (autoadd) {
				autoadd = false;
				btnadd1.setVisible(true);
				btnadd2.setVisible(false);
			}
			if (autosub) {
				autosub = false;
				btnmin1.setVisible(true);
				btnmin2.setVisible(false);
			}
			if (betadd) {
				betadd = false;
				btnbet1.setVisible(true);
				btnbet2.setVisible(false);
			}
			if (betaddmax) {
				betaddmax = false;
				btnbetmax1.setVisible(true);
				btnbetmax2.setVisible(false);
			}

			break;
		case MotionEvent.ACTION_OUTSIDE:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		// Events not returned earlier are consumed.
		return true;
	}

	/**
	 * Does nothing; this stage animates through Main.MainTimeline tweens and Handler posts.
	 */
	@Override
	public void update() {
	}

	/***************************************************************************
	 * 遊戲指令操作
	 ***************************************************************************/

	public int determinecardfrombyte(int face) {
		// Maps a card byte to a cardfaces index: high nibble 1–5 is the suit, low nibble the rank,
		// index = (suit - 1) × 13 + (rank - 1). E.g. 0x2B gives 13 + 10 = 23 (b11) and 0x52 gives
		// 53 (g2). Any other high nibble leaves type 0, giving a negative index.
		int type = 0;
		switch (face & 0xF0) {
		case 0x10:
			type = 1;
			break;
		case 0x20:
			type = 2;
			break;
		case 0x30:
			type = 3;
			break;
		case 0x40:
			type = 4;
			break;
		case 0x50:
			type = 5;
			break;
		default:
			break;
		}

		int number = (face & 0x0F);
		return (type - 1) * 13 + (number - 1);
	}

	/**
	 * Starts the next step of a round without a touch: at gamestage 0 it deals, taking one
	 * autoplay round if any remain, and at gamestage 2 it draws with the holds currently shown.
	 * Called by flipcomplete during autoplay and by the 0x0a reply when NumAuto is above zero;
	 * checks and packets match the start button's branch in onTouchEvent.
	 */
	public void playgame() {
		if (gamestage == 0) {
			if (NumAuto.getvalue() > 0) {
				isautoplay = true;
				NumAuto.setvalue(NumAuto.getvalue() - 1);
			} else {
				isautoplay = false;
			}
		}
		gamestage++;

		switch (gamestage) {
		case 1:
			// 開始遊戲
			if (NumBet.getvalue() < bet) {
				msg = Main.getString(R.string.notbet);
				bolexit = false;
				bolin = false;
				bolmsgbtn = true;
				handler.postDelayed(changMsg, 10);
				gamestage = 0;
				return;
			}
			if (NumBet.getvalue() > Main.Money) {
				bolexit = false;
				bolin = false;
				bolmsgbtn = true;
				if (Main.istrial) {
					msg = Main.getString(R.string.creditsisnenough);
					handler.postDelayed(changMsg, 10);
				} else {
					Main.Billing = true;
					msg = Main.getString(R.string.outcreditslobbybuy);
					handler.postDelayed(changMsg, 100);
				}
				gamestage = 0;
				return;
			}

			btnstart.setBitmap(m_Loader.getAssets("btncard2"));
			Main.Money -= NumBet.getvalue();
			ActionStart = true;
			Main.TitleMony.settext(String.valueOf(Main.Money));
			EPSProtocol p = new EPSProtocol();
			p.writeByte(254);
			p.writeByte(gameno);
			p.writeByte(9);
			p.writeByte(1);
			p.writeInt(NumBet.getvalue());
			p.writeShort(NumAuto.getvalue());
			EPSSocket2._instance.send(p);
			break;
		case 3:
			btnstart.setBitmap(m_Loader.getAssets("btncard2"));
			int holdbyte = 0;
			for (int i = 0; i < 5; i++) {
				if (hold[i].getVisible()) {
					holdbyte += (int) (Math.pow(2, i));
				}
			}
			EPSProtocol p1 = new EPSProtocol();
			p1.writeByte(254);
			p1.writeByte(gameno);
			p1.writeByte(9);
			p1.writeByte(2);
			p1.writeByte(holdbyte);
			EPSSocket2._instance.send(p1);

			break;
		}
	}

	@Override
	public boolean getCanStop() {
		return false;
	}

	@Override
	public void forceStop() {

	}

	// 翻回牌背
	Runnable close = new Runnable() {
		// Turns all five cards back over with a nine-frame clip ending on the back image; only
		// card 4's completion clears ActionStart. An exception on one card stops the loop, leaving
		// later cards untouched.
		public void run() {
			for (int i = 0; i < 5; i++) {
				try {
					tmpmv_bitmap = new ArrayList<Bitmap>();
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll11"));
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll11"));
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll12"));
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll12"));
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll13"));
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll13"));
					tmpmv_bitmap.add(m_Loader.getAssets("cardroll14"));
					tmpmv_bitmap.add(m_Loader.getAssets("back"));
					tmpmv_bitmap.add(m_Loader.getAssets("back"));
					card[i].setMovieBitmaps(tmpmv_bitmap);
					card[i].setVisible(true);
					card[i].setLoop(false);
					card[i].play();
					if (i == 4) {
						card[i].setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
							@Override
							public void OnComplete(MovieClip sender) {
								ActionStart = false;
							}
						});
					} else {
						card[i].setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
							@Override
							public void OnComplete(MovieClip sender) {
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	};

	// 取卡動畫
	Runnable movecard0 = new Runnable() {
		// One runnable per position so each card's slide can be posted with its own delay; the
		// deal reply posts them from card 4 to card 0, 200 ms apart.
		public void run() {
			movecard(0);
		}
	};
	// 取卡動畫
	Runnable movecard1 = new Runnable() {
		public void run() {
			movecard(1);
		}
	};
	// 取卡動畫
	Runnable movecard2 = new Runnable() {
		public void run() {
			movecard(2);
		}
	};
	// 取卡動畫
	Runnable movecard3 = new Runnable() {
		public void run() {
			movecard(3);
		}
	};
	// 取卡動畫
	Runnable movecard4 = new Runnable() {
		public void run() {
			movecard(4);
		}
	};

	/**
	 * Slides a card in from 1000 px to the left, then posts its flip 400 ms after the tween ends.
	 * Cards are posted right to left, so card 0 is the last to land and flip.
	 */
	public void movecard(final int index) {
		SoundPlayer.m5pkmovecard();
		// Moves the card back from where rmovecards left it (cardxy + 1000) to the start of the
		// slide.
		card[index].setX(cardxy[index] - 1000);
		card[index].setVisible(true);

		TweenMotionMove tween = new TweenMotionMove(0, 400, card[index],
				cardxy[index], card[index].getY());
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
			@Override
			public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
			}
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
			@Override
			public void OnComplete(Tween sender) {
				// Pins the card to its slot when the tween ends.
				card[index].setX(cardxy[index]);
				Main.MainTimeline.RemoveTween(sender);
				if (index == 0) {
					handler.postDelayed(opencardfirst1, 400);
				}
				if (index == 1) {
					handler.postDelayed(opencardfirst2, 400);
				}
				if (index == 2) {
					handler.postDelayed(opencardfirst3, 400);
				}
				if (index == 3) {
					handler.postDelayed(opencardfirst4, 400);
				}
				if (index == 4) {
					handler.postDelayed(opencardfirst5, 400);
				}

			}
		});
		Main.MainTimeline.AddTween(tween);
	}

	/**
	 * Flips a dealt card: 10 roll frames then its face from tmpcardno. Only card 0, the last
	 * posted, schedules flipcomplete, 600 ms after its flip ends.
	 */
	public void opencardfirst(final int index) {
		ArrayList<Bitmap> tmpmv_bitmaps = new ArrayList<Bitmap>();
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll1"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll2"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll3"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll4"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll5"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll6"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll7"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll8"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll9"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll10"));
		// The face index comes from determinecardfrombyte in the deal reply.
		tmpmv_bitmaps.add(cardfaces.get(tmpcardno[index][0]));
		card[index].setMovieBitmaps(tmpmv_bitmaps);
		card[index].setLoop(false);
		card[index].play();

		SoundPlayer.m5pkflipcard();
		if (index == 0) {
			card[index].setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
				@Override
				public void OnComplete(MovieClip sender) {
					handler.postDelayed(flipcomplete, 600);
				}
			});
		} else {
			card[index].setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
				@Override
				public void OnComplete(MovieClip sender) {
				}
			});
		}
	}

	Runnable opencardfirst1 = new Runnable() {
		public void run() {
			opencardfirst(0);
		}
	};

	Runnable opencardfirst2 = new Runnable() {
		public void run() {
			opencardfirst(1);
		}
	};

	Runnable opencardfirst3 = new Runnable() {
		public void run() {
			opencardfirst(2);
		}
	};

	Runnable opencardfirst4 = new Runnable() {
		public void run() {
			opencardfirst(3);
		}
	};

	Runnable opencardfirst5 = new Runnable() {
		public void run() {
			opencardfirst(4);
		}
	};

	Runnable flipcomplete = new Runnable() {
		// Runs after the last flip of the deal or draw and advances gamestage once, 1→2 or 3→4; at
		// any other stage it does nothing.
		public void run() {
			if (gamestage == 1 || gamestage == 3) {
				gamestage++;
				boolean[] tmpholds;
				switch (gamestage) {
				case 2:
					// Autoplay: autopreserve's holds are shown and playgame, at stage 2, sends
					// them as the draw request immediately.
					if (isautoplay) {
						tmpholds = autopreserve(tmpcard);
						for (int hi = 0; hi < tmpholds.length; hi++) {
							hold[hi].setVisible(tmpholds[hi]);
						}

						playgame();
					} else {

						// Manual play also starts from autopreserve's suggestion; the player can
						// change it by tapping cards before pressing start.
						tmpholds = autopreserve(tmpcard);
						for (int hi = 0; hi < tmpholds.length; hi++) {
							hold[hi].setVisible(tmpholds[hi]);
						}
						btnstart.setBitmap(m_Loader.getAssets("btncard"));
						// 等待下次點擊
						ActionStart = false;
					}
					break;
				// After the draw the result sequence starts: regular win, bonus win, payout,
				// cleanup.
				case 4:
					showregularwin();
					break;
				}

			}
		}
	};

	Runnable switchcards = new Runnable() {
		// Flips every card whose hold marker is off, from position 4 down to 0, 200 ms apart
		// starting at 400 ms. E.g. holds on 1 and 3 post card 4 at 400, card 2 at 600 and card 0
		// at 800, and lastcard is 0.
		public void run() {
			lastcard = 5;
			for (int i = 0; i < 5; i++) {
				// First (lowest) non-held index; it is flipped last because the loop below
				// schedules from index 4 down.
				if (hold[i].getVisible() == false && lastcard == 5) {
					lastcard = i;
				}
			}
			int tmptime = 400;
			for (int i = 4; i >= 0; i--) {
				if (hold[i].getVisible() == false) {
					switch (i) {
					case 0:
						handler.postDelayed(switchcards1, tmptime);
						break;
					case 1:
						handler.postDelayed(switchcards2, tmptime);
						break;
					case 2:
						handler.postDelayed(switchcards3, tmptime);
						break;
					case 3:
						handler.postDelayed(switchcards4, tmptime);
						break;
					case 4:
						handler.postDelayed(switchcards5, tmptime);
						break;
					}
					tmptime += 200;
				}
			}
			// All five held: nothing flips, so the markers are cleared and flipcomplete is posted
			// directly.
			if (lastcard == 5) {
				for (int i = 0; i < 5; i++) {
					hold[i].setVisible(false);
				}
				handler.postDelayed(flipcomplete, 600);
				return;
			}
		}
	};

	Runnable switchcards1 = new Runnable() {
		public void run() {
			switchcards(0);
		}
	};

	Runnable switchcards2 = new Runnable() {
		public void run() {
			switchcards(1);
		}
	};

	Runnable switchcards3 = new Runnable() {
		public void run() {
			switchcards(2);
		}
	};

	Runnable switchcards4 = new Runnable() {
		public void run() {
			switchcards(3);
		}
	};

	Runnable switchcards5 = new Runnable() {
		public void run() {
			switchcards(4);
		}
	};

	/**
	 * Replacement flip: current face, turn frames cardroll11–14, roll frames cardroll1–10, then
	 * the final face from cardresult.
	 */
	public void switchcards(final int index) {
		ArrayList<Bitmap> tmpmv_bitmaps = new ArrayList<Bitmap>();
		tmpmv_bitmaps.add(cardfaces.get(tmpcardno[index][0]));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll11"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll12"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll13"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll14"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll1"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll2"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll3"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll4"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll5"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll6"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll7"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll8"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll9"));
		tmpmv_bitmaps.add(m_Loader.getAssets("cardroll10"));
		tmpmv_bitmaps.add(cardfaces.get(cardresult[index][0]));
		card[index].setMovieBitmaps(tmpmv_bitmaps);
		card[index].setLoop(false);
		card[index].play();

		SoundPlayer.m5pkflipcard();
		// Only lastcard reports completion, posting flipcomplete (stage 3→4) 600 ms later.
		if (index == lastcard) {
			card[index].setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
				@Override
				public void OnComplete(MovieClip sender) {
					handler.postDelayed(flipcomplete, 600);
				}
			});
		} else {
			card[index].setOnMovieClipCompleteListener(new OnMovieClipCompleteListener() {
				@Override
				public void OnComplete(MovieClip sender) {
				}
			});
		}
	}

	/**
	 * 一般贏得
	 */
	Runnable PlayWin = new Runnable() {
		// Blinks light[wintype] every 200 ms while bllight is set and the pay table is shown; once
		// the bonus panel is up the loop stops and is not posted again in that round.
		public void run() {
			if (bllight & !bolbonus) {
				light[wintype].setVisible(!light[wintype].getVisible());
				if (bllight) {
					handler.postDelayed(PlayWin, 200);
				}
			}
		}
	};

	/**
	 * Shows the regular win for wintype 0–9: starts the blink, fills getcoin with NumBet ×
	 * winlist[wintype] and slides the reward panel from x 1017 to 17, carrying the prize picture
	 * at a fixed offset. wintype 10 skips straight to showbonuswin.
	 */
	public void showregularwin() {
		if (wintype != 10) {
			bllight = true;
			handler.postDelayed(PlayWin, 0);

			// 1017 is the resting x 17 plus 1000, the same offset the cards use.
			winbg.setX(1017);
			winbg.setVisible(true);
			getcoin.setX(1017);
			getcoin.setVisible(true);
			// E.g. bet 300 and wintype 5: 300 × 7 = 2100.
			getcoin.setvalue(NumBet.getvalue() * winlist[wintype]);
			TweenMotionMove tween = new TweenMotionMove(0, 400, winbg, 17,
					winbg.getY());
			// Each case moves its picture with the panel (offset 207 for the clip, 256 for
			// winimg[7], 222 for the rest; start x values are 1017 plus that offset) and picks the
			// prize sound and display time: 3000 ms for wintypes 0 and 4–6, 2000 ms for 1–3, 1000
			// ms for 7–9.
			switch (wintype) {
			case 0:
				winmv[3].setX(1224);
				winmv[3].setVisible(true);
				winmv[3].setLoop(false);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winmv[3].setX(winbg.getX() + 207);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winmv[3].setX(224);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize4();
						// Only wintype 0 has an animated picture; winindex must be set before
						// playwinmv runs, since that runnable reads it.
						winindex = 3;
						handler.postDelayed(playwinmv, 100);
						// 三秒後刪除動畫和獎杯
						handler.postDelayed(rmoveregularwin, 3000);
					}
				});
				break;
			case 1:
				winimg[8].setX(1239);
				winimg[8].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[8].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[8].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize3();
						handler.postDelayed(rmoveregularwin, 2000);
					}
				});
				break;
			case 2:
				winimg[7].setX(1273);
				winimg[7].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[7].setX(winbg.getX() + 256);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[7].setX(273);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize3();
						handler.postDelayed(rmoveregularwin, 2000);
					}
				});
				break;
			case 3:
				winimg[6].setX(1239);
				winimg[6].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[6].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[6].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize3();
						handler.postDelayed(rmoveregularwin, 2000);
					}
				});
				break;
			case 4:
				winimg[5].setX(1239);
				winimg[5].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[5].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[5].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize2();
						handler.postDelayed(rmoveregularwin, 3000);
					}
				});
				break;
			case 5:
				winimg[4].setX(1239);
				winimg[4].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[4].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[4].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize2();
						handler.postDelayed(rmoveregularwin, 3000);
					}
				});
				break;
			case 6:
				winimg[3].setX(1239);
				winimg[3].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[3].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[3].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize2();
						handler.postDelayed(rmoveregularwin, 3000);
					}
				});
				break;

			case 7:
				winimg[2].setX(1239);
				winimg[2].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[2].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[2].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize1();
						handler.postDelayed(rmoveregularwin, 1000);
					}
				});
				break;
			case 8:
				winimg[1].setX(1239);
				winimg[1].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[1].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[1].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize1();
						handler.postDelayed(rmoveregularwin, 1000);
					}
				});
				break;
			case 9:
				winimg[0].setX(1239);
				winimg[0].setVisible(true);
				tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
					@Override
					public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
						winimg[0].setX(winbg.getX() + 222);
						getcoin.setX(winbg.getX());
					}
				});
				tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
					@Override
					public void OnComplete(Tween sender) {
						winimg[0].setX(239);
						winbg.setX(17);
						getcoin.setX(17);
						Main.MainTimeline.RemoveTween(sender);
						SoundPlayer.m5pkmprize1();
						handler.postDelayed(rmoveregularwin, 1000);
					}
				});
				break;
			}
			Main.MainTimeline.AddTween(tween);
		} else {
			// No regular win: go on to the bonus step.
			handler.postDelayed(showbonuswin, 100);
		}
	}

	// 刪卡子動畫
	private void rmovecards(final int index) {
		// Slides a card 1000 px off to the right and swaps its frames for a single back bitmap.
		// resetcards starts all five together; card 0's completion posts gameover 200 ms later.
		SoundPlayer.m5pkmovecard();

		TweenMotionMove tween = new TweenMotionMove(0, 400, card[index],
				cardxy[index] + 1000, card[index].getY());
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
			@Override
			public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
			}
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
			@Override
			public void OnComplete(Tween sender) {

				card[index].setX(cardxy[index] + 1000);
				ArrayList<Bitmap> tmpmv_bitmaps = new ArrayList<Bitmap>();
				// This single back frame is what the card shows until the next deal's
				// opencardfirst replaces its frames.
				tmpmv_bitmaps.add(m_Loader.getAssets("back"));
				card[index].setMovieBitmaps(tmpmv_bitmaps);
				Main.MainTimeline.RemoveTween(sender);
				if (index == 0) {
					handler.postDelayed(gameover, 200);
				}
			}
		});
		Main.MainTimeline.AddTween(tween);
	}

	// 結算並通知伺服器本局結束
	Runnable gameover = new Runnable() {
		// Final settlement: applies the balance, bonus values and counters from the draw reply,
		// turns off the win light and sends 254, game number, 10. When the 0x0a reply arrives,
		// process resets gamestage and starts the next autoplay round if any remain.
		public void run() {
			Main.Money = _temp_money;
			Main.TitleMony.settext(String.valueOf(Main.Money));
			Numbonus1.setvalue(_temp_bonus1);
			Numbonus2.setvalue(_temp_bonus2);
			Numbonus3.setvalue(_temp_bonus3);
			// Counters are redrawn here only when the bonus panel is up; the score toggle redraws
			// them from the same fields otherwise.
			if (bolbonus) {
				int i;
				for (i = 0; i < 5; i++) {
					if (i<_bonus2counts) {
						bcount2[i].setVisible(true);	
					} else {
						bcount2[i].setVisible(false);							
					}
					if (i<_bonus3counts) {
						bcount3[i].setVisible(true);
					} else {
						bcount3[i].setVisible(false);
					}
				}
			}
			// wintype 10 has no light.
			if (wintype < 10) {
				light[wintype].setVisible(false);
			}

			EPSProtocol p = new EPSProtocol();
			p.writeByte(254);
			p.writeByte(gameno);
			p.writeByte(10);

			EPSSocket2._instance.send(p);
		}
	};

	// 移除普通贏得
	Runnable rmoveregularwin = new Runnable() {
		// Slides the reward panel from 17 out to -983, stops the blink and leaves the won row lit
		// if the pay table is showing; each completion hides the pieces, returns them to their
		// resting x and posts showbonuswin.
		public void run() {
			if (wintype != 10) {
				winbg.setX(17);
				winbg.setVisible(true);
				getcoin.setX(17);
				getcoin.setVisible(true);
				// Stops PlayWin; setting the light visible next makes the row end lit rather than
				// in whatever blink phase it was.
				bllight = false;
				if (!bolbonus) {
					light[wintype].setVisible(true);
				}
				// -983 is the resting x 17 minus 1000.
				TweenMotionMove tween = new TweenMotionMove(0, 400, winbg, -983,
						winbg.getY());
				switch (wintype) {
				case 0:
					winmv[3].setLoop(false);
					winmv[3].stop();
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[3].setX(winbg.getX() + 207);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[3].setVisible(false);
							winmv[3].setX(224);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							// Wintypes 0–3 wait 200 ms before the bonus step, 4–9 wait 100 ms.
							handler.postDelayed(showbonuswin, 200);
						}
					});
					break;
				case 1:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[8].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[8].setVisible(false);
							winimg[8].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 200);
						}
					});
					break;
				case 2:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[7].setX(winbg.getX() + 256);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[7].setVisible(false);
							winimg[7].setX(273);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 200);
						}
					});
					break;
				case 3:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[6].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[6].setVisible(false);
							winimg[6].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 200);
						}
					});
					break;
				case 4:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[5].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[5].setVisible(false);
							winimg[5].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 100);
						}
					});
					break;
				case 5:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[4].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[4].setVisible(false);
							winimg[4].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 100);
						}
					});
					break;
				case 6:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[3].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[3].setVisible(false);
							winimg[3].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 100);
						}
					});
					break;

				case 7:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[2].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[2].setVisible(false);
							winimg[2].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 100);
						}
					});
					break;

				case 8:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[1].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[1].setVisible(false);
							winimg[1].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 100);
						}
					});
					break;

				case 9:
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winimg[0].setX(winbg.getX() + 222);
							getcoin.setX(winbg.getX());
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winimg[0].setVisible(false);
							winimg[0].setX(239);
							winbg.setVisible(false);
							winbg.setX(17);
							getcoin.setVisible(false);
							getcoin.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(showbonuswin, 100);
						}
					});
					break;
				}
				Main.MainTimeline.AddTween(tween);
			} else {
				handler.postDelayed(showbonuswin, 100);
			}
		}
	};

	Runnable showbonuswin = new Runnable() {
		// Bonus step: bonustype 1, 2, 3 slides winmv[2], winmv[1], winmv[0] in with the panel,
		// loops it 100 ms after landing and posts rmovebonuswin 2000 ms later; bonustype 0 goes
		// straight to calculatewin.
		public void run() {
			if (bonustype > 0) {
				winbg.setX(1017);
				winbg.setVisible(true);
				TweenMotionMove tween = new TweenMotionMove(0, 400, winbg, 17,
						winbg.getY());
				switch (bonustype) {
				case 1:
					winmv[2].setX(1224);
					winmv[2].setVisible(true);
					winmv[2].setLoop(false);
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[2].setX(winbg.getX() + 207);
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[2].setX(224);
							winbg.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							SoundPlayer.m5pkprizesound1();
							// winindex must be set before playwinmv runs, since that runnable
							// reads it.
							winindex = 2;
							handler.postDelayed(playwinmv, 100);
							handler.postDelayed(rmovebonuswin, 2000);
						}
					});
					break;
				case 2:
					winmv[1].setX(1224);
					winmv[1].setVisible(true);
					winmv[1].setLoop(false);
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[1].setX(winbg.getX() + 207);
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[1].setX(224);
							Main.MainTimeline.RemoveTween(sender);
							SoundPlayer.m5pkprizesound1();
							winindex = 1;
							handler.postDelayed(playwinmv, 100);
							handler.postDelayed(rmovebonuswin, 2000);
						}
					});
					break;
				case 3:
					winmv[0].setX(1225);
					winmv[0].setVisible(true);
					winmv[0].setLoop(false);
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[0].setX(winbg.getX() + 207);
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[0].setX(224);
							winbg.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							SoundPlayer.m5pkprizesound1();
							winindex = 0;
							handler.postDelayed(playwinmv, 100);
							handler.postDelayed(rmovebonuswin, 2000);
						}
					});
					break;
				}
				Main.MainTimeline.AddTween(tween);
			} else {
				handler.postDelayed(calculatewin, 100);
			}
		}
	};

	Runnable rmovebonuswin = new Runnable() {
		// Stops the bonus clip, slides the panel out to -983, resets positions and posts
		// calculatewin.
		public void run() {
			if (bonustype > 0) {
				TweenMotionMove tween = new TweenMotionMove(0, 400, winbg, -983,
						winbg.getY());
				switch (bonustype) {
				case 1:
					winmv[2].stop();
					winmv[2].setLoop(false);
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[2].setX(winbg.getX() + 207);
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[2].setVisible(false);
							winmv[2].setX(224);
							winbg.setVisible(false);
							winbg.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(calculatewin, 100);
						}
					});
					break;
				case 2:
					winmv[1].stop();
					winmv[1].setLoop(false);
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[1].setX(winbg.getX() + 207);
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[1].setVisible(false);
							winmv[1].setX(224);
							winbg.setVisible(false);
							winbg.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(calculatewin, 100);
						}
					});
					break;
				case 3:
					winmv[0].stop();
					winmv[0].setLoop(false);
					tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
						@Override
						public void OnUpdate(Tween sender,
								long ElapsedMilliseconds) {
							winmv[0].setX(winbg.getX() + 207);
						}
					});
					tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
						@Override
						public void OnComplete(Tween sender) {
							winmv[0].setVisible(false);
							winmv[0].setX(224);
							winbg.setVisible(false);
							winbg.setX(17);
							Main.MainTimeline.RemoveTween(sender);
							handler.postDelayed(calculatewin, 100);
						}
					});
					break;
				}
				Main.MainTimeline.AddTween(tween);
			} else {
				handler.postDelayed(calculatewin, 100);
			}
		}
	};

	Runnable calculatewin = new Runnable() {
		// Adds the bonus win into _temp_win, then either applies the balance at once and clears
		// the cards after 200 ms, or, with nothing won, plays the loss sound and waits 2000 ms
		// before clearing.
		public void run() {
			_temp_win += tempbonuswin;
			if (_temp_win > 0) {
				Main.Money = _temp_money;
				Main.TitleMony.settext(String.valueOf(Main.Money));
				handler.postDelayed(resetcards, 200);
			} else {
				SoundPlayer.m5pklosesound();
				handler.postDelayed(resetcards, 2000);
			}

		}
	};

	Runnable resetcards = new Runnable() {
		// Clears every hold marker and starts all five exit slides at once.
		public void run() {
			for (int i = 0; i < 5; i++) {
				hold[i].setVisible(false);
				rmovecards(i);
			}
		}
	};

	Runnable playwinmv = new Runnable() {
		// Loops the clip chosen by winindex; the remove runnables stop it.
		public void run() {
			winmv[winindex].setLoop(true);
			winmv[winindex].play();
		}
	};

	/**
	 * Suggests which positions to hold for a hand given as {rank, suit, position} rows, returning
	 * five flags indexed by position. Suit-5 cards (collected in ghosts) are added to every
	 * partial hold. Checks run by priority: five of one suit or five equal ranks, four of a kind,
	 * three of a kind (with a pair, all five), two pairs, one pair, two suit-5 cards, four to a
	 * suit (or three plus two suit-5 cards), straight patterns, then a single high card.
	 */
	private boolean[] autopreserve(int[][] tmpcards) {
		int[][] cards;
		// 依照點數排列
		cards = new int[][] { new int[3], new int[3], new int[3], new int[3],
				new int[3] };
		// Works on copies, so tmpcard itself is never reordered; column 2 keeps each row's
		// original position through the sorts.
		for (int j = 0; j < 5; j++) {
			cards[j][0] = tmpcards[j][0];
			cards[j][1] = tmpcards[j][1];
			cards[j][2] = tmpcards[j][2];
		}
		// Each pair (i, j) is swapped when cards[i] ranks below cards[j]; over all pairs this
		// leaves the rows ascending by rank.
		for (int i = 0; i < cards.length; i++) {
			for (int j = 0; j < cards.length; j++) {
				if (cards[i][0] < cards[j][0]) {
					int[] x = cards[i];
					cards[i] = cards[j];
					cards[j] = x;
				}
			}
		}

		// 依照花色排列
		for (int i = 0; i < cards.length; i++) {
			// The same swap pattern on column 1 reorders the rows by suit ascending, so suit-5
			// rows come last.
			for (int j = 0; j < cards.length; j++) {
				if (cards[i][1] < cards[j][1]) {
					int[] x = cards[i];
					cards[i] = cards[j];
					cards[j] = x;
				}
			}
		}

		// 依照點數排列
		int[][] cards2 = new int[][] { new int[3], new int[3], new int[3], new int[3],
				new int[3] };
		// cards2 is a rank-only ordering of the same hand, used for pairs, trips and straights.
		for (int j = 0; j < 5; j++) {
			cards2[j][0] = tmpcards[j][0];
			cards2[j][1] = tmpcards[j][1];
			cards2[j][2] = tmpcards[j][2];
		}
		for (int i = 0; i < cards2.length; i++) {
			for (int j = 0; j < cards2.length; j++) {
				if (cards2[i][0] < cards2[j][0]) {
					int[] x = cards2[i];
					cards2[i] = cards2[j];
					cards2[j] = x;
				}
			}
		}

		// preserve start
		// 宣告
		boolean[] rtn2;
		int[] bigpoker;
		int[] pcard;
		int nocounter;
		int pno;
		// 回傳值
		rtn2 = null;

		// Positions of cards in runs of four, three and two equal ranks.
		ArrayList<Integer> lstkinds4 = new ArrayList<Integer>();
		ArrayList<Integer> lstkinds3 = new ArrayList<Integer>();
		ArrayList<Integer> lstkinds2 = new ArrayList<Integer>();

		int i;

		// five of a kinds
		nocounter = 1;
		// pno is the rank of the current run and nocounter its length.
		pno = cards[0][0];
		// bigpoker tracks the highest card, starting from the first row.
		bigpoker = cards[0];

		// Positions of suit-5 cards.
		ArrayList<Integer> ghosts = new ArrayList<Integer>();

		// Positions per suit 1–4, used for the five- and four-card same-suit checks.
		ArrayList<Integer> lsttypes1 = new ArrayList<Integer>();
		ArrayList<Integer> lsttypes2 = new ArrayList<Integer>();
		ArrayList<Integer> lsttypes3 = new ArrayList<Integer>();
		ArrayList<Integer> lsttypes4 = new ArrayList<Integer>();

		pcard = bigpoker;
		if (pcard[1] == 5) {
			ghosts.add(pcard[2]);

		}
		if (pcard[1] != 5) {
			if (pcard[1] == 1) {
				lsttypes1.add(pcard[2]);
			}
			if (pcard[1] == 2) {
				lsttypes2.add(pcard[2]);
			}
			if (pcard[1] == 3) {
				lsttypes3.add(pcard[2]);
			}
			if (pcard[1] == 4) {
				lsttypes4.add(pcard[2]);
			}
		}

		for (i = 1; i < 5; i++) {
			pcard = cards[i];
			if (pcard[1] == 5) {
				ghosts.add(pcard[2]);
			} else {
				if (pcard[1] != 5) {
					int pno_for_compare;
					// For the high-card comparison an ace (rank 1) counts as 14; ties go to the
					// lower suit number.
					if (pcard[0] == 1) {
						pno_for_compare = 14;
					} else {
						pno_for_compare = pcard[0];
					}

					int bno_for_compare;
					if (bigpoker[0] == 1) {
						bno_for_compare = 14;
					} else {
						bno_for_compare = bigpoker[0];
					}
					if (pno_for_compare > bno_for_compare) {
						bigpoker = pcard;
					} else if (pno_for_compare == bno_for_compare) {
						if (pcard[1] < bigpoker[1]) {
							bigpoker = pcard;
						}
					}

				}
				if (pcard[1] == 1) {
					lsttypes1.add(pcard[2]);
				}
				if (pcard[1] == 2) {
					lsttypes2.add(pcard[2]);
				}
				if (pcard[1] == 3) {
					lsttypes3.add(pcard[2]);
				}
				if (pcard[1] == 4) {
					lsttypes4.add(pcard[2]);
				}

				// Five positions in one suit list: hold everything.
				if (lsttypes1.size() == 5) {
					rtn2 = new boolean[] { true, true, true, true, true };
					return rtn2;
				}
				if (lsttypes2.size() == 5) {
					rtn2 = new boolean[] { true, true, true, true, true };
					return rtn2;
				}
				if (lsttypes3.size() == 5) {
					rtn2 = new boolean[] { true, true, true, true, true };
					return rtn2;
				}
				if (lsttypes4.size() == 5) {
					rtn2 = new boolean[] { true, true, true, true, true };
					return rtn2;
				}

				// Equal rank to the previous row extends the run; otherwise a finished run of four
				// is recorded and a new run starts. Suit-5 rows after the first go to the ghosts
				// branch and neither extend nor break a run.
				if (pcard[0] == pno) {
					nocounter++;
				} else {
					// Rows i - 4 to i - 1 are the four rows of the run that just ended.
					switch (nocounter) {
					case 4:
						for (int j = i - 4; j < i; j++) {
							lstkinds4.add(cards[j][2]);
						}
						break;
					}
					nocounter = 1;
					pno = pcard[0];
				}
			}
		}
		// After the loop i is 5, so a trailing run of four covers rows 1–4; a run of five means
		// all ranks match and everything is held.
		switch (nocounter) {
		case 4:
			for (int j = i - 4; j < i; j++) {
				lstkinds4.add(cards[j][2]);
			}
			break;
		case 5:
			return new boolean[] { true, true, true, true, true };
		}

		// Four of a kind: hold the four plus any suit-5 cards.
		if (lstkinds4.size() > 0) {
			rtn2 = new boolean[5];
			for (int x = 0; x < lstkinds4.size(); x++) {
				rtn2[lstkinds4.get(x)] = true;
			}
			if (ghosts.size() > 0) {
				for (int x = 0; x < ghosts.size(); x++) {
					rtn2[ghosts.get(x)] = true;
				}
				return rtn2;
			} else {
				return rtn2;
			}
		}

		if (lstkinds2.size() == 2) {
			rtn2 = new boolean[5];
			if (lsttypes1.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
				}
				if (lsttypes1.size() > 0) {
					for (int x = 0; x < lsttypes1.size(); x++) {
						rtn2[lsttypes1.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes1.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes1.size() > 0) {
					for (int x = 0; x < lsttypes1.size(); x++) {
						rtn2[lsttypes1.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes2.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
				}
				if (lsttypes2.size() > 0) {
					for (int x = 0; x < lsttypes2.size(); x++) {
						rtn2[lsttypes2.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes2.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes2.size() > 0) {
					for (int x = 0; x < lsttypes2.size(); x++) {
						rtn2[lsttypes2.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes3.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes3.size() > 0) {
					for (int x = 0; x < lsttypes3.size(); x++) {
						rtn2[lsttypes3.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes3.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes3.size() > 0) {
					for (int x = 0; x < lsttypes3.size(); x++) {
						rtn2[lsttypes3.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes4.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
				}
				if (lsttypes4.size() > 0) {
					for (int x = 0; x < lsttypes4.size(); x++) {
						rtn2[lsttypes4.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes4.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes4.size() > 0) {
					for (int x = 0; x < lsttypes4.size(); x++) {
						rtn2[lsttypes4.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			}
		}

		// second five
		nocounter = 1;
		// Second pass over the rank-ordered copy records runs of two, three and four; bigpoker
		// keeps updating from its value after the first pass.
		pno = cards2[0][0];
		lstkinds4 = new ArrayList<Integer>();
		lstkinds3 = new ArrayList<Integer>();
		lstkinds2 = new ArrayList<Integer>();
		for (i = 1; i < 5; i++) {
			pcard = cards2[i];
			if (pcard[1] == 5) {
				continue; // jokers were counted in the first pass
			} else {
				if (pcard[1] != 5) {

					int pno_for_compare;
					if (pcard[0] == 1) {
						pno_for_compare = 14;
					} else {
						pno_for_compare = pcard[0];
					}

					int bno_for_compare;
					if (bigpoker[0] == 1) {
						bno_for_compare = 14;
					} else {
						bno_for_compare = bigpoker[0];
					}
					if (pno_for_compare > bno_for_compare) {
						bigpoker = pcard;
					} else if (pno_for_compare == bno_for_compare) {
						if (pcard[1] < bigpoker[1]) {
							bigpoker = pcard;
						}
					}
				}
				if (pcard[0] == pno) {
					nocounter++;
				} else {
					switch (nocounter) {
					case 2:
						for (int j = i - 2; j < i; j++) {
							lstkinds2.add(cards2[j][2]);
						}
						break;
					case 3:
						for (int j = i - 3; j < i; j++) {
							lstkinds3.add(cards2[j][2]);
						}
						break;
					case 4:
						for (int j = i - 4; j < i; j++) {
							lstkinds4.add(cards2[j][2]);
						}
						break;
					}
					nocounter = 1;
					pno = pcard[0];
					continue;
				}
			}
		}
		// Closes the trailing run as in the first pass; e.g. ranks 4, 9, 9, 9, 9 end with
		// nocounter 4 covering rows 1–4.
		switch (nocounter) {
		case 2:
			for (int j = i - 2; j < i; j++) {
				lstkinds2.add(cards2[j][2]);
			}
			break;
		case 3:
			for (int j = i - 3; j < i; j++) {
				lstkinds3.add(cards2[j][2]);
			}
			break;
		case 4:
			for (int j = i - 4; j < i; j++) {
				lstkinds4.add(cards2[j][2]);
			}
			break;
		case 5:
			return new boolean[] { true, true, true, true, true };
		}
		// Four of a kind found in rank order, held with any suit-5 cards.
		if (lstkinds4.size() > 0) {
			rtn2 = new boolean[5];
			for (int x = 0; x < lstkinds4.size(); x++) {
				rtn2[lstkinds4.get(x)] = true;
			}
			if (ghosts.size() > 0) {
				for (int x = 0; x < ghosts.size(); x++) {
					rtn2[ghosts.get(x)] = true;
				}
				return rtn2;
			} else {
				return rtn2;
			}
		} else if (lstkinds3.size() > 0) {
			// Three of a kind plus a pair holds all five; three alone holds the three plus suit-5
			// cards.
			if (lstkinds2.size() > 0) {
				return new boolean[] { true, true, true, true, true };
			} else {
				rtn2 = new boolean[5];
				for (int x = 0; x < lstkinds3.size(); x++) {
					rtn2[lstkinds3.get(x)] = true;
				}
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			}
		} else if (lstkinds2.size() == 4) {
			// Two pairs: four positions recorded, held with any suit-5 cards.
			rtn2 = new boolean[5];
			for (int x = 0; x < lstkinds2.size(); x++) {
				rtn2[lstkinds2.get(x)] = true;
			}
			if (ghosts.size() > 0) {
				for (int x = 0; x < ghosts.size(); x++) {
					rtn2[ghosts.get(x)] = true;
				}
				return rtn2;
			} else {
				return rtn2;
			}
		} else if (lstkinds2.size() == 2) {
			// One pair, held with any suit-5 cards.
			rtn2 = new boolean[5];
			for (int x = 0; x < lstkinds2.size(); x++) {
				rtn2[lstkinds2.get(x)] = true;
			}
			if (ghosts.size() > 0) {
				for (int x = 0; x < ghosts.size(); x++) {
					rtn2[ghosts.get(x)] = true;
				}
				return rtn2;
			} else {
				return rtn2;
			}
		} else if (ghosts.size() == 2) {
			// Two suit-5 cards and nothing else: hold them with the highest card.
			rtn2 = new boolean[5];
			if (ghosts.size() > 0) {
				for (int x = 0; x < ghosts.size(); x++) {
					rtn2[ghosts.get(x)] = true;
				}
			}
			rtn2[bigpoker[2]] = true;
			return rtn2;
		} else {
			// No rank pattern: try four cards of one suit, or three of one suit with two suit-5
			// cards, holding those plus the suit-5 cards.
			rtn2 = new boolean[5];
			if (lsttypes1.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
				}
				if (lsttypes1.size() > 0) {
					for (int x = 0; x < lsttypes1.size(); x++) {
						rtn2[lsttypes1.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes1.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes1.size() > 0) {
					for (int x = 0; x < lsttypes1.size(); x++) {
						rtn2[lsttypes1.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes2.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
				}
				if (lsttypes2.size() > 0) {
					for (int x = 0; x < lsttypes2.size(); x++) {
						rtn2[lsttypes2.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes2.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes2.size() > 0) {
					for (int x = 0; x < lsttypes2.size(); x++) {
						rtn2[lsttypes2.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes3.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes3.size() > 0) {
					for (int x = 0; x < lsttypes3.size(); x++) {
						rtn2[lsttypes3.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes3.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes3.size() > 0) {
					for (int x = 0; x < lsttypes3.size(); x++) {
						rtn2[lsttypes3.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes4.size() == 4) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
				}
				if (lsttypes4.size() > 0) {
					for (int x = 0; x < lsttypes4.size(); x++) {
						rtn2[lsttypes4.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			} else if (lsttypes4.size() == 3 && ghosts.size() == 2) {
				if (ghosts.size() > 0) {
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}

				}
				if (lsttypes4.size() > 0) {
					for (int x = 0; x < lsttypes4.size(); x++) {
						rtn2[lsttypes4.get(x)] = true;
					}
					return rtn2;
				} else {
					return rtn2;
				}
			}

			// Straight patterns: s joins the rank gaps between neighbours of cards2, e.g. ranks 3,
			// 4, 5, 6, 7 give "1111". Ranks are raw here, so an ace counts as 1, and a gap of 10
			// or more adds two characters.
			String s = "";
			// 第三步
			int n = 0;
			pno = cards2[0][0];
			for (i = 1; i < 5; i++) {
				pcard = cards2[i];
				n = pcard[0] - pno;
				s += n;
				pno = pcard[0];
			}

			rtn2 = new boolean[5];

			// Five consecutive ranks: hold all.
			if (s.equals("1111")) {
				rtn2 = new boolean[5];
				rtn2[0] = true;
				rtn2[1] = true;
				rtn2[2] = true;
				rtn2[3] = true;
				rtn2[4] = true;

				return rtn2;
			}

			// 嘗試三連順
			else {
				// Last three gaps of 1: hold rows 1–4, e.g. ranks 2, 5, 6, 7, 8 give "3111".
				if (s.length() - 3 >= 0
						&& s.substring(s.length() - 3, s.length())
								.equals("111")) {
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}
					}
					for (i = 1; i < 5; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;
				}

				// 計算前三個值
				if (s.substring(0, 3).equals("111")) {
					// First three gaps "111", "121", "112" or "211": hold rows 0–3 plus suit-5
					// cards, e.g. ranks 4, 5, 7, 8, 13 give "1215" and keep 4, 5, 7, 8.
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}
					}
					for (i = 0; i < 4; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;
				} else if (s.substring(0, 3).equals("121")) {
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}
					}
					for (i = 0; i < 4; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;
				} else if (s.substring(0, 3).equals("112")) {
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}
					}
					for (i = 0; i < 4; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;
				} else if (s.substring(0, 3).equals("121")) {
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}
					}
					for (i = 0; i < 4; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;
				} else if (s.substring(0, 3).equals("121")) {
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}
					}
					for (i = 0; i < 4; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;
				} else if (s.substring(0, 3).equals("211")) {
					if (ghosts.size() > 0) {
						for (int x = 0; x < ghosts.size(); x++) {
							rtn2[ghosts.get(x)] = true;
						}

					}
					for (i = 0; i < 4; i++) {
						rtn2[cards2[i][2]] = true;
					}
					return rtn2;

				} else if (ghosts.size() > 0) {
					// Nothing else matched: suit-5 cards are held with the highest card.
					for (int x = 0; x < ghosts.size(); x++) {
						rtn2[ghosts.get(x)] = true;
					}
					rtn2[bigpoker[2]] = true;
					return rtn2;
				} else if (bigpoker[0] == 1 || bigpoker[0] > 10) {
					// Without suit-5 cards only an ace or a rank above 10 is held alone; otherwise
					// nothing is held.
					rtn2[bigpoker[2]] = true;
					return rtn2;
				} else {
					return rtn2;
				}
			}
		}
	}

	/**
	 * Shared Handler for every post in this class; created in the constructor and reassigned by
	 * LoadMsg on each tick, so posts go to whichever instance is current.
	 */
	Handler handler;

	// 離開遊戲
	Runnable exit = new Runnable() {
		// Leaves the table for the lobby stage: clears the views, disposes the loader, builds
		// _5pk_lobby and resets the shared UI, then stops LoadMsg and attaches Main.CurrentStage
		// even when a step above threw.
		public void run() {
			try {
				// 清除畫面
				Main.view.removeAllViewsInLayout();
				Main.view.setBackgroundColor(Color.BLACK);
				SoundPlayer.intosound();
				m_Loader.dispose();
				Main.CurrentStage = new _5pk_lobby(Main.ApplicationContext);
				Main.InitSystemUi(true);
				Main.InitMsgUi();
				Main.logintable = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			bolin = false;
			Main.view.addView(Main.CurrentStage);
		}
	};

	Runnable backgamepick = new Runnable() {

		@Override
		public void run() {
			try {
				SoundPlayer.intosound();
				Main.CurrentStage = new gamepick(Main.ApplicationContext);
				// Same as exit but builds gamepick with InitSystemUi(false); process posts it
				// instead of exit while Billing is set.
				Main.InitSystemUi(false);
				Main.InitMsgUi();
				m_Loader.dispose();
				Main.logintable = false;
				clone();
			} catch (Exception e) {
				e.printStackTrace();
			}
			bolin = false;
			Main.view.addView(Main.CurrentStage);
		}
	};

	Runnable LoadMsg = new Runnable() {
		public void run() {
			try {
				// Runs while bolin is set, adding " ." every 300 ms. Once six or more characters
				// follow msg, the text resets to msg.
				if (bolin) {
					// Strips msg from the current text to count the dots added so far; e.g. with
					// msg "Loading", the text reads "Loading . . ." after three 300 ms ticks and
					// then resets to "Loading".
					String tmpstr = Main.Msg.getText().toString()
							.replace(msg, "");
					if (tmpstr.length() < 6) {
						Main.Msg.setText(Main.Msg.getText() + " .");
					} else {
						Main.Msg.setText(msg);
					}
					// Handler 開始
					handler = new Handler();
					// A new Handler replaces the field each tick; later posts anywhere in the
					// class use it.
					handler.postDelayed(LoadMsg, 150 * 2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable UpdataUser = new Runnable() {
		// Copies Main.Level and Main.Money into the title bar.
		public void run() {
			try {
				Main.TitleLv.settext(Main.Level + "");
				Main.TitleMony.settext(Main.Money + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable changMsg = new Runnable() {
		// Reads msg when it runs, not when posted, so a post shows whatever msg holds at that
		// moment.
		public void run() {
			try {
				// An empty message hides the box and its loading background; otherwise the OK
				// button follows bolmsgbtn.
				if (msg == "") {
					Main.MsgBg.setVisible(false);
					Main.LoadingBg.setVisible(false);
					Main.MsgOkbtn.setVisible(false);
				} else {
					Main.MsgBg.setVisible(true);
					Main.LoadingBg.setVisible(true);
					Main.MsgOkbtn.setVisible(bolmsgbtn);
				}
				Main.Msg.setText(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable showmsg = new Runnable() {
		// Creates the Android views layered over the stage: message text, chat and talk WebViews
		// with their input fields, and two player lists. Each sits in its own LinearLayout placed
		// by margins in design pixels times Main.ScaleX or ScaleY, e.g. a left margin of 180
		// becomes 270 px at a scale of 1.5. All but the message text start invisible.
		public void run() {
			try {
				LinearLayout.LayoutParams layoutParams1;
				LinearLayout msgto_LinearLayout = new LinearLayout(Main.ApplicationContext);
				msgto_LinearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams1.gravity = Gravity.LEFT;
				layoutParams1.topMargin = (int) (380 * Main.ScaleY);
				layoutParams1.leftMargin = (int) (180 * Main.ScaleX);
				Main.Msg = new TextView(Main.ApplicationContext);
				Main.Msg.setText(msg);
				Main.Msg.setTextColor(Color.WHITE);
				Main.Msg.setTextSize(25 * Main.ScaleY);
				Main.Msg.setGravity(Gravity.CENTER);
				Main.Msg.setWidth((int) (470 * Main.ScaleX));
				Main.Msg.setHeight((int) (280 * Main.ScaleY));
				msgto_LinearLayout.addView(Main.Msg, layoutParams1);
				Main.view.addView(msgto_LinearLayout);

				LinearLayout chatLinearLayout = new LinearLayout(
						Main.ApplicationContext);
				chatLinearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams1.gravity = Gravity.LEFT;
				layoutParams1.topMargin = (int) (180 * Main.ScaleY);
				layoutParams1.leftMargin = (int) (20 * Main.ScaleX);
				layoutParams1.bottomMargin = (int) (50 * Main.ScaleY);
				layoutParams1.rightMargin = (int) (30 * Main.ScaleX);

				Main.ChattingView = new WebView(Main.ApplicationContext);

				Main.ChattingView.setBackgroundColor(Color.TRANSPARENT);

				// 較低版本的無法直接支持賦予顯示透明
				if (Main.SDK_INT >= 11) {
					// setLayerType exists only from API level 11.
					Main.ChattingView.setLayerType(View.LAYER_TYPE_SOFTWARE,
							null);
				}

				// Content comes from Main.MsgContent with an about:blank base URL.
				Main.ChattingView.loadDataWithBaseURL("about:blank",
						Main.MsgContent.toString(), "text/html", "utf-8", "");
				chatLinearLayout.addView(Main.ChattingView, layoutParams1);

				// 加入到主畫面中
				Main.view.addView(chatLinearLayout);
				Main.ChattingView.setVisibility(View.INVISIBLE);
				Main.ChattingView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// Links whose characters 6–12 read "chatto-" are not followed; the rest is
						// URL-decoded into the nickname field, e.g. a tail of "abc%20def" after
						// that prefix puts "abc def" there.
						if (url.substring(6, 13).equals("chatto-")) {
							try {
								Main.Talk_Nicktxt.setText(URLDecoder.decode(url
										.substring(13, url.length()).trim(),
										"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							return true;
						} else {
							return false;
						}
					}
				});
				Main.ChattingView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true; // 事件已經被處理, 事件不再傳遞下去
					}
				});
				// Main.SetMsgView runs once ChattingView exists.
				Main.SetMsgView();
				LinearLayout ll16 = new LinearLayout(Main.ApplicationContext);
				ll16.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams16.gravity = Gravity.LEFT;
				// The chat input sits 10 design pixels above the Chatting_p3 marker, scaled like
				// the rest.
				layoutParams16.topMargin = (int) ((Main.Chatting_p3.getY() - 10) * Main.ScaleY);
				layoutParams16.leftMargin = (int) (Main.Chatting_p3.getX() * Main.ScaleX);

				Main.ChattingInput = new EditText(Main.ApplicationContext);
				Main.ChattingInput.setText("");
				Main.ChattingInput.setHint(Main
						.getString(R.string.entmsg));
				Main.ChattingInput.setSingleLine(true);
				Main.ChattingInput.setWidth((int) (316 * Main.ScaleX));
				Main.ChattingInput.setHeight((int) (70 * Main.ScaleY));
				ll16.addView(Main.ChattingInput, layoutParams16);
				Main.view.addView(ll16);

				Main.ChattingInput.setVisibility(View.INVISIBLE);
				// ------------------------------------------------
				chatLinearLayout = new LinearLayout(Main.ApplicationContext);
				chatLinearLayout.setOrientation(LinearLayout.VERTICAL);
				layoutParams1 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams1.gravity = Gravity.LEFT;
				layoutParams1.topMargin = (int) (300 * Main.ScaleY);
				layoutParams1.leftMargin = (int) (20 * Main.ScaleX);
				layoutParams1.bottomMargin = (int) (50 * Main.ScaleY);
				layoutParams1.rightMargin = (int) (30 * Main.ScaleX);

				Main.TalkView = new WebView(Main.ApplicationContext);

				Main.TalkView.setBackgroundColor(Color.TRANSPARENT);

				// 較低版本的無法直接支持賦予顯示透明
				if (Main.SDK_INT >= 11) {
					Main.TalkView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				Main.TalkView.loadDataWithBaseURL("about:blank",
						Main.TalkContent.toString(), "text/html", "utf-8", "");
				chatLinearLayout.addView(Main.TalkView, layoutParams1);

				// 加入到主畫面中
				Main.view.addView(chatLinearLayout);
				Main.TalkView.setVisibility(View.INVISIBLE);
				Main.TalkView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						if (url.substring(6, 13).equals("chatto-")) {
							try {
								Main.Talk_Nicktxt.setText(URLDecoder.decode(url
										.substring(13, url.length()).trim(),
										"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							return true;
						} else {
							return false;
						}
					}
				});
				Main.TalkView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true; // 事件已經被處理, 事件不再傳遞下去
					}
				});
				Main.SetMsgView2();

				// 個人
				ll16 = new LinearLayout(Main.ApplicationContext);
				ll16.setOrientation(LinearLayout.VERTICAL);
				layoutParams16 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams16.gravity = Gravity.LEFT;
				layoutParams16.topMargin = (int) ((Main.Talk_p2.getY() - 10) * Main.ScaleY);
				layoutParams16.leftMargin = (int) (Main.Talk_p2.getX() * Main.ScaleX);

				Main.Talk_Nicktxt = new EditText(Main.ApplicationContext);
				Main.Talk_Nicktxt.setText("");
				Main.Talk_Nicktxt.setHint(Main
						.getString(R.string.entnick));
				Main.Talk_Nicktxt.setSingleLine(true);
				Main.Talk_Nicktxt.setWidth((int) (252 * Main.ScaleX));
				Main.Talk_Nicktxt.setHeight((int) (70 * Main.ScaleY));
				ll16.addView(Main.Talk_Nicktxt, layoutParams16);
				Main.view.addView(ll16);

				Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
				ll16 = new LinearLayout(Main.ApplicationContext);
				ll16.setOrientation(LinearLayout.VERTICAL);
				layoutParams16 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams16.gravity = Gravity.LEFT;
				layoutParams16.topMargin = (int) ((Main.Talk_p1.getY() - 10) * Main.ScaleY);

				layoutParams16.leftMargin = (int) ((Main.Talk_p1.getX() + 90) * Main.ScaleX);

				Main.Talk_Inputtxt = new EditText(Main.ApplicationContext);
				Main.Talk_Inputtxt.setText("");
				Main.Talk_Inputtxt.setHint(Main
						.getString(R.string.entmsg));
				Main.Talk_Inputtxt.setSingleLine(true);
				Main.Talk_Inputtxt.setWidth((int) (426 * Main.ScaleX));

				Main.Talk_Inputtxt.setHeight((int) (70 * Main.ScaleY));
				ll16.addView(Main.Talk_Inputtxt, layoutParams16);
				Main.view.addView(ll16);

				Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);

				// Two player lists with white 10 px dividers on black, both starting from empty
				// adapters.
				Main.flist = new ListView(Main.ApplicationContext);
				ColorDrawable dg = new ColorDrawable(Color.WHITE);
				Main.flist.setDivider(dg);
				Main.flist.setBackgroundColor(Color.BLACK);
				Main.flist.setDividerHeight(10); // 設定分隔線高度

				ArrayList<HashMap<String, String>> arraylist = new ArrayList<HashMap<String, String>>();
				SimpleAdapter simpleadapter = new SimpleAdapter(
						Main.ApplicationContext, arraylist, R.layout.playerlist, // ListView中每個item呼叫的XML
						new String[] { "nick" }, // Map型態的Key值
						new int[] { R.id.txtNick }); // 表格型態
				Main.flist.setAdapter(simpleadapter);
				Main.flist.setTextFilterEnabled(true);
				Main.flist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Blank entries are ignored; picking a name hides the list, fills the
						// nickname field and resets the good and black buttons to their first
						// bitmaps. Names come from Main.tmpflist by position.
						if (!Main.tmpflist.get(position).trim().equals("")) {
							Main.flist.setVisibility(View.INVISIBLE);
							Main.Talk_Nicktxt.setText(Main.tmpflist
									.get(position).trim());
							Main.Talk_goodbtn
									.setBitmap(Main.TalkgoodBitmap[0]);
							Main.Talk_blackbtn
									.setBitmap(Main.TalkblackBitmap[0]);
						}
					}

				});
				ll16 = new LinearLayout(Main.ApplicationContext);
				ll16.setOrientation(LinearLayout.VERTICAL);
				layoutParams16 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams16.gravity = Gravity.LEFT;
				layoutParams16.topMargin = (int) (310 * Main.ScaleY);
				layoutParams16.leftMargin = (int) ((260 + 140) * Main.ScaleX);
				layoutParams16.bottomMargin = (int) (100 * Main.ScaleY);
				layoutParams16.rightMargin = (int) (10 * Main.ScaleX);

				ll16.addView(Main.flist, layoutParams16);
				Main.view.addView(ll16);
				Main.flist.setVisibility(View.INVISIBLE);

				// Same setup as flist, reading names from Main.tmpblist and occupying the same
				// spot.
				Main.blist = new ListView(Main.ApplicationContext);
				dg = new ColorDrawable(Color.WHITE);
				Main.blist.setDivider(dg);
				Main.blist.setBackgroundColor(Color.BLACK);
				Main.blist.setDividerHeight(10); // 設定分隔線高度

				arraylist = new ArrayList<HashMap<String, String>>();
				simpleadapter = new SimpleAdapter(Main.ApplicationContext,
						arraylist, R.layout.playerlist, // ListView中每個item呼叫的XML
						new String[] { "nick" }, // Map型態的Key值
						new int[] { R.id.txtNick }); // 表格型態

				Main.blist.setAdapter(simpleadapter);
				Main.blist.setTextFilterEnabled(true);
				Main.blist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (!Main.tmpblist.get(position).trim().equals("")) {
							Main.blist.setVisibility(View.INVISIBLE);
							Main.Talk_Nicktxt.setText(Main.tmpblist
									.get(position).trim());
							Main.Talk_goodbtn
									.setBitmap(Main.TalkgoodBitmap[0]);
							Main.Talk_blackbtn
									.setBitmap(Main.TalkblackBitmap[0]);
						}
					}
				});

				ll16 = new LinearLayout(Main.ApplicationContext);
				ll16.setOrientation(LinearLayout.VERTICAL);
				layoutParams16 = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams16.gravity = Gravity.LEFT;
				layoutParams16.topMargin = (int) (310 * Main.ScaleY);
				layoutParams16.leftMargin = (int) ((260 + 140) * Main.ScaleX);
				layoutParams16.bottomMargin = (int) (100 * Main.ScaleY);
				layoutParams16.rightMargin = (int) (10 * Main.ScaleX);

				ll16.addView(Main.blist, layoutParams16);
				Main.view.addView(ll16);
				Main.blist.setVisibility(View.INVISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable addbet = new Runnable() {
		// Repeats the bet step every 200 ms while betadd holds and the cap isn't reached; unlike a
		// tap it stops at the cap instead of wrapping. E.g. at Level 5 (cap 500) a press from 100
		// gives 200, then 300 after 1 s, then 400 and 500 at 200 ms steps.
		public void run() {
			try {
				if (betadd) {
					int max = bet * Main.Level;
					max = max <= 0 ? bet : max;
					max = max >= bet * 20 ? bet * 20 : max;
					if (NumBet.getvalue() < max) {
						SoundPlayer.btnClick();
						NumBet.setvalue(NumBet.getvalue() + bet);

						for (int i = 0; i < 10; i++) {
							Numpay[i].setvalue(NumBet.getvalue() * paylist[i]);
						}

						handler.postDelayed(addbet, 200);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	Runnable addauto = new Runnable() {
		// Adds autodiff every 100 ms while the button is held, growing the step tenfold after
		// every eleven ticks. From 0: the tap gives 1, eleven ticks reach 12, the next eleven 122,
		// then 1222, and reaching the cap 9999 ends the repeat.
		public void run() {
			try {
				if (!autoadd) {
					return;
				}
				int autotimes = NumAuto.getvalue();
				if (autodiff + autotimes > 9999) {
					NumAuto.setvalue(9999);
				} else {
					NumAuto.setvalue(autotimes + autodiff);
					autocount++;
					if (autocount > 10) {
						autocount = 0;
						autodiff *= 10;
					}
					if (autoadd) {
						handler.postDelayed(addauto, 100);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Mirror of addauto counting down with the same step growth; reaching 0 sets 0 and stops the
	 * repeat.
	 */
	Runnable subauto = new Runnable() {

		@Override
		public void run() {
			try {
				if (!autosub) {
					return;
				}
				int autotimes = NumAuto.getvalue();
				if (autotimes - autodiff < 0) {
					NumAuto.setvalue(0);
				} else {
					NumAuto.setvalue(autotimes - autodiff);
					autocount++;
					if (autocount > 10) {
						autocount = 0;
						autodiff *= 10;
					}
					if (autosub) {
						handler.postDelayed(subauto, 100);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Handles server packets. A first byte of 0x03 reports a lost connection; -2 (254 read as a
	 * signed byte) starts a game packet whose next byte must equal getGameNo(), then a command:
	 * 0x02 login result, 0x07, 0x0a end of round, 0x09 deal or draw result. Fields are read
	 * strictly in order, so a packet layout change must change the reads here too.
	 */
	@Override
	public void process(EPSByteArray p) {
		int tmphead = p.readByte();
		if (tmphead == -2 || tmphead == 0x03) {
			// Connection lost: the box shows connfail2 with an OK button that exits the app, and
			// ActionStart is cleared.
			if (tmphead==0x03) {				
				bolin = false;
				msg = "";
				handler.postDelayed(changMsg, 0);
				bolexit = true;
				bolin = false;
				bolmsgbtn = true;
				ActionStart = false;
				msg = Main.getString(R.string.connfail2);
				handler.postDelayed(changMsg, 300);
			} else {
				if (p.readByte() == getGameNo()) {
					switch (p.readByte()) {
					// login
					case 0x02:
						
						// Login result: 0x00 shows errorloginagain with an exiting OK button; 0x01
						// leaves for gamepick when Billing is set, else for the lobby.
						switch (p.readByte()) {
						case 0x00:
							bolin = false;
							msg = "";
							handler.postDelayed(changMsg, 0);
							msg = Main.getString(R.string.errorloginagain);
							bolexit = true;
							bolmsgbtn = true;
							handler.postDelayed(changMsg, 100);
							break;
						case 0x01:
							if (Main.Billing) {
								handler.postDelayed(backgamepick, 200);
							} else {
								handler.postDelayed(exit, 200);
							}
							break;
						}						
						break;
					// Answers with 254, game number, 2.
					case 0x07:
						EPSProtocol _p = new EPSProtocol();
						_p.writeByte(254);
						_p.writeByte(gameno);
						_p.writeByte(2);
						EPSSocket2._instance.send(_p);
						break;
					// End of round, after gameover's request: gamestage returns to 0 and either
					// the next autoplay round starts or input unlocks.
					case 0x0a:
						gamestage = 0;
						if (NumAuto.getvalue() > 0) {
							playgame();
						} else {
							ActionStart = false;
						}
						break;
					case 0x09:
						switch (p.readByte()) {
						case 0x01: {

							// Fresh arrays per deal, so no values from the previous hand remain.
							tmpcard = new int[][] { new int[3], new int[3],
									new int[3], new int[3], new int[3] };
							tmpcardno = new int[][] { new int[2], new int[2],
									new int[2], new int[2], new int[2] };
							cardresult = new int[][] { new int[2], new int[2],
									new int[2], new int[2], new int[2] };

							// Deal reply layout: int level, int balance, then five card bytes.
							Main.Level = p.readInt();
							Main.TitleLv.settext(String.valueOf(Main.Level));
							Main.Money = p.readInt();
							Main.TitleMony.settext(String.valueOf(Main.Money));

							// The initial contents are overwritten by the five reads below.
							int[] tmpar = new int[] { 51, 57, 38, 75, 42 };
							int i;
							for (i = 0; i < 5; i++) {
								tmpar[i] = p.readByte();
							}

							// Each byte splits into rank (low nibble) and suit (high nibble); e.g.
							// 0x3C is rank 12, suit 3, face index 26 + 11 = 37 (c12).
							for (i = 0; i < 5; i++) {
								tmpcard[i][0] = tmpar[i] & 0xf; // number
								tmpcard[i][1] = tmpar[i] >> 4; // color
								tmpcard[i][2] = i; // index
								// 計算cardno
								tmpcardno[i][0] = determinecardfrombyte(tmpar[i]);
								tmpcardno[i][1] = i;
							}
							// Stops any running card clip before the slides start.
							for (i = 0; i < 5; i++) {
								card[i].stop();
							}
							// Cards slide in right to left at 200 ms intervals; card 0, posted
							// last, drives flipcomplete.
							handler.postDelayed(movecard4, 200);
							handler.postDelayed(movecard3, 400);
							handler.postDelayed(movecard2, 600);
							handler.postDelayed(movecard1, 800);
							handler.postDelayed(movecard0, 1000);
							break;
						}
						case 0x02: {
							// The start button returns to its idle image as soon as the draw
							// result arrives.
							btnstart.setBitmap(m_Loader.getAssets("btncard"));
							
							// Draw reply layout, read in order: int level, int balance, int bonus
							// 1, byte bonus 2 count, int bonus 2, byte bonus 3 count, int bonus 3,
							// byte wintype, int win, byte bonus type, int bonus win, five card
							// bytes.
							Main.Level = p.readInt();
							Main.TitleLv.settext(String.valueOf(Main.Level));
							// Held in _temp_money until the win animations finish.
							_temp_money = p.readInt();
							_temp_bonus1 = p.readInt();
							_bonus2counts = p.readByte();
							_temp_bonus2 = p.readInt();
							_bonus3counts = p.readByte();
							_temp_bonus3 = p.readInt();

							wintype = p.readByte();
							// 如果大於two pair減少一
							if (wintype >= 2) {
								// Server values 0 and 1 stay, 2 and above drop by one, e.g. 3
								// becomes 2 (winlist[2] = 100), and 11 becomes 10, which
								// showregularwin treats as no regular win.
								wintype--;
							}

							_temp_win = p.readInt();
							// 得到五張牌型
							bonustype = p.readByte();
							tempbonuswin = p.readInt();

							for (int i = 0; i < 5; i++) {
								cardresult[i][0] = determinecardfrombyte(p
										.readByte());
								cardresult[i][1] = i;
							}

							// The replaced cards start flipping a second later.
							handler.postDelayed(switchcards, 1000);

							break;
						}
						default:
							break;
						}
						break;
					}
				}
			}
		}
	}
}
