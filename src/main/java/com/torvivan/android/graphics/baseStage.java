/*
 * Base surface view for game stages. It keeps an ordered list of display objects, some of them
 * also filed under a name, and draws the visible ones to a canvas using a global scale and each
 * object's own scale. It also runs the shared system menu and title bar, which slide by tweens
 * added to the main timeline. SysBtnProcess takes each touch coordinate and shows or hides the
 * chat, private-talk and sound panels held as static fields on Main. It also sends protocol
 * packets over the shared socket and saves the sound settings to the default shared preferences.
 * SysStart works as a busy flag: while it is set, taps are not handled. It is cleared by a tween
 * completion or by the sysstart runnable. Subclasses supply update, forceStop and getCanStop.
 */
package com.torvivan.android.graphics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.torvivan.android.Main;
import com.torvivan.android.R;
import com.torvivan.android.SoundPlayer;
import com.torvivan.android.animations.OnTweenCompleteListener;
import com.torvivan.android.animations.OnTweenUpdateListener;
import com.torvivan.android.animations.Tween;
import com.torvivan.android.animations.TweenMotionMove;
import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.android.utils.IProtocolHandler;
import com.torvivan.network.EPSSocket2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Text changes to input fields are not made directly in SysBtnProcess; they are posted to
 * syshandler as runnables that read the pending Msg and TalkMsg fields.
 */
public abstract class baseStage extends SurfaceView implements IDisplayObjectContainer, IProtocolHandler
{
	private OnClickEventListener onClickEventListener;
	/**
	 * Starts true. The full draw pass clears it, setDirty sets it, and getDirty exposes it.
	 */
	private boolean m_Dirty=true;
	
	public void setOnClickEventListener(OnClickEventListener events)
	{
		onClickEventListener=events;
	}
	
	
	public boolean ActionStart = true;
	/**
	 * Starts true, so SysBtnProcess ignores every tap until a tween completion or the sysstart
	 * runnable clears it.
	 */
	public boolean SysStart = true;
	/**
	 * Set by System() when the menu is already showing, so the completion listener knows the slide
	 * was a close and hides the menu.
	 */
	public boolean SysType = false;
	/**
	 * Text waiting to be appended to the chat input by sedmsg; the send and close branches set it
	 * to the empty string so that sedmsg clears the field.
	 */
	private String Msg = "";
	private String TalkMsg = "";
	/**
	 * Created with the view, so posted runnables run on the looper of the thread that built this
	 * stage.
	 */
	Handler syshandler = new Handler();
	/**
	 * Rebuilds the friend and black list adapters from Main.tmpflist and Main.tmpblist; each list
	 * is skipped when its view is null.
	 */
	Runnable updatatalk = new Runnable() { 
	     
	    @Override 
	    public void run() { 
	       ArrayList<HashMap<String, String>> list=null;
	       if(Main.flist!=null)
	       {
	    	   list = new ArrayList<HashMap<String, String>>();  
	           // Walks backward so that removing an entry does not shift the indices still to be
	           // checked.
	           for(int i=Main.tmpflist.size()-1;i>=0;i--)
				{
					if(Main.tmpflist.get(i).trim().equals(""))
					{
						Main.tmpflist.remove(i);
					}
				}
				// Blank entries were pruned first, so exactly one empty row ends the list even
				// after repeated runs; for example ["a"," ","b"] becomes ["a","b",""].
				Main.tmpflist.add("");
	           for(int i=0;i<Main.tmpflist.size();i++)
	           {
	        	   HashMap<String, String> map = new HashMap<String, String>();  
	        	   map.put("nick", Main.tmpflist.get(i).trim());
	        	   list.add(map); 
	           }

	           // Binds the "nick" key of each map to the txtNick view of one playerlist row.
	           SimpleAdapter vArrayData = new SimpleAdapter(
						Main.ApplicationContext, list, R.layout.playerlist,
						new String[] { "nick" }, new int[] {
								R.id.txtNick });
				
				Main.flist.setAdapter(vArrayData);
			    Main.flist.setChoiceMode (ListView.CHOICE_MODE_SINGLE); 
	       }
	       if(Main.blist!=null)
	       {
	    	   // Same prune, pad and bind steps as the friend list, applied to the black list.
	    	   list = new ArrayList<HashMap<String, String>>();  
	           for(int i=Main.tmpblist.size()-1;i>=0;i--)
				{
					if(Main.tmpblist.get(i).trim().equals(""))
					{
						Main.tmpblist.remove(i);
					}
				}
				Main.tmpblist.add("");
				for(int i=0;i<Main.tmpblist.size();i++)
		           {
		        	   HashMap<String, String> map = new HashMap<String, String>();  
		        	   map.put("nick", Main.tmpblist.get(i).trim());
		        	   list.add(map); 
		           }
	           
	           SimpleAdapter vArrayData = new SimpleAdapter(
						Main.ApplicationContext, list, R.layout.playerlist,
						new String[] { "nick" }, new int[] {
								R.id.txtNick });
				
				Main.blist.setAdapter(vArrayData);
			    Main.blist.setChoiceMode (ListView.CHOICE_MODE_SINGLE); 
	       }
	    } 
	}; 
	
