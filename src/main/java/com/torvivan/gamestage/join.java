/*
 * Runs an account sign-up screen. It draws bitmap art from join.xml, lays Android text fields over
 * it, checks what the user typed, posts the registration to the web server and then asks for a
 * confirmation code. All work runs as Runnables posted to one Handler, and they share state
 * through fields: msg holds the overlay text, check blocks touches while a message or request is
 * pending, bolin keeps the loading dots moving, and Input switches between the form and the code
 * dialog. The text fields exist only after showmsg runs, and check stays true until then, so no
 * earlier touch can reach them. A successful register reply opens the code dialog, and a
 * successful confirmation sets bolback so that the next OK press opens the login stage.
 */
package com.torvivan.gamestage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

/**
 * A baseStage whose bitmap layer is built in the constructor and whose Android input layer is
 * added later by the posted showmsg Runnable.
 */
public class join extends baseStage{
	/**
	 * Touch gate: while it is true, ACTION_DOWN does nothing. It starts true. showmsg clears it
	 * once the fields exist, changMsg clears it when a message closes or shows its OK button, and
	 * the request failure paths clear it too.
	 */
	boolean check = true;
	/**
	 * While true, LoadMsg keeps rescheduling itself to animate dots after msg. Setting it false
	 * ends that loop at its next tick.
	 */
	boolean bolin = false;
	/**
	 * Chooses what pressing OK does: true goes back to login, false only clears the message. Only
	 * a successful confirmation reply sets it true.
	 */
	boolean bolback = false;
	/**
	 * changMsg reads this to decide whether Main.MsgOkbtn is shown. When the button is shown,
	 * changMsg also reopens touches.
	 */
	boolean showMsgOkButton = false;
	/**
	 * Text for the shared message overlay. The Runnables read it when they run, not when they are
	 * posted, so the value assigned last before a delayed changMsg fires is what appears.
	 */
	String msg;
	/**
	 * Prompt shown in lbInput above the code box. It is set after a successful register reply.
	 */
	String InputMsg = "";
	/**
	 * Phone number in international form. onTouchEvent builds it before posting checkregister,
	 * which sends it as the mobile field.
	 */
	String _mobile = "";
	/**
	 * Trimmed confirmation code, taken from txtInput on Yes and sent by submitconfirmation.
	 */
	String _code = "";
	/**
	 * When true, the code dialog is shown and the form fields are hidden. inputivew applies it to
	 * the views.
	 */
	boolean Input = false;
	
	/**
	 * Every Image below follows one pattern. Its source rect starts at 0,0 and takes the width and
	 * height of the named rect from join.xml, and the image is placed at that rect's left and top.
	 * For a rect with left 100, top 40, right 300 and bottom 90, the source is 0,0,200,50, drawn
	 * at 100,40.
	 */
	public join(Context context) throws XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		super(context, 0);
	
		// m_Loader is ready here because field initializers run right after super returns and
		// before this body.
		m_Loader.loadAssets("join","join.xml");
		
		// These four rects later set the position and size of the Android EditText boxes in
		// showmsg, scaled by Main.ScaleX and Main.ScaleY.
		paccount =  m_Loader.getRect("p2");
		ppws1 =     m_Loader.getRect("p3");
		ppws2 =     m_Loader.getRect("p4");
		pphoneno =  m_Loader.getRect("p2copy");
		
		bg = new Image(m_Loader.getAssets("bg"));
		Rect sr = m_Loader.getRect("bg");		
		addChild(bg);
		Rect bgrect = new Rect();
		bgrect.left = 0;
		bgrect.top = 0;
		bgrect.right = sr.right - sr.left;
		bgrect.bottom = sr.bottom - sr.top;
		bg.setSourceRect(bgrect);
		bg.setXY(sr.left, sr.top);
		bg.setVisible(true);
		
		// Create, clear and back buttons. onTouchEvent hit-tests their display rects.
		abtncreate = new Image(m_Loader.getAssets("abtncreate"));
		sr = m_Loader.getRect("abtncreate");		
		addChild(abtncreate);
		Rect abtncreaterect = new Rect();
		abtncreaterect.left = 0;
		abtncreaterect.top = 0;
		abtncreaterect.right = sr.right - sr.left;
		abtncreaterect.bottom = sr.bottom - sr.top;
		abtncreate.setSourceRect(abtncreaterect);
		abtncreate.setXY(sr.left, sr.top);
		abtncreate.setVisible(true);
		
		abtnclear = new Image(m_Loader.getAssets("abtnclear"));
		sr = m_Loader.getRect("abtnclear");		
		addChild(abtnclear);
		Rect abtnclearrect = new Rect();
		abtnclearrect.left = 0;
		abtnclearrect.top = 0;
		abtnclearrect.right = sr.right - sr.left;
		abtnclearrect.bottom = sr.bottom - sr.top;
		abtnclear.setSourceRect(abtnclearrect);
		abtnclear.setXY(sr.left, sr.top);
		abtnclear.setVisible(true);
		
		abtnback = new Image(m_Loader.getAssets("abtnback"));
		sr = m_Loader.getRect("abtnback");		
		addChild(abtnback);
		Rect abtnbackrect = new Rect();
		abtnbackrect.left = 0;
		abtnbackrect.top = 0;
		abtnbackrect.right = sr.right - sr.left;
		abtnbackrect.bottom = sr.bottom - sr.top;
		abtnback.setSourceRect(abtnbackrect);
		abtnback.setXY(sr.left, sr.top);
		abtnback.setVisible(true);
		
