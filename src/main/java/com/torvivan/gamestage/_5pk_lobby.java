/*
 * Runs the table-hall lobby for one game. It lays out a 4 by 5 grid of console tiles with number
 * labels, paging buttons, a scroll bar and an exit button from the lobby.xml assets, then asks the
 * server for the console list. Server replies arrive in process, which fills consolestates and
 * posts update_consoles to copy a 20-row window into consoledata and repaint the tiles. Paging
 * touches move the bar and either repaint locally or request another block, a tile touch asks to
 * sit at that machine, and a successful seat reply hands off to the _5pk stage through openall.
 * All UI work is posted on one Handler, and the shared fields msg, bolin, bolmsgbtn, bolexit and
 * ActionStart drive the message panel and lock input while a request is pending.
 */
package com.torvivan.gamestage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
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
import com.torvivan.android.graphics.NumSprite;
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

public class _5pk_lobby extends baseStage {
	Image btnbase, barbase,btnleft,btnright,bar ,btnexit, lobbylogo,Layer30;
	/**
	 * Twenty tiles, one per grid cell; the index is row*5+column, so row 2, column 3 is tile 13.
	 */
	Image [] consoles =new Image[20];
	NumSprite[] consolesNo = new NumSprite[20];
	/**
	 * bolin keeps the LoadMsg dot animation running, bolexit makes the message OK button end the
	 * process, and bolmsgbtn decides whether changMsg shows that button and releases input.
	 */
	boolean bolin = false,bolexit = false,bolmsgbtn = false;
	Handler handler;
	/**
	 * Text for the shared message panel; changMsg and LoadMsg read it when they run, not when they
	 * are posted.
	 */
	String msg;
	BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);
	/**
	 * Tile images indexed by console state, so state values 0, 1 and 2 from the server pick
	 * entries 0, 1 and 2.
	 */
	Bitmap[] colesbitmap ;
	int _totalpageno = 0, _currentpageno = 0, consolesize = 0;
	/**
	 * Each row holds six strings: page number, machine number, state, player text, a time value
	 * and "true". consolestates is the whole block from the last server reply, consoledata the 20
	 * rows on screen, and tmpconsoledata a 10-row carry-over kept while a new block is requested.
	 */
	ArrayList<ArrayList<String>> consoledata, consolestates,tmpconsoledata;  
	/**
	 * pageupdown records the last paging direction, "up" or "down", and update_consoles uses it to
	 * order the carry-over rows.
	 */
	Date tmptime; String fDate, pageupdown = ""; 
	/**
	 * consoleW is the width of one page step of the scroll bar, and consoleleft and consoleright
	 * are the bar's lowest and highest x positions; all three are set when the first console list
	 * arrives.
	 */
	int consoleW = 0, consoleleft = 0, consoleright = 0;
	/**
	 * consolepage counts from 1, and its value modulo 5 picks which slice of consolestates is
	 * shown.
	 */
	int consolepage = 0, consoletotalpage = 0;
	
	/**
	 * Sent as the second byte of every request packet built here.
	 */
	int gameno = 3;
	
	public _5pk_lobby(Context context) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		super(context, 3);
		
		// Must run before any getAssets or getRect call below, because those calls read what this
		// loads.
		m_Loader.loadAssets("lobby", "lobby.xml"); //讀取小遊戲圖片與資料
		//畫面物件配置
		btnbase = new Image(m_Loader.getAssets("btnbase"));
		Rect BaseRect = m_Loader.getRect("btnbase");
		this.addChild(btnbase);
		// Source rects start at 0,0 and take the asset's width and height from its layout rect, so
		// the whole bitmap is drawn at the layout position; the same pattern repeats for each
		// image below.
		Rect BaseSRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 0;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		btnbase.setSourceRect(BaseSRect);
		btnbase.setXY(BaseRect.left, BaseRect.top);
		btnbase.setVisible(true);
		
		barbase = new Image(m_Loader.getAssets("barbase"));
		BaseRect = m_Loader.getRect("barbase");
		this.addChild(barbase);
		BaseSRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 0;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		barbase.setSourceRect(BaseSRect);
		barbase.setXY(BaseRect.left, BaseRect.top);
		barbase.setVisible(true);
		
		btnleft = new Image(m_Loader.getAssets("btnleft"));
		BaseRect = m_Loader.getRect("btnleft");
		this.addChild(btnleft);
		BaseSRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 0;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		btnleft.setSourceRect(BaseSRect);
		btnleft.setXY(BaseRect.left, BaseRect.top);
		btnleft.setVisible(true);
		
		btnright = new Image(m_Loader.getAssets("btnright"));
		BaseRect = m_Loader.getRect("btnright");
		this.addChild(btnright);
		BaseSRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 0;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		btnright.setSourceRect(BaseSRect);
		btnright.setXY(BaseRect.left, BaseRect.top);
		btnright.setVisible(true);
		
		bar = new Image(m_Loader.getAssets("bar"));
		BaseRect = m_Loader.getRect("bar");
		this.addChild(bar);
		BaseSRect = new Rect();
		// The bar's source starts one pixel down; its display rect starts at full width and is
		// narrowed to one page step when the console list arrives.
		Rect BaseRRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 1;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		
		BaseRRect.left = 0;
		BaseRRect.top = 0;
		BaseRRect.right = BaseSRect.right;
		BaseRRect.bottom = BaseRect.bottom - BaseRect.top;
				
		bar.setSourceRect(BaseSRect);
		bar.setDisplayRect(BaseRRect);
		bar.setXY(BaseRect.left, BaseRect.top);
		bar.setVisible(true);
		
		btnexit = new Image(m_Loader.getAssets("btnexit"));
		BaseRect = m_Loader.getRect("btnexit");
		this.addChild(btnexit);
		BaseSRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 0;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		btnexit.setSourceRect(BaseSRect);
		btnexit.setXY(BaseRect.left, BaseRect.top);
		btnexit.setVisible(true);
		
		lobbylogo = new Image(m_Loader.getAssets("lobbylogo5pk"));
		BaseRect = m_Loader.getRect("lobbylogo5pk");
		this.addChild(lobbylogo);
		BaseSRect = new Rect();
		
		BaseSRect.left = 0;
		BaseSRect.top = 0;
		BaseSRect.right = BaseRect.right - BaseRect.left;
		BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
		lobbylogo.setSourceRect(BaseSRect);
		lobbylogo.setXY(BaseRect.left,  BaseRect.top);
		lobbylogo.setVisible(true);
		
		// Looked up by state in update_consoles; the exit runnable recycles all three.
		colesbitmap = new Bitmap[3];
		colesbitmap[0] = m_Loader.getAssets ("single");
		colesbitmap[1] = m_Loader.getAssets ("single_people");
		colesbitmap[2] = m_Loader.getAssets ("single_stay");
		
		// Digit bitmaps are the assets named "0" to "9", and every number sprite shares them.
		ArrayList<Bitmap> digitbitmaps= new ArrayList<Bitmap>(); 
		for (int ii = 0; ii < 10; ii++) {
			digitbitmaps.add(m_Loader.getAssets (ii+""));
		}
		
		// Tiles start with the state 0 image and take their layout origin from the single_stay
		// rect, stepping 156 px per column and 225 px per row; for tile 13 (row 2, column 3) that
		// is origin x + 468, y + 450.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				consoles[(i*5)+j] = new Image(colesbitmap[0]);
				BaseRect = m_Loader.getRect("single_stay");
				this.addChild(consoles[(i*5)+j]);
				BaseSRect = new Rect();
			
				BaseSRect.left = 0;
				BaseSRect.top = 0;
				BaseSRect.right = BaseRect.right - BaseRect.left;
				BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
				consoles[(i*5)+j].setSourceRect(BaseSRect);
				consoles[(i*5)+j].setDisplayRect(BaseSRect);
				consoles[(i*5)+j].setXY(BaseRect.left + j*156,  BaseRect.top + i*225);
				consoles[(i*5)+j].setVisible(true);
			}
		}
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 5; j++) {
				consolesNo[(i*5)+j] = new NumSprite(digitbitmaps, 4, 3, false, true);
				// Labels start at 1 to 20 until the first update_consoles replaces them with the
				// server's machine numbers.
				consolesNo[(i*5)+j].setvalue((i*5)+j+1);
				BaseRect = m_Loader.getRect("0");
				this.addChild(consolesNo[(i*5)+j]);
				BaseSRect = new Rect();					
				BaseSRect.left = 0;
				BaseSRect.top = 0;
				// The width covers four cells of digit width plus 3 px, plus 3 px more, using the
				// same 4 and 3 passed to the sprite; with a 20 px wide digit asset that is
				// (20+3)*4+3 = 95.
				BaseSRect.right = ((BaseRect.right-BaseRect.left+3)*4)+3 ;
				BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
				consolesNo[(i*5)+j].setSourceRect(BaseSRect);
				// Each label sits 40 px right of and 30 px below its tile's top-left corner.
				consolesNo[(i*5)+j].setXY(consoles[(i*5)+j].getX()+40, consoles[(i*5)+j].getY()+30);				
				consolesNo[(i*5)+j].setVisible(true);
			}
		}
			
		// Clears the previous screen's Android views before showmsg adds this screen's overlay
		// views.
		Main.view.removeAllViewsInLayout();
		Main.view.setBackgroundColor(Color.BLACK);
		
		//[加入訊息視窗的元件]
		handler = new Handler();		
		// Order matters here. showmsg creates Main.Msg at 0 ms, before changMsg sets its text at
		// 10 ms and LoadMsg starts animating it at 150 ms; requestconsoles sends the first list
		// request at 10 ms.
		handler.postDelayed(showmsg, 0); 			
		handler.postDelayed(requestconsoles, 10); 	
		
		//[訊息視窗初始化]
		ActionStart = true;
		msg = Main.getString(R.string.loading_tablehall);
		bolmsgbtn = false;
		handler.postDelayed(changMsg, 10);
		bolin = true;
		handler.postDelayed(LoadMsg, 150);
		
		//點擊事件處理
		setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int curX = (int)event.getX();
				int curY = (int)event.getY();
				
				// System buttons are checked only while SysStart is false. Each hit sets SysStart
				// and returns, so the lobby controls below are not also handled for that touch.
				if (!SysStart) {
					// 系統 設定按鈕
					if (Main.setup.getDisplayRect().contains(curX, curY) && !Main.Chatting_bg.getVisible() && !Main.Share_base.getVisible()) {
						SysStart = true;
						Main.sound.btnClick();
						System();
						return false;
					}
					
					// 系統 左下方拖曳按鈕
					else if (Main.movebar1.getDisplayRect().contains(curX, curY)) {
						SysStart = true;
						Main.sound.btnClick();
						TitleBar();
						return false;
					}
					
					// 系統 右下方拖曳按鈕
					else if (Main.movebar2.getDisplayRect().contains(curX, curY)) {
						SysStart = true;
						Main.sound.btnClick();
						TitleBar();
						return false;
					}
										
					//很多系統的東西 同一個處理掉
					else if (!SysBtnProcess(curX,curY)) {
						Main.sound.btnClick();
						ActionStart = true;
						if (Main.Billing) {
							// Trial accounts also clear Main.Billing, so a later OK press only
							// hides the message instead of sending the 0x02 request.
							if (Main.istrial) { //體驗帳號
								Main.Billing = false;
								bolin = false;
						    	bolmsgbtn = true; 
						    	msg = Main.getString(R.string.guestnotbuyappacc);
						    	handler.postDelayed(changMsg, 100);					
							} else {
								bolin = false;
						    	bolmsgbtn = true;
						    	msg = Main.getString(R.string.mustgolobby);
						    	handler.postDelayed(changMsg, 100);					
							}
							return false;
						} else {
							msg = "";
							handler.postDelayed(changMsg, 400);
						}	

						// Re-syncs the Android text inputs with the visibility of the drawn chat
						// and talk panels, since the inputs are separate views layered over the
						// stage.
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
				// Lobby controls are ignored while an action is pending or while a chat or share
				// panel covers the screen.
				if (ActionStart || Main.Chatting_bg.getVisible() || Main.Share_base.getVisible()) {
				}
				else {
					// While the OK button is showing, only it responds; the grid and paging
					// buttons are inactive.
					if(Main.MsgOkbtn.getVisible()) {
						if (Main.MsgOkbtn.getDisplayRect().contains(curX, curY)) {
							ActionStart = true;
							// Connection and login failures set bolexit, so pressing OK after one
							// of them ends the whole process.
							if (bolexit) {
								System.exit(0);
							} else {
								// With Billing set, OK shows the loading text and sends request
								// 0x02; the success reply to that request posts exit, which opens
								// the game picker.
								if (Main.Billing) {
									Main.sound.btnClick();
							    	msg = Main.getString(R.string.loading_gp);
							    	bolmsgbtn = false;
							    	handler.postDelayed(changMsg, 0);					
							    	bolin = true;
							    	handler.postDelayed(LoadMsg, 10);
							    	
							    	EPSProtocol proto = new EPSProtocol();
									proto.writeByte(0xFE);
									proto.writeByte(gameno);
									proto.writeByte(0x02);
									EPSSocket2._instance.send(proto);
								} else {					
									msg = "";
									handler.postDelayed(changMsg, 300);
								}
							}							
						}
					} 
					else {						
							// Exit sends the same 0x02 request, and the reply decides between the
							// game picker and an error message whose OK button ends the process.
							if (btnexit.getDisplayRect().contains(curX, curY)) {
								Main.sound.btnClick();
								ActionStart = true;
								msg = Main.getString(R.string.loading_gp);
						    	bolmsgbtn = false;
						    	handler.postDelayed(changMsg, 10);					
						    	bolin = true;
						    	handler.postDelayed(LoadMsg, 150);				 			
								
						    	EPSProtocol proto = new EPSProtocol();
								proto.writeByte(0xFE);
								proto.writeByte(gameno);
								proto.writeByte(0x02);
								EPSSocket2._instance.send(proto);  
								
							} else if (btnleft.getDisplayRect().contains(curX, curY)){
								// ActionStart locks input; when no request is sent,
								// update_consoles clears it again through changMsg.
								ActionStart = true;
								
								// Left paging decrements consolepage; which request, if any, is
								// sent depends on consolepage modulo 5 and on the previous
								// direction kept in tmpud.
								if (bar.getX() != consoleleft) {
									Main.sound.btnClick();
									bar.setX(bar.getX()- consoleW);
									String tmpud = pageupdown;
									pageupdown = "up";
									consolepage--;
									// Arriving from above at a page where consolepage%5 is 3 keeps
									// rows 0 to 9 of the current block in tmpconsoledata, then
									// asks for the previous block with 0x03. update_consoles then
									// shows the new block's rows 40 to 49 followed by these kept
									// rows.
									if ( consolepage%5 == 3) {
										tmpconsoledata = new ArrayList<ArrayList<String>>();
										for (int i = 0; i < 10; i++) {
											ArrayList<String>  tmplist =   new ArrayList<String>();
											tmplist.add(consolestates.get(i).get(0)) ;
											tmplist.add(consolestates.get(i).get(1)) ;
											tmplist.add(consolestates.get(i).get(2)) ;
											tmplist.add(consolestates.get(i).get(3)) ;
											tmplist.add(consolestates.get(i).get(4)) ;
											tmplist.add(consolestates.get(i).get(5)) ;
											tmpconsoledata.add(tmplist);
										}
										
										EPSProtocol proto = new EPSProtocol();
										proto.writeByte(0xFE);
										proto.writeByte(gameno);
										proto.writeByte(0x03);
										EPSSocket2._instance.send(proto);
										
										
									} else if ( consolepage%5 == 2  && tmpud.equals("down") ) {
										EPSProtocol proto = new EPSProtocol();
										proto.writeByte(0xFE);
										proto.writeByte(gameno);
										proto.writeByte(0x03);
										EPSSocket2._instance.send(proto);
									}
									else if ( consolepage%5 == 0) {
										EPSProtocol proto = new EPSProtocol();
										proto.writeByte(0xFE);
										proto.writeByte(gameno);
										proto.writeByte(0x03);
										EPSSocket2._instance.send(proto);
									}
									else {
										handler.postDelayed(update_consoles, 50);
									}
								} else {
									ActionStart = false;
								}
							} else if (btnright.getDisplayRect().contains(curX, curY)){
								ActionStart = true;
								
								// Right paging stops at consoleright; otherwise the bar moves one
								// consoleW step and consolepage increments. Tracing from page 1:
								// page 2 shows rows 20 to 39 locally, page 3 keeps rows 40 to 49
								// and requests 0x04, page 4 shows rows 10 to 29 of the new block,
								// and page 5 shows rows 30 to 49.
								if (bar.getX() < consoleright) {
									Main.sound.btnClick();
									String tmpud = pageupdown;
									pageupdown = "down";
									bar.setX(bar.getX()+ consoleW);
									consolepage++;
									// The kept rows 40 to 49 become the first half of the page-3
									// view once the next block arrives, and update_consoles
									// appends that block's rows 0 to 9.
									if ( consolepage%5 == 3) {									
										tmpconsoledata = new ArrayList<ArrayList<String>>();
										for (int i = 40; i < 50; i++) {
											ArrayList<String>  tmplist =   new ArrayList<String>();
											tmplist.add(consolestates.get(i).get(0)) ;
											tmplist.add(consolestates.get(i).get(1)) ;
											tmplist.add(consolestates.get(i).get(2)) ;
											tmplist.add(consolestates.get(i).get(3)) ;
											tmplist.add(consolestates.get(i).get(4)) ;
											tmplist.add(consolestates.get(i).get(5)) ;
											tmpconsoledata.add(tmplist);
										}
										
										EPSProtocol proto = new EPSProtocol();
										proto.writeByte(0xFE);
										proto.writeByte(gameno);
										proto.writeByte(0x04);
										EPSSocket2._instance.send(proto);
									} else if ( consolepage%5 == 1  && consolepage != 1 || consolepage%5 == 4 && tmpud.equals("up")) {
										EPSProtocol proto = new EPSProtocol();
										proto.writeByte(0xFE);
										proto.writeByte(gameno);
										proto.writeByte(0x04);
										EPSSocket2._instance.send(proto);
									} else {
										handler.postDelayed(update_consoles, 50);
									}
								} else {
									ActionStart = false;
								}
							} else {
								// Hit-testing runs over the 20 tiles; the tile's row in
								// consoledata supplies the machine number (index 1) and the state
								// (index 2).
								for (int intTemp = 0; intTemp < 20; intTemp++) {
									if (consoles[intTemp].getDisplayRect().contains(curX, curY)) {
										Main.sound.btnClick();
										int tmpstate = Integer.parseInt(consoledata.get(intTemp).get(2));
										switch(tmpstate) {
										// State 1 means the machine is occupied, so only a message
										// is shown, with its number, the player text in brackets
										// and an OK button.
										case 1:
											msg = Main.getString(R.string.machineno);
											msg += consoledata.get(intTemp).get(1) +"\n[" + consoledata.get(intTemp).get(3).trim()+"]";										
											msg += Main.getString(R.string.onseat);
											bolexit = false;
											bolin = false;
											bolmsgbtn = true;
											ActionStart = true;
											handler.postDelayed(changMsg, 100);
											return false;
										// States 0 and 2 request a seat. The machine number is
										// stored in Main._loginno and sent as an int after
										// sub-command 0x06, and the 0x06 reply either opens the
										// game or explains the refusal.
										case 0:
										case 2:
											ActionStart = true;											
											msg = Main.getString(R.string.loading_table);
									    	bolmsgbtn = false;
									        handler.postDelayed(changMsg, 100);
									    	bolin = true;
									    	bolexit = false;
									    	bolmsgbtn = false;
									    	handler.postDelayed(LoadMsg, 150);	

									    	EPSProtocol proto = new EPSProtocol();
									    	Main._loginno = Integer.parseInt(consoledata.get(intTemp).get(1)) ;
									    	proto.writeByte(0xFE);
											proto.writeByte(gameno);
											proto.writeByte(0x06);
											proto.writeInt(Main._loginno);
											EPSSocket2._instance.send(proto);
											return false;											
										}
										break;
									}
								}
							}
						}
				}
				return false;
			}
		});
		
		// The tween is built with btnexit's own current coordinates, and on completion it removes
		// itself from the main timeline.
		TweenMotionMove tween = new TweenMotionMove(0, 1000, btnexit, btnexit.getX(), btnexit.getY());
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
			@Override
			public void OnUpdate(Tween sender, long ElapsedMilliseconds) {}
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
			@Override
			public void OnComplete(Tween sender) {
				Main.MainTimeline.RemoveTween(sender);
			}
		});
		Main.MainTimeline.AddTween(tween);
	}

	/**
	 * Clears the panel, then shows the not-found text with an OK button. Both posted changMsg runs
	 * read msg when they run, so the runs at 100 ms and at 200 ms both show the not-found text.
	 */
	public void cantintable() {
		bolin = false;
		msg = "";
		handler.postDelayed(changMsg, 100);
		msg = Main.getString(R.string.machinenfound);	    	
    	bolexit = false;
    	bolmsgbtn = true; 
    	handler.postDelayed(changMsg, 200);
	}
	
	@Override
	public void update() {
		
	}
	
	@Override
	public boolean getCanStop(){
		return false; //有需要覆寫的時候再改成true
	}
	
	@Override
	public void forceStop(){
	}	
	
	/**
	 * Sends the three-byte packet 0xFE, game number, 0x01; process handles the reply under
	 * sub-command 0x01.
	 */
	Runnable requestconsoles = new Runnable(){ //向伺服器要求桌機資料
        public void run() {
        	try {
        		EPSProtocol proto = new EPSProtocol();
        		proto.writeByte(0xFE); 
        		proto.writeByte(gameno);
				proto.writeByte(0x01);
        		EPSSocket2._instance.send(proto);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        } 
    };
    
    //刷新桌機狀態
    Runnable update_consoles = new Runnable(){ 
        public void run() {  
        	try { 
        		// Builds consoledata, the 20 rows on screen, from consolestates according to
        		// consolepage modulo 5; only the %5==3 view also uses the rows saved in
        		// tmpconsoledata.
        		if ( consolepage%5 == 3) {        			
        			// Moving right: the saved rows 40 to 49 of the previous block come first, then
        			// rows 0 to 9 of the newly received block.
        			if (pageupdown.equals("down")) {
        				consoledata = new ArrayList<ArrayList<String>>();
        				for (int i = 0; i < 10; i++) {
        					ArrayList<String>  tmplist =   new ArrayList<String>();
        					tmplist.add(tmpconsoledata.get(i).get(0)) ;
        					tmplist.add(tmpconsoledata.get(i).get(1)) ;
        					tmplist.add(tmpconsoledata.get(i).get(2)) ;
        					tmplist.add(tmpconsoledata.get(i).get(3)) ;
        					tmplist.add(tmpconsoledata.get(i).get(4)) ;
        					tmplist.add(tmpconsoledata.get(i).get(5)) ;
        					consoledata.add(tmplist);
        				}
        				for (int i = 0; i < 10; i++) {
        					ArrayList<String>  tmplist =   new ArrayList<String>();
        					tmplist.add(consolestates.get(i).get(0)) ;
        					tmplist.add(consolestates.get(i).get(1)) ;
        					tmplist.add(consolestates.get(i).get(2)) ;
        					tmplist.add(consolestates.get(i).get(3)) ;
        					tmplist.add(consolestates.get(i).get(4)) ;
        					tmplist.add(consolestates.get(i).get(5)) ;
        					consoledata.add(tmplist);
        				}
        			}
        			else if (pageupdown.equals("up")) {       				
        				consoledata = new ArrayList<ArrayList<String>>();
        				for (int i = 40; i < 50; i++) {
        					ArrayList<String>  tmplist =   new ArrayList<String>();
        					tmplist.add(consolestates.get(i).get(0)) ;
        					tmplist.add(consolestates.get(i).get(1)) ;
        					tmplist.add(consolestates.get(i).get(2)) ;
        					tmplist.add(consolestates.get(i).get(3)) ;
        					tmplist.add(consolestates.get(i).get(4)) ;
        					tmplist.add(consolestates.get(i).get(5)) ;
        					consoledata.add(tmplist);
        				}
        				for (int i = 0; i < 10; i++) {
        					ArrayList<String>  tmplist =   new ArrayList<String>();
        					tmplist.add(tmpconsoledata.get(i).get(0)) ;
        					tmplist.add(tmpconsoledata.get(i).get(1)) ;
        					tmplist.add(tmpconsoledata.get(i).get(2)) ;
        					tmplist.add(tmpconsoledata.get(i).get(3)) ;
        					tmplist.add(tmpconsoledata.get(i).get(4)) ;
        					tmplist.add(tmpconsoledata.get(i).get(5)) ;
        					consoledata.add(tmplist);
        				}
        			}
        		} else {
        			// Other pages read 20 consecutive rows, starting at 0 for %5==1, 20 for %5==2,
        			// 10 for %5==4 and 30 for %5==0; for example, page 7 gives (2-1)*20 = 20.
        			// These offsets need consolestates to hold at least 50 rows.
        			int stardindex = 0;
        			if ( consolepage%5 == 4) {
        				stardindex = 10;
        			} else if (consolepage%5 == 0 ){
        				stardindex = 30;
        			}
        			else {
        				stardindex = (consolepage%5-1) * 20 ;
        			}
        			consoledata = new ArrayList<ArrayList<String>>();
        			for (int i = stardindex; i < stardindex + 20; i++) {
        				ArrayList<String>  tmplist =   new ArrayList<String>();
        				tmplist.add(consolestates.get(i).get(0)) ;
        				tmplist.add(consolestates.get(i).get(1)) ;
        				tmplist.add(consolestates.get(i).get(2)) ;
        				tmplist.add(consolestates.get(i).get(3)) ;
        				tmplist.add(consolestates.get(i).get(4)) ;
        				tmplist.add(consolestates.get(i).get(5)) ;
        				consoledata.add(tmplist);
        			}
        		}
        		// Each tile shows the machine number from index 1 and takes the image for state 0,
        		// 1 or 2; any other state leaves the tile's current image in place.
        		for (int i = 0; i < 4; i++) {
        			for (int j = 0; j < 5; j++) {
        				consolesNo[(i*5)+j].setvalue(Integer.parseInt(consoledata.get((i*5)+j).get(1)));
        				switch(Integer.parseInt(consoledata.get((i*5)+j).get(2))) {
        				case 0:
        					consoles[(i*5)+j].setBitmap(colesbitmap[0]);
        					break;
        				case 1:
        					consoles[(i*5)+j].setBitmap(colesbitmap[1]);
        					break;
        				case 2:
        					consoles[(i*5)+j].setBitmap(colesbitmap[2]);
        					break;
        				}
        			}
        		}
        		// Stops the dot animation and clears the panel after 300 ms, which also releases
        		// ActionStart.
        		bolin = false;
    			msg = "";
        		handler.postDelayed(changMsg, 300);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        } 
    };
    
    //初始化要顯示訊息的面板
    Runnable showmsg = new Runnable(){  
        public void run() {
        	try {
        	// Builds Android views layered over the stage and stores them in Main's static fields;
        	// the message text is shown, and each other view is hidden right after creation.
        	LinearLayout linear = null, linear1 = null, linear2= null;
        	linear = new LinearLayout(Main.ApplicationContext);		
			linear.setOrientation(LinearLayout.VERTICAL);		
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			// Margins are design pixels multiplied by Main.ScaleX and Main.ScaleY, so an offset of
			// 180 by 380 lands proportionally on any screen size.
			lp.topMargin = (int)(380 * Main.ScaleY);
			lp.leftMargin = (int)(180 * Main.ScaleX);
			//[Msg =訊息用TextView]
			Main.Msg = new TextView(Main.ApplicationContext);	
			Main.Msg.setText(msg);
			Main.Msg.setTextColor(Color.WHITE);
			Main.Msg.setTextSize(25 * Main.ScaleY);
			Main.Msg.setGravity(Gravity.CENTER);
			Main.Msg.setWidth((int) (470*Main.ScaleX));
			Main.Msg.setHeight((int) (280*Main.ScaleY));			
			linear.addView(Main.Msg, lp);
			Main.view.addView(linear);
			
			//[聊天室的聊天訊息用輸出控制項]					
			linear1 = new LinearLayout(Main.ApplicationContext);		
			linear1.setOrientation(LinearLayout.VERTICAL);		
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int)(180 * Main.ScaleY);
			lp.leftMargin = (int)(20 * Main.ScaleX);
			lp.bottomMargin = (int)(50 * Main.ScaleY);
			lp.rightMargin = (int)(30 * Main.ScaleX);
			Main.ChattingView = new WebView(Main.ApplicationContext);
			
			Main.ChattingView.setBackgroundColor(Color.TRANSPARENT);	
			// setLayerType exists only from API level 11, so older devices skip the software layer
			// and keep only the transparent background.
			if (Main.SDK_INT  >= 11) {
				Main.ChattingView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
			}			
			// Fills the chat view with the HTML held in Main.MsgContent.
			Main.ChattingView.loadDataWithBaseURL("about:blank", Main.MsgContent.toString(), "text/html", "utf-8", "");			
			
			linear1.addView(Main.ChattingView, lp);
			Main.view.addView(linear1);
			Main.ChattingView.setVisibility(View.INVISIBLE);
			
			Main.ChattingView.setWebViewClient(new WebViewClient(){
				public boolean shouldOverrideUrlLoading(WebView view, String url) {						
					boolean isOverride = false;				
					String tmp = "";
					// Links whose characters 6 to 12 read "chatto-" are handled here. The rest of
					// the URL is trimmed, URL-decoded and put into the nickname input, so a tail
					// of "ab%20c" becomes "ab c"; other links load normally.
					if (url.substring(6, 13).equals("chatto-")) {
						isOverride = true;
						try {
							tmp = url.substring(13, url.length()).trim();
							tmp = URLDecoder.decode(tmp, "UTF-8");	
							Main.Talk_Nicktxt.setText(tmp);							
						} catch(UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}				
					} 
					
					return isOverride;				
				}
			});
			
			Main.ChattingView.setOnLongClickListener(new OnLongClickListener(){// 关闭长按事件
				@Override
				public boolean onLongClick(View v) {
					return true;
				}}
			);
			
			Main.SetMsgView();
			
			//[輸入用EditText] 
			linear2 = new LinearLayout(Main.ApplicationContext);		
			linear2.setOrientation(LinearLayout.VERTICAL);		
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.LEFT;
			// The position comes from the drawn Chatting_p3 element, shifted up 10 design px, so
			// the input overlays that element.
			lp2.topMargin = (int)((Main.Chatting_p3.getY() - 10) * Main.ScaleY);
			lp2.leftMargin = (int)(Main.Chatting_p3.getX() * Main.ScaleX);
			Main.ChattingInput = new EditText(Main.ApplicationContext);				
			Main.ChattingInput.setText("");
			Main.ChattingInput.setHint( Main.getString(R.string.entmsg));
			Main.ChattingInput.setSingleLine(true);
			Main.ChattingInput.setWidth((int) (316*Main.ScaleX));
			Main.ChattingInput.setHeight((int) (70*Main.ScaleY));
			linear2.addView(Main.ChattingInput, lp2);
			Main.view.addView(linear2);
			Main.ChattingInput.setVisibility(View.INVISIBLE);		
			
			//[好友郵件內容用輸出控制項]	 				
			linear = new LinearLayout(Main.ApplicationContext);		
			linear.setOrientation(LinearLayout.VERTICAL);		
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int)(300 * Main.ScaleY);
			lp.leftMargin = (int)(20 * Main.ScaleX);
			lp.bottomMargin = (int)(50 * Main.ScaleY);
			lp.rightMargin = (int)(30 * Main.ScaleX);
			Main.TalkView = new WebView(Main.ApplicationContext);
			
			Main.TalkView.setBackgroundColor(Color.TRANSPARENT);	
			if (Main.SDK_INT  >= 11) {
				Main.TalkView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
			}			
			Main.TalkView.loadDataWithBaseURL("about:blank", Main.TalkContent.toString(), "text/html", "utf-8", "");			
			
			linear.addView(Main.TalkView, lp);
			Main.view.addView(linear);
			Main.TalkView.setVisibility(View.INVISIBLE);
			
			//好友私聊新增
			Main.TalkView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {						
					boolean isOverride = false;				
					String tmp = "";
					// The same "chatto-" link handling as the chat view, applied to the friend
					// talk view.
					if (url.substring(6, 13).equals("chatto-")) {
						isOverride = true;
						try {
							tmp = url.substring(13, url.length()).trim();
							tmp = URLDecoder.decode(tmp, "UTF-8");	
							Main.Talk_Nicktxt.setText(tmp);							
						} catch(UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}				
					} 
					
					return isOverride;				
				}
			});
			
			Main.TalkView.setOnLongClickListener(new OnLongClickListener(){// 关闭长按事件
				@Override
				public boolean onLongClick(View v) {
					return true;
				}}
			);			
			
			Main.SetMsgView2();
			
			//[好友聊天暱稱用EditText] 
			linear = new LinearLayout(Main.ApplicationContext);		
			linear.setOrientation(LinearLayout.VERTICAL);		
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int)((Main.Talk_p2.getY() - 10) * Main.ScaleY);
			lp.leftMargin = (int)(Main.Talk_p2.getX() * Main.ScaleX);
			Main.Talk_Nicktxt = new EditText(Main.ApplicationContext);				
			Main.Talk_Nicktxt.setText("");
			Main.Talk_Nicktxt.setHint( Main.getString(R.string.entnick));
			Main.Talk_Nicktxt.setSingleLine(true);
			Main.Talk_Nicktxt.setWidth((int) (252*Main.ScaleX));
			Main.Talk_Nicktxt.setHeight((int) (70*Main.ScaleY));
			linear.addView(Main.Talk_Nicktxt, lp);
			Main.view.addView(linear);
			Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
			
			//[好友聊天訊息用EditText] 
			linear = new LinearLayout(Main.ApplicationContext);		
			linear.setOrientation(LinearLayout.VERTICAL);		
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int)((Main.Talk_p1.getY() - 10) * Main.ScaleY);
			lp.leftMargin = (int)((Main.Talk_p1.getX() + 90) * Main.ScaleX);
			Main.Talk_Inputtxt = new EditText(Main.ApplicationContext);				
			Main.Talk_Inputtxt.setText("");
			Main.Talk_Inputtxt.setHint( Main.getString(R.string.entmsg));
			Main.Talk_Inputtxt.setSingleLine(true);
			Main.Talk_Inputtxt.setWidth((int) (426*Main.ScaleX));
			Main.Talk_Inputtxt.setHeight((int) (70*Main.ScaleY));
			linear.addView(Main.Talk_Inputtxt, lp);
			Main.view.addView(linear);
			Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
			
			//[好友名單用 List] 
			Main.flist = new ListView(Main.ApplicationContext);
			ColorDrawable divcolor = new ColorDrawable(Color.WHITE);
			Main.flist.setDivider(divcolor);
			Main.flist.setBackgroundColor(Color.BLACK);					
			Main.flist.setDividerHeight(10);
			ArrayList<HashMap<String, String>> fdata = new ArrayList<HashMap<String, String>>();
			SimpleAdapter flistAdapter = new SimpleAdapter(Main.ApplicationContext, 								    
								fdata, 
								R.layout.playerlist,							
								new String[] {"nick"},					  
								new int[] { R.id.txtNick});
			Main.flist.setAdapter(flistAdapter);
			Main.flist.setTextFilterEnabled(true);			
			Main.flist.setOnItemClickListener(new OnItemClickListener() {
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			      // The name is read from Main.tmpflist at the clicked position, not from the
			      // adapter, and blank entries are ignored. Otherwise the list hides, the name
			      // fills the nickname input and both talk buttons reset to their first image.
			      if (!Main.tmpflist.get(position).trim().equals("")) {
			    	  Main.flist.setVisibility(View.INVISIBLE);	
			    	  Main.Talk_Nicktxt.setText(Main.tmpflist.get(position).trim());
			    	  Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
			    	  Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
			      }
		      }
		    });				
			linear = new LinearLayout(Main.ApplicationContext);		
			linear.setOrientation(LinearLayout.VERTICAL);		
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int)(310 * Main.ScaleY);
			lp.leftMargin = (int)(400 * Main.ScaleX);
			lp.bottomMargin = (int)(100 * Main.ScaleY);
			lp.rightMargin = (int)(10 * Main.ScaleX);
		
			linear.addView(Main.flist, lp);
			Main.view.addView(linear);
			Main.flist.setVisibility(View.INVISIBLE);
			
			//[黑名單用 List] 
			Main.blist = new ListView(Main.ApplicationContext);			
			ColorDrawable divcolor2 = new ColorDrawable(Color.WHITE);
			Main.blist.setDivider(divcolor2);
			Main.blist.setBackgroundColor(Color.BLACK);					
			Main.blist.setDividerHeight(10);
			ArrayList<HashMap<String, String>> bdata = new ArrayList<HashMap<String, String>>();
			SimpleAdapter blistAdapter = new SimpleAdapter(Main.ApplicationContext, 								    
								bdata, 
								R.layout.playerlist,							
								new String[] {"nick"},					  
								new int[] { R.id.txtNick});
			Main.blist.setAdapter(blistAdapter);
			Main.blist.setTextFilterEnabled(true);			
			Main.blist.setOnItemClickListener(new OnItemClickListener() {
		      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			      if (!Main.tmpblist.get(position).trim().equals("")) {
			    	  Main.blist.setVisibility(View.INVISIBLE);	
			    	  Main.Talk_Nicktxt.setText(Main.tmpblist.get(position).trim());
			    	  Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
			    	  Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
			      }
		      }
		    });				
			linear = new LinearLayout(Main.ApplicationContext);		
			linear.setOrientation(LinearLayout.VERTICAL);		
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int)(310 * Main.ScaleY);
			lp.leftMargin = (int)(400 * Main.ScaleX);
			lp.bottomMargin = (int)(100 * Main.ScaleY);
			lp.rightMargin = (int)(10 * Main.ScaleX);
		
			linear.addView(Main.blist, lp);
			Main.view.addView(linear);
			Main.blist.setVisibility(View.INVISIBLE);
        	} catch (Exception ex) {
        		ex.printStackTrace();
        	}
        }
	};
	
	//切訊息內容重設定
	Runnable changMsg = new Runnable(){
		@Override
	    public void run() {			
			try {
				
				// Only an msg holding the literal empty string assigned elsewhere in this class
				// hides the panel and frees input. Any other text shows the panel, and input is
				// freed only when the OK button is shown too.
				if ( msg == "" ) {
					Main.MsgBg.setVisible(false);
					Main.LoadingBg.setVisible(false);
					Main.MsgOkbtn.setVisible(false);
					ActionStart = false;
					
				} else {
					Main.MsgBg.setVisible(true);
					Main.LoadingBg.setVisible(true);
					Main.MsgOkbtn.setVisible(bolmsgbtn);
					if (bolmsgbtn) {
						ActionStart = false;
					}
				}	
				// Main.Msg must already exist, so this relies on showmsg having run first.
				Main.Msg.setText(msg);					
			} catch (Exception ex) {
				ex.printStackTrace();			
			}
		}
	};
	
	//載入效果點點點
	Runnable LoadMsg = new Runnable(){ 
        public void run() {
        	
        	try {
        		// Each tick while bolin is true appends " ." after msg until the extra text
        		// reaches six characters, then resets to msg; with msg "Loading", that cycles
        		// through one, two and three dots every 300 ms.
        		if (bolin) {			
        			String tmpstr = Main.Msg.getText().toString().replace(msg, "");
        			if (tmpstr.length() < 6) {
        				Main.Msg.setText(Main.Msg.getText() + " .");
        			} else {
        				Main.Msg.setText(msg);
        			}
 	    		
        			// The field is replaced with a new Handler on each tick, so later posts in
        			// this class go to the newest one; the loop ends when bolin turns false.
        			handler = new Handler();
        			handler.postDelayed(LoadMsg, 300); 
        		} 	        	
	        } catch (Exception ex) {
	        	ex.printStackTrace();	        	
	        }	        
        } 
    };
	
    //開啟遊戲
    Runnable openall = new Runnable(){ 
        public void run() {   
        	try {
        		// Switches to the _5pk game stage: clears the Android views, releases this lobby's
        		// assets, builds the new stage and resets the system and message UI.
        		Main.sound.intosound();
        		//遊戲開啟與系統設定載入
        		Main.view.removeAllViewsInLayout();
				Main.view.setBackgroundColor(Color.BLACK);
				
				m_Loader.dispose();
				
				Main.CurrentStage = new _5pk(Main.ApplicationContext);
				Main.InitSystemUi(true);
				Main.InitMsgUi();				
				Main.logintable = true;
				
				this.clone();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Runs even if the try failed, stopping the dot animation and adding whatever
			// Main.CurrentStage holds to the view.
			bolin = false;
			Main.view.addView(Main.CurrentStage);
        } 
    };
    
    //離開遊戲
    Runnable exit = new Runnable(){ 
        public void run() {   
        	try {
        		Main.sound.intosound();
        		//遊戲離開與系統設定載入
        		Main.CurrentStage = new gamepick(Main.ApplicationContext);
				Main.InitSystemUi(false);
				Main.InitMsgUi();	
				colesbitmap[0].recycle();
				colesbitmap[1].recycle();
				colesbitmap[2].recycle();
				m_Loader.dispose();
				this.clone();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			bolin = false;
			Main.view.addView(Main.CurrentStage);
        } 
    };
    
  //連線大廳失敗
    Runnable open = new Runnable(){ 
        public void run() {   
			// Acts only when no console list has arrived yet, stopping the dots and hiding the
			// panel.
			if ( consolestates == null) {
				bolin = false;
				msg = "";
				handler.postDelayed(changMsg, 0);
			} 
		} 
    };
	
	@Override
	public void process(EPSByteArray arg) {
		// The first byte is compared with (byte) 0xFE, which is -2, so this branch expects
		// readByte to return the byte sign-extended.
		int basecmd = arg.readByte();		 
		//連線失敗
		if (basecmd == (byte) 0xFE || basecmd == 0x03) {
			// A first byte of 0x03 clears the panel, then shows the connfail2 text with an OK
			// button that ends the process.
			if (basecmd == 0x03) {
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
				// Other packets carry a game number and then a sub-command; packets whose game
				// number differs from getGameNo() are ignored.
				int tmpgameno = arg.readByte();
				if (tmpgameno==getGameNo()){
					int protocolno = arg.readByte();
					switch (protocolno) {
					case 0x01:
						switch (arg.readByte()) {
							// A 0x00 result means no list: the login5pkfail text appears with an
							// OK button that ends the process.
							case 0x00: //沒抓到資料
								bolin = false;
								msg = "";
								handler.postDelayed(changMsg, 0);
								
								msg = Main.getString(R.string.login5pkfail);	
								bolexit = true;
						    	bolmsgbtn = true;
						    	ActionStart = false;
						    	handler.postDelayed(changMsg, 100);
						    	break;
								
							case 0x01: //有抓到資料
								// The page count and consolesize, the number of rows in each block
								// reply, arrive as single bytes.
								_totalpageno = arg.readByte();
								consolesize  = arg.readByte();
								Rect BaseRect = m_Loader.getRect("btnbase");
								consoleW = BaseRect.right - BaseRect.left;
								BaseRect = m_Loader.getRect("btnleft");
								consoleW -= (BaseRect.right - BaseRect.left) * 2 ;
								// Bar step = (btnbase width - 2 × btnleft width) / pages, where
								// pages = consolesize × _totalpageno / 20. For example, widths 800
								// and 50 with 50 consoles and 2 pages give 100/20 = 5 pages and
								// 700/5 = 140 px per step. A product under 20 makes the divisor
								// zero, and the division throws.
								consoleW /= ((consolesize*_totalpageno)/20);
								
								BaseRect = m_Loader.getRect("bar");
								Rect BaseSRect = new Rect();
								Rect BaseRRect = new Rect();
								
								BaseSRect.left = 0;
								BaseSRect.top = 1;
								BaseSRect.right = BaseRect.right - BaseRect.left;
								BaseSRect.bottom = BaseRect.bottom - BaseRect.top;
								
								BaseRRect.left = 0;
								BaseRRect.top = 0;
								BaseRRect.right = consoleW;
								BaseRRect.bottom = BaseSRect.bottom;
								
								bar.setSourceRect(BaseSRect);
								bar.setDisplayRect(BaseRRect);
								bar.setXY(BaseRect.left, BaseRect.top);
								bar.setVisible(true);
								
								consoleleft =  BaseRect.left;
								// The bar can travel pages-1 steps, so with the numbers above,
								// consoleright = left + 140 × 4.
								consoleright =  BaseRect.left + consoleW *(((consolesize*_totalpageno)/20)-1);
								consolepage = 1;
								consoletotalpage = ((consolesize*_totalpageno)/20);
								// Clears SysStart, so the system buttons in the touch handler
								// respond again once the list is known.
								SysStart = false;
								
							break;
						}
						
						break;
						
					// Reply to the 0x02 request: a result of 0x01 opens the game picker after 200
					// ms, and 0x00 shows errorloginagain with an OK button that ends the process.
					case 0x02:
						switch (arg.readByte()) {
						case 0x00: //沒抓到資料
							bolin = false;
							msg = "";
							handler.postDelayed(changMsg, 0);							
							msg = Main.getString(R.string.errorloginagain);	
							bolexit = true;
					    	bolmsgbtn = true; 
					    	ActionStart = false;
					    	handler.postDelayed(changMsg, 100);					
					    	break;
							
						case 0x01: //有抓到資料
							handler.postDelayed(exit, 200); 
						break;
					}					
					break;
						
					case 0x03:
					case 0x04:
					case 0x05:
						// Block replies 0x03, 0x04 and 0x05 all rebuild consolestates from
						// consolesize records. Each record holds a machine int, a state byte, an
						// int64 time value divided by 10000, and a Unicode text field read with
						// length 30; the time is read before the text but stored after it.
						_currentpageno = arg.readByte();
						// The whole list is replaced on each reply, which is why page-3 views need
						// the tmpconsoledata snapshot taken before the request.
						consolestates = new ArrayList<ArrayList<String>>();
						for (int i = 0; i < consolesize; i++) {
							ArrayList<String>  tmplist =   new ArrayList<String>();
							tmplist.add("0") ;
							tmplist.add(arg.readInt()+"") ;
							tmplist.add(arg.readByte()+"") ;
							long tmptime = arg.readInt64()/10000;
							
							tmplist.add(arg.readUnicodeBytes(arg.position, 30)) ;
							tmplist.add( tmptime +"") ;
							tmplist.add("true");
							consolestates.add(tmplist);
						}
						handler.postDelayed(update_consoles, 50); 
						break;
						
					// 0x06 is the seat reply. A result of 0x01 copies money, level and bonus
					// values into Main in packet order and opens the game after 200 ms; a result
					// of 0x00 carries a reason byte.
					case 0x06:
						switch (arg.readByte()) {
							case 0x00:
								bolin = false;
								msg = "";
								handler.postDelayed(changMsg, 10);
								int tmpno = 0;
								
								// Reason 0x02 shows the holder's text from the remaining bytes
								// together with a time, and reason 0x03 shows another machine
								// number together with a time. The int64 divided by 10000 is used
								// as milliseconds for Date and formatted in the device's default
								// time zone.
								switch (arg.readByte()) {
								case 0x01:
									msg = Main.getString(R.string.machisocc);
									break;
								case 0x02:	
									this.tmptime = new Date(arg.readInt64()/10000);												
									fDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(this.tmptime);				
									msg = Main.getString(R.string.player) + "[";
									msg += arg.readUnicodeBytes(arg.position, arg.size()-arg.position) +"]";
									msg += Main.getString(R.string.retainuntil) + fDate;
									break;
								case 0x03:
									tmpno = arg.readInt();
									this.tmptime = new Date(arg.readInt64()/10000);												
									fDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(this.tmptime);
									msg = Main.getString(R.string.retainmachine) + tmpno ;
									msg += Main.getString(R.string.until) + fDate;
									break;
								}
								
								// If no listed reason matched, msg still holds the literal ""
								// assigned above, so the fallback prebootgame text is used and OK
								// ends the process.
								if (msg != "") {
									bolexit = false;
								} else {
									msg = Main.getString(R.string.prebootgame);
									bolexit = true;
								}
						    	bolin = false;
								bolmsgbtn = true;
								ActionStart = false;	
								handler.postDelayed(changMsg, 100);						
								break;
							case 0x01:	
								Main.Money = arg.readInt();
								Main.Level = arg.readInt();
								
								Main._bonus1 = arg.readInt();
								Main._bonus2 = arg.readInt();
								Main._bonus2counts = arg.readByte();
								
								Main._bonus3 = arg.readInt();
								Main._bonus3counts = arg.readByte();
								handler.postDelayed(openall, 200);
								break;
						}
						break;
					// 0x08 updates one machine. The machine number is searched from the end of
					// consolestates, so with duplicates the lowest index wins; an unknown number
					// or a null list skips the update.
					case 0x08:
						int tmpupadat = 0; 
						int consoletoupdate = -1; 
						if (consolestates != null){     
							tmpupadat  = arg.readInt();
							for (int i = consolestates.size()-1; i >= 0 ; i--){
								if (Integer.parseInt(consolestates.get(i).get(1)) == tmpupadat  ) {									
									consoletoupdate = i;	
								}
							}
							if ( consoletoupdate != -1) {
								ArrayList<String>  tmplist =   new ArrayList<String>();
								// The new row gets _currentpageno at index 0 and keeps the machine
								// number. State 0 clears the text and time, state 1 takes the
								// player text from the rest of the packet, and state 2 reads a
								// time and then the text. Any other state byte leaves the row as
								// it was but still triggers a repaint.
								switch (arg.readByte()) {
								case 0x00: //空机
									tmplist = new ArrayList<String>();
									tmplist.add( String.valueOf(_currentpageno)) ;
									tmplist.add( consolestates.get(consoletoupdate).get(1)) ;
									tmplist.add("0") ;
									tmplist.add("") ;
									tmplist.add("0") ;
									tmplist.add("true") ;	
									consolestates.set(consoletoupdate, tmplist);
									break;
									
								case 0x01: //有人入座 user name 
									tmplist = new ArrayList<String>();
									tmplist.add( String.valueOf(_currentpageno)) ;
									tmplist.add( consolestates.get(consoletoupdate).get(1)) ;
									tmplist.add("1") ;
									tmplist.add( arg.readUnicodeBytes(arg.position, arg.size()-arg.position)) ;
									tmplist.add("0") ;
									tmplist.add("true") ;
									consolestates.set(consoletoupdate, tmplist);
									break;
									
								case 0x02: //保留中
									tmplist = new ArrayList<String>();
									tmplist.add( String.valueOf(_currentpageno) );
									tmplist.add( consolestates.get(consoletoupdate).get(1)) ;
									tmplist.add("2") ;
									long tmptime = arg.readInt64()/10000;
									tmplist.add(arg.readUnicodeBytes(arg.position, arg.size()-arg.position)) ;
									tmplist.add( tmptime+"") ;
									tmplist.add("true") ;
									consolestates.set(consoletoupdate, tmplist);
									break;
									
								}
								// Repaints the current page at once from the updated list.
								handler.postDelayed(update_consoles, 0);
							}
						}					
					break;
					}
				}
			}
		}	
		
	}
	
}
