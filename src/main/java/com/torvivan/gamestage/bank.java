package com.torvivan.gamestage;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivan.android.Main;
import com.torvivan.android.graphics.BitmapLoader;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import java.util.ArrayList;

public class bank extends baseStage {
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

    Rect STPassword1;
    Rect STPassword2;
    Handler handler;
    TextView MsgView;
    ArrayList<Integer> TtmpItemsCount;
    ArrayList<String> TtmpItemsNo;
    TextView lbInput;
    TextView lbInsMoney;
    ArrayList<String> lobbyplayers;
    String msg;
    Bitmap msgbox;
    ArrayList<String> tmpItemlists;
    EditText txtInput;
    TextView lbCurPoints = null;
    TextView lbMoney = null;
    TextView lbRentByMonth = null;
    TextView lbIntroducerNick = null;
    TextView lbExtraBonus = null;
    Bitmap[] Items = null;
    TextView lbTrade1 = null;
    TextView lbTrade2 = null;
    TextView lbItems1 = null;
    TextView lbItems2 = null;
    TextView lbItems3 = null;
    TextView lbItems4 = null;
    ListView playerlist = null;
    ListView Itemslist = null;
    EditText txtTPassword1 = null;
    EditText txtTPassword2 = null;
    String InputMsg = "";
    boolean Input = false;
    boolean bolin = false;
    boolean bolexit = false;
    int uiindex = 0;
    int tmpinsmoney = 0;
    String tmpinsmoneytype = "";
    String Itemtype = "";
    int ItemCount = 0;
    int tmpIMoney = 0;
    String TradeUser = "";
    int TradeMoney = 0;
    boolean backbol = false;
    boolean Trade = false;
    boolean Tradeing = false;
	boolean UserType = true;
    boolean playersopen = false;
    boolean bolmsgOkbtn=false;
    boolean bolmsgCancelbtn=false;
    boolean bolmsgYesNobtn=false;

	// 依目前頁面與輸入狀態切換各文字元件的顯示
	Runnable changUi = new Runnable() {
		public void run() {
			// msg and Main.IntroducerNick are compared with ==, which tests reference identity, so
			// these checks only pass when the field holds the same "" instance the literal refers
			// to.
			boolean bolui = (msg == "" && !Main.Chatting_sendbtn.getVisible() && !Main.Sound_musicbtn.getVisible());
  
			// Each label may still be null before it is created, so every visibility change is
			// guarded; a label that is shown only while Input is false hides behind the input box.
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
            // The four item labels show only on page 3 when UserType is false, matching tb12 and
            // tb22 below.
            if(lbItems1!=null)
                lbItems1.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems2!=null)
                lbItems2.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems3!=null)
                lbItems3.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);
            if(lbItems4!=null)
                lbItems4.setVisibility((uiindex == 3 && bolui && !Input&& !UserType) ? View.VISIBLE : View.INVISIBLE);

			// lbInsMoney belongs to page 4.
			if(lbInsMoney!=null)
				lbInsMoney.setVisibility((uiindex == 4 && bolui) ? View.VISIBLE : View.INVISIBLE);

			// ActionStart is cleared when no message is showing, or when the message has an OK,
			// Cancel or Yes/No button, and always while text input is active.
			if(msg==""){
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
        public void run() {
            // The page index selects the layout: 1 shows the bankp_1 page with its point widgets,
            // 2 shows the OK button, 3 shows trade widgets, and 4 shows the get and save controls.
            btnok.setVisible(uiindex == 2);
            // The three tab images swap bitmaps instead of hiding, so each tab is drawn in either
            // its selected or unselected form.
            bankp1.setBitmap((uiindex == 1) ? m_Loader.getAssets("bankp_1") : m_Loader.getAssets("bankp_2"));
            iw1.setVisible(uiindex == 1);
            pw1.setVisible(uiindex == 1);
            pw2.setVisible(uiindex == 1);
            pw3.setVisible(uiindex == 1);
            pw4.setVisible(uiindex == 1);
            pw5.setVisible(uiindex == 1);
            exchange.setVisible(uiindex == 1);
            plus.setVisible(uiindex == 1);
            // plus2 shows only on page 1 while no introducer nick is set.
            plus2.setVisible(uiindex == 1 && Main.IntroducerNick == "");
            getbonus.setVisible(uiindex == 1);

            bankp3.setBitmap((uiindex == 3) ? m_Loader.getAssets("bankp2_2") : m_Loader.getAssets("bankp2_1"));
            tbase.setVisible(uiindex == 3);
            tb11.setVisible(uiindex == 3 && UserType);
            tb21.setVisible(uiindex == 3 && UserType);
            tb12.setVisible(uiindex == 3 && !UserType);
            tb22.setVisible(uiindex == 3 && !UserType);
            // tmesbg is hidden on every refresh, whatever the page.
            tmesbg.setVisible(false);
            tw2.setVisible(uiindex == 3);
            tw3.setVisible(uiindex == 3);
            tw4.setVisible(uiindex == 3);
            tw1.setVisible(uiindex == 3);
            tnick.setVisible(uiindex == 3);
            tmoney.setVisible(uiindex == 3);
            itemf.setVisible(uiindex == 3);
            // The item icon shows only once an item type has been chosen.
            Item.setVisible(uiindex == 3 && Itemtype != "");
            // The send button shows only while a trade is in progress; cancel shows on every visit
            // to page 3.
            btnsend.setVisible(uiindex == 3 && Tradeing);
            btncancel.setVisible(uiindex == 3);

            bankp4.setBitmap((uiindex == 4) ? m_Loader.getAssets("bankp3_1") : m_Loader.getAssets("bankp3_2"));
            cw1.setVisible(uiindex == 4);
            cw2.setVisible(uiindex == 4);
            get.setVisible(uiindex == 4);
            save.setVisible(uiindex == 4);

            // Text views are updated 100 ms after the images, so both layers change in this order.
            handler.postDelayed(changUi, 100L);
        }
    };

    // 顯示交易密碼設定視窗並建立兩個密碼輸入欄
    Runnable TransactionPassword = new Runnable(){
        public void run(){
            tradsetupbg.setVisible(true);
            sw1.setVisible(true);
            sw2.setVisible(true);
            swok.setVisible(true);

            // Each field sits in its own vertical LinearLayout placed by margins, so the position
            // comes from the Rect scaled by Main.ScaleX and ScaleY; a Rect left of 100 with ScaleX
            // 1.5 gives a 150-pixel margin.
            LinearLayout linear = new LinearLayout(Main.ApplicationContext);
            linear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.LEFT;
            param.topMargin=(int)(STPassword1.top*Main.ScaleY);
            param.leftMargin=(int)(STPassword1.left*Main.ScaleX);
            // This step replaces the field reference each time it runs, and every call adds
            // another layout to Main.view.
            txtTPassword1 = new EditText(Main.ApplicationContext);
            txtTPassword1.setText("");
            txtTPassword1.setSingleLine(true);
            // Width and height are the Rect extents multiplied by the same scale factors as the
            // margins, so the field covers the Rect.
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
            txtTPassword2.setWidth((int)((STPassword2.right-STPassword2.left)*Main.ScaleX));
            txtTPassword2.setHeight((int)((STPassword2.bottom-STPassword2.top)*Main.ScaleY));
            linear1.addView(txtTPassword2,param1);
            Main.view.addView(linear1);

            // Both flags are cleared once the fields are attached.
            ActionStart = false;
            SysStart = false;
        }
    };

}