		accountWidgetImage = new Image(m_Loader.getAssets("aw1"));
		sr = m_Loader.getRect("aw1");		
		addChild(accountWidgetImage);
		Rect aw1rect = new Rect();
		aw1rect.left = 0;
		aw1rect.top = 0;
		aw1rect.right = sr.right - sr.left;
		aw1rect.bottom = sr.bottom - sr.top;
		accountWidgetImage.setSourceRect(aw1rect);
		accountWidgetImage.setXY(sr.left, sr.top);
		accountWidgetImage.setVisible(true);
		
		pageAccountImage = new Image(m_Loader.getAssets("p2"));
		sr = m_Loader.getRect("p2");		
		addChild(pageAccountImage);
		Rect pg2rect = new Rect();
		pg2rect.left = 0;
		pg2rect.top = 0;
		pg2rect.right = sr.right - sr.left;
		pg2rect.bottom = sr.bottom - sr.top;
		pageAccountImage.setSourceRect(pg2rect);
		pageAccountImage.setXY(sr.left, sr.top);
		pageAccountImage.setVisible(true);
		
		// This image and the later two page images reuse the p2 bitmap but take the rects of p3,
		// p4 and p2copy, so the same backdrop is drawn at each field's place.
		pagePassword1Image = new Image(m_Loader.getAssets("p2"));
		sr = m_Loader.getRect("p3");		
		addChild(pagePassword1Image);
		Rect pg3rect = new Rect();
		pg3rect.left = 0;
		pg3rect.top = 0;
		pg3rect.right = sr.right - sr.left;
		pg3rect.bottom = sr.bottom - sr.top;
		pagePassword1Image.setSourceRect(pg3rect);
		pagePassword1Image.setXY(sr.left, sr.top);
		pagePassword1Image.setVisible(true);
		
		password1WidgetImage = new Image(m_Loader.getAssets("aw2"));
		sr = m_Loader.getRect("aw2");		
		addChild(password1WidgetImage);
		Rect aw2rect = new Rect();
		aw2rect.left = 0;
		aw2rect.top = 0;
		aw2rect.right = sr.right - sr.left;
		aw2rect.bottom = sr.bottom - sr.top;
		password1WidgetImage.setSourceRect(aw2rect);
		password1WidgetImage.setXY(sr.left, sr.top);
		password1WidgetImage.setVisible(true);
		
		password2WidgetImage = new Image(m_Loader.getAssets("aw3"));
		sr = m_Loader.getRect("aw3");		
		addChild(password2WidgetImage);
		Rect aw3rect = new Rect();
		aw3rect.left = 0;
		aw3rect.top = 0;
		aw3rect.right = sr.right - sr.left;
		aw3rect.bottom = sr.bottom - sr.top;
		password2WidgetImage.setSourceRect(aw3rect);
		password2WidgetImage.setXY(sr.left, sr.top);
		password2WidgetImage.setVisible(true);
		
		pagePassword2Image = new Image(m_Loader.getAssets("p2"));
		sr = m_Loader.getRect("p4");		
		addChild(pagePassword2Image);
		Rect pg4rect = new Rect();
		pg4rect.left = 0;
		pg4rect.top = 0;
		pg4rect.right = sr.right - sr.left;
		pg4rect.bottom = sr.bottom - sr.top;
		pagePassword2Image.setSourceRect(pg4rect);
		pagePassword2Image.setXY(sr.left, sr.top);
		pagePassword2Image.setVisible(true);
		
		phoneWidgetImage = new Image(m_Loader.getAssets("aw4"));
		sr = m_Loader.getRect("aw4");		
		addChild(phoneWidgetImage);
		Rect aw4rect = new Rect();
		aw4rect.left = 0;
		aw4rect.top = 0;
		aw4rect.right = sr.right - sr.left;
		aw4rect.bottom = sr.bottom - sr.top;
		phoneWidgetImage.setSourceRect(aw4rect);
		phoneWidgetImage.setXY(sr.left, sr.top);
		phoneWidgetImage.setVisible(true);
		
		pagePhoneImage = new Image(m_Loader.getAssets("p2"));
		sr = m_Loader.getRect("p2copy");		
		addChild(pagePhoneImage);
		Rect pg2copyrect = new Rect();
		pg2copyrect.left = 0;
		pg2copyrect.top = 0;
		pg2copyrect.right = sr.right - sr.left;
		pg2copyrect.bottom = sr.bottom - sr.top;
		pagePhoneImage.setSourceRect(pg2copyrect);
		pagePhoneImage.setXY(sr.left, sr.top);
		pagePhoneImage.setVisible(true);
		
		oksign = new Image(m_Loader.getAssets("oksign"));
		sr = m_Loader.getRect("oksign");		
		addChild(oksign);
		Rect oksignrect = new Rect();
		oksignrect.left = 0;
		oksignrect.top = 0;
		oksignrect.right = sr.right - sr.left;
		oksignrect.bottom = sr.bottom - sr.top;
		oksign.setSourceRect(oksignrect);
		oksign.setXY(sr.left, sr.top);
		oksign.setVisible(false);  
		
