package com.torvivan.gamestage;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.SoundPlayer;
import com.torvivan.android.graphics.Image;
import com.torvivan.android.graphics.baseStage;
import com.torvivan.android.utils.EPSByteArray;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.network.EPSSocket2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Bank stage. Handles the server's bank replies: entering, leaving, saving and withdrawing,
 * feedback, points exchange, stored-value cards, monthly card, player-to-player trade and
 * introducer setup.
 */
public class bank extends baseStage
{
	EditText txtInput;
	
	Bitmap[] Items = null;
	EditText txtTPassword1 = null;
	EditText txtTPassword2 = null;
	
	boolean bolin = false;
	boolean bolexit = false;
	int uiindex = 0;
	int tmpinsmoney = 0;
	
	ArrayList<String> lobbyplayers;
	String Itemtype = "";
	int ItemCount = 0;
	ArrayList<String> TtmpItemsNo;
	ArrayList<Integer> TtmpItemsCount;
	int tmpIMoney = 0;
	HashMap<String, String> itemnames;
	String TradeUser = "";
	int TradeMoney = 0;
	boolean backbol = false;
	boolean Trade = false;
	boolean Tradeing = false;
	boolean UserType = true;
	boolean bolmsgOkbtn = false;
	boolean bolmsgCancelbtn = false;
	boolean bolmsgYesNobtn = false;
	
	String msg;
	
	Handler handler;

	Image Item;
	Image btnsend;
	Image tradsetupbg;
	Image sw1;	
	Image sw2;			
	Image swok; 
	Image listbg;
	Image tmesbg;