	/**
	 * When Msg is the empty string set by the send or close branches, this clears the chat input.
	 * Otherwise Msg is appended to the current text, focus moves to the field and the cursor goes
	 * to the end.
	 */
	Runnable sedmsg = new Runnable() { 
	     
	    @Override 
	    public void run() { 
	       if(Msg=="")
	    	   Main.ChattingInput.setText(Msg); 
	       else
	       {
			Main.ChattingInput.requestFocus();
			// For example, input "hi" with Msg ":)" gives "hi:)" with the cursor at 4; Msg keeps
			// the combined text.
			Msg = Main.ChattingInput.getText() + Msg;
			Main.ChattingInput.setText(Msg);
			Main.ChattingInput.setSelection(Msg.length());
	       }
	    } 
	}; 
	
	/**
	 * Same behaviour as sedmsg, but for the private-talk input and TalkMsg.
	 */
	Runnable sedTalkmsg = new Runnable() { 
	     
	    @Override 
	    public void run() { 
	       if(TalkMsg=="")
	    	   Main.Talk_Inputtxt.setText(TalkMsg); 
	       else
	       {
			Main.Talk_Inputtxt.requestFocus();
			TalkMsg = Main.Talk_Inputtxt.getText() + TalkMsg;
			Main.Talk_Inputtxt.setText(TalkMsg);
			Main.Talk_Inputtxt.setSelection(TalkMsg.length());
	       }
	    } 
	}; 
	
	/**
	 * Posted 300 ms after most handled taps, so the busy flag blocks further taps for that long.
	 */
	Runnable sysstart = new Runnable() { 
	     
	    @Override 
	    public void run() { 
	    	SysStart = false;
	    } 
	}; 
	
	/**
	 * Draw order: later entries are painted over earlier ones.
	 */
	private ArrayList<IDisplayObject>	m_ChildNodes=new ArrayList<IDisplayObject>();
	/**
	 * Lookup only; draw never reads it. Reusing a name replaces the map entry, but both objects
	 * stay in the child list.
	 */
	private HashMap<String,IDisplayObject>		m_NameNodes=new HashMap<String,IDisplayObject>();
	private int													m_GameNo;
	
	public abstract void update();
	public abstract void forceStop();
	public abstract boolean getCanStop();
	
	public baseStage(Context context,int GameNo)
	{
		super(context);
		m_GameNo=GameNo;
	}
	
	public boolean getDirty()
	{
		return m_Dirty;
	}
	
	public int getGameNo()
	{
		return m_GameNo;
	}
	