		resetsign = new Image(m_Loader.getAssets("resetsign"));
		sr = m_Loader.getRect("resetsign");		
		addChild(resetsign);
		Rect resetsignrect = new Rect();
		resetsignrect.left = 0;
		resetsignrect.top = 0;
		resetsignrect.right = sr.right - sr.left;
		resetsignrect.bottom = sr.bottom - sr.top;
		resetsign.setSourceRect(resetsignrect);
		resetsign.setXY(sr.left, sr.top);
		resetsign.setVisible(false); 
		
		// The code dialog copies the bitmaps and source rects of Main's loading backdrop and
		// message box. The box and its Yes and No buttons sit 180 pixels below Main's originals.
		// All four start hidden until inputivew shows them.
		InputLoadBg = new Image(Main.LoadingBg.getBitmap());		
		addChild(InputLoadBg);
		InputLoadBg.setSourceRect(Main.LoadingBg.getSourceRect());
		InputLoadBg.setXY(Main.LoadingBg.getX() , Main.LoadingBg.getY());
		InputLoadBg.setVisible(false);
		
		InputBg = new Image(Main.MsgBg.getBitmap());		
		addChild(InputBg);
		InputBg.setSourceRect(Main.MsgBg.getSourceRect());
		InputBg.setXY(Main.MsgBg.getX() , Main.MsgBg.getY() + 180);
		InputBg.setVisible(false);				

		InputYesbtn = new Image(Main.MsgYesbtn.getBitmap());		
		addChild(InputYesbtn);
		InputYesbtn.setSourceRect(Main.MsgYesbtn.getSourceRect());
		InputYesbtn.setXY(Main.MsgYesbtn.getX() , Main.MsgYesbtn.getY() + 180);
		InputYesbtn.setVisible(false);
		
		InputNobtn = new Image(Main.MsgNobtn.getBitmap());		
		addChild(InputNobtn);
		InputNobtn.setSourceRect(Main.MsgNobtn.getSourceRect());
		InputNobtn.setXY(Main.MsgNobtn.getX() , Main.MsgNobtn.getY() + 180);
		InputNobtn.setVisible(false);
		
		// Removes the Android views left by the previous screen before showmsg adds this screen's
		// fields.
		Main.view.removeAllViewsInLayout();			
		Main.view.setBackgroundColor(Color.BLACK);	
		
		// Created on the constructing thread, so every posted Runnable runs on that thread's
		// looper, in order of due time.
		handler = new Handler();
		 
		// Widget creation is posted rather than done inline, so it runs after the constructor
		// returns. Until then check is true and touches are ignored.
		handler.postDelayed(showmsg, 0);
		
