package com.torvivan.gamestage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.animations.OnTweenCompleteListener;
import com.torvivan.android.animations.OnTweenUpdateListener;
import com.torvivan.android.animations.Tween;
import com.torvivan.android.animations.TweenMotionMove;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;

import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class bank extends baseStage{
Bitmap[] Items = null;
BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);
Image base;
Image frame;
Image banktitle;
Image bankp1;
Image bankp3;
Image bankp4;
Image bg;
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
Rect STPassword1;
Rect STPassword2;
Image InputLoadBg;
Image InputBg;
Image Inputbtn;
Image listbg;
Handler handler;
Image MsgBoxbg;
HashMap <String,String>itemnames; 
public bank(Context context) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException{
	super(context,255);
	// Every getAssets and getRect call below looks up a key loaded here from bank.xml, so this
	// call has to come first.
	m_Loader.loadAssets("bank", "bank.xml");
	itemnames = new HashMap<String, String>();
	// Item names are keyed by five-digit, zero-padded ids "00001" to "00006", so a lookup must use
	// the padded form.
	itemnames.put("00001", Main.getString(R.string.chest));	
	itemnames.put("00002", Main.getString(R.string.luckybag));
	itemnames.put("00003", Main.getString(R.string.broadcast));
	itemnames.put("00004", Main.getString(R.string.silence));
	itemnames.put("00005", Main.getString(R.string.luckycard));
	itemnames.put("00006", Main.getString(R.string.fireworkscard));
	{
		// Each block follows the same pattern. The layout rectangle gives both the screen position
		// (left, top) and the size of the area cut from the bitmap's top-left corner. For example,
		// a rectangle of (100,50)-(300,90) gives a source of (0,0)-(200,40) drawn at (100,50).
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
		// This uses the "plus" bitmap with the "plus2" rectangle, so the same graphic appears at a
		// second position.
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
		// The "pi1" to "pi5" entries are kept only as rectangles; no image is created for them.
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
		// From here on, the images start hidden, unlike the main bank panel above, which is
		// visible from the start.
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
		// tnick and tmoney both use the "tp1" bitmap, placed at the "ttp1" and "ttp2" rectangles.
		// STradeP1 and STradeP2 below hold those same two rectangles.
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
		// Fifteen item bitmaps are preloaded as "item1" to "item15", so index i holds
		// "item"+(i+1); for example, Items[4] is "item5". Only the first one is placed at
		// construction.
		Items = new Bitmap[15];
		for(int i=0;i<15;++i){
			Items[i] = m_Loader.getAssets("item"+(i+1));
		}
		// The item image starts on Items[0] and the "item1" layout rectangle. Any bitmap swapped
		// in later is drawn with this same source size and position.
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
		// These share the "ttp1" and "ttp2" keys with tnick and tmoney, so a change to those
		// layout entries moves both.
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
		// The back and buy-point buttons start visible alongside the main panel.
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
		swok = new Image(m_Loader.getAssets("btnok"));
		Rect rect= m_Loader.getRect("btnok");
		addChild(swok);
		Rect SourceRect = new Rect();
		SourceRect.left=0;
		SourceRect.top=0;
		SourceRect.right=rect.right-rect.left;
		SourceRect.bottom=rect.bottom-rect.top;
		swok.setSourceRect(SourceRect);
		// The button reuses the "btnok" bitmap and rectangle, but sits 200 pixels higher than the
		// rectangle's top. For example, a top of 500 places it at y = 300.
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
		// This copies the bitmap, source rectangle and position of Main.LoadingBg, so it covers
		// the same area as the shared loading background.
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
		// This copies the shared message background from Main, shifted 180 pixels down from
		// Main.MsgBg's position. It holds a copy of the position, so later moves of Main.MsgBg do
		// not follow.
		InputBg.setXY(Main.MsgBg.getX(),Main.MsgBg.getY()+180);
		InputBg.setVisible(false);
	}
	{
		Inputbtn = new Image(Main.MsgOkbtn.getBitmap());
		addChild(Inputbtn);
		Inputbtn.setSourceRect(Main.MsgOkbtn.getSourceRect());
		// Shifted by the same 180 pixels as InputBg, so the button keeps its offset relative to
		// that background.
		Inputbtn.setXY(Main.MsgOkbtn.getX(),Main.MsgOkbtn.getY()+180);
		Inputbtn.setVisible(false);
	}
	{
		// The "framebg" asset is stored under the name listbg.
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
	// Android views left in the shared container are cleared before this stage is shown, and the
	// background is set to black.
	Main.view.removeAllViewsInLayout();
	Main.view.setBackgroundColor(Color.BLACK);
	handler = new Handler();
	// The no-argument Handler binds to the current thread's Looper. A zero delay therefore still
	// runs showmsg only after this constructor returns, by which time MsgBoxbg below has been
	// created.
	handler.postDelayed(showmsg, 0);
	{
		// MsgBoxbg is created after the showmsg post. That is still in time, because the posted
		// task runs only once this constructor has finished.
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
	// The listener returns false, so touches on this view are reported as not consumed.
	setOnTouchListener(new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return false;
		}});
	// once the one-second tween has run, ask the server for the bank data
	TweenMotionMove tween = new TweenMotionMove(0L, 1000L, bg, bg.getX(), bg.getY());
	tween.setOnTweenUpdateListener(new OnTweenUpdateListener(){
		@Override
		public void OnUpdate(Tween sender, long ElapsedMilliseconds) {
	}});
	tween.setOnTweenCompleteListener(new OnTweenCompleteListener(){
		@Override
		public void OnComplete(Tween sender) {
		// The request is the three bytes 0xfe, 0xff, 0x01, written in this order.
		EPSProtocol p  = new EPSProtocol();
		p.writeByte(0xfe);
		p.writeByte(0xff);
		p.writeByte(0x01);
		EPSSocket2._instance.send(p);
		// The tween removes itself after firing, so the request is sent only once per bank stage.
		Main.MainTimeline.RemoveTween(sender);
	}});
	// The tween starts only once it is added to Main.MainTimeline, so the one-second delay counts
	// from the end of construction.
	Main.MainTimeline.AddTween(tween);
}
}