	public void setDirty(boolean dirty)
	{
		m_Dirty=dirty;
	}
	
	
	/**
	 * Draws every visible child in list order. The display rect is set only for children whose
	 * source rect starts at (0,0); the others are drawn using their stored display rect.
	 */
	public void draw(Canvas canvas,int globalX,int globalY,float globalScaleX,float globalScaleY)
	{
		for(IDisplayObject displayObject :m_ChildNodes )
		{
			if(displayObject.getVisible())
			{
				Bitmap bp=displayObject.getBitmap();
				int x=displayObject.getX();
				int y=displayObject.getY();
				
				Rect r=displayObject.getSourceRect();
				
				// source rect at the origin: size the display rect from the source rect and store it
				if(r.top==0&&r.left==0)
				{
					Rect s=new Rect();
					// Destination corner is the object position times both scales. For example,
					// x=100 with global 1.5 and object 2 gives left=300.
					s.left=(int) (x*globalScaleX*displayObject.getScaleX());
					s.top=(int) (y*globalScaleY*displayObject.getScaleY());
					// Because the source rect starts at 0, right equals its width. With r.right=50
					// and the scales above, right = (int)(300+150+1) = 451.
					s.right=(int) (s.left+r.right*globalScaleX*displayObject.getScaleX()+1.0F);
					s.bottom=(int) (s.top+r.bottom*globalScaleY*displayObject.getScaleY()+1.0F);
					
					// The stored rect is in screen pixels, and it is what the
					// getDisplayRect().contains hit tests in SysBtnProcess compare against.
					displayObject.setDisplayRect(s);
					
					canvas.drawBitmap(bp,r,s,null);					
				}
				else
				{
					// For sprite-sheet frames the size comes from the right and bottom of the
					// display rect already stored on the object, and that rect is not updated
					// here.
					Rect ss=displayObject.getDisplayRect();
					Rect dst=new Rect();
					dst.left=(int) (x*globalScaleX*displayObject.getScaleX());
					dst.top=(int) (y*globalScaleY*displayObject.getScaleY());
					dst.right=(int) (dst.left+ss.right*globalScaleX*displayObject.getScaleX()+1.0F);
					dst.bottom=(int) (dst.top+ss.bottom*globalScaleY*displayObject.getScaleY()+1.0F);
					canvas.drawBitmap(bp,r,dst,null);					
				}
			}
		}
		
		// Cleared only after every child has been drawn.
		m_Dirty=false;
		
	}

	public void addChild(IDisplayObject displayObject)
	{
		m_ChildNodes.add(displayObject);
	}

	
	public void addChild(IDisplayObject displayObject,String name)
	{
		m_ChildNodes.add(displayObject);
		m_NameNodes.put(name, displayObject);
	}
	
	/**
	 * The index must be 0..size; otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public void addChildAt(IDisplayObject displayObject,int index)
	{
		m_ChildNodes.add(index,displayObject);
	}
	
	public void addChildAt(IDisplayObject displayObject,String name,int index)
	{
		m_ChildNodes.add(index,displayObject);
		m_NameNodes.put(name, displayObject);
	}
	
	public IDisplayObject getChildAt(int index)
	{
		return m_ChildNodes.get(index);
	}
	
	/**
	 * Returns null when no child was added under this name.
	 */
	public IDisplayObject getChildAt(String name)
	{
		return m_NameNodes.get(name);
	}
	
	public int getNumChildren()
	{
		return m_ChildNodes.size();
	}
	
