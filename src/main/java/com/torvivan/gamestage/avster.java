/*
 * Runs a character select and create screen that sits between login and the game. The constructor
 * loads the "avster" image assets, and posted Runnables then build the Android widgets: a role
 * ListView, a message TextView and two EditText fields. Taps and list clicks post Runnables to a
 * Handler, and those Runnables send EPSProtocol packets through EPSSocket2; process() decodes the
 * server replies, refreshes Main.charlist, shows messages and, on a start reply, swaps
 * Main.CurrentStage to gamepick. check, msg, bolin, bolexit, msgButtonShown and changUi are shared
 * by the touch code, the Runnables and process().
 */
package com.torvivan.gamestage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class avster extends baseStage {

	/**
	 * Input gate: while true, onTouchEvent and the list click listener ignore taps. It starts
	 * true, so nothing reacts until the intro tween completes or ChangUi runs.
	 */
	boolean check = true;
	/**
	 * While true, LoadMsg keeps reposting itself to animate dots after msg; setting it false stops
	 * the loop at its next tick.
	 */
	boolean bolin = false;
	/**
	 * When true, tapping the message OK button calls System.exit(0) instead of just dismissing the
	 * message.
	 */
	boolean bolexit = false;
	/**
	 * Whether changMsg shows the OK button with a non-empty message; loading messages keep it
	 * hidden.
	 */
	boolean msgButtonShown = false;
	/**
	 * true selects the create form and false the character list; ChangUi, changMsg and
	 * onTouchEvent all branch on it.
	 */
	boolean changUi = false;
	/**
	 * Text for the message panel; changMsg hides the panel when this holds the empty literal.
	 */
	String msg;
	String nick = "";
	//Image
	BitmapLoader m_Loader;
	Image background;
	Image w1;
	Image create;
	Image w2;
	Image w3;
	Image w4;
	Image btn3;
	Image btn2;
	Image enterframe;
	Image w6;
	Image enterframe2;
	Image w7;
	Image w8;
	Image w5;
	Image selecov;
	Image selecov2;
	Image male;
	Image femle;
	Image btncomfore;
	Image btncancel;
	EditText txtNick;
	EditText txtReferrer;
	
	/**
	 * Stage-space rectangles of the two entry frames, scaled by Main.ScaleX/ScaleY when the
	 * EditTexts are placed.
	 */
	Rect rNick;
	Rect rReferrer;
	/**
	 * Rectangle "p1" from the asset file; showlist derives the list margins from it.
	 */
	Rect listRect;
	Handler handler;
	
	/**
	 * Switches between the list screen and the create form by flipping the visibility of both
	 * image groups and of the native views, then reopens input.
	 */
	Runnable ChangUi = new Runnable(){
		@Override
		public void run() {
			try {
				w1.setVisible(!changUi);
				w2.setVisible(!changUi);
				w3.setVisible(!changUi);
				w4.setVisible(!changUi);
				btn3.setVisible(!changUi);

				btn2.setVisible(changUi);
				create.setVisible(changUi);
				enterframe.setVisible(changUi);
				w6.setVisible(changUi);
				enterframe2.setVisible(changUi);
				w7.setVisible(changUi);
				w8.setVisible(changUi);
				w5.setVisible(changUi);
				male.setVisible(changUi);
				selecov.setVisible(changUi);
				// After these lines selecov is shown and selecov2 hidden, so entering the form
				// preselects the first option; createNick reads selecov to choose sex 1.
				if(changUi){
					selecov.setVisible(true);
				}
				femle.setVisible(changUi);
				selecov2.setVisible(changUi);
				if(changUi){
					selecov2.setVisible(false);
				}
				btncomfore.setVisible(changUi);
				btncancel.setVisible(changUi);
				

				// The ListView and EditTexts are Android views outside the image stage, so their
				// visibility is set separately from the Images.
				if(changUi){
					Main.rolelist.setVisibility(View.INVISIBLE);
					txtNick.setVisibility(View.VISIBLE);
					txtReferrer.setVisibility(View.VISIBLE);
				}else{
					Main.rolelist.setVisibility(View.VISIBLE);
					txtNick.setVisibility(View.INVISIBLE);
					txtReferrer.setVisibility(View.INVISIBLE);
				}
				check = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Places the two EditTexts over the enterframe images. It needs rNick and rReferrer, which the
	 * constructor sets before posting this. With rNick.left 100 and ScaleX 1.5, leftMargin is 150,
	 * and the width is (right - left) * ScaleX.
	 */
	Runnable createEditText =  new Runnable(){
		@Override
		public void run() {
			LinearLayout linear = new LinearLayout(Main.ApplicationContext);
			linear.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.LEFT;
			lp.topMargin = (int) (rNick.top*Main.ScaleY);
			lp.leftMargin = (int) (rNick.left*Main.ScaleX);
			txtNick = new EditText(Main.ApplicationContext);
			txtNick.setText("");
			txtNick.setSingleLine(true);
			txtNick.setWidth((int) ((rNick.right-rNick.left)*Main.ScaleX));
			txtNick.setHeight((int) ((rNick.bottom-rNick.top)*Main.ScaleY));
			linear.addView(txtNick, lp);
			Main.view.addView(linear);
			// Hidden until ChangUi opens the form.
			txtNick.setVisibility(View.INVISIBLE);
			
			
			
			
			LinearLayout linear2 = new LinearLayout(Main.ApplicationContext);
			linear2.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.LEFT;
			lp2.topMargin = (int) (rReferrer.top*Main.ScaleY);
			lp2.leftMargin = (int) (rReferrer.left*Main.ScaleX);
			txtReferrer = new EditText(Main.ApplicationContext);
			txtReferrer.setText("");
			txtReferrer.setSingleLine(true);
			txtReferrer.setWidth((int) ((rReferrer.right-rReferrer.left)*Main.ScaleX));
			txtReferrer.setHeight((int) ((rReferrer.bottom-rReferrer.top)*Main.ScaleY));
			linear2.addView(txtReferrer, lp2);
			Main.view.addView(linear2);
			txtReferrer.setVisibility(View.INVISIBLE);
		}
	};
	
	/**
	 * Sends the create request: bytes 2 and 4, a sex byte (1 if selecov is showing, else 0), then
	 * the nick and referrer joined by a tab. The reply is handled in the sub-branch 4 of
	 * process().
	 */
	Runnable createNick =  new Runnable(){
		@Override
		public void run() {
			try {
				
				String tmpnick = txtNick.getText().toString();
				String tmpreferrer = txtReferrer.getText().toString();
				txtNick.setVisibility(View.INVISIBLE);
				txtReferrer.setVisibility(View.INVISIBLE);
				int sex=0;
				if(selecov.getVisible()){
					sex=1;
				}
				
				Main.sound.intosound();
				EPSProtocol p = new EPSProtocol();
				p.writeByte(2);
				p.writeByte(4);
				p.writeByte(sex);
				// For nick "abc" with an empty referrer, the string sent is "abc\t".
				p.writeString(tmpnick+"\t"+tmpreferrer);
				EPSSocket2._instance.send(p);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Sends bytes 2 and 2 followed by the chosen nick; process() handles the reply in its
	 * sub-branch 2.
	 */
	Runnable startgame = new Runnable() {
		@Override
		public void run() {
			try {
				
				Main.sound.intosound();
				EPSProtocol p = new EPSProtocol();
				p.writeByte(2);
				p.writeByte(2);				
				p.writeString(nick);
				EPSSocket2._instance.send(p);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creates Main.Msg at stage position 180,380 with size 470x280, all scaled. changMsg and
	 * LoadMsg dereference Main.Msg, so this must run first.
	 */
	Runnable showmsg = new Runnable() {
		@Override
		public void run() {
			try {

				LinearLayout linear = new LinearLayout(Main.ApplicationContext);
				linear.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT;
				lp.topMargin = (int) (380 * Main.ScaleY);
				lp.leftMargin = (int) (180 * Main.ScaleX);
				Main.Msg = new TextView(Main.ApplicationContext);
				Main.Msg.setText(msg);
				Main.Msg.setTextColor(Color.WHITE);
				Main.Msg.setTextSize(25 * Main.ScaleY);
				Main.Msg.setGravity(Gravity.CENTER);
				Main.Msg.setWidth((int) (470 * Main.ScaleX));
				Main.Msg.setHeight((int) (280 * Main.ScaleY));
				linear.addView(Main.Msg, lp);

				Main.view.addView(linear);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Applies msg. An empty msg hides the panel and restores the native view of the current
	 * screen, then reopens input. Any other text hides the native views so they do not cover the
	 * panel.
	 */
	Runnable changMsg = new Runnable() {
		@Override
		public void run() {
			try {
				Main.Msg.setText(msg);
				if (msg == "") {
					Main.MsgBg.setVisible(false);
					Main.LoadingBg.setVisible(false);
					Main.MsgOkbtn.setVisible(false);
					if(changUi){
						txtNick.setVisibility(View.VISIBLE);
						txtReferrer.setVisibility(View.VISIBLE);
					}else{
						Main.rolelist.setVisibility(View.VISIBLE);
					}
					avster.this.check = false;
				} else {
					txtNick.setVisibility(View.INVISIBLE);
					txtReferrer.setVisibility(View.INVISIBLE);
					Main.rolelist.setVisibility(View.INVISIBLE);
					Main.MsgBg.setVisible(true);
					Main.LoadingBg.setVisible(true);
					// The OK button appears only for messages that need acknowledgement.
					Main.MsgOkbtn.setVisible(msgButtonShown);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Animates trailing dots. Removing msg from the shown text leaves the suffix, and each 300 ms
	 * tick appends " ." (2 chars). Suffix lengths 0, 2 and 4 grow, and at 6 (" . . .") the text
	 * resets to msg alone.
	 */
	Runnable LoadMsg = new Runnable() {
		@Override
		public void run() {
			try {
				if (bolin) {
					String tmpstr = Main.Msg.getText().toString().replace(msg, "");
					if (tmpstr.length() < 6) {
						Main.Msg.setText(Main.Msg.getText() + " .");
					} else {
						Main.Msg.setText(msg);
					}
					handler = new Handler(); 
					handler.postDelayed(LoadMsg, 300);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Builds Main.rolelist from Main.charlist, mapping entry 0 (trimmed), entry 2 and entry 3 to
	 * the three text views of R.layout.rolelist. ChangUi and changMsg use Main.rolelist, so this
	 * is posted first in the constructor.
	 */
	Runnable showlist = new Runnable() {
		@Override
		public void run() {
			try {
				
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for(int i=0;i<Main.charlist.size();i++){
					HashMap<String, String> item=new HashMap<String, String>();
					item.put("nick", Main.charlist.get(i).get(0).trim());
					item.put("lv", Main.charlist.get(i).get(2));
					item.put("mony", Main.charlist.get(i).get(3));
					list.add(item);
				}
				
				Main.rolelist = new ListView(Main.ApplicationContext);
				ColorDrawable divider = new ColorDrawable(Color.WHITE);
				Main.rolelist.setDivider(divider);
				Main.rolelist.setDividerHeight(10);
				
				SimpleAdapter vArrayData = new SimpleAdapter(
						Main.ApplicationContext, 
						list,
						R.layout.rolelist,
						new String[] {"nick","lv","mony"}, 
						new int[] {R.id.textView1,R.id.textView2,R.id.textView3});
				Main.rolelist.setAdapter(vArrayData);
				Main.rolelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
				LinearLayout linear = new LinearLayout(Main.ApplicationContext);
				linear.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.LEFT;
				// With listRect top 100 and left 50, the top margin is 170 and the left margin 70,
				// both before scaling.
				lp.topMargin = (int) ((listRect.top + 70) * Main.ScaleY);
				lp.leftMargin = (int) ((listRect.left + 20) * Main.ScaleX);
				lp.bottomMargin = (int) ((listRect.top + 90) * Main.ScaleY);
				lp.rightMargin = (int) (listRect.left * Main.ScaleX);
				linear.addView(Main.rolelist, lp);

				Main.rolelist .setTextFilterEnabled(true);
				Main.rolelist .setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id){
								// Acts only when input is open and closes it at once, so a second
								// click during the request is ignored. The nick is read from
								// textView1 of the clicked row.
								if(avster.this.check == false){							
									avster.this.check = true;
									for(int i=0;i<Main.rolelist.getAdapter().getCount();i++){
										if(i==position){
											avster.this.nick = ((TextView)(parent.getAdapter().getView(i, view, parent).findViewById(R.id.textView1))).getText().toString();
										}
									}
									
									// The message is posted at 10 ms, the request at 100 ms and
									// the dots at 150 ms, so the panel is up before the send. An
									// empty nick just reopens input.
									if(!"".equals(avster.this.nick)){
										Main.sound.btnClick();
										avster.this.check = true;	
										msg = Main.getString(R.string.loading_wait);
										msgButtonShown = false;
										handler.postDelayed(changMsg, 10);
										handler.postDelayed(startgame, 100);
										bolin = true;
										handler.postDelayed(LoadMsg, 150);
									}else{
										check = false;
									}
								}
							}
						});

				Main.view.addView(linear);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Runs after process() fills Main.charlist: it swaps in a new adapter, stops the dots, clears
	 * the message and returns to the list screen. ChangUi then reopens input.
	 */
	Runnable updatalist = new Runnable() {
		@Override
		public void run() {
			try {
				
				ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
				for(int i=0;i<Main.charlist.size();i++){
					HashMap<String, String> item=new HashMap<String, String>();
					item.put("nick", Main.charlist.get(i).get(0).trim());
					item.put("lv", Main.charlist.get(i).get(2));
					item.put("mony", Main.charlist.get(i).get(3));
					list.add(item);
				}
				
				SimpleAdapter vArrayData = new SimpleAdapter(
						Main.ApplicationContext, 
						list,
						R.layout.rolelist,
						new String[] {"nick","lv","mony"}, 
						new int[] {R.id.textView1,R.id.textView2,R.id.textView3});
				Main.rolelist.setAdapter(vArrayData);
				Main.rolelist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
				avster.this.bolin =  false;
				avster.this.msg = "";
				handler.postDelayed(changMsg, 100);
				changUi = false;
				handler.postDelayed(ChangUi, 100);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Moves to gamepick: it sets the new current stage, reinitialises the system and message UI,
	 * and disposes this stage's bitmaps. The view is added outside the try, so it is attached even
	 * if a setup step throws.
	 */
	Runnable openall = new Runnable() {
		@Override
		public void run() {
			try {
				Main.CurrentStage = new gamepick(Main.ApplicationContext);
				Main.InitSystemUi(false);
				Main.InitMsgUi();
				m_Loader.dispose();
				clone();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stops any running LoadMsg loop before the stage is replaced.
			avster.this.bolin = false;
			Main.view.addView(Main.CurrentStage);
		}
	};
	
	/**
	 * Only ACTION_DOWN does anything, and only while check is false; every other action is
	 * consumed. It returns false when the tapped control is already in its active state.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(avster.this.check == false){			

				// With bolexit set, OK ends the process; otherwise it clears msg so changMsg hides
				// the panel 300 ms later.
				if(Main.MsgOkbtn.getVisible() && Main.MsgOkbtn.getDisplayRect().contains(x, y)){
					avster.this.check = true;
					if(avster.this.bolexit){
						System.exit(0);
					}else{
						msg = "";
						handler.postDelayed(changMsg, 300);
					}
				}
				
				if(changUi){
					// Back to the list. This is ignored if w1 is already showing, which means the
					// list screen is up.
					if(btn2.getDisplayRect().contains(x, y)){
						if(!w1.getVisible()){
							avster.this.check = true;	
							Main.sound.btnClick();
							changUi = false;
							handler.postDelayed(ChangUi, 100);
						}else{
							return false;
						}
					}else if(male.getDisplayRect().contains(x, y)){
						if(!selecov.getVisible()){
							Main.sound.btnClick();
							selecov.setVisible(true);
							selecov2.setVisible(false);
						}else{
							return false;
						}
					}else if(femle.getDisplayRect().contains(x, y)){
						if(!selecov2.getVisible()){
							Main.sound.btnClick();
							selecov.setVisible(false);
							selecov2.setVisible(true);
						}else{
							return false;
						}
					}else if(btncancel.getDisplayRect().contains(x, y)){
						Main.sound.btnClick();
						txtNick.setText("");
						txtReferrer.setText("");
					}else if(btncomfore.getDisplayRect().contains(x, y)){
						// A blank (after trim) nick does nothing. A trimmed length over 10 shows
						// limitname10 with an OK button, so "abcdefghijk" (11) is rejected and a
						// 10-char nick is accepted.
						if(!txtNick.getText().toString().trim().isEmpty()){
							Main.sound.btnClick();
							avster.this.check = true;
							
							if(txtNick.getText().toString().trim().length()>10){
								
								msgButtonShown = true;
								check = false;
								msg = Main.getString(R.string.limitname10);
								handler.postDelayed(changMsg, 100);
								return false;
							}else{
								// Same 10/100/150 ms ordering as the list click: the message, then
								// createNick, then the dots.
								msg = Main.getString(R.string.prossing);
								msgButtonShown = false;
								handler.postDelayed(changMsg, 10);
								handler.postDelayed(createNick, 100);
								bolin = true;
								handler.postDelayed(LoadMsg, 150);
							}
						}else{
							return false;
						}
					}
				}else{
					// Opens the form only if the create image is not already showing.
					if(btn3.getDisplayRect().contains(x, y)){
						if(!create.getVisible()){
							avster.this.check = true;	
							Main.sound.btnClick();
							changUi = true;
							handler.postDelayed(ChangUi, 100);
						}else{
							return false;
						}
					}
				
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			return true;
		case MotionEvent.ACTION_OUTSIDE:
			return true;
		}
		return true;
	}
	
	/**
	 * Pauses music if it is playing, then builds every Image from the same-named asset rectangle.
	 * The list screen images start visible and the form images hidden.
	 */
	public avster(Context activityInstance) throws XPathExpressionException,
		ParserConfigurationException, SAXException, IOException {
		super(activityInstance, 2);			
		if (Main.sound.isMusicSt()) {
			Main.sound.setMusicSt(false);
			Main.sound.pauseMusic();
		}
		m_Loader = new BitmapLoader(Main.ApplicationContext);
		m_Loader.loadAssets("avster", "avster.xml");
		Rect r;
		Rect rr;

		listRect=m_Loader.getRect("p1");

		background = new Image(m_Loader.getAssets("bg"));
		r = m_Loader.getRect("bg");
		addChild(background);
		// Each source rect is the asset's size at the origin: rect (10,20,110,70) gives source
		// (0,0,100,50), drawn at 10,20.
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		background.setSourceRect(rr);
		background.setXY(r.left, r.top);
		background.setVisible(true);
		
		w1 = new Image(m_Loader.getAssets("w1"));
		r = m_Loader.getRect("w1");
		addChild(w1);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w1.setSourceRect(rr);
		w1.setXY(r.left, r.top);
		w1.setVisible(true);
		
		create = new Image(m_Loader.getAssets("create"));
		r = m_Loader.getRect("create");
		addChild(create);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		create.setSourceRect(rr);
		create.setXY(r.left, r.top);
		create.setVisible(false);
		
		w2 = new Image(m_Loader.getAssets("w2"));
		r = m_Loader.getRect("w2");
		addChild(w2);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w2.setSourceRect(rr);
		w2.setXY(r.left, r.top);
		w2.setVisible(true);
		
		w3 = new Image(m_Loader.getAssets("w3"));
		r = m_Loader.getRect("w3");
		addChild(w3);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w3.setSourceRect(rr);
		w3.setXY(r.left, r.top);
		w3.setVisible(true);
		
		w4 = new Image(m_Loader.getAssets("w4"));
		r = m_Loader.getRect("w4");
		addChild(w4);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w4.setSourceRect(rr);
		w4.setXY(r.left, r.top);
		w4.setVisible(true);
		
		btn3 = new Image(m_Loader.getAssets("btn3"));
		r = m_Loader.getRect("btn3");
		addChild(btn3);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		btn3.setSourceRect(rr);
		btn3.setXY(r.left, r.top);
		btn3.setVisible(true);

		btn2 = new Image(m_Loader.getAssets("btn2"));
		// btn2 is placed at the btn3 rectangle, so both share one hit area, and changUi decides
		// which one onTouchEvent tests.
		r = m_Loader.getRect("btn3");
		addChild(btn2);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		btn2.setSourceRect(rr);
		btn2.setXY(r.left, r.top);
		btn2.setVisible(false);
		
		enterframe = new Image(m_Loader.getAssets("enterframe"));
		r = m_Loader.getRect("enterframe");
		// Kept so createEditText can lay txtNick over this frame.
		rNick = r;
		addChild(enterframe);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		enterframe.setSourceRect(rr);
		enterframe.setXY(r.left, r.top);
		enterframe.setVisible(false);
		
		w6 = new Image(m_Loader.getAssets("w6"));
		r = m_Loader.getRect("w6");
		addChild(w6);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w6.setSourceRect(rr);
		w6.setXY(r.left, r.top);
		w6.setVisible(false);
		
		// Reuses the enterframe bitmap at the enterframe2 rectangle; selecov2 likewise reuses the
		// selecov bitmap.
		enterframe2 = new Image(m_Loader.getAssets("enterframe"));
		r = m_Loader.getRect("enterframe2");
		rReferrer = r;
		addChild(enterframe2);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		enterframe2.setSourceRect(rr);
		enterframe2.setXY(r.left, r.top);
		enterframe2.setVisible(false);
		
		w7 = new Image(m_Loader.getAssets("w7"));
		r = m_Loader.getRect("w7");
		addChild(w7);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w7.setSourceRect(rr);
		w7.setXY(r.left, r.top);
		w7.setVisible(false);
		
		w8 = new Image(m_Loader.getAssets("w8"));
		r = m_Loader.getRect("w8");
		addChild(w8);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w8.setSourceRect(rr);
		w8.setXY(r.left, r.top);
		w8.setVisible(false);
		
		w5 = new Image(m_Loader.getAssets("w5"));
		r = m_Loader.getRect("w5");
		addChild(w5);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		w5.setSourceRect(rr);
		w5.setXY(r.left, r.top);
		w5.setVisible(false);
		
		selecov = new Image(m_Loader.getAssets("selecov"));
		r = m_Loader.getRect("selecov");
		addChild(selecov);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		selecov.setSourceRect(rr);
		selecov.setXY(r.left, r.top);
		selecov.setVisible(false);
		
		selecov2 = new Image(m_Loader.getAssets("selecov"));
		r = m_Loader.getRect("selecov2");
		addChild(selecov2);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		selecov2.setSourceRect(rr);
		selecov2.setXY(r.left, r.top);
		selecov2.setVisible(false);
		
		male = new Image(m_Loader.getAssets("male"));
		r = m_Loader.getRect("male");
		addChild(male);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		male.setSourceRect(rr);
		male.setXY(r.left, r.top);
		male.setVisible(false);
		
		femle = new Image(m_Loader.getAssets("femle"));
		r = m_Loader.getRect("femle");
		addChild(femle);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		femle.setSourceRect(rr);
		femle.setXY(r.left, r.top);
		femle.setVisible(false);

		btncomfore = new Image(m_Loader.getAssets("btncomfore"));
		r = m_Loader.getRect("btncomfore");
		addChild(btncomfore);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		btncomfore.setSourceRect(rr);
		btncomfore.setXY(r.left, r.top);
		btncomfore.setVisible(false);

		btncancel = new Image(m_Loader.getAssets("btncancel"));
		r = m_Loader.getRect("btncancel");
		addChild(btncancel);
		rr = new Rect();
		rr.left = 0;
		rr.top = 0;
		rr.right = r.right - r.left;
		rr.bottom = r.bottom - r.top;
		btncancel.setSourceRect(rr);
		btncancel.setXY(r.left, r.top);
		btncancel.setVisible(false);
		
		
		// Clears the previous stage's Android views before the new ones are posted.
		Main.view.removeAllViewsInLayout();
		Main.view.setBackgroundColor(Color.BLACK);
		
		// The three Runnables run on this thread after the constructor returns, in post order: the
		// list, then the message view, then the fields.
		handler = new Handler(); 
		handler.postDelayed(showlist, 0);
		handler.postDelayed(showmsg, 0);
		handler.postDelayed(createEditText, 0);
		
		// Returning false lets Android go on to call onTouchEvent for every touch.
		setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// The tween moves background to its current coordinates, so nothing visibly moves; it
		// serves only as a delay before the completion callback.
		TweenMotionMove tween= new TweenMotionMove(0,1000,background,background.getX(),background.getY());
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
			 @Override
			 public void OnUpdate(Tween sender,long ElapsedMilliseconds)
			 {
			 }
			});
		
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
			 @Override
			 public void OnComplete(Tween sender)
			 {					 
				 avster.this.nick = "";
				 // With no characters, the form opens directly and ChangUi reopens input;
				 // otherwise input opens on the list.
				 if(Main.charlist.size() == 0){
					 changUi = true;	
					 handler.postDelayed(ChangUi, 100);
				 }else{
					 check = false;
				 }
				 
				 // The tween removes itself so it fires once.
				 Main.MainTimeline.RemoveTween(sender);
			 }
			});   	
			 	
		Main.MainTimeline.AddTween(tween);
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
	
	/**
	 * The first byte selects the handling. Header 3 shows connfail2 with an OK button after 300
	 * ms, and bolexit makes that OK exit the app. Other packets must carry this stage's game
	 * number, then a subject byte and a result byte.
	 */
	@Override
	public void process(EPSByteArray p) {
		int tmphead = p.readByte();
		if(tmphead == 3){ 
			bolin = false;
			msg = ""; 
			handler.postDelayed(changMsg, 0);
			bolexit = true;
			bolin = false;
			msgButtonShown = true;
			check = false;
			msg = Main.getString(R.string.connfail2);
			handler.postDelayed(changMsg, 300);
		}else if(tmphead == this.getGameNo()){ 
			switch (p.readByte()) {
			case 1:// 帳號列表
				switch (p.readByte()) {
				case 1:// 取得該遊戲帳號
					bolin = true;
					msg = Main.getString(R.string.loading_avster);
					handler.postDelayed(changMsg, 100);

					// Position 3 is just past the three header bytes already read; a short count
					// follows. Each record is a 30-byte name field, a byte, two ints and a byte,
					// stored as strings at indexes 0 to 4.
					p.position = 3;
					int charlistlength = p.readShort();
					Main.charlist = new ArrayList<ArrayList<String>>();
					for(int i=0;i<charlistlength;i++){
						ArrayList<String> tmplist = new ArrayList<String>();
						tmplist.add(p.readUnicodeBytes(p.position, 30));
						tmplist.add(Integer.toString(p.readByte()));
						tmplist.add(Integer.toString(p.readInt()));
						tmplist.add(Integer.toString(p.readInt()));
						tmplist.add(Integer.toString(p.readByte()));
						Main.charlist.add(tmplist);
					}
					// Posted after the 100 ms loading message, so the list refresh lands on top of
					// it.
					handler.postDelayed(updatalist, 200);
					break;
				}
				break;
				
			case 2://開始遊戲				
				switch (p.readByte()) {
				case 0:// 錯誤
					bolin = false;
					msg = "";
					handler.postDelayed(changMsg, 300);
					
					// The error code picks the message text, and unlisted codes fall back to
					// syserror. OK then dismisses the message, since bolexit ends false here.
					switch (p.readByte()) {
					case 1:
						msg = Main.getString(R.string.charaplaying);
						break;
					case 2:
						msg = Main.getString(R.string.syserror);
						break;
					case 3:
						msg = Main.getString(R.string.charablockfor);
						break;
					case 4:
						msg = Main.getString(R.string.charablock);
						break;
					case 5:
						msg = Main.getString(R.string.prossing2);
						break;
					case 6:
						msg = Main.getString(R.string.syserragain);
						break;
					default:
						msg = Main.getString(R.string.syserror);
						break;
					}
					if (msg != "") {
						bolexit = false;
					} else {
						msg = Main.getString(R.string.prebootgame);
						bolexit = true;
					}
					
					bolin = false;
					msgButtonShown = true;
					check = false;
					handler.postDelayed(changMsg, 310);

					break;
				// The account values are read in this fixed order. The rest of the packet is text
				// split on a tab into the nick and an optional introducer nick, the same tab join
				// that createNick sends.
				case 1:// 開始遊戲
					msg = Main.getString(R.string.loading_gp);
					Main.Money = p.readInt();
					Main.Level = p.readInt();
					Main.ExtraBonus = p.readInt();
					Main.InsMoney = p.readInt();
					Main.CurPoints = p.readInt();
					Main.RentByMonth = p.readInt64();
					Main.SexualType = p.readByte();
					String[] tempNick = p.readUnicodeBytes(p.position,p.size() - p.position).split("\t");
					Main.Nick = tempNick[0];
					if(tempNick.length > 1){
						Main.IntroducerNick = tempNick[1];	
					}
					// Sends a one-byte packet (19), then hands over to gamepick after 500 ms.
					EPSProtocol _p = new EPSProtocol();
					_p.writeByte(19);
					EPSSocket2._instance.send(_p);
					handler.postDelayed(openall, 500);
					break;
				}
				break;
			case 4://角色創立
				switch (p.readByte()) {
				case 0:// 錯誤
					bolin = false;
					msg = "";
					handler.postDelayed(changMsg, 300);
					// Code 0, or any code above 10, leaves msg as the empty literal. That branch
					// below then shows prebootgame and sets bolexit, so OK closes the app.
					switch (p.readByte()) {
					case 0:
						break;
					case 1:
						msg = Main.getString(R.string.syserror);
						break;
					case 2:
						msg = Main.getString(R.string.nameisused);
						break;
					case 3:
						msg = Main.getString(R.string.charafull);
						break;
					case 4:
						msg = Main.getString(R.string.creatfailagain);
						break;
					case 5:
						msg = Main.getString(R.string.tradingpwd48);
						break;
					case 6:
						msg = Main.getString(R.string.charaname115);
						break;
					case 7:
						msg = Main.getString(R.string.creatcharafail);
						break;
					case 8:
						msg = Main.getString(R.string.recommexist);
						break;
					case 9:
						msg = Main.getString(R.string.unqfied);
						break;
					case 10:
						msg = Main.getString(R.string.creatfail);
						break;
					}
					if (msg != "") {
						bolexit = false;
					} else {
						msg = Main.getString(R.string.prebootgame);
						bolexit = true;
					}
					bolin = false;
					msgButtonShown = true;
					check = false;
					handler.postDelayed(changMsg, 310);
					break;
				// Success only clears bolin, which stops the dots at their next tick, and stores
				// the succsestartgame text in msg.
				case 1:

					bolin = false;
					msg = Main.getString(R.string.succsestartgame);
					break;
				}
				break;
			}
		}
	}
}