		// Returning false lets each touch go on to the onTouchEvent override below.
		this.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		// A tween made from bg and its current coordinates with the values 0 and 1000. Its update
		// callback does nothing.
		TweenMotionMove tmm = new TweenMotionMove(0,1000,bg,bg.getX(), bg.getY());
		tmm.setOnTweenUpdateListener(new OnTweenUpdateListener() {				
			@Override
			public void OnUpdate(Tween sender,
					long ElapsedMilliseconds) {
				
			}
		});
		tmm.setOnTweenCompleteListener(new OnTweenCompleteListener() {				
			@Override
			public void OnComplete(Tween sender) {
				// Removes the finished tween from the shared timeline it is added to just below.
				Main.MainTimeline.RemoveTween(sender);
			}
		});
		Main.MainTimeline.AddTween(tmm);
		
	}	
	
	EditText account,password1,password2,phoneNo;
	TextView lbInput;
	EditText txtInput;
	/**
	 * Built before the constructor body, which loads join.xml through it. openlogin disposes it
	 * when leaving this screen.
	 */
	BitmapLoader m_Loader = new BitmapLoader(Main.ApplicationContext);
	
	/**
	 * Design-space rects of the four form boxes, read from join.xml.
	 */
	Rect paccount;
	Rect ppws1;
	Rect ppws2;
	Rect pphoneno;
	
	Image bg;
	Image abtncreate;
	Image abtnclear;
	
	Image abtnback;
	Image accountWidgetImage;
	Image pageAccountImage;
	Image pagePassword1Image;
	Image password1WidgetImage;
	Image password2WidgetImage;
	Image pagePassword2Image;
	Image phoneWidgetImage;
	Image pagePhoneImage;
	
	Image oksign;
	Image resetsign;
	
	/**
	 * Only ACTION_DOWN is handled, and only while check is false. Three modes are tried in order:
	 * an open message with its OK button, the code dialog with Yes and No, and otherwise the form
	 * buttons. A handled press sets check true first, so a second tap cannot start the same work
	 * while the posted Runnables are pending. The two early exits return false; every other path
	 * returns true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
		
        int action = event.getAction();
             
        switch (action) {        	
	        case MotionEvent.ACTION_DOWN: { 
	        	if(check == false)
	        	{	        		
		        	if(Main.MsgOkbtn.getVisible())
		        	{
		        		if (Main.MsgOkbtn.getDisplayRect().contains(x, y)) {
		        			check = true;
		        			// After a successful confirmation, OK shows the back-to-login text,
		        			// starts the dots at 150 ms and switches stage at 200 ms.
		        			if(bolback){
		        				msg = Main.getString(R.string.backlogin);
		        				showMsgOkButton = false;
								handler.postDelayed(changMsg, 10L);
								bolin = true;
								handler.postDelayed(LoadMsg, 150L);
								handler.postDelayed(openlogin, 200L);
		        			}else{
			        			// An empty msg makes changMsg hide the overlay, show the form
			        			// again and reopen touches.
			        			msg = "";	
								handler.postDelayed(changMsg, 300L);
		        			}
			        	}				
		        	}
		        	else if(InputYesbtn.getVisible() && InputNobtn.getVisible()){				
		        		if (InputYesbtn.getDisplayRect().contains(x, y)) {
		        			check = true;			
		        			SoundPlayer.btnClick();
		        			// An empty code leaves the dialog open. check is reset so the user can
		        			// type and press Yes again.
		        			if(txtInput.getText().toString().trim().equals("")) {
		        				check = false;
		        				return ret;
		        			}
		        			_code = txtInput.getText().toString().trim();	        			
		        			Input = false;
		        			//待顯示傳送資料的動畫
							handler.postDelayed(inputivew,0L);
							
			            	// changMsg at 10 ms shows the loading text and LoadMsg at 100 ms
			            	// starts the dots. submitconfirmation is also due at 10 ms but is
			            	// posted after changMsg, so the text is set before the request begins.
			            	msg = Main.getString(R.string.loading_data);	
							handler.postDelayed(changMsg,10L);
							bolin = true;
							handler.postDelayed(LoadMsg, 100L);
			        		handler.postDelayed(submitconfirmation, 10L);
			        		
		        		}else if(InputNobtn.getDisplayRect().contains(x, y)){	        			
		        			check = true;		        			
		        			SoundPlayer.btnClick();
		        			Input = false;
		        			//取消確認按鈕
							handler.postDelayed(inputivew,0L);
							
							// No request is made, so touches reopen at once. inputivew is already
							// queued to bring the form back.
							check = false;
		        		}
		        	}
		        	else
					{					        
				        // Back uses the same message-then-switch sequence as the OK branch above,
				        // with openlogin at 200 ms.
				        if (abtnback.getDisplayRect().contains(x, y)) {
				        	SoundPlayer.btnClick();
				        	check = true;
				        	msg = Main.getString(R.string.backlogin);
				        	showMsgOkButton = false;
							handler.postDelayed(changMsg,10L);
							bolin = true;
							handler.postDelayed(LoadMsg, 150L);
							handler.postDelayed(openlogin, 200L);
				        }
				        else if (abtncreate.getDisplayRect().contains(x, y)) {
				        	SoundPlayer.btnClick();
				        	check = true;				            	
				            // The checks run in order, and each fires only while errmsg is still
				            // empty, so the first rule that fails is the one reported. The order
				            // is account, password, confirmation, match, length 6 to 12, phone
				            // present, then phone format.
				            String errmsg = "";	
				             
				            if(account.getText().toString().trim().equals("") && errmsg.equals("")){
				            	errmsg = Main.getString(R.string.pentid);				            	
				            }
				            if(password1.getText().toString().trim().equals("") && errmsg.equals("")){
				            	errmsg = Main.getString(R.string.pentpwd);
				            }
				            if(password2.getText().toString().trim().equals("") && errmsg.equals("")){
				            	errmsg = Main.getString(R.string.pentverpwd);
				            }
				            if(!password1.getText().toString().trim().equals(password2.getText().toString().trim()) && errmsg.equals("")){
				            	errmsg = Main.getString(R.string.pwdisnot);
				            }
				            // This is reached only when the two passwords match, so the length
				            // check on the first one bounds both.
				            if((password1.getText().toString().trim().length() < 6 || 
				            		password1.getText().toString().trim().length() > 12 )
				            		&& errmsg.equals("")) {
				            	errmsg = Main.getString(R.string.thepwd612);
				            }
				            if(phoneNo.getText().toString().trim().equals("") && errmsg.equals("")){
				            	errmsg = Main.getString(R.string.pentmobileno);
				            }
				            else if(!phoneNo.getText().toString().trim().matches("[0]{1}[9]{1}[0-9]{8}") && errmsg.equals("")){
				            	errmsg = Main.getString(R.string.themobileisun);				            	
				            }
				            
				            // A validation error shows its text with OK and no stage change.
				            // changMsg reopens touches because showMsgOkButton is true.
				            if(!errmsg.equals("")){
				            	msg = errmsg;	
				            	bolback = false;
				            	bolin = false;
				            	showMsgOkButton = true;
								handler.postDelayed(changMsg,100L);
								return ret;
				            }	
				            
	        				msg = Main.getString(R.string.loading_data);	
	        				showMsgOkButton = false;
							handler.postDelayed(changMsg,10L);
							bolin = true;
							handler.postDelayed(LoadMsg, 100L);		
								
	        				// Drops the leading 0 and prefixes +886, so 0912345678 becomes
	        				// +886912345678. The format check above guarantees that the leading 0
	        				// is present.
	        				_mobile = phoneNo.getText().toString().trim();
	        				_mobile = _mobile.substring(1);
	        				_mobile = "+886" + _mobile;
	    		        	
							// Posted after the loading text (10 ms) and the dots (100 ms), so the
							// overlay is set up before the request starts.
							handler.postDelayed(checkregister, 150L);							
				        }else if (abtnclear.getDisplayRect().contains(x, y)) {
				        	// Clear does not set check, so touches stay open.
				        	handler.postDelayed(clearall, 0L);
				        }
					}
				}
	            break;
	        }
	    }
	    // Every event that reaches this point is reported as consumed, including moves and ups.
	    return true;
	}
		
	/**
	 * Sends account, password and the international mobile number as a UTF-8 form post. Any status
	 * but 200 shows the failure message. The reply is JSON with string fields "result" and "message".
	 */
	Runnable checkregister = new Runnable() {
		// Account and password are read fresh from the fields at run time. Only the mobile number
		// comes from the field set by onTouchEvent.
		public void run() {
			final String  _account = account.getText().toString().trim();
			final String  _password = password1.getText().toString().trim();
        
			/* 建立HTTP Post連線 */
			HttpPost HttpRequest = new HttpPost(Main.webServerHost + "register.php");				
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();				
			params.add(new BasicNameValuePair("account", _account));
			params.add(new BasicNameValuePair("password", _password));
			params.add(new BasicNameValuePair("mobile", _mobile));
	        
	        HttpClient HttpClient = new DefaultHttpClient();
	        try {
	            // UTF-8 form encoding keeps non-ASCII account text intact in the posted body.
	            HttpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));	
	            
	            //取得HTTP回應
	            HttpResponse HttpResponse = HttpClient.execute(HttpRequest);		            
                //若狀態碼為200 ok
	            if(HttpResponse.getStatusLine().getStatusCode() == 200){
	                      
	                //取出回應字串                
	                StringBuilder builder = new StringBuilder();                
	                // Reads the body line by line with the platform's default charset and joins
	                // the lines with no separator.
	                BufferedReader buffer = new BufferedReader(new InputStreamReader(HttpResponse.getEntity().getContent()));
	                
	                for(String line = buffer.readLine();line != null;line = buffer.readLine())
	                {
	                	builder.append(line);
	                }	
	                
	                JSONObject jsonObject = new JSONObject(builder.toString());
	                // getString throws JSONException when a key is absent, which leads to the
	                // generic failure branch below.
	                String j_result = jsonObject.getString("result");
	                String j_message = jsonObject.getString("message");
	                	         
	                
	                // Hides the loading overlay before either outcome. changMsg runs only after
	                // this Runnable returns and reads msg then, so on a failure reply it shows the
	                // failure text set below rather than clearing.
	                bolin = false;	        				
        			msg = "";
					handler.postDelayed(changMsg, 0);						
					
	                if(j_result.equals("1"))
	                {			 
	                	//填寫發送的驗證碼
	                	InputMsg = Main.getString(R.string.entvercode);
	                	// The changMsg already queued clears the overlay and reopens touches, and
	                	// then the code dialog opens 100 ms later.
	                	Input = true;							
						handler.postDelayed(inputivew,100L);
						return ;
				    }
	                else{
	                	// The part of the message before the first | is treated as an error code.
	                	// Code 5 is replaced by a local password-rule string; other messages are
	                	// shown as sent. For "5|anything", only the 5 is compared.
	                	String errcode = j_message.split("\\|")[0];
	                	if(errcode.equals("5")) {
	                		j_message = Main.getString(R.string.thepwd68);
	                	}							                	
						// The failure text is a local prefix, a comma, then the server's message.
						msg = Main.getString(R.string.appfail1)+ "," + j_message;
						bolback = false;
						showMsgOkButton = true;
						check = false;
						handler.postDelayed(changMsg, 310);
						return ;
	                }
                }  
	            // any other status fails as a request that got no answer does
	            throw new IOException(HttpResponse.getStatusLine().toString());
	        } catch (ClientProtocolException e) {
	        	// Each catch posts changMsg twice. msg is reassigned before either post runs, so
	        	// both show the failure text with its OK button.
	        	bolin = false;	        				
        		msg = "";
				handler.postDelayed(changMsg, 100L);					
				msg = Main.getString(R.string.appfail2);
				bolback = false;
				showMsgOkButton = true;
				check = false;
				handler.postDelayed(changMsg, 310);
				e.printStackTrace();
	        }
	        catch (IOException e) {
	        	bolin = false;	        				
        		msg = "";
				handler.postDelayed(changMsg, 100L);					
				msg = Main.getString(R.string.appfail2);
				bolback = false;
				showMsgOkButton = true;
				check = false;
				handler.postDelayed(changMsg, 310);
				e.printStackTrace();
	        } catch (JSONException e) {
	        	bolin = false;	        				
        		msg = "";
				handler.postDelayed(changMsg, 100L);					
				msg = Main.getString(R.string.appfail2);
				bolback = false;
				showMsgOkButton = true;
				check = false;
				handler.postDelayed(changMsg, 310);
				e.printStackTrace();
			} finally {
				// Runs on every path, so each DefaultHttpClient serves exactly one request.
				HttpClient.getConnectionManager().shutdown();
			}
		}
	};
	
	/**
	 * Sends the account, the first password and the typed code to the confirmation endpoint, using
	 * the same form post and JSON reading as checkregister. Only result is acted on: 1 sets
	 * bolback so that OK returns to login, and anything else asks the user to retry. Request
	 * failures, and any status other than 200, show a separate retry message.
	 */
	Runnable submitconfirmation = new Runnable() {
		public void run() {
			final String  _account = account.getText().toString().trim();
			final String  _password = password1.getText().toString().trim();
        
			//建立HTTP Post連線
			HttpPost HttpRequest = new HttpPost(Main.webServerHost + "mobileconfirmation.php"); 

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();				
			params.add(new BasicNameValuePair("account", _account));
			params.add(new BasicNameValuePair("password", _password));
			params.add(new BasicNameValuePair("code", _code));
	        
	        HttpClient HttpClient = new DefaultHttpClient();
	        try {
	            HttpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
	            
	            
	            //取得HTTP回應
	            HttpResponse HttpResponse = HttpClient.execute(HttpRequest);
	            
	            //若狀態碼為200 ok
	            if(HttpResponse.getStatusLine().getStatusCode() == 200){
	              
	                //取出回應字串          
	                StringBuilder builder = new StringBuilder();                
	                BufferedReader buffer = new BufferedReader(new InputStreamReader(HttpResponse.getEntity().getContent()));
	                
	                for(String line = buffer.readLine();line != null;line = buffer.readLine())
	                {
	                	builder.append(line);
	                }	
	                
	                JSONObject jsonObject = new JSONObject(builder.toString());
	                String j_result = jsonObject.getString("result");
	                // The value is discarded, but getString still throws when message is missing,
	                // so the reply must contain both keys to be read as a success.
	                jsonObject.getString("message");
	                
	                if(j_result.equals("1"))
	                {			 
	                	bolin = false;	        				
		        		msg = "";
						handler.postDelayed(changMsg, 100L);							
						msg = Main.getString(R.string.versuccses);
						// With bolback true, the next OK press runs the back-to-login branch in
						// onTouchEvent.
						bolback = true;
						showMsgOkButton = true;
						check = false;
						handler.postDelayed(changMsg, 310);
						return ;
	                }else {
	                	bolin = false;	        				
		        		msg = "";
						handler.postDelayed(changMsg, 100L);							
						// Setting check false lets the user close this message. The code dialog
						// was already hidden when Yes was pressed.
						msg = Main.getString(R.string.verfailpagain1);
						bolback = false;
						showMsgOkButton = true;
						check = false;
						handler.postDelayed(changMsg, 310);
						return ;
	                }
	            }        
	            // any other status fails as a request that got no answer does
	            throw new IOException(HttpResponse.getStatusLine().toString());
	  
	        } catch (ClientProtocolException e) {
	        	bolin = false;	        				
        		msg = "";
				handler.postDelayed(changMsg, 100L);					
				msg = Main.getString(R.string.verfailpagain2);
				bolback = false;
				showMsgOkButton = true;
				check = false;
				handler.postDelayed(changMsg, 310);
				e.printStackTrace();
	        } catch (IOException e) {
	        	bolin = false;	        				
        		msg = "";
				handler.postDelayed(changMsg, 100L);					
				msg = Main.getString(R.string.verfailpagain2);
				bolback = false;
				showMsgOkButton = true;
				check = false;
				handler.postDelayed(changMsg, 310);
				e.printStackTrace();
	        } catch (JSONException e) {
	        	bolin = false;	        				
        		msg = "";
				handler.postDelayed(changMsg, 100L);					
				msg = Main.getString(R.string.verfailpagain2);
				bolback = false;
				showMsgOkButton = true;
				check = false;
				handler.postDelayed(changMsg, 310);
				e.printStackTrace();
			} finally {
				HttpClient.getConnectionManager().shutdown();
			}
		}
	};
	
	/**
	 * Builds the Android widgets that sit over the bitmaps: the message TextView, the four form
	 * EditTexts, the code prompt and the code box, each in its own vertical LinearLayout added to
	 * Main.view. Positions and sizes are design pixels scaled by Main.ScaleX and Main.ScaleY; with
	 * ScaleX at 1.5, a left margin of 180 becomes 270. It replaces Main.Msg, which changMsg and
	 * LoadMsg then write to.
	 */
	Runnable showmsg = new Runnable() {
		@Override 
        public void run() {
			try {
				LinearLayout layoutMsg = new LinearLayout(Main.ApplicationContext);
		        layoutMsg.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams displayParams = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        displayParams.gravity = Gravity.LEFT;
		        displayParams.topMargin = (int) (380 * Main.ScaleY);
		        displayParams.leftMargin = (int) (180 * Main.ScaleX);
		        				
		        Main.Msg = new TextView(Main.ApplicationContext);
		        Main.Msg.setText(msg);
		        Main.Msg.setTextColor(Color.WHITE);
		        Main.Msg.setTextSize(25 * Main.ScaleY);
		        Main.Msg.setGravity(Gravity.CENTER);
		        Main.Msg.setWidth((int) (470 * Main.ScaleX));
		        Main.Msg.setHeight((int) (280 * Main.ScaleY));
		        		        		        
		        layoutMsg.addView(Main.Msg, displayParams);
		        Main.view.addView(layoutMsg);	
		        
				LinearLayout layout = new LinearLayout(Main.ApplicationContext);
		        layout.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams editParams = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        editParams.gravity = Gravity.LEFT;
		        
				// Each form box takes its rect from join.xml. The margins come from the rect's
				// left and top, and the size from its width and height, all scaled.
				editParams.topMargin = (int) (paccount.top * Main.ScaleY);
				editParams.leftMargin = (int) (paccount.left * Main.ScaleX);
				
				account = new EditText(Main.ApplicationContext);
				account.setText("");
				account.setHint(Main.getString(R.string.entid));
				account.setSingleLine(true);
				account.setWidth((int) ((paccount.right-paccount.left) * Main.ScaleX));
				account.setHeight((int) ((paccount.bottom-paccount.top) * Main.ScaleY));				
				account.setInputType(InputType.TYPE_CLASS_TEXT);
		        
				layout.addView(account, editParams);
		        Main.view.addView(layout);
		        
		        LinearLayout layout1 = new LinearLayout(Main.ApplicationContext);
		        layout1.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams editParams1 = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        editParams1.gravity = Gravity.LEFT;
		        
				editParams1.topMargin = (int) (ppws1.top * Main.ScaleY);
				editParams1.leftMargin = (int) (ppws1.left * Main.ScaleX);
				
				password1 = new EditText(Main.ApplicationContext);
				password1.setText("");
				password1.setHint(Main.getString(R.string.entpwd));
				password1.setSingleLine(true);
				password1.setWidth((int) ((ppws1.right-ppws1.left) * Main.ScaleX));
				password1.setHeight((int) ((ppws1.bottom-ppws1.top) * Main.ScaleY));				
				password1.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				
				layout1.addView(password1, editParams1);
		        Main.view.addView(layout1);
		        
		        LinearLayout layout2 = new LinearLayout(Main.ApplicationContext);
		        layout2.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams editParams2 = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        editParams2.gravity = Gravity.LEFT;
		        
				editParams2.topMargin = (int) (ppws2.top * Main.ScaleY);
				editParams2.leftMargin = (int) (ppws2.left * Main.ScaleX);
				
				password2 = new EditText(Main.ApplicationContext);
				password2.setText("");
				password2.setHint(Main.getString(R.string.verthepwd));
				password2.setSingleLine(true);
				password2.setWidth((int) ((ppws2.right-ppws2.left) * Main.ScaleX));
				password2.setHeight((int) ((ppws2.bottom-ppws2.top) * Main.ScaleY));
				password2.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				
				layout2.addView(password2, editParams2);
		        Main.view.addView(layout2);
		        
		        LinearLayout layout3 = new LinearLayout(Main.ApplicationContext);
		        layout3.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams editParams3 = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        editParams3.gravity = Gravity.LEFT;
		        
				editParams3.topMargin = (int) (pphoneno.top * Main.ScaleY);
				editParams3.leftMargin = (int) (pphoneno.left * Main.ScaleX);
				
				phoneNo = new EditText(Main.ApplicationContext);
				phoneNo.setText("");
				// TYPE_CLASS_PHONE brings up the phone keypad. The hint shows the ten-digit form
				// that the format check expects.
				phoneNo.setHint("ex.09xxxxxxxx");
				phoneNo.setSingleLine(true);
				phoneNo.setWidth((int) ((pphoneno.right-pphoneno.left) * Main.ScaleX));
				phoneNo.setHeight((int) ((pphoneno.bottom-pphoneno.top) * Main.ScaleY));
				phoneNo.setInputType(InputType.TYPE_CLASS_PHONE);
				
				layout3.addView(phoneNo, editParams3);
		        Main.view.addView(layout3);
		        
		        LinearLayout layout4 = new LinearLayout(Main.ApplicationContext);
		        layout4.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams editParams4 = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        editParams4.gravity = Gravity.LEFT;
		        //輸入BOX 560~560 610~610
		        editParams4.topMargin = (int) (560 * Main.ScaleY);
		        editParams4.leftMargin = (int) (180 * Main.ScaleX);
		        		        				
		        lbInput = new TextView(Main.ApplicationContext);
		        lbInput.setText(InputMsg);
		        lbInput.setTextColor(Color.WHITE);
		        lbInput.setTextSize(25 * Main.ScaleY);
		        lbInput.setGravity(Gravity.LEFT);
		        lbInput.setWidth((int) (470 * Main.ScaleX));
		        lbInput.setHeight((int) (50 * Main.ScaleY));
		        		        		        
		        layout4.addView(lbInput, editParams4);
		        Main.view.addView(layout4);	        				
				// The prompt and code box start invisible; inputivew shows them when Input is
				// true.
				lbInput.setVisibility(View.INVISIBLE);		        
				
				LinearLayout layoutInput = new LinearLayout(Main.ApplicationContext);
				layoutInput.setOrientation(LinearLayout.VERTICAL);
		        LayoutParams layoutInputParams = new LayoutParams(
		                LayoutParams.WRAP_CONTENT,
		                LayoutParams.WRAP_CONTENT);
		        layoutInputParams.gravity = Gravity.LEFT;
		        layoutInputParams.topMargin = (int) (610 * Main.ScaleY);
		        layoutInputParams.leftMargin = (int) (180 * Main.ScaleX);
		        		        				
		        txtInput = new EditText(Main.ApplicationContext);
		        txtInput.setTextSize(25 * Main.ScaleY);
		        txtInput.setText("");
		        txtInput.setSingleLine(true);
		        txtInput.setWidth((int) (470 * Main.ScaleX));
		        txtInput.setHeight((int) (50 * Main.ScaleY));
		        		        
		        layoutInput.addView(txtInput, layoutInputParams);
		        Main.view.addView(layoutInput);
		        
		        txtInput.setVisibility(View.INVISIBLE);
				
				// Touches reopen only after every field exists. If any step throws, check stays
				// true and the screen keeps ignoring touches.
				check = false;
			} catch (Exception ex) {					
				ex.printStackTrace();
			}
        }
	};
	
	/**
	 * Empties the four form fields. The code box and the overlay are left as they are.
	 */
	Runnable clearall = new Runnable() {
		@Override 
        public void run() {				
			account.setText("");	        	
			password1.setText("");
			password2.setText("");
			phoneNo.setText("");	        	
        }
	};
	
	Image InputLoadBg;
	Image InputBg;
	Image InputYesbtn;
	Image InputNobtn;
	
	/**
	 * Applies Input to both layers: the bitmap dialog parts and the code widgets follow Input, and
	 * the form fields take the opposite state. Each call also empties the code box and resets it
	 * to the phone keypad, so reopening the dialog never shows an old code.
	 */
	Runnable inputivew = new Runnable() {
		@Override 
        public void run() {	
			InputBg.setVisible(Input);
			InputLoadBg.setVisible(Input);
			InputYesbtn.setVisible(Input);
			InputNobtn.setVisible(Input);
						
			//輸入提示
			txtInput.setText("");
			txtInput.setInputType(InputType.TYPE_CLASS_PHONE);
        	lbInput.setText(InputMsg);        	
        	lbInput.setVisibility(Input? View.VISIBLE : View.INVISIBLE);
			txtInput.setVisibility(Input? View.VISIBLE : View.INVISIBLE);
			
			account.setVisibility(Input? View.INVISIBLE : View.VISIBLE);
			password1.setVisibility(Input? View.INVISIBLE : View.VISIBLE);
			password2.setVisibility(Input? View.INVISIBLE : View.VISIBLE);
        	phoneNo.setVisibility(Input? View.INVISIBLE :View.VISIBLE);
        }				
	};
	
	/**
	 * LoadMsg replaces this on each tick with a new Handler made on the same thread, so later
	 * posts still reach the same looper.
	 */
	Handler handler;
	
	/**
	 * Brings the overlay in line with msg. An empty msg hides the box, backdrop and OK button and
	 * shows the form. Any other text hides the form and shows the box, with OK only when
	 * showMsgOkButton is set.
	 */
	Runnable changMsg = new Runnable() {
		@Override 
        public void run() {
			try{				
				Main.Msg.setText(msg);
				// Compares by reference with the literal. Every clearing assignment in this class
				// uses the literal "", which Java interns, so those assignments match here.
				if(msg == ""){				
					Main.MsgBg.setVisible(false);
					Main.LoadingBg.setVisible(false);
					Main.MsgOkbtn.setVisible(false);
					
					account.setVisibility(View.VISIBLE);
					password1.setVisibility(View.VISIBLE);
					password2.setVisibility(View.VISIBLE);
					phoneNo.setVisibility(View.VISIBLE);
					
					// Closing the message reopens touches.
					check = false;
				}
				else{					
					account.setVisibility(View.INVISIBLE);
					password1.setVisibility(View.INVISIBLE);
					password2.setVisibility(View.INVISIBLE);
					phoneNo.setVisibility(View.INVISIBLE);

					Main.MsgBg.setVisible(true);
					Main.LoadingBg.setVisible(true);
					Main.MsgOkbtn.setVisible(showMsgOkButton);
					// When OK is visible the user must be able to tap it, so touches reopen. A
					// loading message keeps them blocked.
					if(showMsgOkButton){						
						check = false;
					}
				}	
			}catch(Exception ex){
				ex.printStackTrace();
			}
        }
	};
	
	/**
	 * Animates loading dots every 300 ms while bolin is true. The text after msg grows by " ."
	 * until it reaches 6 characters and then resets, giving four frames: Loading, Loading .,
	 * Loading . ., Loading . . ., and back to Loading.
	 */
	Runnable LoadMsg = new Runnable() {
		@Override 
        public void run() {
			try{
				if(bolin){					
					// replace removes each occurrence of msg, so only the appended dots are
					// counted.
					String tmp = Main.Msg.getText().toString().replace(msg, "");
					if(tmp.length() < 6){
						Main.Msg.setText(Main.Msg.getText() + " .");	
					}				
					else{				
						Main.Msg.setText(msg);
					}
				
					// Reposts itself through a fresh Handler. The loop ends at the first tick that
					// finds bolin false.
					handler = new Handler();			
					handler.postDelayed(LoadMsg, 300);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
        }	
	};
	
	
	/**
	 * Switches to the login stage. It plays the sound, clears Main.view, builds login, rebuilds
	 * the shared message UI and disposes this stage's loader.
	 */
	Runnable openlogin = new Runnable() {
		@Override
		public void run() {
			try {

				SoundPlayer.intosound();
				Main.view.removeAllViewsInLayout();		
				Main.view.setBackgroundColor(Color.BLACK);
													
				Main.CurrentStage = new login(Main.ApplicationContext);
				Main.InitMsgUi();
				m_Loader.dispose();
				clone();	
				
			} catch (Exception ex) {
				
				ex.printStackTrace();
			}        	  
			// Stops the LoadMsg loop. addView is outside the try, so it runs even when a step
			// above throws.
			bolin = false;
			Main.view.addView(Main.CurrentStage);
		}			
	};

	/**
	 * Left empty: this stage takes no incoming data, and its per-frame update does nothing. All
	 * its work comes from touches and posted Runnables.
	 */
	@Override
	public void process(EPSByteArray data) {
	}

	@Override
	public void update() {
		
	}

	/**
	 * Returns false in every case.
	 */
	@Override
	public boolean getCanStop() {
		return false;
	}

	@Override
	public void forceStop() {
	}
	
}
