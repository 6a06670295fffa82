package com.torvivan.gamestage;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;

/**
 * Bank screen stage: exchange, insurance box deposit/withdraw and player-to-player trade, all
 * driven from onTouchEvent and finished by server replies posted through handler.
 */
public class bank extends baseStage {
	/** 載入圖片用 */
	Bitmap[]	Items=null;
	TextView	 lbTrade1=null;
	TextView	 lbTrade2=null;
	TextView	 lbItems1=null;
	TextView	 lbItems2=null;
	TextView	 lbItems3=null;
	TextView	 lbItems4=null;
	ListView	 playerlist=null;
	ListView	 Itemslist=null;
	EditText	 txtTPassword1 = null;
	EditText	 txtTPassword2 = null;

	String InputMsg="";
	/** 是否在輸入框中 */
	boolean Input=false;
	boolean bolin = false;
	boolean bolexit = false;
	int uiindex=0;
	int tmpinsmoney=0;
	String tmpinsmoneytype="";
	String Itemtype = "";
	int ItemCount=0;
	int tmpIMoney = 0;
	String TradeUser="";
	boolean 		backbol=false;
	boolean			Trade=false;
	boolean			Tradeing=false;
	boolean			UserType=true;
	boolean 		bolmsgOkbtn=false;
	boolean 		bolmsgCancelbtn=false;
	boolean 		bolmsgYesNobtn=false;
	
