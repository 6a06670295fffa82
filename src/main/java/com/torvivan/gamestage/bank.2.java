package com.torvivan.gamestage;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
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
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class bank extends baseStage{
	Image listbg;
	
	Rect STradeP1;
	Rect STradeP2;
	
	Rect SpiCurPoints;
	Rect SpiMoney;
	Rect SpiRentByMonth;
	Rect SpiIntroducerNick;
	Rect SpiExtraBonus;
	Rect cpi;
	Image Item;
	
	TextView lbCurPoints = null;
	TextView lbMoney = null;
	TextView lbRentByMonth = null;
	TextView lbIntroducerNick = null;
	TextView lbExtraBonus = null;
	TextView lbTrade1 = null;
	TextView lbTrade2 = null;
	TextView lbItems1 = null;
	TextView lbItems2 = null;
	TextView lbItems3 = null;
	TextView lbItems4 = null;
	ListView playerlist =  null;
	ListView Itemslist = null;
		
	Handler handler;
	TextView MsgView,lbInput;
	EditText txtInput;
	String InputMsg = "";
	boolean Input = false;
	boolean bolin = false;
	String Itemtype = "";
	int ItemCount = 0;
	ArrayList<String> lobbyplayers;
	String TradeUser = ""; 
	HashMap<String, String> itemnames;
	ArrayList<String>  tmpItemlists;
	String msg;
		
	TextView lbInsMoney;
	Image get;
		
	/**
	 * Builds every overlay view for this stage on the UI thread. Each view sits in its own
	 * vertical LinearLayout whose left and top margins place it at an absolute spot, so all views
	 * stack on Main.view independently. Coordinates are design-space values multiplied by
	 * Main.ScaleX or Main.ScaleY and cast to int. For example, 180 at ScaleX 1.5 gives 270 px.
	 */
	Runnable showmsg = new Runnable() {
		
		@Override
		public void run() {
			
			LinearLayout linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			// The message label and MsgView below share this 180,380 origin, so they overlap in
			// the same box. The message label is 280 tall and MsgView is 480 tall.
			lp.topMargin = (int) (380*Main.ScaleY);
	    	lp.leftMargin = (int) (180*Main.ScaleX);
	    	// Main.Msg is replaced here, so any older Main.Msg view stays in its parent but is no
	    	// longer reachable through Main.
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
	    	MsgView = new TextView(Main.ApplicationContext);
	    	// MsgView starts empty; the changMsg and LoadMsg runnables are expected to fill it.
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
			
			Main.ChattingView = new WebView (Main.ApplicationContext);
			int solidPaddingPx = (int)(10*Main.ScaleY);
			Main.ChattingView.setBackgroundColor(Color.TRANSPARENT);
			// Software layering is requested from API 11 on, the level where setLayerType exists.
			// It goes with the transparent background set just above.
			if (Main.SDK_INT >= 11) Main.ChattingView.setLayerType(WebView.LAYER_TYPE_SOFTWARE,null);
	    	// The "about:blank" base URL gives in-page links an "about:" prefix, six characters
	    	// long. That is what the substring(6, 13) check below relies on.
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
							// Main.Talk_Nicktxt is created further down in this run. A link can
							// only be clicked after the run finishes, so the field exists by then.
							Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13,url.length()).trim(),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						return true;
					}else
						return false;
		        }
				
			});
			// Consuming the long click stops the WebView's default text-selection and context
			// behaviour.
			Main.ChattingView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					return true;
				}
			});
			
			// SetMsgView runs after ChattingView is attached, so it sees the view in place.
			Main.SetMsgView();
			
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			// The 10 unit upward shift lines the edit box up with the Chatting_p3 anchor drawn on
			// the stage.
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
					// This check works the same way as the ChattingView client: "about:" followed
					// by "chatto-" and then the encoded nick.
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
			// SetMsgView2 is the TalkView counterpart of SetMsgView and runs after TalkView is
			// attached.
			Main.SetMsgView2();
			
			linearlayout = new LinearLayout(Main.ApplicationContext);
			linearlayout.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) ((Main.Talk_p2.getY()-10)*Main.ScaleY);
	    	lp.leftMargin = (int) (Main.Talk_p2.getX()*Main.ScaleX);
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
	    	// This field starts 90 design units right of Talk_p1, which leaves room beside the
	    	// anchor.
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
			
			Main.flist = new ListView(Main.ApplicationContext);
			ColorDrawable divider = new ColorDrawable(0xFFFFFFFF);
			Main.flist.setDivider(divider);
			Main.flist.setBackgroundColor(0xFF000000);
			Main.flist.setDividerHeight(10);
			// The adapter starts with an empty backing list. Item positions are resolved through
			// Main.tmpflist, so that list must stay index-aligned with whatever rows are later
			// shown.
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
					// Blank entries act as separators and ignore clicks. Picking a friend fills
					// the nick field and resets both talk buttons to their first bitmap.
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
					// Positions are resolved through Main.tmpblist, which must stay index-aligned
					// with the rows of blist.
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
	    	
	    	// Main.RentByMonth is divided by 10000 before being used as epoch milliseconds. For
	    	// example, 14000000000000000 becomes 1400000000000 ms. An end time already in the past
	    	// shows the "nonemoth" string instead of a date.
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
	    	// This label is 20 design units wider than its rectangle so the full date and time fit
	    	// at the smaller text size.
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
	    	// The first trade label is inset 20 design units from STradeP1.left.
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
			// The four item lines sit 100, 130, 160 and 190 units below STradeP2.top, so they are
			// spaced 30 units apart.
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
	    	
	    	playerlist = new ListView(Main.ApplicationContext);
			divider = new ColorDrawable(0xFFFFFFFF);
			playerlist.setDivider(divider);
			playerlist.setDividerHeight(10);
			// Row text comes from the adapter, but click handling reads lobbyplayers by position.
			// lobbyplayers must therefore list the same rows in the same order.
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
					// Blank rows are ignored. Any other click hides the list and its background
					// and clears SysStart before the choice is handled.
					if(lobbyplayers.get(position).trim().equals(""))
						return;
						playerlist.setVisibility(View.INVISIBLE);
					listbg.setVisible(false);	
						SysStart = false;
					// The "exit" row cancels the trade setup: it clears the target player, item
					// type and count, and ends ActionStart.
					if(lobbyplayers.get(position).trim().equals(Main.getString(R.string.exit))){
						playerlist.setVisibility(View.INVISIBLE);
						TradeUser = "";
						Itemtype = "";
						ItemCount = 0;
						ActionStart = false;
						return;
					}
					TradeUser = lobbyplayers.get(position).trim(); 
					msg = Main.getString(R.string.waitconfirm);
					// changMsg is posted at 10 ms and LoadMsg at 150 ms, so the waiting text is
					// set before loading starts. bolin is set between the two posts so LoadMsg
					// sees it as true.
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
			itemnames.put("00001", Main.getString(R.string.chest)); 
			itemnames.put("00002", Main.getString(R.string.luckybag)); 
			itemnames.put("00003", Main.getString(R.string.broadcast)); 
			itemnames.put("00004", Main.getString(R.string.silence)); 
			itemnames.put("00005", Main.getString(R.string.luckycard)); 
			itemnames.put("00006", Main.getString(R.string.fireworkscard)); 
	    	Itemslist = new ListView(Main.ApplicationContext);
			divider = new ColorDrawable(0xFFFFFFFF);
			Itemslist.setDivider(divider);
			Itemslist.setDividerHeight(10);
			TotalListItem = new ArrayList<HashMap<String, String>>();
			// Row 0 is always the "exit" entry, both in the displayed rows and in tmpItemlists.
			HashMap<String, String> item = new HashMap<String, String>();
			tmpItemlists = new ArrayList<String>();
				item.put("name",Main.getString(R.string.exit));
				tmpItemlists.add(Main.getString(R.string.exit));
				TotalListItem.add(item);
			
			// Only items with a positive count get a row, and tmpItemlists grows in step with
			// TotalListItem. A click position therefore maps to the matching item number: exit at
			// 0, then the owned items in selfitemsNo order.
			if(Main.selfitemsCount!=null){
				for(int i=0;i<Main.selfitemsCount.size();i++){
					if(Main.selfitemsCount.get(i)>0){
						HashMap<String, String> items = new HashMap<String, String>();
						// The row shows "name  X  count", while tmpItemlists keeps the raw item
						// number used as Itemtype.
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
					if(tmpItemlists.get(position).trim().equals(""))
						return;
						Itemslist.setVisibility(View.INVISIBLE);
					listbg.setVisible(false);	
						SysStart = false;
					// On "exit" the trade summary labels are shown again, the item picker state is
					// cleared and ActionStart ends.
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
						// Choosing an item stores its number and opens the quantity prompt about
						// 100 ms later through the inputivew runnable.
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

}
