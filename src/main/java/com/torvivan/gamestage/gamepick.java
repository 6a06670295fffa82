/*
 * Runs the game-picking lobby stage: the constructor places sprites from the "gamepick" asset
 * sheet, posts showmsg to rebuild the Android chat, talk and list views, and waits out a
 * one-second tween before starting music or opening the billing panel. onTouchEvent sends each tap
 * to the system bar, the message box OK button, the coin-purchase panel or a game, bank or avatar
 * icon, and posts Runnables on handler that replace Main.CurrentStage. Purchases run in this
 * order: BillingStatus(true) sets up IabHelper and queries inventory, the confirm button asks the
 * server for an order id, process() receives it and launches the purchase, the consume listener
 * sends the receipt, and a later server reply credits coins. The fields msg, bolin, bolmsgbtn,
 * bolexit and bolbacklobby, together with ActionStart and SysStart, are the state shared between
 * these callbacks, and changMsg draws the message box from them.
 */
package com.torvivan.gamestage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.util.IabHelper;
import com.android.util.IabResult;
import com.android.util.Inventory;
import com.android.util.Purchase;
import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.animations.OnTweenCompleteListener;
import com.torvivan.android.animations.OnTweenUpdateListener;
import com.torvivan.android.animations.Tween;
import com.torvivan.android.animations.TweenMotionMove;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.MovieClip;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyOffersNotifier;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import net.jalnedor.appdriver.sdk.ADAService;

import org.xml.sax.SAXException;

public class gamepick extends baseStage{
	/**
	 * Filled from a server packet with head -11, sub-command 1 and result 1: one byte of lottery
	 * result, then an int amount.
	 */
	int m_lotteryResult=1;
	int m_lotteryMoney=0;
	
	/**
	 * True while a loading message is animating; LoadMsg schedules itself again only while this
	 * stays true.
	 */
	boolean  bolin = false;
	/**
	 * When set, tapping the message box OK button ends the process through System.exit.
	 */
	boolean  bolexit = false;
	/**
	 * Decides whether changMsg shows the OK button; showing it also clears ActionStart so the
	 * player can tap it.
	 */
	boolean  bolmsgbtn = false;
	/**
	 * Two frames, click1 and click2, that the blinking hint clip downmv[0] alternates between.
	 */
	ArrayList<Bitmap> DownBit = new ArrayList<Bitmap>();
	/**
	 * Six slots, but the constructor fills only index 0 and only when the companion package is not
	 * installed.
	 */
	MovieClip[] downmv = new MovieClip[6];
	ArrayList<Bitmap> tmpmv_bitmap = new ArrayList<Bitmap>();
	/**
	 * Each entry is both the asset and rect key of one Billcoin image and the suffix of its
	 * product id, so index i of Billcoin always maps to SKU "testnew" + coinlist[i]; for example,
	 * index 2 gives "testnew600".
	 */
	String[] coinlist = new String[]{ "150","300","600","900","1800","3000"};
	/**
	 * The SKU chosen on the billing panel; "" means nothing is chosen, and the confirm button
	 * ignores taps until a coin image sets it.
	 */
	String Billresult = "";
	/**
	 * Order id read from the server; it is passed as the developer payload of the purchase and
	 * shown if verification fails.
	 */
	String OrderId = "";
	String sParam = "";
	String m_result = "";
	String m_info = "";
	/**
	 * Indexes 0 to 4 hold the assets re5 down to re1, in reverse order of their names.
	 */
	Bitmap[] ItemBitmap;
	/**
	 * When set, the OK button opens the store page for the companion package and then exits.
	 */
	boolean  bolgoogleplay = false;
	/**
	 * When set, the OK button closes the billing panel through BillingStatus(false) and clears
	 * SysStart.
	 */
	boolean  bolbacklobby = false;
	Image bg;
	Image systembase;
	Image frame;
	Image word;
	Image fruit;
	Image mmelogo;
	Image _7pk;
	Image poke9logo;
	Image _5pk;
	Image sea;
	Image charicon;
	Image buypoint;
	Image bank;
	Image setup;
	Image freedom;
	Image freedom1;
	Image freedom2;
	Image gplaybase;
	Image board;
	Image btnok2;
	Image coin;
	Image coin2;
	Image title;
	Image[] Billcoin;
	Image lightbar;
	Image btnback;
	