	Image   		bankp1= null;
	Image           bankp3= null;
	Image   		bankp4= null;
	Image   		exchange= null;
	Image   		plus= null;
	Image       	plus2= null;
	Image       	getbonus= null;
	Image       	tb21= null;
	Image       	tb11= null;
	Image       	tb12= null;
	Image       	tb22= null;
	Image       	tnick= null;
	Image       	tmoney= null;
	Image       	itemf= null;
	Image       	Item= null;
	Image       	btnsend= null;
	Image       	btncancel= null;
	Image       	get= null;
	Image       	save= null;
	Image 			btnok= null;
	Image       	btnback= null;
	Image       	btnbuypoint= null;
	Image       	swok= null;
	Image       	InputLoadBg= null;
	Image       	InputBg= null;
	Image       	Inputbtn= null;
	Image     		listbg= null;
	String 			msg;
	/** 訊息提示 */
	Handler handler;
	Image MsgBoxbg;
	TextView lbInput;
	EditText txtInput;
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

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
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
				if (!SysBtnProcess(x, y)) {
					// 按鈕音效
					Main.sound.btnClick();

					ActionStart = true;
					// While Billing is set, system buttons only show the lobby-return prompt, and
					// only when no trade is open.
					if(Main.Billing){	
						 if(!Trade){
							 bolin=false;
							 bolmsgOkbtn=true;
					         msg=Main.getString(R.string.mustgolobby3);
						     handler.postDelayed(changMsg, 100);
						 }
						return false;
					}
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
					// Back first closes whichever list popup is open and clears the pending pick;
					// only with no list open does it leave the screen or cancel a trade.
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
						// Cancel sends subcommand 2 before trade locking and 9 once Tradeing is
						// set.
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
				if (Main.MsgOkbtn.getVisible()) {
					if (Main.MsgOkbtn.getDisplayRect().contains(x, y)) {
						ActionStart = true;
						// With bolexit set, OK ends the whole process instead of closing the
						// message.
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
					if (Main.MsgCancelbtn.getDisplayRect().contains(x, y)) {
					ActionStart = true;
						// Cancel responds only while the wait-for-confirmation message is showing;
						// it then sends the trade cancel, subcommand 9.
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
					ActionStart = true;
					if (Main.MsgYesbtn.getDisplayRect().contains(x, y)) {
						// Yes and No respond only to the incoming trade request text built from
						// TradeUser, and reply with 8, 4 followed by 1 to accept or 2 to decline.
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
					// A tap outside both Yes and No clears ActionStart so other handlers can still
					// react.
					ActionStart = false;
					}
				} else if (Inputbtn.getVisible()) {
					if (Inputbtn.getDisplayRect().contains(x, y)) {
						ActionStart = true;
						// 音效
						Main.sound.btnClick();
				             // InputMsg is compared by reference (==) with the string resource it
				             // was set from, so each branch matches only when InputMsg holds that
				             // same instance assigned when the dialog was opened.
				             if(InputMsg==Main.getString(R.string.entrecomname)){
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
										
										EPSProtocol p;
										p = new EPSProtocol();
										p.writeByte(254);
										p.writeByte(255);
										p.writeByte(9);
										p.writeString(txtInput.getText().toString().trim());
										EPSSocket2._instance.send(p);
				             }else if(InputMsg==Main.getString(R.string.entnopoints)){
				        		 boolean npoints=txtInput.getText().toString().equals("")?true:false;
	 			                if(!npoints)
	 			                	if(txtInput.getText().toString().trim().length()>("2147483647").toString().length()-1)//超過最大值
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
	         						// Non-digit text such as "1a" passes the length check, and
	         						// parseInt then throws NumberFormatException here.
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
									// An amount above the current points balance is refused
									// locally, before any packet goes out.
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
	        						// Packet layout for the points exchange: 254, 255, then
	        						// command 5 and the amount as an int.
	        						p.writeInt(amt);
									EPSSocket2._instance.send(p);
									return false;
                   	          }else if(InputMsg==Main.getString(R.string.entthenowith)){
         		       				 boolean ntpoints=txtInput.getText().toString().equals("")?true:false;
         		       				 if(!ntpoints)
    				                	if(txtInput.getText().toString().trim().length()>("2147483647").toString().length()-1)//超過最大值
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
         	 	                    // Withdrawals must be between 1 and the current insurance
         	 	                    // balance Main.InsMoney inclusive; for example, with InsMoney
         	 	                    // 500, an entry of 600 or 0 is refused.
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
         	 	                    	// The amount is held in tmpinsmoney until the trade
         	 	                    	// password is entered, and the dialog switches to the
         	 	                    	// password prompt.
         	 	                    	tmpinsmoney=ntPoints;
       	        				        InputMsg=Main.getString(R.string.enttradpwd);	
       	        						Input=true;
       	        						handler.postDelayed(inputivew, 100);
       	        						Main.sound.bankentertradepasssound();
       	        						return false;
                      	          }else if(InputMsg==Main.getString(R.string.entthenocoins)){
        		       				 boolean ntpoints=txtInput.getText().toString().equals("")?true:false;
        		       				 if(!ntpoints)
   				                	if(txtInput.getText().toString().trim().length()>("2147483647").toString().length()-1)//超過最大值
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
        	 	                    // Deposits must be between 1 and the carried coins in
        	 	                    // Main.Money inclusive.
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
        		        			 // tmpinsmoneytype is compared by reference too; it matches
        		        			 // only the literal "get" or "save" assigned by the get/save
        		        			 // buttons. Subcommand 2 withdraws and 1 deposits, each
        		        			 // followed by the amount and the password.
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
                    	 	        
                    	 	        Input=false;
                    	 	        InputBg.setVisible(false);
                    	 	        InputLoadBg.setVisible(false);
                    	 	        Inputbtn.setVisible(false);
                    	 	        lbInput.setVisibility(View.INVISIBLE);
                    	 	        txtInput.setVisibility(View.INVISIBLE);
      	        				    // The input widgets are hidden before the text is read; the
      	        				    // text itself still stays in txtInput.
      	        				    boolean Ntradecoins=txtInput.getText().toString().equals("")?true:false;
      	        				    
      	        				    	
      	        				    if(!Ntradecoins)
      	        				    	if(txtInput.getText().toString().trim().length()>("2147483647").toString().length()-1)//超過最大值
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
      	        				    // checked against the balance or against zero here.
      	        				    int ntcoins=Integer.parseInt(txtInput.getText().toString().trim());
                    	 	          
                   	                // tmpIMoney is only stored here; it is sent with the trade
                   	                // offer when btnsend is pressed.
                   	                tmpIMoney=ntcoins;
                  	        		handler.postDelayed(changUiImage, 50);
	  					     		handler.postDelayed(updataTrade, 100);
	  					     		return false;
                  	          }else if(InputMsg==Main.getString(R.string.entnoitem)){
                  	        	 	Input=false;
                  	        	 	InputBg.setVisible(false);
                  	        	 	InputLoadBg.setVisible(false);
                  	        	 	Inputbtn.setVisible(false);
                  	        	 	lbInput.setVisibility(View.INVISIBLE);
                  	        	 	txtInput.setVisibility(View.INVISIBLE);
                  	        	 	// Length is checked first, so empty input and anything over
                  	        	 	// nine characters are refused before parsing.
                  	        	 	long ntItem=txtInput.getText().toString().trim().length();
									if (ntItem == 0 || ntItem > ("2147483647").toString().length() - 1)// 空白或超過最大值
									{
										msg = Main.getString(R.string.invalid);
										bolexit = false;
										bolin = false;
										bolmsgOkbtn = true;
										handler.postDelayed(changMsg, 0);
										return false;
									} else {
										ntItem=Integer.parseInt(txtInput.getText().toString().trim());
										// ItemCount is later written with writeShort, so counts
										// above the short range do not go through unchanged.
										ItemCount=(int) ntItem;
									}
									// Item codes pick icons out of order from Items; an unlisted
									// code leaves the previous bitmap in place.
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
									Item.setVisible(true);                
									handler.postDelayed(changUiImage, 50);
									handler.postDelayed(updataTrade, 100);                  	        	 
									return false;
                  	          }
				         }
				} else if (swok.getVisible()) {
					//判斷交易密碼
					if (uiindex == 0) {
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
						// This packet starts directly with command 20, without the 254, 255 prefix
						// the other bank requests use.
						p.writeByte(20);
						p.writeString(txtTPassword1.getText().toString());
						EPSSocket2._instance.send(p);
					}
				} else {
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
					if (bankp3.getDisplayRect().contains(x, y)) {
						// 已在此頁則不動作
						if (uiindex == 3)
							return false;
						// 音效
						Main.sound.btnClick();
						// Trading requires level 50; level 0 or below is treated as a guest
						// account.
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
					if (btnbuypoint.getDisplayRect().contains(x, y)) {
						if(Trade)return false;
						// If another action is already running, the buy-points button is ignored.
						if (ActionStart) {
							return false;
						}
						 bolin=false;
            			 bolmsgOkbtn=true;
            			 msg=Main.getString(R.string.mustgolobby3);
            			 handler.postDelayed(changMsg, 100);
            			 // Setting Billing makes the next OK press send the lobby-return request,
            			 // and until then every system-button tap shows this message again.
            			 Main.Billing=true; 
					}					
					// 依页次处理按钮
					else if (uiindex == 1) {
						// 兑换游戏币
						if (exchange.getDisplayRect().contains(x, y)) {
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
							if (plus2.getDisplayRect().contains(x, y)) {
								ActionStart = true;
								// 音效
								Main.sound.btnClick();
								// A referrer can be set only at level 0 or below, and only once.
								if(Main.Level>0){
									 bolin=false;
			            			 bolmsgOkbtn=true;
			            			 msg=Main.getString(R.string.cannotsetrecom);
			            			 handler.postDelayed(changMsg, 100);
								 }else if(Main.IntroducerNick!=""){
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
						// UserType chooses which side of the trade is shown; player, coin and item
						// selection works only on one's own side.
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
								// Coins and items can be changed only after trade locking and
								// before the offer is sent.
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
						// The send button hides itself so the offer goes out once; an item code
						// and count are added only if an item was chosen.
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
						if (UserType) {
							if(!Tradeing)return false;
							// Tapping the tab already selected does nothing; the other tab
							// switches sides and redraws.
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
		break;
		// Cancel and outside events are consumed without changing any state.
		case MotionEvent.ACTION_CANCEL:
			return true;
		case MotionEvent.ACTION_OUTSIDE:
			return true;
		default:
			break;
		}
		  return true;
	  };
}