	/**
	 * Consumes every touch without acting on it; taps are handled through SysBtnProcess instead.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return true;
	}
	
	/**
	 * Opens or closes the system menu with a 500 ms vertical slide of the background, with the
	 * five buttons following it.
	 */
	public void System()
	{
		// Button offsets from the background, and its resting Y, are captured before anything
		// moves so the buttons can be re-placed from the background Y on every tick.
		final int chattingbtny = Main.Sys_chattingbtn.getY()-Main.Sys_listbg.getY(),
				talky = Main.Sys_talkbtn.getY()-Main.Sys_listbg.getY(),
				soundy = Main.Sys_soundbtn.getY()-Main.Sys_listbg.getY(),
				facebooky = Main.Sys_facebookbtn.getY()-Main.Sys_listbg.getY(),
				buyy = Main.Sys_buypointbtn.getY()-Main.Sys_listbg.getY(),
				saveyy = Main.Sys_listbg.getY();
		
		int endy;
		SysType = false;
		// Opening puts everything 800 px above rest and slides down. Closing slides from rest to
		// 800 above. For example, with rest y=100, opening goes from -700 to 100 and closing goes
		// from 100 to -700.
		if(!Main.Sys_listbg.getVisible())
		{
			endy = Main.Sys_listbg.getY();
			Main.Sys_listbg.setY(endy-800);
			Main.Sys_chattingbtn.setY(Main.Sys_chattingbtn.getY()-800);
			Main.Sys_talkbtn.setY(Main.Sys_talkbtn.getY()-800);
			Main.Sys_soundbtn.setY(Main.Sys_soundbtn.getY()-800);
			Main.Sys_facebookbtn.setY(Main.Sys_facebookbtn.getY()-800);
			Main.Sys_buypointbtn.setY(Main.Sys_buypointbtn.getY()-800);
		}
		else
		{
			endy = Main.Sys_listbg.getY()-800;
			SysType=true;
		}
		
		// Everything is shown for both directions so the slide is visible; a close hides the items
		// again on completion.
		Main.Sys_listbg.setVisible(true);
		Main.Sys_chattingbtn.setVisible(true);
		Main.Sys_talkbtn.setVisible(true);
		Main.Sys_soundbtn.setVisible(true);
		Main.Sys_facebookbtn.setVisible(true);
		Main.Sys_buypointbtn.setVisible(true);
		
		TweenMotionMove tween = new TweenMotionMove(0, 500, Main.Sys_listbg, Main.Sys_listbg.getX(), endy);
		// Each tick moves the buttons along with the background using the offsets captured
		// earlier.
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() 
		{ 
			@Override 
		    public void OnUpdate(Tween sender, long ElapsedMilliseconds) 
		    { 
				Main.Sys_chattingbtn.setY(Main.Sys_listbg.getY()+chattingbtny);
				Main.Sys_talkbtn.setY(Main.Sys_listbg.getY()+talky);
				Main.Sys_soundbtn.setY(Main.Sys_listbg.getY()+soundy);
				Main.Sys_facebookbtn.setY(Main.Sys_listbg.getY()+facebooky);
				Main.Sys_buypointbtn.setY(Main.Sys_listbg.getY()+buyy);
		    } 
		});
		
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() 
		{
			@Override 
		    public void OnComplete(Tween sender) 
		    {
				if(SysType)
				{
					Main.Sys_listbg.setVisible(false);
					Main.Sys_chattingbtn.setVisible(false);
					Main.Sys_talkbtn.setVisible(false);
					Main.Sys_soundbtn.setVisible(false);
					Main.Sys_facebookbtn.setVisible(false);
					Main.Sys_buypointbtn.setVisible(false);
				}
				// Returns to the resting Y even after a close, because the next open subtracts 800
				// from the current Y.
				Main.Sys_listbg.setY(saveyy);
				Main.Sys_chattingbtn.setY(Main.Sys_listbg.getY()+chattingbtny);
				Main.Sys_talkbtn.setY(Main.Sys_listbg.getY()+talky);
				Main.Sys_soundbtn.setY(Main.Sys_listbg.getY()+soundy);
				Main.Sys_facebookbtn.setY(Main.Sys_listbg.getY()+facebooky);
				Main.Sys_buypointbtn.setY(Main.Sys_listbg.getY()+buyy);
				// Ends the busy period started by the tap that called System().
				SysStart = false;
		    } 
		}); 
		Main.MainTimeline.AddTween(tween);
	}
	
	/**
	 * Slides the title bar between x=-1 and x=-801 over 500 ms, with its labels and the two move
	 * bars following at fixed offsets.
	 */
	public void TitleBar()
	{
		int endx;
		final int savex = Main.TitlebarBg.getX();
		// Any x of -1 or more counts as shown. For example, at -1 it goes to -801, and at -801 it
		// goes back to -1.
		if(savex>=-1)
		{
			endx = -801;
		}
		else
		{
			endx = -1;
		}
		TweenMotionMove tween = new TweenMotionMove(0, 500, Main.TitlebarBg, endx, Main.TitlebarBg.getY());
		tween.setOnTweenUpdateListener(new OnTweenUpdateListener() 
		{ 
			@Override 
		    public void OnUpdate(Tween sender, long ElapsedMilliseconds) 
		    { 
		    	// Offsets 105, 330 and 505 place the nick, level and money labels relative to the
		    	// bar's left edge.
		    	Main.TitleNick.setX(Main.TitlebarBg.getX()+105);
    			Main.TitleLv.setX(Main.TitlebarBg.getX()+330);
    			Main.TitleMony.setX(Main.TitlebarBg.getX()+505);
    			Main.movebar1.setX(Main.TitlebarBg.getX());
    			Main.movebar2.setX(Main.TitlebarBg.getX()+810);
		    } 
		});
		tween.setOnTweenCompleteListener(new OnTweenCompleteListener() 
		{
			@Override 
		    public void OnComplete(Tween sender) 
		    { 
				// Snaps to the exact target and re-places the children after the last tick.
				Main.TitlebarBg.setX(endx);
				Main.TitleNick.setX(Main.TitlebarBg.getX()+105);
    			Main.TitleLv.setX(Main.TitlebarBg.getX()+330);
    			Main.TitleMony.setX(Main.TitlebarBg.getX()+505);
    			Main.movebar1.setX(Main.TitlebarBg.getX());
    			Main.movebar2.setX(Main.TitlebarBg.getX()+810);
				SysStart = false;
		    } 
		}); 
		Main.MainTimeline.AddTween(tween);
	}
	
	/**
	 * Hit-tests the tap against the system UI in a fixed order, and the first match wins. Returns
	 * false when a branch handled the tap; returns true while busy or when nothing matched.
	 */
	public boolean SysBtnProcess(int x,int y)
	{
		if(!SysStart)
		{
			if(Main.Sys_chattingbtn.getVisible()&&Main.Sys_chattingbtn.getDisplayRect().contains(x, y))
			{
				// The setuptype index selects the setup icon for the panel being opened.
				Main.setup.setBitmap(Main.setuptype[1]);
				SysStart = true;
				System();
				// Reads Chatting_bg before it is toggled: if it is visible, the panel is closing,
				// so the native chat view is hidden.
				if(Main.Chatting_bg.getVisible())
				{
					Main.ChattingView.setVisibility(View.INVISIBLE);
				}
				else
				{
					Main.ChattingView.setVisibility(View.VISIBLE);
					Main.SetMsgView();
				}
				// Every panel element is flipped rather than set, so opening and closing share
				// this code; they stay in step only if all of them start in the same state.
				Main.Chatting_bg.setVisible(!Main.Chatting_bg.getVisible());
				Main.Chatting_base.setVisible(!Main.Chatting_base.getVisible());
				Main.Chatting_chanel.setVisible(!Main.Chatting_chanel.getVisible());
				Main.Chatting_eombtn.setVisible(!Main.Chatting_eombtn.getVisible());
				Main.Chatting_sendbtn.setVisible(!Main.Chatting_sendbtn.getVisible());
				Main.Share_closebtn.setVisible(!Main.Share_closebtn.getVisible());
				Main.Chatting_p3.setVisible(!Main.Chatting_p3.getVisible());
				return false;
			}
			else if(Main.Sys_talkbtn.getVisible()&&Main.Sys_talkbtn.getDisplayRect().contains(x, y))
			{
				Main.setup.setBitmap(Main.setuptype[2]);
				SysStart = true;
				System();
				if(Main.Chatting_bg.getVisible())
				{
					Main.TalkView.setVisibility(View.INVISIBLE);
				}
				else
				{
					Main.TalkView.setVisibility(View.VISIBLE);
					Main.SetMsgView2();
				}
				Main.Chatting_bg.setVisible(!Main.Chatting_bg.getVisible());
				Main.Chatting_base.setVisible(!Main.Chatting_base.getVisible());
				Main.Chatting_sendbtn.setVisible(!Main.Chatting_sendbtn.getVisible());
				Main.Share_closebtn.setVisible(!Main.Share_closebtn.getVisible());
				Main.Talk_base.setVisible(!Main.Talk_base.getVisible());
				Main.Talk_p1.setVisible(!Main.Talk_p1.getVisible());
				Main.Talk_p2.setVisible(!Main.Talk_p2.getVisible());
				Main.Talk_eombtn.setVisible(!Main.Talk_eombtn.getVisible());
				Main.Talk_addgoodbtn.setVisible(!Main.Talk_addgoodbtn.getVisible());
				Main.Talk_addblackbtn.setVisible(!Main.Talk_addblackbtn.getVisible());
				Main.Talk_deletebtn.setVisible(!Main.Talk_deletebtn.getVisible());
				Main.Talk_goodbtn.setVisible(!Main.Talk_goodbtn.getVisible());
				Main.Talk_blackbtn.setVisible(!Main.Talk_blackbtn.getVisible());
				return false;
			}
			else if(Main.Sys_soundbtn.getVisible()&&Main.Sys_soundbtn.getDisplayRect().contains(x, y))
			{
				Main.setup.setBitmap(Main.setuptype[3]);
				SysStart = true;
				System();
				Main.Share_base.setVisible(!Main.Share_base.getVisible());
				Main.Share_closebtn.setVisible(!Main.Share_closebtn.getVisible());
				Main.Sound_title.setVisible(!Main.Sound_title.getVisible());
				Main.Sound_music.setVisible(!Main.Sound_music.getVisible());
				Main.Sound_sound.setVisible(!Main.Sound_sound.getVisible());
				Main.Sound_musicbtn.setVisible(!Main.Sound_musicbtn.getVisible());
				Main.Sound_soundbtn.setVisible(!Main.Sound_soundbtn.getVisible());
				// Checked after the flip: when the panel has just opened, the buttons show the
				// current settings, with SoundBitmap[0] for on and [1] for off.
				if(Main.Sound_title.getVisible())
				{
					Main.Sound_musicbtn.setBitmap(Main.sound.isMusicSt()?Main.SoundBitmap[0]:Main.SoundBitmap[1]);
					Main.Sound_soundbtn.setBitmap(Main.sound.isSoundSt()?Main.SoundBitmap[0]:Main.SoundBitmap[1]);
				}
				return false;
			}
			else if(Main.Sys_facebookbtn.getVisible()&&Main.Sys_facebookbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				System();
				String url = "https://www.facebook.com/samplegamepage";
				// Opens the page through an ACTION_VIEW intent started from the activity held in
				// Main.tmpavity.
				Intent ie = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				Main.tmpavity.startActivity(ie);
				return false;
			}
			else if(Main.Sys_buypointbtn.getVisible()&&Main.Sys_buypointbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				System();
				// Only raises Main.Billing here; this class sends no packet for it.
				Main.Billing = true;
				return false;
			}
			else if(Main.Chatting_sendbtn.getVisible()&&Main.Chatting_chanel.getVisible()&&Main.Chatting_sendbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				// Empty input sends nothing but still starts the 300 ms busy period.
				if(Main.ChattingInput.getText().length()>0)
				{
					// Packet layout: one opcode byte, a three-byte field, then the input text as a
					// string.
					EPSProtocol _p = new EPSProtocol();
					_p.writeByte(0x08);
					_p.write3Bytes(-1);//表示全部頻道
					_p.writeString(Main.ChattingInput.getText().toString());
					EPSSocket2._instance.send(_p);
					// Setting Msg to the empty string makes sedmsg clear the input 100 ms later.
					Msg = "";
					syshandler.postDelayed(sedmsg, 100); 
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Chatting_eombtn.getVisible()&&Main.Chatting_eombtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				int tmpj,columncount;
				// The visibility of emoticon 0 is used as the marker for whether the whole grid is
				// showing.
				if(Main.Chatting_eom[0].getVisible())
				{
					for(int i=0;i<43;i++)
					{
						Main.Chatting_eom[i].setVisible(false);
					}
					Main.ChattingView.setVisibility(View.VISIBLE);
				}
				else
				{
					Main.ChattingView.setVisibility(View.INVISIBLE);
					columncount = 0;
					tmpj = 0;
					// Lays out 43 icons in rows of 6. For example, i=7 is in column 1, row 1, at
					// (160, 330); the eighth row holds only icon 42.
					for(int i=0;i<43;i++)
					{
						Main.Chatting_eom[i].setXY(columncount*110+50, tmpj*130+200);
						columncount++;
						if(columncount>=6)
						{
							tmpj++;
							columncount = 0;
						}
						Main.Chatting_eom[i].setVisible(true);
					}	
				}
				
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Chatting_eom[0].getVisible()&&Main.Chatting_eombtn.getVisible())
			{
				for(int i=0;i<43;i++)
				{
					if(Main.Chatting_eom[i].getDisplayRect().contains(x, y))
					{
						SysStart = true;
						// The emoticons array is indexed in parallel with the icon array; the
						// chosen text is appended to the chat input.
						Msg = Main.emoticons[i];
						syshandler.postDelayed(sedmsg, 0);
						for(int j=0;j<43;j++)
						{
							Main.Chatting_eom[j].setVisible(false);
						}
						Main.ChattingView.setVisibility(View.VISIBLE);
						syshandler.postDelayed(sysstart, 300);
						return false;
					}
				}
			}
			// a miss on the emoticon grid falls through to the remaining buttons
			if(Main.Chatting_sendbtn.getVisible()&&Main.Talk_eombtn.getVisible()&&Main.Chatting_sendbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				// Sends only when both the nick and the message are non-empty.
				if(Main.Talk_Nicktxt.getText().length()>0&&Main.Talk_Inputtxt.getText().length()>0)
				{
					// Layout: opcode byte, a three-byte zero, the nick, a tab string as separator,
					// then the message.
					EPSProtocol _p = new EPSProtocol();
					_p.writeByte(0x09);
					_p.write3Bytes(0);
					_p.writeString(Main.Talk_Nicktxt.getText().toString());
					_p.writeString("\t");
					_p.writeString(Main.Talk_Inputtxt.getText().toString());
					EPSSocket2._instance.send(_p);
					TalkMsg = "";
					syshandler.postDelayed(sedTalkmsg, 100); 
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Talk_addgoodbtn.getVisible()&&Main.Talk_addgoodbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				if(Main.Talk_Nicktxt.getText().length()>0)
				{
					EPSProtocol _p = new EPSProtocol();
					// The second byte, 1 here, selects this button's action; the add-black and
					// delete branches send 2 and 3 with the same layout.
					_p.writeByte(0x0F);
					_p.writeByte(1);
					_p.writeString(Main.Talk_Nicktxt.getText().toString());
					EPSSocket2._instance.send(_p);
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Talk_addblackbtn.getVisible()&&Main.Talk_addblackbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				if(Main.Talk_Nicktxt.getText().length()>0)
				{
					EPSProtocol _p = new EPSProtocol();
					_p.writeByte(0x0F);
					_p.writeByte(2);
					_p.writeString(Main.Talk_Nicktxt.getText().toString());
					EPSSocket2._instance.send(_p);
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Talk_deletebtn.getVisible()&&Main.Talk_deletebtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				if(Main.Talk_Nicktxt.getText().length()>0)
				{
					EPSProtocol _p = new EPSProtocol();
					_p.writeByte(0x0F);
					_p.writeByte(3);
					_p.writeString(Main.Talk_Nicktxt.getText().toString());
					EPSSocket2._instance.send(_p);
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Talk_goodbtn.getVisible()&&Main.Talk_goodbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				// At most one of flist and blist is left visible, and bitmap index 1 marks the
				// active tab. Opening either list first schedules an adapter rebuild 100 ms later.
				if(Main.flist.getVisibility()==View.VISIBLE)
				{
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
					Main.flist.setVisibility(View.INVISIBLE);
					Main.blist.setVisibility(View.INVISIBLE);
				}
				else
				{
					UpdataTalkList();
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[1]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
					Main.flist.setVisibility(View.VISIBLE);
					Main.blist.setVisibility(View.INVISIBLE);
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Talk_blackbtn.getVisible()&&Main.Talk_blackbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				if(Main.blist.getVisibility()==View.VISIBLE)
				{
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
					Main.blist.setVisibility(View.INVISIBLE);
					Main.flist.setVisibility(View.INVISIBLE);
				}
				else
				{
					UpdataTalkList();
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[1]);
					Main.blist.setVisibility(View.VISIBLE);
					Main.flist.setVisibility(View.INVISIBLE);
				}
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Talk_eombtn.getVisible()&&Main.Talk_eombtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				int tmpj,columncount;
				if(Main.Chatting_eom[0].getVisible())
				{
					for(int i=0;i<43;i++)
					{
						Main.Chatting_eom[i].setVisible(false);
					}
					Main.TalkView.setVisibility(View.VISIBLE);
				}
				else
				{
					Main.TalkView.setVisibility(View.INVISIBLE);
					columncount = 0;
					tmpj = 0;
					for(int i=0;i<43;i++)
					{
						// Same 6-column grid as chat, but with a row pitch of 115 and a top of 320
						// to fit the talk panel. For example, i=6 is at (50, 435).
						Main.Chatting_eom[i].setXY(columncount*110+50, tmpj*115+320);
						columncount++;
						if(columncount>=6)
						{
							tmpj++;
							columncount = 0;
						}
						Main.Chatting_eom[i].setVisible(true);
					}	
				}
				
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Chatting_eom[0].getVisible()&&Main.Talk_eombtn.getVisible())
			{
				for(int i=0;i<43;i++)
				{
					if(Main.Chatting_eom[i].getDisplayRect().contains(x, y))
					{
						SysStart = true;
						TalkMsg = Main.emoticons[i];
						syshandler.postDelayed(sedTalkmsg, 0);
						for(int j=0;j<43;j++)
						{
							Main.Chatting_eom[j].setVisible(false);
						}
						Main.TalkView.setVisibility(View.VISIBLE);
						syshandler.postDelayed(sysstart, 300);
						return false;
					}
				}
			}
			// tmpset is the old state. Only the switch to on calls changeAndPlayMusic.
			if(Main.Sound_musicbtn.getVisible()&&Main.Sound_musicbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				boolean tmpset = Main.sound.isMusicSt();
				Main.sound.setMusicSt(!tmpset);
				if(!tmpset)
				{
					Main.sound.changeAndPlayMusic();
				}
				
				SharedPreferences mPrefs=PreferenceManager.getDefaultSharedPreferences(Main.ApplicationContext);
				SharedPreferences.Editor ed=mPrefs.edit();
				ed.putBoolean("PlayMusic",!tmpset);
				// commit writes synchronously. The "PlayMusic" and "PlaySound" keys hold the new
				// on/off values.
				ed.commit();
				
				// The bitmap follows the old state: old on gives SoundBitmap[1], the off image.
				Main.Sound_musicbtn.setBitmap(tmpset?Main.SoundBitmap[1]:Main.SoundBitmap[0]);
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Sound_soundbtn.getVisible()&&Main.Sound_soundbtn.getDisplayRect().contains(x, y))
			{
				SysStart = true;
				boolean tmpset = Main.sound.isSoundSt();
				Main.sound.setSoundSt(!tmpset);
				
				SharedPreferences mPrefs=PreferenceManager.getDefaultSharedPreferences(Main.ApplicationContext);
				SharedPreferences.Editor ed=mPrefs.edit();
				ed.putBoolean("PlaySound",!tmpset);
				ed.commit();
				
				Main.Sound_soundbtn.setBitmap(tmpset?Main.SoundBitmap[1]:Main.SoundBitmap[0]);
				syshandler.postDelayed(sysstart, 300);
				return false;
			}
			else if(Main.Share_closebtn.getVisible()&&Main.Share_closebtn.getDisplayRect().contains(x, y))
			{
				Main.setup.setBitmap(Main.setuptype[0]);
				if(Main.Sys_listbg.getVisible())
				{
					SysStart = true;
					System();
				}
				Main.Share_closebtn.setVisible(false);
				Main.Share_base.setVisible(false);
				if(Main.Chatting_chanel.getVisible())
				{
					Main.ChattingView.setVisibility(View.INVISIBLE);
					Main.Chatting_bg.setVisible(false);
					Main.Chatting_base.setVisible(false);
					Main.Chatting_sendbtn.setVisible(false);
					Main.Chatting_eombtn.setVisible(false);
					Main.Chatting_chanel.setVisible(false);
					Main.Chatting_p3.setVisible(false);
					// Clearing Msg makes sedmsg empty the chat input, and the grid is hidden with
					// the panel.
					Msg = "";
					syshandler.postDelayed(sedmsg, 0);
					for(int j=0;j<43;j++)
					{
						Main.Chatting_eom[j].setVisible(false);
					}
					return false;
				}
				else if(Main.Talk_base.getVisible())
				{
					// Also resets both list tabs and hides the native talk, friend and black list
					// views.
					Main.TalkView.setVisibility(View.INVISIBLE);
					Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
					Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
					Main.flist.setVisibility(View.INVISIBLE);
					Main.blist.setVisibility(View.INVISIBLE);
					Main.Chatting_bg.setVisible(false);
					Main.Chatting_base.setVisible(false);
					Main.Chatting_sendbtn.setVisible(false);
					Main.Share_closebtn.setVisible(false);
					Main.Talk_base.setVisible(false);
					Main.Talk_p1.setVisible(false);
					Main.Talk_p2.setVisible(false);
					Main.Talk_eombtn.setVisible(false);
					Main.Talk_addgoodbtn.setVisible(false);
					Main.Talk_addblackbtn.setVisible(false);
					Main.Talk_deletebtn.setVisible(false);
					Main.Talk_goodbtn.setVisible(false);
					Main.Talk_blackbtn.setVisible(false);
					for(int j=0;j<43;j++)
					{
						Main.Chatting_eom[j].setVisible(false);
					}
				}
				else if(Main.Sound_title.getVisible())
				{
					Main.Sound_title.setVisible(false);
					Main.Sound_music.setVisible(false);
					Main.Sound_sound.setVisible(false);
					Main.Sound_musicbtn.setVisible(false);
					Main.Sound_soundbtn.setVisible(false);
				}
				return false;
			}
		}
		// Reached while busy or when no element contained the tap.
		return true;
	}
	
	/**
	 * Defers the rebuild by 100 ms on syshandler; each call queues another rebuild.
	 */
	public void UpdataTalkList()
	{
		syshandler.postDelayed(updatatalk, 100);
	}
}