	/**
	 * Decodes one server packet. Every readByte/readInt consumes bytes in order, so the branches
	 * must read fields in exactly the sequence the server writes them. Skipping or reordering a
	 * read shifts every later field.
	 */
	@Override
	public void process(EPSByteArray p) 
	{
		int i, j;
		
		// The lead byte is read as a signed value, so 0xFE and 0xF6 arrive as -2 and -10.
		int tmphead = p.readByte();
		
		// Lead byte 0x03 means the connection failed. bolexit is set so that closing the OK dialog
		// leaves the stage.
		if(tmphead == 0x03)
		{
			bolin = false;
			msg = "";
			
			// The pending dialog is cleared at once. The failure text follows 300 ms later.
			handler.postDelayed(changMsg, 0);
			
			bolexit = true;
			bolin = false;
			bolmsgOkbtn = true;
			ActionStart = false;
			
			msg = Main.getString(R.string.connfail2);

			handler.postDelayed(changMsg, 300);
		}
		else if(tmphead == -2 || tmphead == -10 || tmphead == 0x14)
		{
			// The 0x14 family answers the trading-password setup request.
			if(tmphead == 0x14)
			{
				tmphead = p.readByte();
				switch (tmphead)
				{
					case 0x00:
					{
						tmphead = p.readByte();
						switch (tmphead)
						{
							// 0x00/0x01 means a trading password is already set. The stage falls
							// back to uiindex 0.
							case 0x01:
							{
								msg = "";									
								handler.postDelayed(changMsg, 0);	
								
								msg = Main.getString(R.string.tradpwdalrset);

								bolexit = false;
								bolin = false;
								bolmsgOkbtn = true;
								ActionStart = false;
								
								handler.postDelayed(changMsg, 100);	
								
								uiindex = 0;
								
								break;
							}
							// 0x00/0x02 means the entered password was rejected. The shown text
							// covers the required password length.
							case 0x02:
							{
								msg = "";									
								handler.postDelayed(changMsg, 0);																
								msg = Main.getString(R.string.tradingpwd48);
								
								bolexit = false;
								bolin = false;
								bolmsgOkbtn = true;
								ActionStart = false;
								
								handler.postDelayed(changMsg, 100);	

								uiindex = 0;
								
								break;
							}
						}
						break;
					}
					// Success. The setup panel and both password fields are hidden. The fields are
					// null-checked because they may never have been created.
					case 0x01:
					{					
						tradsetupbg.setVisible(false);
						sw1.setVisible(false);	
						sw2.setVisible(false);
						swok.setVisible(false);
						
						if(txtTPassword1 != null)
							txtTPassword1.setVisibility(View.INVISIBLE);						
						if(txtTPassword2 != null)
							txtTPassword2.setVisibility(View.INVISIBLE);
	       				
						uiindex = 1;
						// After setup, fe ff 01 is sent, the same bank-enter request, so the
						// server reissues the enter reply.
						EPSProtocol _p = new EPSProtocol();
		    			_p.writeByte(0xfe);
		    			_p.writeByte(0xff);
		    			_p.writeByte(0x01);
		    			EPSSocket2._instance.send(_p);
						
						break;
					}
				}
			}
			else
			{	
				// For lead bytes -2 and -10, only a second byte of -1 (0xFF) is handled. Any other
				// value drops the packet silently.
				tmphead = p.readByte();
				if(tmphead == -1)
				{	
					tmphead = p.readByte();
					switch(tmphead)
					{
						// 0x01 is the reply to entering the bank.
						case 0x01:
						{
							tmphead = p.readByte();
							switch (tmphead)
							{
								case 0x00:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										// The account has no trading password yet, so the setup
										// screen opens after the dialog clears.
										case 0x01:
										{											
											bolin = false;
											
											msg = "";
											handler.postDelayed(changMsg, 0);																					
											
											uiindex = 0;											
											handler.postDelayed(TransactionPassword, 100);
											
											break;
										}
										// Guests cannot use the bank. backbol marks that the OK
										// button should return rather than stay. The 310 ms delay
										// lets the clearing post run first.
										case 0x02:
										{
											bolin = false;
											
											msg = "";
											handler.postDelayed(changMsg, 0);	
											
											ActionStart = false;
											backbol = true;
											msg = Main.getString(R.string.guestnotbank);
											bolmsgOkbtn = true;
											ActionStart = false;
											
											SysStart = false;	
											
											handler.postDelayed(changMsg, 310);
											
											break;
										}
									}
									break;
								}
								// Entry granted. uiindex 1 is the main bank screen.
								case 0x01:
								{															
									msg = "";									
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									uiindex = 1;	
									
									SysStart = false;
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.bankentersound();
									
									break;
								}
							}
							break;
						}
						// 0x02 is the reply to leaving the bank.
						case 0x02:
						{
							tmphead = p.readByte();
							switch (tmphead)
							{														
								// Leaving failed. bolexit makes the OK dialog force the exit and
								// asks the player to log in again.
								case 0x00:
								{									
									bolin = false;
									msg = "";
									handler.postDelayed(changMsg, 0);
									
									ActionStart = false;
									bolexit = true;								
									msg = Main.getString(R.string.errorloginagain);									
									bolmsgOkbtn = true;
									ActionStart = false;									
									handler.postDelayed(changMsg, 310);								

									break;
								}
								case 0x01:
								{
									// Leaving succeeded. The game picker opens on the handler
									// after 10 ms.
									handler.postDelayed(opengamepick, 10);
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.bankexitsound();
									
									break;
								}
							}
							
							break;
						}
						// 0x03 is the feedback-reward claim.
						case 0x03:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										// Nothing to claim. Only sub-code 0x01 sets a message. Any
										// other code leaves the dialog empty.
										case 0x01:
										{
											msg = Main.getString(R.string.nonefeedback);

											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);								
											
											break;
										}
									}
									
									break;
								}
								case 0x01:
								{
									// Field order: points granted, then the new money total.
									// ExtraBonus is zeroed because the claim consumes it.
									int feedbackpoints = p.readInt();
									Main.ExtraBonus = 0;
									Main.Money = p.readInt();
									handler.postDelayed(updatestats, 0);

									msg = Main.getString(R.string.getfeedback) + "\n";
									msg = msg + feedbackpoints;
									msg = msg + Main.getString(R.string.coins);
									bolmsgOkbtn = true;
									
									handler.postDelayed(changMsg, 100);	

									SoundPlayer sound = Main.sound;
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
						// 0x04 covers the savings account. Sub 0x01 is deposit and 0x02 is
						// withdraw. Each uses 0x00 for failure and 0x01 for success.
						case 0x04:
						{
							msg = "";
							bolin = false;
							
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x01:
								{									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.tradpwdwrong);									
													
													break;
												}
												case 0x02:
												{
													// This failure carries a trailing int, the limit,
													// which is appended to the text.
													msg = Main.getString(R.string.nonotmore) + p.readInt();

													break;
												}			
											}
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
										case 0x01:
										{
											// On success the server sends the new savings balance,
											// then the new cash balance.
											Main.InsMoney = p.readInt();
											Main.Money = p.readInt();
											handler.postDelayed(updatestats, 0);
											
											// The message shows tmpinsmoney, the amount the client
											// requested, not a value from the packet. It must be
											// set before the request is sent.
											msg = tmpinsmoney + Main.getString(R.string.coins);
											msg = msg + Main.getString(R.string.savesuccess);
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	

											SoundPlayer sound = Main.sound;
											SoundPlayer.intosound();
											
											break;
										}
									}	
									
									break;
								}
								case 0x02:
								{									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.tradpwdwrong);									
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.nonotmore2) + p.readInt();

													break;
												}													
											}
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
										case 0x01:
										{
											Main.InsMoney = p.readInt();
											Main.Money = p.readInt();
											handler.postDelayed(updatestats, 0);
											
											msg = tmpinsmoney + Main.getString(R.string.coins);
											msg = msg + Main.getString(R.string.withsuccess);
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	

											SoundPlayer sound = Main.sound;
											SoundPlayer.intosound();
											
											break;
										}
									}

									break;
								}
							}
							
							break;
						}
						// 0x05 is the points-to-coins exchange.
						case 0x05:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{									
									msg = Main.getString(R.string.pointsinvalid);
									bolmsgOkbtn = true;
									handler.postDelayed(changMsg, 100);

									break;
								}
								case 0x01:
								{
									// Field order: remaining points, coins gained, new money
									// total.
									Main.CurPoints = p.readInt();	
									int getamt = p.readInt();
									Main.Money = p.readInt();	
									
									// The amount shown as spent comes from the input field, so the
									// field must still hold the submitted text when this reply
									// arrives.
									String setamt = txtInput.getText().toString().trim();
									
									handler.postDelayed(updatestats, 0);	
									
									msg = Main.getString(R.string.excoinsuccess) + setamt + "\n";
									msg = msg + Main.getString(R.string.gets) + getamt;
									msg = msg + Main.getString(R.string.coins);
									bolmsgOkbtn = true;
									
									handler.postDelayed(changMsg, 100);	
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
						// 0x06 is a stored-value card top-up. Sub 0x00 carries a failure reason
						// byte. An unknown reason leaves msg empty but still shows the OK dialog.
						case 0x06:
						{
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmphead = p.readByte();
									
									switch (tmphead)
									{
										case 0x01:
										{									
		
											msg = Main.getString(R.string.storefailagain);
											
											break;
										}
										case 0x02:
										{									
											msg = Main.getString(R.string.storefail);
											msg = msg + Main.getString(R.string.cardisinval);
											
											break;
										}
										case 0x03:
										{									
											msg = Main.getString(R.string.storefail);
											msg = msg + Main.getString(R.string.cardisused);									
											
											break;
										}
										case 0x04:
										{									
											msg = Main.getString(R.string.storefailagain);
											
											break;
										}
										case 0x05:
										{									
											msg = Main.getString(R.string.storefail) + "\n";
											msg = msg + Main.getString(R.string.cardtypeusedonce);
											
											break;
										}
										case 0x06:
										{									
		
											msg = Main.getString(R.string.themobileverify);
											
											break;
										}
									}
									
									bolmsgOkbtn = true;
									handler.postDelayed(changMsg, 100);																	
									
									break;
								}
								case 0x01:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
								
									// Field order: points gained, points total, level, money. The
									// old level is kept so the first upgrade from level 0 can be
									// detected.
									int getpts = p.readInt();
									Main.CurPoints = p.readInt();
									int tmplvl = Main.Level;
									Main.Level = p.readInt();
									Main.Money = p.readInt();
									
									// The header bytes and four ints take 20 bytes. Anything
									// beyond 21 bytes is a tab-separated gift list that fills the
									// rest of the packet.
									if(p.size() > 21)
									{						
										String tmpMsg = "";
										
										String[] Items = p.readUnicodeBytes(p.position,p.size() - p.position).split("\t");
										for (i = 0;i < Items.length;i++)
										{
											// Each gift entry is a name and a value separated by
											// '|' or ';'. '|' is normalised to ';' so one split
											// handles both.
											String[] result = Items[i].replace("|",";").split(";");	
											
											if(result[0].equals("\u5916\u8d08\u599e\u599e\u5e63"))
											{
												tmpMsg = tmpMsg + Main.getString(R.string.freecoin) + ":" + result[1] + Main.getString(R.string.coins) + "\n";
											}
											else if(result[0].equals("\u5916\u8d08\u599e\u599e\u9ede\u6578"))
											{
												// Gift points are counted inside getpts, so they are
												// subtracted to show only the purchased points.
												// Example: 500 received with a 100-point gift
												// reports 400, and the gift line reports 100.
												getpts = getpts - Integer.parseInt(result[1]);
												
												tmpMsg = tmpMsg + Main.getString(R.string.freecoin) + ":" + result[1] + Main.getString(R.string.points) + "\n";
											}
											else
											{
												// Other gifts carry a comma list in the value field.
												// Element 1 is the displayed item name, counted as
												// one.
												String [] details = result[1].split(",");
												tmpMsg = tmpMsg + Main.getString(R.string.freeitem) + ":" + details[1] + "* 1\n";
											}
										}
										
										
										// Level going from 0 to above 0 means the purchase made
										// the player a member, so a welcome line is added.
										if(tmplvl == 0 && Main.Level > 0)
										{
											msg = Main.getString(R.string.successsave1) + "，\n";
											msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points);
											msg = msg + "。 " + Main.getString(R.string.welcomtoformeb) + "\n";
											msg = msg + (tmpMsg == "" ? "" : Main.getString(R.string.freegift) + "\n" + tmpMsg);
											
											bolmsgOkbtn = true;
	
											// The gift list can make the text long, so the larger
											// dialog runnable is used.
											handler.postDelayed(bigchangMsg, 100);	
										}
										else
										{											
											msg = Main.getString(R.string.successsave1) + "，\n";
											msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points) + "\n";
											msg = msg + (tmpMsg == "" ? "" : Main.getString(R.string.freegift) + "\n" + tmpMsg);
											
											bolmsgOkbtn = true;
	
											handler.postDelayed(bigchangMsg, 100);	
										}
									}
									else if(tmplvl == 0 && Main.Level > 0)
									{
										msg = Main.getString(R.string.savesuccess) + "，\n";
										msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points);									
										msg = msg + "。 " + Main.getString(R.string.welcomtoformeb);
										
										bolmsgOkbtn = true;
										handler.postDelayed(changMsg, 100);	
									}
									else
									{
										msg = Main.getString(R.string.savesuccess) + "，";
										msg = msg + Main.getString(R.string.get) + getpts + Main.getString(R.string.points);									
										
										bolmsgOkbtn = true;
										handler.postDelayed(changMsg, 100);	
									}
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.intosound();
									
									handler.postDelayed(updatestats, 0);	
									
									break;
								}
							}
							
							break;
						}
						// 0x07 is the monthly card purchase. Sub 0x00/0x01 means not enough
						// points.
						case 0x07:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);	
							
							tmphead = p.readByte();
							switch(tmphead)
							{
								case 0x00:
								{									
									tmphead = p.readByte();
									
									switch (tmphead)
									{
										case 0x01:
										{									
											msg = Main.getString(R.string.pointsnotenough);
											bolmsgOkbtn = true;
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
									}
	
									break;
								}
								case 0x01:
								{									
									Main.CurPoints = p.readInt();
									Main.Money = p.readInt();	
									// Field order: points, money, then a 64-bit monthly-card
									// value.
									Main.RentByMonth = p.readInt64();
									
									handler.postDelayed(updatestats, 0);	
		
									msg = Main.getString(R.string.monthcard30000);
									
									bolmsgOkbtn = true;
									handler.postDelayed(bigchangMsg, 100);	
									
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
						// 0x08 is player trading.
						case 0x08:
						{
							tmphead = p.readByte();					
							switch(tmphead)
							{
								case 0x01:
								{									
									// The dialog is cleared only if a request is still pending.
									// This reply can also arrive without a user action in
									// progress.
									if(bolin)
									{
										msg = "";
										bolin = false;
										handler.postDelayed(changMsg, 0);	
									}
									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.tradpwdwrong);									
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.mustlv50);
													
													break;
												}
											}
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 100);	
											
											break;
										}
										// Trade allowed. The rest of the packet lists lobby
										// players as tab-separated pairs, and only even indices
										// hold nicknames.
										case 0x01:
										{								
											ActionStart = true;
											Trade = true;
											
											uiindex = 3;																																														
											handler.postDelayed(changUiImage, 0);
											
											SoundPlayer sound = Main.sound;
											SoundPlayer.intosound();
											
											SoundPlayer sound2 = Main.sound;
											SoundPlayer.banktradechoosesound();
										
											String[] players = p.readUnicodeBytes(p.position,p.size() - p.position).split("\t");
											
											lobbyplayers = new ArrayList<String>();										
											// Row 0 is always the exit entry. The player's own
											// nick is left out.
											lobbyplayers.add(Main.getString(R.string.exit));
											
											for (i = 0;i < players.length;i += 2)
											{
												if(!players[i].toString().equals(Main.Nick))
													lobbyplayers.add(players[i]);
											}
											
											// An empty trailing row is always kept last. The join
											// handler below relies on this.
											lobbyplayers.add("");
											handler.postDelayed(updataplayerlist, 0);	
											
											uiindex = 3;									
											
											break;
										}
									}
									
									break;
								}
								// Sub 0x02 ends trade mode. All trade state is reset and the
								// screen returns to the main bank view.
								case 0x02:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmesbg.setVisible(false);

									ActionStart = true;
									Trade = false;							
									Tradeing = false;
									UserType = true;
									
									TradeUser = "";
									Itemtype = "";	
									TtmpItemsNo = new ArrayList<String>();
									TtmpItemsCount = new ArrayList<Integer>();
									ItemCount = 0;
									
									uiindex = 1;																																														
									handler.postDelayed(changUiImage, 10);
									
									break;
								}
								case 0x03:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												// The trade request was refused. 0x01 means the
												// target is not in the lobby. 0x02 means the target
												// must be a friend.
												case 0x01:
												{
													msg = Main.getString(R.string.playernotlobby);
													
													bolexit = false;
													bolin = false;
													bolmsgOkbtn = true;
													
													handler.postDelayed(changMsg, 0);	
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.tradmustfirend);
													
													bolexit = false;
													bolin = false;
													bolmsgOkbtn = true;
													
													handler.postDelayed(changMsg, 0);	
													
													break;
												}
											}

											break;
										}
										case 0x01:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												// Our request was sent. Tradeing is set and a
												// cancelable wait dialog is shown.
												case 0x01:
												{	
													Tradeing = true;
													
													msg = Main.getString(R.string.waitconfirm);
													
													bolexit = false;
													bolin = false;
													bolmsgCancelbtn = true;
													
													handler.postDelayed(changMsg, 0);	
													
													break;
												}
												// Another player asks to trade. The rest of the
												// packet is their nick. The list is hidden behind
												// the yes/no dialog.
												case 0x02:
												{
													TradeUser = p.readUnicodeBytes(p.position,p.size() - p.position);
													
													msg = Main.getString(R.string.player) + " [";
													msg = msg + TradeUser + "]";
													msg = msg + Main.getString(R.string.wanttradeyn);
													
													bolexit = false;
													bolin = false;
													bolmsgYesNobtn = true;
													
													listbg.setVisible(false);
													handler.postDelayed(changMsg, 10);	
													
													break;
												}
											}
											
											break;
										}
									}							
									
									break;
								}
								// 0x04 is the other side's answer. 0x00 cancels the trade and 0x01
								// opens the trade session.
								case 0x04:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{										
											ActionStart = true;
											Tradeing = false;
											
											bolexit = false;
											bolin = false;
											bolmsgCancelbtn = false;
											bolmsgYesNobtn = false;
											bolmsgOkbtn = true;
											
											msg = Main.getString(R.string.tradcancel);
											
											UserType = true;
											
											// The cancel text is posted 350 ms later so the UI
											// refresh posted after it at 0 ms runs first.
											handler.postDelayed(changMsg, 350);	

											handler.postDelayed(changUiImage, 0);
											
											btnsend.setVisible(false);
											
											SoundPlayer sound = Main.sound;
											SoundPlayer.banktradecancelsound();
											
											break;
										}
										case 0x01:
										{
											msg = "";
											bolin = false;
											handler.postDelayed(changMsg, 0);	
											
											Tradeing = true;
											
											SoundPlayer sound = Main.sound;
											SoundPlayer.banktradestartsound();
											
											handler.postDelayed(updataTrade, 100);	

											btnsend.setVisible(true);
											
											break;
										}
									}
									
									break;
								}
								// 0x05 is the offer exchange. Sub 0x00 is a rejection with a
								// reason byte, after which the send button is shown again so the
								// offer can be resubmitted.
								case 0x05:
								{									
									msg = "";
									bolin = false;
									handler.postDelayed(changMsg, 0);	
									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x00:
										{
											tmphead = p.readByte();
											switch (tmphead)
											{
												case 0x01:
												{
													msg = Main.getString(R.string.creditmust30000);
													
													break;
												}
												case 0x02:
												{
													msg = Main.getString(R.string.traddonotyet);
													
													break;
												}
												case 0x03:
												{
													msg = Main.getString(R.string.itemsetalr);
													
													break;
												}
												case 0x04:
												{
													msg = Main.getString(R.string.itemnotexist);
													
													break;
												}
												case 0x05:
												{
													msg = Main.getString(R.string.itemnotenough);
													
													break;
												}
												case 0x06:
												{
													msg = Main.getString(R.string.coinoverlimit);
													
													break;
												}
												// The item cannot be traded, so the selected item is
												// cleared from the offer.
												case 0x07:
												{
													msg = Main.getString(R.string.itemnottrade);
													
													Item.setVisible(false);
													Itemtype = "";
													ItemCount = 0;
													
													break;
												}
												case 0x08:
												{
													msg = Main.getString(R.string.alrsubmit);
													
													break;
												}
											}	
											
											bolexit = false;
											bolin = false;
											bolmsgOkbtn = true;
											
											handler.postDelayed(changMsg, 0);	
											
											btnsend.setVisible(true);
											
											break;
										}
										// Our offer was accepted by the server. The send button
										// stays hidden until the trade resolves.
										case 0x01:
										{
											ActionStart = false;
											
											btnsend.setVisible(false);
											
											break;
										}
										// This is the partner's offer: an int of money, then
										// repeated 10-byte item codes, each followed by a short
										// count, until the packet ends.
										case 0x02:
										{											
											ActionStart = true;
											
											TradeMoney = p.readInt();						
											
											tmesbg.setVisible(true);
											
											TtmpItemsNo = new ArrayList<String>();
											TtmpItemsCount = new ArrayList<Integer>();
											
											while(p.position < p.size())
											{
												// Codes are mapped to display names through
												// itemnames. A code missing from the map is stored
												// as null.
												TtmpItemsNo.add(itemnames.get(p.readUnicodeBytes(p.position,10)));
												TtmpItemsCount.add((int) p.readShort());
											}
									
											handler.postDelayed(updataTrade, 100);	
											
											// fe ff 08 06 acknowledges receipt of the partner's
											// offer.
											EPSProtocol _p = new EPSProtocol();
							    			_p.writeByte(0xfe);
							    			_p.writeByte(0xff);
							    			_p.writeByte(0x08);
							    			_p.writeByte(0x06);	
											
											EPSSocket2._instance.send(_p);
											
											SoundPlayer sound = Main.sound;
											SoundPlayer.intosound();
											
											break;
										}											
									}
									
									break;
								}
								// Sub 6 only clears bolexit. Any other payload is ignored.
								case 6:
								{
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x01:
										{
											bolexit = false;
											
											break;
										}
										case 0x02:
										{
											bolexit = false;
											
											break;
										}
									}
									
									break;
								}
								// Trade completed. Field order: new money, coins received,
								// received item count, received items, coins given, fee, given
								// item count, given items.
								case 0x07:
								{									
									ActionStart = true;
									
									String traderesult = Main.getString(R.string.tradsuccess) + "\n";

									Main.Money = p.readInt();									
									handler.postDelayed(updatestats, 0);	
									
									traderesult = traderesult + Main.getString(R.string.get) + ":" + p.readInt() + Main.getString(R.string.coins) + "\n";
									
									// Item counts are signed bytes, so only 0 to 127 items can be
									// listed. A larger value reads as negative and the loop is
									// skipped.
									int itemcount = p.readByte();									
									
									if(itemcount > 0)
										traderesult = traderesult + Main.getString(R.string.getitem) + ":\n";									
								
									for(i = 0;i < itemcount;i++)
									{
										String itemname = p.readUnicodeBytes(p.position,10);
										int tmpcountadd = (int) p.readShort();
										// Each item is 10 bytes of code plus a short count.
										// itemnames must contain every code or toString fails on
										// null.
										traderesult = traderesult + itemnames.get(itemname).toString() + "X" + tmpcountadd + "\n";										
										// Received counts are added only to items already in
										// selfitemsNo. An item the player did not own is not added
										// to the list.
										for (j = 0;j < Main.selfitemsNo.size();j++)
										{
											if(Main.selfitemsNo.get(j).equals(itemname))
											{
												Main.selfitemsCount.set(j,Main.selfitemsCount.get(j) + tmpcountadd);
											}	
										}
									}
		
									traderesult = traderesult + "\n" + Main.getString(R.string.thetradcoin) + ":" + p.readInt() + Main.getString(R.string.coins) + "\n";
		
									traderesult = traderesult + Main.getString(R.string.fee) + ":" + p.readInt()+ Main.getString(R.string.coins) + "\n";
									
									itemcount = p.readByte();									
									
									if(itemcount > 0)
										traderesult = traderesult + Main.getString(R.string.thetraditem) + ":\n";									
								
									for(i = 0;i < itemcount;i++)
									{
										String itemname = p.readUnicodeBytes(p.position,10);
										int tmpcountminus = (int) p.readShort();
										traderesult = traderesult + itemnames.get(itemname).toString() + "X" + tmpcountminus + "\n";											
										// Given items are subtracted the same way. Duplicate codes
										// in selfitemsNo are all adjusted.
										for (j = 0;j < Main.selfitemsNo.size();j++)
										{
											if(Main.selfitemsNo.get(j).equals(itemname))
											{
												Main.selfitemsCount.set(j,Main.selfitemsCount.get(j) - tmpcountminus);
											}
										}
									}
									
									msg = traderesult;
									
									bolexit = false;
									bolin = false;
									bolmsgOkbtn = true;
									
									Tradeing = false;
									bolmsgCancelbtn = false;
									bolmsgYesNobtn = false;
								
									// After completion all trade state returns to idle, so the
									// next trade starts with an empty offer.
									tmpIMoney = 0;
									TradeMoney = 0;
									TradeUser = "";
									Itemtype = "";	
									UserType = true;
	
									ItemCount = 0;	
									TtmpItemsNo = new ArrayList<String>();
									TtmpItemsCount = new ArrayList<Integer>();
									
									handler.postDelayed(bigchangMsg, 0);	
									
									handler.postDelayed(changUiImage, 0);
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.banktradecompletesound();
									
									handler.postDelayed(updataItemslist, 0);
									
									tmesbg.setVisible(false);
									
									break;
								}
								// Sub 0x08 keeps the tradeable player list in sync with the lobby.
								case 0x08:
								{									
									tmphead = p.readByte();
									switch (tmphead)
									{
										case 0x01:
										{
											String enterplayer = p.readUnicodeBytes(p.position,p.size()-p.position).split("\t")[0];
											if(!enterplayer.equals(Main.Nick))
											{
												// The empty trailing row is removed, the new player
												// is appended, and the empty row is re-added so it
												// stays last.
												lobbyplayers.remove(lobbyplayers.size() - 1);
												lobbyplayers.add(enterplayer);
												lobbyplayers.add("");
												handler.postDelayed(updataplayerlist, 0);
											}
											
											break;
										}
										case 0x02:
										{		
											String exitplayer = p.readUnicodeBytes(p.position,p.size()-p.position);
											if(!exitplayer.equals(Main.Nick))
											{
												// Only the first row matching the nick is removed.
												for(i = 0;i < lobbyplayers.size();i++)
												{
													if(lobbyplayers.get(i).equals(exitplayer))
													{
														lobbyplayers.remove(i);
														
														break;
													}
												}
												handler.postDelayed(updataplayerlist, 0);
											}
											
											break;
										}											
									}		
									
									break;
								}		
							}	
							
							break;
						}
						// 9 is setting an introducer. Failure still refreshes the stats. An
						// unknown reason shows only the leading comma-less text if one was set,
						// otherwise an empty dialog.
						case 9:
						{
							msg = "";
							bolin = false;
							handler.postDelayed(changMsg, 0);
							
							tmphead = p.readByte();
							
							switch (tmphead)
							{
								case 0x00:
								{
									handler.postDelayed(updatestats, 0);	
		
									tmphead = p.readByte();
									
									switch (tmphead)
									{
										case 0x01:
										{									
		
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.formembernotrecomm);								
											
											break;
										}
										case 0x02:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.recommexist2);						
											
											break;
										}
										case 0x03:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.recommnameempty);									
											
											break;
										}
										case 0x04:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.playernotexist);									
											
											break;
										}
										case 0x05:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.mustbemember);							
											
											break;
										}
										case 0x06:
										{									
											msg = Main.getString(R.string.recommfail);
											msg += "," + Main.getString(R.string.syserror);										
											
											break;
										}
									}
									
									bolmsgOkbtn = true;
									
									handler.postDelayed(changMsg, 100);												
									
									break;
								}
								case 0x01:
								{									
									// On success the rest of the packet is the introducer's nick.
									// It is stored in Main.IntroducerNick.
									String nick = p.readUnicodeBytes(p.position,p.size() - p.position);
									
									Main.IntroducerNick = nick;
									handler.postDelayed(updatestats, 0);
									
									msg = Main.getString(R.string.theplayer) + " [";
									msg = msg + nick + "] ";
									msg = msg + Main.getString(R.string.isrecomm);

									bolmsgOkbtn = true;									
									handler.postDelayed(changMsg, 100);				
									
									SoundPlayer sound = Main.sound;
									SoundPlayer.intosound();
									
									break;
								}
							}
							
							break;
						}
					}					
				}
			}
		}
	}
}