	/**
	 * Text changMsg shows in Main.Msg; the empty string hides the whole message box.
	 */
	String msg;
	/**
	 * Created in the constructor on the thread that builds the stage, and replaced by LoadMsg on
	 * each tick; every delayed UI step in this class goes through it.
	 */
	Handler handler;
	/**
	 * First inventory callback after IabHelper setup. On failure it shows connbuyfail1 with an OK
	 * button that returns to the lobby; on success it starts a second query that asks for details
	 * of the six coin SKUs.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener(){
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inv)
		{
			// 是否查詢失敗?
			if (result.isFailure())
			{
				// changMsg reads msg when it runs, not when it is posted, so the text assigned
				// below is what the delayed post at 100 ms displays.
				msg = "";handler.postDelayed(changMsg, 0);
				bolin = false;
				msg = Main.getString(R.string.connbuyfail1);
				bolexit = false;
				bolin = false;
				bolbacklobby = true;
				bolmsgbtn = true;handler.postDelayed(changMsg, 100);
			}
			else
			{
				// 建立商品選項
				ArrayList<String> additionalSkuList =
						new ArrayList<String>();
				// Builds "testnew150" through "testnew3000", in the same order as coinlist.
				for (int i = 0; i < coinlist.length; i++) {
					additionalSkuList.add(
							"testnew" + coinlist[i]);
				}
				
				// 開始查詢購買紀錄
				Main.mHelper.queryInventoryAsync(true, additionalSkuList,
						mQueryFinishedListener);
			}
		}
	};
	
	/**
	 * Second inventory callback; it always stops the loading animation, and on success it clears
	 * any earlier selection and frees ActionStart and SysStart so the coin panel takes taps.
	 */
	IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener()
	{
		
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory)
		{
			
			msg = "";handler.postDelayed(changMsg, 0);
			bolin = false;
			// 是否查詢失敗?
			if (result.isFailure())
			{
				msg = Main.getString(R.string.connbuyfail1);
				bolexit = false;
				bolin = false;
				bolbacklobby = true;
				bolmsgbtn = true;handler.postDelayed(changMsg, 100);
			}
			else
			{
				Billresult = "";
				ActionStart = false;
				SysStart = false;
			}
		}
	};
	
	/**
	 * Called after the store purchase screen closes. A failure shows connbuyfail2 and backs out to
	 * the lobby; a success consumes the item so the same coin package can be bought again. A
	 * success with a null Purchase does nothing.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener =
			new IabHelper.OnIabPurchaseFinishedListener()
	{
		
		@Override
		public void onIabPurchaseFinished(IabResult result,
				Purchase info)
		{
			
			if (result.isFailure())
			{
				msg = "";handler.postDelayed(changMsg, 0);
				bolin = false;
				msg = Main.getString(R.string.connbuyfail2);
				bolbacklobby = true;
				bolmsgbtn = true;handler.postDelayed(changMsg, 100);
			}
			else if (info != null)
			{
				Main.mHelper.
				consumeAsync(info, mConsumeFinishedListener);
			}
		}
	};
	
	/**
	 * After a consume, m_result and m_info keep text copies of the result, and the server gets the
	 * receipt in the next message.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener()
	{
		
		@Override
		public void onConsumeFinished(Purchase purchase
				, IabResult result)
		{
			// 交易完，返回購買紀錄變數
			if (result != null)
			{
				// Text used only to keep a record in m_result; the server message below reads
				// purchase directly, so a null purchase fails there even though it is checked
				// below.
				m_result = result.toString() +
						"||Signature:" + purchase.getSignature() +
						"||DeveloperPayload:" +
						purchase.getDeveloperPayload() +
						"||OriginalJson:" +
						purchase.getOriginalJson();
			}
			// 交易完，返回該商品資訊變數
			if (purchase != null)
			{
				m_info = purchase.toString();
			}
			// Message with head 0xF6 and sub-command 2: developer payload (the OrderId sent at
			// launch), original JSON and signature, each pair split by a tab string; the server
			// answers with the -10 / 2 packets handled in process().
			EPSProtocol p = new EPSProtocol();
			p.writeByte(0xF6);
			p.writeByte(2);
			p.writeString(purchase.getDeveloperPayload().toString());
			p.writeString("	");
			p.writeString(purchase.getOriginalJson().toString());
			p.writeString("	");
			p.writeString(purchase.getSignature().toString());
			EPSSocket2._instance.send(p);	
		}
	};
	/**
	 * Builds the Android widgets that lie over the stage: the message TextView, the chat WebView
	 * and its input, the talk WebView with nick and text inputs, and two nick ListViews. It runs
	 * once per lobby, after the constructor has cleared Main.view, and every widget except
	 * Main.Msg starts invisible; onTouchEvent and other stages show them later.
	 */
	Runnable showmsg = new Runnable(){
		
		@Override
		public void run() {
			try{
				LinearLayout linear = new LinearLayout(Main.ApplicationContext);
				linear.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT;
				// Positions are given in design units and scaled per axis; with Main.ScaleY = 1.5
				// this top margin is 570 px.
				lp.topMargin = (int)(380.0F * Main.ScaleY);
				lp.leftMargin = (int) (180.0F * Main.ScaleX);
				Main.Msg = new TextView(Main.ApplicationContext);
				Main.Msg.setText(msg);
				Main.Msg.setTextColor(Color.WHITE);
				Main.Msg.setTextSize(25.0F * Main.ScaleY);
				Main.Msg.setGravity(Gravity.CENTER);
				Main.Msg.setWidth((int) (470 * Main.ScaleX));
				Main.Msg.setHeight((int) (280 * Main.ScaleY));
				linear.addView(Main.Msg, lp);
				Main.view.addView(linear);
				
				
				LinearLayout linear33 = new LinearLayout(Main.ApplicationContext);
				linear33.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp33 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp33.gravity = Gravity.LEFT;
				lp33.topMargin = (int) (180.0F * Main.ScaleY);
				lp33.leftMargin = (int) (20.0F * Main.ScaleX);
				lp33.bottomMargin = (int) (50.0F * Main.ScaleY);
				lp33.rightMargin = (int) (30.0F * Main.ScaleX);
				Main.ChattingView = new WebView(Main.ApplicationContext);
				Main.ChattingView.setBackgroundColor(Color.TRANSPARENT);
			    // setLayerType exists only from API level 11, so older devices keep the default
			    // layer.
			    if (Main.SDK_INT >= 11) { // 改用軟體繪製圖層
			    	Main.ChattingView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}
				// Loads whatever chat HTML Main.MsgContent already holds, using an about:blank
				// base URL.
				Main.ChattingView.loadDataWithBaseURL("about:blank", Main.MsgContent.toString(), "text/html", "utf-8", "");
				linear33.addView(Main.ChattingView,lp33);
				Main.view.addView(linear33);		
				Main.ChattingView.setVisibility(View.INVISIBLE);

				Main.ChattingView.setWebViewClient(new WebViewClient() {
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        	boolean isOverride = false;
			        	// Links whose characters 6 to 12 read "chatto-" put the URL-decoded rest
			        	// into the talk nick field and stop navigation. For example
			        	// "event:chatto-Ann%20B" sets the nick to "Ann B"; any other URL loads as
			        	// normal. Talk_Nicktxt is created further down, but a link can only be
			        	// clicked after this runnable has finished.
			        	if (url.length() >= 13 && url.substring(6,13).equals("chatto-")){
			        		try {
								Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13,url.length()).trim(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			        		isOverride = true;
			        	}			            
			            return isOverride;
			        }
			     });

				// Returning true consumes long presses, so the WebView shows no default long-press
				// handling.
				Main.ChattingView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				Main.SetMsgView();
				LinearLayout linear33Nick = new LinearLayout(Main.ApplicationContext);
				linear33Nick.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp33Nick = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp33Nick.gravity = Gravity.LEFT;
				// The input sits 10 design units above the Chatting_p3 marker, so it lines up with
				// that sprite after scaling.
				lp33Nick.topMargin = (int) ((Main.Chatting_p3.getY() - 10) * Main.ScaleY);
				lp33Nick.leftMargin = (int)(Main.Chatting_p3.getX() * Main.ScaleX);
				Main.ChattingInput = new EditText(Main.ApplicationContext);
				Main.ChattingInput.setText("");
				Main.ChattingInput.setHint(Main.getString(R.string.entmsg));
				Main.ChattingInput.setSingleLine(true);
				Main.ChattingInput.setWidth((int) (316 * Main.ScaleX));
				Main.ChattingInput.setHeight((int) (70 * Main.ScaleY));
				linear33Nick.addView(Main.ChattingInput, lp33Nick);
				Main.view.addView(linear33Nick);
				Main.ChattingInput.setVisibility(View.INVISIBLE);

				
				
				
				LinearLayout linear34 = new LinearLayout(Main.ApplicationContext);
				linear34.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp34 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp34.gravity = Gravity.LEFT;
				lp34.topMargin = (int) (300.0F * Main.ScaleY);
				lp34.leftMargin = (int) (20.0F * Main.ScaleX);
				lp34.bottomMargin = (int) (50.0F * Main.ScaleY);
				lp34.rightMargin = (int) (30.0F * Main.ScaleX);
				Main.TalkView = new WebView(Main.ApplicationContext);
				Main.TalkView.setBackgroundColor(Color.TRANSPARENT);
			    if (Main.SDK_INT >= 11) { // 改用軟體繪製圖層
			    	Main.TalkView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
				}
				Main.TalkView.loadDataWithBaseURL("about:blank", Main.TalkContent.toString(), "text/html", "utf-8", "");
				linear34.addView(Main.TalkView,lp34);
				Main.view.addView(linear34);		
				Main.TalkView.setVisibility(View.INVISIBLE);

				Main.TalkView.setWebViewClient(new WebViewClient() {
			        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        	boolean isOverride = false;
			        	if (url.length() >= 13 && url.substring(6,13).equals("chatto-")){
			        		try {
								Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13,url.length()).trim(),"UTF-8"));
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
			        		isOverride = true;
			        	}			            
			            return isOverride;
			        }
			     });

				
				
				Main.TalkView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
				Main.SetMsgView2();
				
				LinearLayout linear34Nick = new LinearLayout(Main.ApplicationContext);
				linear34Nick.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp34Nick = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp34Nick.gravity = Gravity.LEFT;
				lp34Nick.topMargin = (int) ((Main.Talk_p2.getY() - 10) * Main.ScaleY);
				lp34Nick.leftMargin = (int)(Main.Talk_p2.getX() * Main.ScaleX);
				Main.Talk_Nicktxt = new EditText(Main.ApplicationContext);
				Main.Talk_Nicktxt.setText("");
				Main.Talk_Nicktxt.setHint(Main.getString(R.string.entnick));
				Main.Talk_Nicktxt.setSingleLine(true);
				Main.Talk_Nicktxt.setWidth((int) (252 * Main.ScaleX));
				Main.Talk_Nicktxt.setHeight((int) (70 * Main.ScaleY));
				linear34Nick.addView(Main.Talk_Nicktxt, lp34Nick);
				Main.view.addView(linear34Nick);
				
				Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);

				
				
				LinearLayout linear34NickInput = new LinearLayout(Main.ApplicationContext);
				linear34NickInput.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp34NickInput = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp34NickInput.gravity = Gravity.LEFT;
				lp34NickInput.topMargin = (int) ((Main.Talk_p1.getY() - 10) * Main.ScaleY);
				// Shifted 90 design units right of the Talk_p1 marker, beside the nick field.
				lp34NickInput.leftMargin = (int)((Main.Talk_p1.getX() + 90) * Main.ScaleX);
				Main.Talk_Inputtxt = new EditText(Main.ApplicationContext);
				Main.Talk_Inputtxt.setText("");
				Main.Talk_Inputtxt.setHint(Main.getString(R.string.entmsg));
				Main.Talk_Inputtxt.setSingleLine(true);
				Main.Talk_Inputtxt.setWidth((int) (426 * Main.ScaleX));
				Main.Talk_Inputtxt.setHeight((int) (70 * Main.ScaleY));
				linear34NickInput.addView(Main.Talk_Inputtxt, lp34NickInput);
				Main.view.addView(linear34NickInput);
				
				Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
				
				
				// Starts with an empty adapter; rows are filled elsewhere, and a tap reads
				// Main.tmpflist at the same position, so that list must stay aligned with the rows
				// shown.
				Main.flist = new ListView(Main.ApplicationContext);
				ColorDrawable divider = new ColorDrawable(Color.WHITE);  
				Main.flist.setDivider(divider);  
				Main.flist.setBackgroundColor(Color.BLACK);
				Main.flist.setDividerHeight(10);// 單位為px  
				
				ArrayList<HashMap<String, String>> data = new ArrayList<>();
				SimpleAdapter simpleAdapter = new SimpleAdapter(Main.ApplicationContext, data, R.layout.playerlist,  new String[]{"nick"}, new int[] {R.id.txtNick});
				Main.flist.setAdapter(simpleAdapter);
				Main.flist.setTextFilterEnabled(true);
				Main.flist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Blank entries are ignored; a real one hides the list, copies the trimmed
						// nick into the talk field, and resets both talk buttons to their first
						// bitmap.
						if (!Main.tmpflist.get(position).trim().equals("")){
							Main.flist.setVisibility(View.INVISIBLE);
							Main.Talk_Nicktxt.setText(Main.tmpflist.get(position).trim());
							Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
							Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
						}
					}
				});
				
				LinearLayout linear35 = new LinearLayout(Main.ApplicationContext);
				linear35.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp35 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp35.gravity = Gravity.LEFT;
				lp35.topMargin = (int) (310.0F * Main.ScaleY);
				lp35.leftMargin = (int) (400.0F * Main.ScaleX);
				lp35.bottomMargin = (int) (100.0F * Main.ScaleY);
				lp35.rightMargin = (int) (10.0F * Main.ScaleX);
				linear35.addView(Main.flist, lp35);
				Main.view.addView(linear35);
				Main.flist.setVisibility(View.INVISIBLE);

				
				
				// Built the same way as flist, in the same spot, but taps read Main.tmpblist.
				Main.blist = new ListView(Main.ApplicationContext);
				ColorDrawable divider2 = new ColorDrawable(Color.WHITE);  
				Main.blist.setDivider(divider2);  
				Main.blist.setBackgroundColor(Color.BLACK);
				Main.blist.setDividerHeight(10);// 單位為px  
				
				ArrayList<HashMap<String, String>> data2 = new ArrayList<>();
				SimpleAdapter simpleAdapter2 = new SimpleAdapter(Main.ApplicationContext, data2, R.layout.playerlist,  new String[]{"nick"}, new int[] {R.id.txtNick});
				Main.blist.setAdapter(simpleAdapter2);
				Main.blist.setTextFilterEnabled(true);
				Main.blist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (!Main.tmpblist.get(position).trim().equals("")){
							Main.blist.setVisibility(View.INVISIBLE);
							Main.Talk_Nicktxt.setText(Main.tmpblist.get(position).trim());
							Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
							Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
						}
					}
				});
				
				LinearLayout linear36 = new LinearLayout(Main.ApplicationContext);
				linear36.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp36 = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp36.gravity = Gravity.LEFT;
				lp36.topMargin = (int) (310.0F * Main.ScaleY);
				lp36.leftMargin = (int) (400.0F * Main.ScaleX);
				lp36.bottomMargin = (int) (100.0F * Main.ScaleY);
				lp36.rightMargin = (int) (10.0F * Main.ScaleX);
				linear36.addView(Main.blist, lp36);
				Main.view.addView(linear36);
				Main.blist.setVisibility(View.INVISIBLE);

				
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Draws the message box from the shared flags. An empty msg hides the box, its backdrop and
	 * the OK button and frees ActionStart; any other text shows them, shows OK only if bolmsgbtn
	 * is set, and frees input only then, so a progress message keeps taps blocked until a later
	 * step clears it.
	 */
	Runnable changMsg = new  Runnable(){
		@Override
		public void run() {
			try{
				if (msg == ""){
					Main.MsgBg.setVisible(false);
					Main.LoadingBg.setVisible(false);
					Main.MsgOkbtn.setVisible(false);
					ActionStart = false;
					}
				else{
					Main.MsgBg.setVisible(true);
					Main.LoadingBg.setVisible(true);
					Main.MsgOkbtn.setVisible(bolmsgbtn);
					if (bolmsgbtn){
						ActionStart = false;
						}
				}
				Main.Msg.setText(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Animates a loading message: every 300 ms it adds " ." and goes back to the plain text once
	 * three have been added. With msg "Loading" the text runs "Loading ." then " . ." then " . .
	 * ."; at that point the suffix length reaches 6 and the text resets.
	 */
	Runnable LoadMsg = new  Runnable(){
		@Override
		public void run() {
			try{
				if (bolin){
					String tmpstr = Main.Msg.getText().toString().replace(msg, "");
					if (tmpstr.length() < 6){
							Main.Msg.setText(Main.Msg.getText() + " .");
						}
						else{
							Main.Msg.setText(msg);
						}
					handler = new Handler();handler.postDelayed(LoadMsg, 300);
					}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Switches to the 5pk lobby stage: it sets Main.CurrentStage, rebuilds the system and message
	 * UI, and disposes this stage's bitmaps. Clearing bolin stops LoadMsg, and the new stage is
	 * added to the view even if a step above threw.
	 */
	Runnable open5pk = new  Runnable(){
		@Override
		public void run() {
			
			try{
				Main.sound.intosound();
				Main.CurrentStage = new _5pk_lobby(Main.ApplicationContext);
				Main.InitSystemUi(true);
				Main.InitMsgUi();
				gamepick.this.m_Loader.dispose();
				clone();
			}catch(Exception e){
				e.printStackTrace();
			}
			bolin = false;
			Main.view.addView(Main.CurrentStage);  
		}
	};
	
	/**
	 * Same switch as open5pk, but to the bank stage.
	 */
	Runnable openbank = new  Runnable(){
		@Override
		public void run() {
			
			try{
				Main.sound.intosound();
				Main.CurrentStage = new bank(Main.ApplicationContext);
				Main.InitSystemUi(true);
				Main.InitMsgUi();
				gamepick.this.m_Loader.dispose();
				clone();
			}catch(Exception e){
				e.printStackTrace();
			}
			bolin = false;
			Main.view.addView(Main.CurrentStage);  
		}
	};
	
	/**
	 * Same switch again, to the avster stage, except that InitSystemUi is not called.
	 */
	Runnable openavster = new  Runnable(){
		@Override
		public void run() {
			
			try{
				Main.sound.intosound();
				Main.CurrentStage = new avster(Main.ApplicationContext);
				Main.InitMsgUi();
				gamepick.this.m_Loader.dispose();
				clone();
			}catch(Exception e){
				e.printStackTrace();
			}
			bolin = false;
			Main.view.addView(Main.CurrentStage);  
		}
	};
	
	/**
	 * Field initializers run after super() returns, so the loader is ready when the constructor
	 * body starts loading assets.
	 */
	BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);

	public gamepick(Context context) throws XPathExpressionException,
	    ParserConfigurationException, SAXException, IOException {
	    
		super(context,19);
		// Loads the sprite sheet described by gamepick.xml; getAssets then returns one bitmap and
		// getRect its placement on screen.
		m_Loader.loadAssets("gamepick", "gamepick.xml");
		DownBit.add(m_Loader.getAssets("click1"));
		DownBit.add(m_Loader.getAssets("click2"));
		ItemBitmap = new Bitmap[5];
		ItemBitmap[0] = m_Loader.getAssets("re5");
		ItemBitmap[1] = m_Loader.getAssets("re4");
		ItemBitmap[2] = m_Loader.getAssets("re3");
		ItemBitmap[3] = m_Loader.getAssets("re2");
		ItemBitmap[4] = m_Loader.getAssets("re1");
		 
	    
		// Every sprite below follows this pattern: the source rect is the sheet rect moved to the
		// origin with the same size, and the sheet rect's corner is the screen position. For
		// example, sr = (100,40,300,140) gives rr = (0,0,200,100) drawn at (100,40).
		bg = new Image(m_Loader.getAssets("bg"));
		Rect sr = m_Loader.getRect("bg");
		this.addChild(bg);
		Rect rr = new Rect();
		rr.left  = 0;
		rr.top = 0;
		rr.right = sr.right - sr.left;
		rr.bottom = sr.bottom - sr.top;
		bg.setSourceRect(rr);
		bg.setXY(sr.left,sr.top);
		bg.setVisible(true);
	    
		systembase = new Image(m_Loader.getAssets("systembase"));
		sr = m_Loader.getRect("systembase");
		this.addChild(systembase);
		Rect rr1 = new Rect();
		rr1.left  = 0;
		rr1.top = 0;
		rr1.right = sr.right - sr.left;
		rr1.bottom = sr.bottom - sr.top;
		systembase.setSourceRect(rr1);
		systembase.setXY(sr.left,sr.top);
		systembase.setVisible(true);

	    
		frame = new Image(m_Loader.getAssets("frame"));
		sr = m_Loader.getRect("frame");
		this.addChild(frame);
		Rect rr2 = new Rect();
		rr2.left  = 0;
		rr2.top = 0;
		rr2.right = sr.right - sr.left;
		rr2.bottom = sr.bottom - sr.top;
		frame.setSourceRect(rr2);
		frame.setXY(sr.left,sr.top);
		frame.setVisible(true);
	    
		word = new Image(m_Loader.getAssets("word"));
		sr = m_Loader.getRect("word");
		this.addChild(word);
		Rect rr3 = new Rect();
		rr3.left  = 0;
		rr3.top = 0;
		rr3.right = sr.right - sr.left;
		rr3.bottom = sr.bottom - sr.top;
		word.setSourceRect(rr3);
		word.setXY(sr.left,sr.top);
		word.setVisible(true);

		// Uses the colour bitmap only when the companion package is installed and the "bw" one
		// otherwise; the same check controls the blinking hint below and what a tap on fruit does.
		fruit = new Image((Main.isAppInstalled("com.new777en.android") ? m_Loader.getAssets("fruit") : m_Loader.getAssets("fruitbw")));
		sr = m_Loader.getRect("fruit");
		this.addChild(fruit);
		Rect rr4 = new Rect();
		rr4.left  = 0;
		rr4.top = 0;
		rr4.right = sr.right - sr.left;
		rr4.bottom = sr.bottom - sr.top;
		fruit.setSourceRect(rr4);
		fruit.setXY(sr.left,sr.top);
		fruit.setVisible(true);

		// These game icons always use their "bw" bitmaps, and taps on them only show a message.
		mmelogo = new Image(m_Loader.getAssets("mmelogobw"));
		sr = m_Loader.getRect("mmelogo");
		this.addChild(mmelogo);
		Rect rr5 = new Rect();
		rr5.left  = 0;
		rr5.top = 0;
		rr5.right = sr.right - sr.left;
		rr5.bottom = sr.bottom - sr.top;
		mmelogo.setSourceRect(rr5);
		mmelogo.setXY(sr.left,sr.top);
		mmelogo.setVisible(true);

		_7pk = new Image(m_Loader.getAssets("7pkbw"));
		sr = m_Loader.getRect("7pk");
		this.addChild(_7pk);
		Rect rr6 = new Rect();
		rr6.left  = 0;
		rr6.top = 0;
		rr6.right = sr.right - sr.left;
		rr6.bottom = sr.bottom - sr.top;
		_7pk.setSourceRect(rr6);
		_7pk.setXY(sr.left,sr.top);
		_7pk.setVisible(true);

		poke9logo = new Image(m_Loader.getAssets("poke9logobw"));
		sr = m_Loader.getRect("poke9logo");
		this.addChild(poke9logo);
		Rect rr7 = new Rect();
		rr7.left  = 0;
		rr7.top = 0;
		rr7.right = sr.right - sr.left;
		rr7.bottom = sr.bottom - sr.top;
		poke9logo.setSourceRect(rr7);
		poke9logo.setXY(sr.left,sr.top);
		poke9logo.setVisible(true);
		
		_5pk = new Image(m_Loader.getAssets("5pk"));
		sr = m_Loader.getRect("5pk");
		this.addChild(_5pk);
		Rect rr8 = new Rect();
		rr8.left  = 0;
		rr8.top = 0;
		rr8.right = sr.right - sr.left;
		rr8.bottom = sr.bottom - sr.top;
		_5pk.setSourceRect(rr8);
		_5pk.setXY(sr.left,sr.top);
		_5pk.setVisible(true);

		sea = new Image(m_Loader.getAssets("seabw"));
		sr = m_Loader.getRect("sea");
		this.addChild(sea);
		Rect rr9 = new Rect();
		rr9.left  = 0;
		rr9.top = 0;
		rr9.right = sr.right - sr.left;
		rr9.bottom = sr.bottom - sr.top;
		sea.setSourceRect(rr9);
		sea.setXY(sr.left,sr.top);
		sea.setVisible(true);
		
		// Blinking hint, looped over the two DownBit frames, shown only while the companion
		// package is missing.
		if (!Main.isAppInstalled("com.new777en.android")){
			downmv[0] = new MovieClip(DownBit,5);
			sr = m_Loader.getRect("down1");
			this.addChild(downmv[0]);
			Rect rr10 = new Rect();
			rr10.left  = 0;
			rr10.top = 0;
			rr10.right = sr.right - sr.left;
			rr10.bottom = sr.bottom - sr.top;
			downmv[0].setSourceRect(rr10);
			downmv[0].setXY(sr.left,sr.top);
			downmv[0].setVisible(true);
			downmv[0].setLoop(true);
			downmv[0].play();
		}

	    
		charicon = new Image(m_Loader.getAssets("charicon"));
		sr = m_Loader.getRect("charicon");
		this.addChild(charicon);
		Rect rr10 = new Rect();
		rr10.left  = 0;
		rr10.top = 0;
		rr10.right = sr.right - sr.left;
		rr10.bottom = sr.bottom - sr.top;
		charicon.setSourceRect(rr10);
		charicon.setXY(sr.left,sr.top);
		charicon.setVisible(true);
	    
		buypoint = new Image(m_Loader.getAssets("buypoint"));
		sr = m_Loader.getRect("buypoint");
		this.addChild(buypoint);
		Rect rr11 = new Rect();
		rr11.left  = 0;
		rr11.top = 0;
		rr11.right = sr.right - sr.left;
		rr11.bottom = sr.bottom - sr.top;
		buypoint.setSourceRect(rr11);
		buypoint.setXY(sr.left,sr.top);
		buypoint.setVisible(true);
	    
		bank = new Image(m_Loader.getAssets("bank"));
		sr = m_Loader.getRect("bank");
		this.addChild(bank);
		Rect rr12 = new Rect();
		rr12.left  = 0;
		rr12.top = 0;
		rr12.right = sr.right - sr.left;
		rr12.bottom = sr.bottom - sr.top;
		bank.setSourceRect(rr12);
		bank.setXY(sr.left,sr.top);
		bank.setVisible(true);
	    
		setup = new Image(m_Loader.getAssets("setup"));
		sr = m_Loader.getRect("setup");
		this.addChild(setup);
		Rect rr13 = new Rect();
		rr13.left  = 0;
		rr13.top = 0;
		rr13.right = sr.right - sr.left;
		rr13.bottom = sr.bottom - sr.top;
		setup.setSourceRect(rr13);
		setup.setXY(sr.left,sr.top);
		setup.setVisible(true);
	    
		freedom1 = new Image(m_Loader.getAssets("freedom1"));
		sr = m_Loader.getRect("freedom1");
		this.addChild(freedom1);
		Rect rr14 = new Rect();
		rr14.left  = 0;
		rr14.top = 0;
		rr14.right = sr.right - sr.left;
		rr14.bottom = sr.bottom - sr.top;
		freedom1.setSourceRect(rr14);
		freedom1.setXY(sr.left,sr.top);
		freedom1.setVisible(true);
	    
		freedom2 = new Image(m_Loader.getAssets("freedom2"));
		sr = m_Loader.getRect("freedom2");
		this.addChild(freedom2);
		Rect rr15 = new Rect();
		rr15.left  = 0;
		rr15.top = 0;
		rr15.right = sr.right - sr.left;
		rr15.bottom = sr.bottom - sr.top;
		freedom2.setSourceRect(rr15);
		freedom2.setXY(sr.left,sr.top);
		freedom2.setVisible(true);
	    
	    
		// Billing panel pieces start hidden; BillingStatus shows and hides all of them together.
		gplaybase = new Image(m_Loader.getAssets("gplaybase"));
		sr = m_Loader.getRect("gplaybase");
		this.addChild(gplaybase);
		Rect rr16 = new Rect();
		rr16.left  = 0;
		rr16.top = 0;
		rr16.right = sr.right - sr.left;
		rr16.bottom = sr.bottom - sr.top;
		gplaybase.setSourceRect(rr16);
		gplaybase.setXY(sr.left,sr.top);
		gplaybase.setVisible(false);
	    
		board = new Image(m_Loader.getAssets("board"));
		sr = m_Loader.getRect("board");
		this.addChild(board);
		Rect rr17 = new Rect();
		rr17.left  = 0;
		rr17.top = 0;
		rr17.right = sr.right - sr.left;
		rr17.bottom = sr.bottom - sr.top;
		board.setSourceRect(rr17);
		board.setXY(sr.left,sr.top);
		board.setVisible(false);
	    
		btnok2 = new Image(m_Loader.getAssets("btnok"));
		sr = m_Loader.getRect("btnok2");
		this.addChild(btnok2);
		Rect rr18 = new Rect();
		rr18.left  = 0;
		rr18.top = 0;
		rr18.right = sr.right - sr.left;
		rr18.bottom = sr.bottom - sr.top;
		btnok2.setSourceRect(rr18);
		btnok2.setXY(sr.left,sr.top);
		btnok2.setVisible(false);
	    
	    
	    
		coin = new Image(m_Loader.getAssets("coin"));
		sr = m_Loader.getRect("coin");
		this.addChild(coin);
		Rect rr19 = new Rect();
		rr19.left  = 0;
		rr19.top = 0;
		rr19.right = sr.right - sr.left;
		rr19.bottom = sr.bottom - sr.top;
		coin.setSourceRect(rr19);
		coin.setXY(sr.left,sr.top);
		coin.setVisible(false);

		coin2 = new Image(m_Loader.getAssets("coin"));
		sr = m_Loader.getRect("coin2");
		this.addChild(coin2);
		Rect rr20 = new Rect();
		rr20.left  = 0;
		rr20.top = 0;
		rr20.right = sr.right - sr.left;
		rr20.bottom = sr.bottom - sr.top;
		coin2.setSourceRect(rr20);
		coin2.setXY(sr.left,sr.top);
		coin2.setVisible(false);
	    
		title = new Image(m_Loader.getAssets("title"));
		sr = m_Loader.getRect("title");
		this.addChild(title);
		Rect rr21 = new Rect();
		rr21.left  = 0;
		rr21.top = 0;
		rr21.right = sr.right - sr.left;
		rr21.bottom = sr.bottom - sr.top;
		title.setSourceRect(rr21);
		title.setXY(sr.left,sr.top);
		title.setVisible(false);
	    
		// One image per coinlist entry, looked up by that same string, so the panel always has six
		// choices.
		Billcoin = new Image[coinlist.length];
		
		for (int i = 0; i < coinlist.length; i++) {
			Billcoin[i] = new Image(m_Loader.getAssets(coinlist[i]));
			sr = m_Loader.getRect(coinlist[i]);
			this.addChild(Billcoin[i]);
			Rect rr22 = new Rect();
			rr22.left  = 0;
			rr22.top = 0;
			rr22.right = sr.right - sr.left;
			rr22.bottom = sr.bottom - sr.top;
			Billcoin[i].setSourceRect(rr22);
			Billcoin[i].setXY(sr.left,sr.top);
			Billcoin[i].setVisible(false);
		}

		
		// Selection marker; a coin tap moves it 10 pixels above the chosen image, and
		// BillingStatus hides it again.
		lightbar = new Image(m_Loader.getAssets("lightbar"));
		sr = m_Loader.getRect("lightbar");
		this.addChild(lightbar);
		Rect rr22 = new Rect();
		rr22.left  = 0;
		rr22.top = 0;
		rr22.right = sr.right - sr.left;
		rr22.bottom = sr.bottom - sr.top;
		lightbar.setSourceRect(rr22);
		lightbar.setXY(sr.left,sr.top);
		lightbar.setVisible(false);

		
		btnback = new Image(m_Loader.getAssets("btnback"));
		sr = m_Loader.getRect("btnback");
		this.addChild(btnback);
		Rect rr23 = new Rect();
		rr23.left  = 0;
		rr23.top = 0;
		rr23.right = sr.right - sr.left;
		rr23.bottom = sr.bottom - sr.top;
		btnback.setSourceRect(rr23);
		btnback.setXY(sr.left,sr.top);
		btnback.setVisible(false);

		// Removes the previous stage's Android views before showmsg creates new ones on the next
		// pass of the message loop.
		Main.view.removeAllViewsInLayout();
		Main.view.setBackgroundColor(Color.BLACK);
		handler = new Handler();handler.postDelayed(showmsg,0);

		// Returning false lets every touch reach onTouchEvent.
		this.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					return false;
					}	
				});

		// Moves fruit to the place it already occupies over 1000 ms, which amounts to a one-second
		// wait before the completion step.
		TweenMotionMove tween = new TweenMotionMove(0 , 1000 , fruit , fruit.getX() , fruit.getY());
			tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
				public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
				}
			});

			// Starts lobby music if the PlayMusic preference (default true) allows it and music is
			// not already playing. A pending Main.Billing request opens the coin panel with a
			// loading message; otherwise input is unblocked. The tween then removes itself from
			// the main timeline.
			tween	.setOnTweenCompleteListener(new OnTweenCompleteListener() {
				public void OnComplete(Tween sender) {
					Boolean PlayMusic = PreferenceManager.getDefaultSharedPreferences(Main.ApplicationContext).getBoolean("PlayMusic", true);
					if (!Main.sound.isMusicSt() && PlayMusic) {
						Main.sound.gamelogin();
						Main.sound.setMusicSt(true);
						Main.sound.startMusic();
						Main.sound.changeAndPlayMusic();
					}
					if (Main.Billing){
						BillingStatus(true);
						Main.sound.intosound();
						msg = Main.getString(R.string.loading_goplay);handler.postDelayed(changMsg,0);
						bolin = true;
						bolmsgbtn = false;handler.postDelayed(LoadMsg,10);
						Main.Billing = false;
					}
					else{
						ActionStart = false;
						SysStart = false;
					}
					Main.MainTimeline.RemoveTween(sender);				
				}
			});
		    Main.MainTimeline.AddTween(tween);		
		}
	
	/**
	 * Shows or hides the billing panel, always clearing the chosen SKU and its marker. Opening
	 * creates a new IabHelper and chains setup, then mGotInventoryListener, then
	 * mQueryFinishedListener, and any failure ends on the connbuyfail1 message. Closing disposes
	 * the shared helper and sets it to null, so the -10 / 1 order reply in process() depends on
	 * the panel still being open.
	 */
	public void BillingStatus(boolean status){
		Billresult = "";
		lightbar.setVisible(false);
	    
		gplaybase.setVisible(status);
		board.setVisible(status);
		btnok2.setVisible(status);
		btnback.setVisible(status);
		coin.setVisible(status);
		coin2.setVisible(status);
		title.setVisible(status);
		
		for (int i = 0; i < coinlist.length; i++) {
			Billcoin[i].setVisible(status);
		}
		
		// 如果開啟計費畫面
		if (status)
		{
			
			// 建立IabHelper物件
			Main.mHelper = new IabHelper(Main.ApplicationContext,
					Main.base64EncodedPublicKey);
			// 執行開始設定
			Main.mHelper.startSetup(
					new IabHelper.OnIabSetupFinishedListener()
			{
						
						@Override
						public void onIabSetupFinished(IabResult result)
						{
							// 是否連線Google Play成功
							if (result.isSuccess())
							{
								// 開始查詢購買紀錄物件
								Main.mHelper
								.queryInventoryAsync(mGotInventoryListener);
							}
							else
							{
								
								msg = "";handler.postDelayed(changMsg, 0);
								bolin = false;
								msg = Main.getString(R.string.connbuyfail1);
								bolexit = false;
								bolin = false;
								bolbacklobby = true;
								bolmsgbtn = true;handler.postDelayed(changMsg, 100);
							}
						}
					});
			
			
		}
		else
		{
			// 釋放IabHelper物件
			if (Main.mHelper != null)
				Main.mHelper.dispose();
			Main.mHelper = null;
		}
	}
	/**
	 * Only ACTION_DOWN does any work; UP breaks out to return true, and MOVE and CANCEL return
	 * true at once.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:{
			// While SysStart is false this block handles the setup button and both title bars. The
			// lobby code further down is reached only when SysBtnProcess returns true, because
			// every other branch here returns.
			if (!SysStart){
				if (setup.getDisplayRect().contains(x, y) && !Main.Chatting_bg.getVisible() && !Main.Share_base.getVisible()){
					Main.sound.btnClick();
					SysStart = true;
					this.System();
					return false;
					}	
				else if(Main.movebar1.getDisplayRect().contains(x, y)){
					SysStart = true;
					Main.sound.btnClick();
					TitleBar();
					return false;
				}	
				else if(Main.movebar2.getDisplayRect().contains(x, y)){
					SysStart = true;
					Main.sound.btnClick();
					TitleBar();
					return false;
					}	
				else if(SysBtnProcess(x,y)){	
					}
				else {
					Main.sound.btnClick();
					ActionStart = true;
					// A purchase request saved in Main.Billing runs on the next tap: trial
					// accounts get a message, and others get the coin panel with a loading
					// animation.
					if (Main.Billing){
						if (Main.istrial){
							Main.Billing = false;
							bolin = false;
							bolmsgbtn = true;
							msg = Main.getString(R.string.guestnotbuyappacc);handler.postDelayed(changMsg, 100);
						}
						else{
						BillingStatus(true);
						Main.sound.intosound();
						msg = Main.getString(R.string.loading_goplay);
						bolmsgbtn = false;handler.postDelayed(changMsg, 0);
						bolin = true;
						handler.postDelayed(LoadMsg,10);
						Main.Billing = false;
						}
						return false;	
					}
					// Clears the message after 400 ms and makes the EditTexts match the drawn chat
					// and talk panels, since those are Android views kept apart from the stage
					// sprites.
					msg = "";handler.postDelayed(changMsg,400);
					if (Main.Chatting_chanel.getVisible())
						Main.ChattingInput.setVisibility(View.VISIBLE);
					else
						Main.ChattingInput.setVisibility(View.INVISIBLE);
					if (Main.Talk_base.getVisible()){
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
			// Lobby taps are handled only when no action is running and neither the chat nor the
			// share panel is open. The checks go in order: message OK button, then the billing
			// panel while btnback is visible, then the icons.
			if (!ActionStart && !Main.Chatting_bg.getVisible() && !Main.Share_base.getVisible()){
				if (Main.MsgOkbtn.getVisible()){
					if (Main.MsgOkbtn.getDisplayRect().contains(x, y)){
						ActionStart = true;
						// Tries the market: scheme first and falls back to the web store page if
						// no activity can handle it, then ends the process.
						if (bolgoogleplay){
							sParam = "com.new777en.android";
							try {
								Intent ie = new Intent(Intent.ACTION_VIEW,
					                    Uri.parse("market://details?id=" + sParam));
					            Main.tmpavity.startActivity(ie);
							} catch (android.content.ActivityNotFoundException anfe) {
								Intent ie = new Intent(Intent.ACTION_VIEW,
					                    Uri.parse("https://play.google.com/store/apps/details?id="+sParam+"&hl=zh_TW"));
					            Main.tmpavity.startActivity(ie);
							}
							msg = "";handler.postDelayed(changMsg,300);bolgoogleplay = false;System.exit(0);
						}
						else if(bolexit){
							System.exit(0);
						}
						else if(bolbacklobby){
							BillingStatus(false);
							SysStart = false;
							bolbacklobby = false;
							msg = "";handler.postDelayed(changMsg,300);
						}
						else{
							msg = "";handler.postDelayed(changMsg,300);
							}
					}
				}
				else if(btnback.getVisible()){
					// Closes the panel and frees SysStart and ActionStart; a second tap while an
					// action is running is ignored.
					if (btnback.getDisplayRect().contains(x, y)){
						if (ActionStart){
							return false;
							}
						ActionStart = true;
						BillingStatus(false);
						SysStart = false;
						ActionStart = false;
					
					}	
					else if(btnok2.getDisplayRect().contains(x, y)){
						ActionStart = true;
						// Confirm works only after a coin has been chosen. It starts the loading
						// animation, clears the old order id, and sends head 0xF6 with sub-command
						// 1; the server answers with the -10 / 1 packet that launches the
						// purchase.
						if (!(Billresult == "")){
							Main.sound.btnClick();
							msg = Main.getString(R.string.prossing3);
							handler.postDelayed(changMsg, 10);
							bolin = true;
							handler.postDelayed(LoadMsg, 100);
							OrderId = "";
							EPSProtocol p = new EPSProtocol();
							p.writeByte(0xF6);
							p.writeByte(1);
							EPSSocket2._instance.send(p);
							}
						else{
							ActionStart = false;
							return false;
							}

					}
					else{
						if (ActionStart){
							return false;
						}
						ActionStart = true;

						boolean onclick = false;
						// Checks every coin image; if the rects overlapped, the last one hit would
						// set Billresult. For example, a tap on index 3 gives "testnew900".
						for (int i = 0; i < coinlist.length; i++) {
							if(Billcoin[i].getDisplayRect().contains(x, y)){
								Main.sound.btnClick();
								lightbar.setY(Billcoin[i].getY() - 10);
								lightbar.setVisible(true);
								Billresult = "testnew" + coinlist[i];
							}
						}
						if (!onclick)
							ActionStart = false;
						
					}
				}	
				else if (charicon.getDisplayRect().contains(x, y)){
					ActionStart = true;
					Main.sound.btnClick();
						if (Main.istrial){
							bolin = false;
							bolmsgbtn = true;
							msg = Main.getString(R.string.guestnotuse);handler.postDelayed(changMsg,100);
							}
						else{
						msg = Main.getString(R.string.loading_avster);
						bolmsgbtn = false;handler.postDelayed(changMsg,10);
						bolin = true;handler.postDelayed(LoadMsg,150);
						
						EPSProtocol p = new EPSProtocol();
						p.writeByte(0x03);
						p.writeByte(2);
						EPSSocket2._instance.send(p);
						if (Main.ChattingView != null)
							Main.ChattingView.setVisibility(View.INVISIBLE);
						if (Main.ChattingInput != null)
							Main.ChattingInput.setVisibility(View.INVISIBLE);
						
						if (Main.TalkView != null)
							Main.TalkView.setVisibility(View.INVISIBLE);
						if (Main.Talk_Nicktxt != null)
							Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
						if (Main.Talk_Inputtxt != null)
							Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
						
						if (Main.flist != null)
							Main.flist.setVisibility(View.INVISIBLE);
						if (Main.blist != null)
							Main.blist.setVisibility(View.INVISIBLE);
						}
					
				}
				else if (buypoint.getDisplayRect().contains(x, y)){
					ActionStart = true;
					Main.sound.btnClick();
					if (Main.istrial){
						bolin = false;
						bolmsgbtn = true;
						msg = Main.getString(R.string.guestnotbuyappacc);handler.postDelayed(changMsg, 100);
						}
					else{
						BillingStatus(true);
						Main.sound.intosound();
						msg = Main.getString(R.string.loading_goplay);
						bolmsgbtn = false;handler.postDelayed(changMsg, 0);
						bolin = true;
						handler.postDelayed(LoadMsg, 10);
					}
				}	
				else if (fruit.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();
					ActionStart = true;
					// Without the companion package installed, a message with OK appears and
					// bolgoogleplay makes that OK open its store page; with it installed, its
					// MainActivity is started and this process exits.
					if (!Main.isAppInstalled("com.new777en.android")){
						bolgoogleplay = true;
						sParam = "com.new777en.android";

						msg = Main.getString(R.string.downplay);
						bolin = false;
						bolmsgbtn = true;handler.postDelayed(changMsg, 10);
					}
					else{
							Intent intent = new Intent();
							intent.setClassName("com.new777en.android",
							              "com.new777en.android.MainActivity");
							Main.tmpavity.startActivity(intent);
							System.exit(0);
					}
				}
				else if (_5pk.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();

					msg = Main.getString(R.string.loading_5pk);
					bolmsgbtn = false;handler.postDelayed(changMsg, 10);
					bolin = true;
					handler.postDelayed(LoadMsg, 150);
					handler.postDelayed(open5pk, 200);
					return false;
				}
				else if (_7pk.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();
					bolin = false;
					bolmsgbtn = true;
					ActionStart = true;
					msg = Main.getString(R.string.nopen7pk);handler.postDelayed(changMsg, 100);
				}
				else if (poke9logo.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();
					bolin = false;
					bolmsgbtn = true;
					ActionStart = true;
					msg = Main.getString(R.string.nopenpaigow);handler.postDelayed(changMsg, 100);
				}
				else if (mmelogo.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();
					bolin = false;
					bolmsgbtn = true;
					ActionStart = true;
					msg = Main.getString(R.string.nopengrandslam);handler.postDelayed(changMsg, 100);
				}
				else if (sea.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();
					bolin = false;
					bolmsgbtn = true;
					ActionStart = true;
					msg = Main.getString(R.string.nopenocean);handler.postDelayed(changMsg, 100);
				}
				else if (freedom1.getDisplayRect().contains(x, y)){
				
    	    		// Asks for confirmation; OK opens the AppDriver offer wall with the player's
    	    		// nick URL-encoded as UTF-8, and Cancel just closes the dialog.
    	    		new AlertDialog.Builder(Main.tmpavity).setMessage(R.string.appdriverReadme)  
    	    		.setCancelable(true)  
    	    		.setPositiveButton("確定",   
    	    		new DialogInterface.OnClickListener() {  
    	    			public void onClick(DialogInterface dialog  ,int id){
        	    			try {
        						ADAService.openOfferWall(Main.tmpavity, 359, URLEncoder.encode(Main.Nick, "utf-8"));
        					} catch (UnsupportedEncodingException e) {
        						e.printStackTrace();
        					}
        	    		}
    	    		})  
    	    		.setNeutralButton("取消",   
    	    		new DialogInterface.OnClickListener() {  
    	    			public void onClick(DialogInterface dialog, int which) {  
    	    			}  
    	    		})  
    	    		.create()  
    	    		.show();  
					
    	    		
    	    		
				}
				else if (freedom2.getDisplayRect().contains(x, y)){
					TapjoyConnect.requestTapjoyConnect(Main.tmpavity, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
				
    	    		// OK sets the player nick as the Tapjoy user id and shows its offers, with
    	    		// both result callbacks left empty.
    	    		new AlertDialog.Builder(Main.tmpavity).setMessage(R.string.tapjoyReadme)  
    	    		.setCancelable(true)  
    	    		.setPositiveButton("確定",   
    	    		new DialogInterface.OnClickListener() {  
    	    			public void onClick(DialogInterface dialog  ,int id){
    	    				TapjoyConnect.getTapjoyConnectInstance().setUserID(Main.Nick);
    	    				TapjoyConnect.getTapjoyConnectInstance().showOffers(new TapjoyOffersNotifier() {
    	    					public void getOffersResponseFailed(String error) {
    	    					}

    	    					public void getOffersResponse() {
    	    					}
    	    				});
        	    		}
    	    		})  
    	    		.setNeutralButton("取消",   
    	    		new DialogInterface.OnClickListener() {  
    	    			public void onClick(DialogInterface dialog, int which) {  
    	    			}  
    	    		})  
    	    		.create()  
    	    		.show();  
					
    	    		
    	    		
				}
				else if (bank.getDisplayRect().contains(x, y)){
					Main.sound.btnClick();
					ActionStart = true;
					if (Main.istrial){
						bolin = false;
						bolmsgbtn = true;
						msg = Main.getString(R.string.guestnotuse);handler.postDelayed(changMsg,100);
						}
					else{
						msg = Main.getString(R.string.loading_bank);
						bolmsgbtn = false;handler.postDelayed(changMsg, 10);
						bolin = true;
						handler.postDelayed(LoadMsg, 150);
						handler.postDelayed(openbank, 200);
					}
				}
			}
			break;
			}
		case MotionEvent.ACTION_UP:{	
			break;
		}
		case MotionEvent.ACTION_MOVE:		
			return true;
		case MotionEvent.ACTION_CANCEL:
			return true;
		}	
		return true;
		}	
		
	@Override
	public void update() {
	}
	@Override
	public boolean getCanStop() {
	// Returning false reports that this stage cannot be stopped.
	return false;
	}
	@Override
	public void forceStop() {
	}
	/**
	 * Handles server packets: the first byte picks the family, and each later readByte picks a
	 * nested case. Heads 3, -10 and -11 are handled, and any other head is ignored.
	 */
	@Override
	public void process(EPSByteArray p) {	
		int tmphead = p.readByte();
		
		// readByte 回傳有號位元組：-10 為 0xF6，-11 為 0xF5
		if (tmphead ==3 || tmphead == -10 || tmphead == -11){
			if (tmphead ==3){	
			
				int tmpcmd = p.readByte();
				switch(tmpcmd){
					// Shows connfail2 with bolexit set, so the OK button ends the process.
					case 1:
					bolin = false;
					msg = "";handler.postDelayed(changMsg, 0);
					bolexit = true;
					msg = Main.getString(R.string.connfail2);
					bolmsgbtn = true;
					ActionStart = false;handler.postDelayed(changMsg, 310);
					break;
					case 2:
						tmpcmd = p.readByte();
						switch(tmpcmd){
							// Server approval for the avatar request: it loads the avster stage
							// after 200 ms and clears Main.Nick.
							case 1:
								ActionStart = true;				
								msg = Main.getString(R.string.loading_avster);
								bolmsgbtn = false;handler.postDelayed(changMsg, 10);
								bolin = true;
								handler.postDelayed(LoadMsg, 150);
								handler.postDelayed(openavster, 200);
								Main.Nick = "";
							break;
						}
					break;				
				}				
			}
			else if(tmphead == -11){
				// Any -11 packet first stops the loading animation and hides the current message.
				bolin = false;
				bolexit =false;
				msg = "";handler.postDelayed(changMsg,0);
				
				switch (p.readByte()) {
				
				case 0x01:
					switch(p.readByte()){
					case 0:
						switch(p.readByte())
						{
						// Sub-cases 1 / 0 / 2 and 1 / 0 / 3 show fixed refusal texts with an OK
						// button; other codes leave the box hidden.
						case 0x02:
							msg = "正式玩家才能參與本活動"; 
							bolmsgbtn = true;
							ActionStart = false;handler.postDelayed(changMsg,100);
							break;						
						
						case 0x03:
							msg = "已參加過此活動，本活動每天只限一次";
							bolmsgbtn = true;
							ActionStart = false;handler.postDelayed(changMsg,100);
							break;
						}
						break;
				
					case 1:
						m_lotteryResult = p.readByte();
						m_lotteryMoney =  p.readInt();						
						break;
					}
					break;
				}
		}
			else if(tmphead == -10){
				// -10 / 1 is the reply to the confirm button's order request, and -10 / 2 is the
				// reply to the receipt sent by the consume listener.
				switch (p.readByte()) {
					case 1:
						switch (p.readByte()) {
							case 0:
								switch (p.readByte()) {
									case 1:
										// Order request refused: shows syserror, and its OK button
										// closes the billing panel.
										msg = "";handler.postDelayed(changMsg, 0);
										msg = Main.getString(R.string.syserror);
										bolexit = false;
										bolin = false;
										bolbacklobby = true;
										bolmsgbtn = true;
										ActionStart = false;
										handler.postDelayed(changMsg, 100);
										break;
									}
								break;
													
							case 1:
								// The order id is every byte left in the packet, decoded from the
								// current read position to the end. It is then used as the
								// developer payload, so it comes back in the receipt; 10001 is the
								// request code the activity gets back.
								OrderId = p.readUnicodeBytes(p.position , p.size() - p.position);
								Main.mHelper.launchPurchaseFlow(Main.tmpavity,
							    		Billresult, 10001,
							    		mPurchaseFinishedListener, OrderId.toString());
								break;								
							}
						break;
						case 2:
							switch (p.readByte()) {
								case 0:
									switch (p.readByte()) {
										case 1:
											// Receipt rejected by the server; its OK button closes
											// the billing panel.
											msg = "";handler.postDelayed(changMsg, 0);
											msg = Main.getString(R.string.syserror);
											bolexit = false;
											bolin = false;
											bolbacklobby = true;
											bolmsgbtn = true;
											ActionStart = false;
											handler.postDelayed(changMsg, 100);
											break;
										case 2:
											msg = "";handler.postDelayed(changMsg, 0);
											// Verification failed: the message adds the order id
											// on a new line, and because bolbacklobby stays unset
											// the panel remains open after OK.
											msg = Main.getString(R.string.verfail)  +"\n";
											msg = msg + Main.getString(R.string.ordersno) + ":" + OrderId;
											bolexit = false;
											bolin = false;
											bolmsgbtn = true;
											ActionStart = false;
											handler.postDelayed(changMsg, 100);
											break;
										}
									break;
													
							case 1:
								// Coins granted by the server for the verified purchase.
								int m_money = p.readInt();
								

								
								// Adds the grant to the cached balance and redraws it; for
								// example, 1000 plus a 600 grant shows 1600.
								Main.Money = Main.Money + m_money;
								Main.TitleMony.settext(Main.Money + "");
								msg = "";handler.postDelayed(changMsg, 0);
								// A level 0 account is told it is now a member and goes up to
								// level 1, which the title shows at once; higher levels get only
								// the coin message.
								if (Main.Level == 0) {
									msg = Main.getString(R.string.successsave1) + ",\n";
									msg += Main.getString(R.string.get) + m_money;
									msg += Main.getString(R.string.coins) + "\n";
									msg += Main.getString(R.string.alreadymeber);
									Main.Level++;
									Main.TitleLv.settext(Main.Level + "");
									bolmsgbtn = true;
									handler.postDelayed(changMsg, 100);
								}
								else{
									msg = Main.getString(R.string.successsave1) + ",\n";
									msg += Main.getString(R.string.get) + m_money;
									msg += Main.getString(R.string.coins);
									bolmsgbtn = true;
									handler.postDelayed(changMsg, 100);
								}
								// In both cases the OK button that follows closes the billing
								// panel through bolbacklobby.
								bolexit = false;
								bolin = false;
								bolbacklobby = true;
								bolmsgbtn = true;
								ActionStart = false;
								handler.postDelayed(changMsg, 100);
								break;
								}
							break;	
		
						}
				}
			}
		}
	}
