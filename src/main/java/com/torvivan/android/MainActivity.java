/*
 * Sets up the game's single activity and handles its lifecycle and key events. onCreate starts the
 * ad SDKs and makes the window full screen, portrait and kept on. It then fills the shared Main
 * holder with its container view, locale, SoundPlayer and a login stage, places the stage in the
 * container and starts the timeline. Later callbacks work only through that shared state. Activity
 * results go to Main.mHelper or Main.facebook, sound is muted on stop and restored on resume, and
 * the back and home keys open confirmation dialogs that may send a message on EPSSocket2 and end
 * the process.
 */
package com.torvivan.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.torvivan.android.utils.EPSProtocol;
import com.torvivan.gamestage.login;
import com.torvivan.network.EPSSocket2;
import com.tapjoy.TapjoyConnect;

import java.util.Locale;

import net.jalnedor.appdriver.sdk.ADAService;

public class MainActivity extends Activity {
	Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID"
                , "YOUR_TAPJOY_SECRET_KEY");
		ADAService.setup(this, 0, "YOUR_APPDRIVER_SITE_KEY");
			Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD){
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		int current = getRequestedOrientation();
		if (current == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
			|| current == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
		{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else
		{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		 Main.Initialize(this);
		 setContentView(R.layout.activity_main);
		 // The container is looked up after the second setContentView, so Main.view refers to the
		 // layout now on screen rather than to views from the first call.
		 Main.view = (FrameLayout) findViewById(R.id.MainView);

		 Main.view.setBackgroundColor(Color.BLACK);
		 // The drawable set here replaces the black color set just before as the container's
		 // background.
		 Main.view.setBackgroundResource(R.drawable.bg);

		 Main.locale = Locale.getDefault().getLanguage();
		 if(Main.locale.equals("hk")){
			 Main.locale="zh";
		 }
		 if(!Main.locale.equals("zh") )
		 {
			 Main.locale="";
		 }
		 Main.locale="zh";

		// With no stored value the preference reads as true, so sound effects are on for a first
		// run.
		Boolean PlaySound = PreferenceManager.getDefaultSharedPreferences(Main.ApplicationContext).getBoolean("PlaySound", true);
		Main.sound = new SoundPlayer();
		Main.sound.init(Main.ApplicationContext);
		// Background music is stopped right after init creates it, while sound effects follow the
		// saved preference.
		Main.sound.setMusicSt(false);
		Main.sound.setSoundSt(PlaySound);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		try{
			Main.CurrentStage = new login(Main.ApplicationContext);
			Main.InitMsgUi();
		}catch (Exception e) {
			e.printStackTrace();
		}

		Main.CurrentStage.setLayoutParams(params);

		Main.view.addView(Main.CurrentStage);

		// The timeline starts only once the login stage is already in the container.
		Main.TimelineStart();

		Main.SDK_INT=android.os.Build.VERSION.SDK_INT;
	}


	/**
	 * With a helper present, results go to Main.mHelper first, and super sees them only when the
	 * helper does not handle them. Without a helper they go to super and then to Main.facebook's
	 * authorizeCallback.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (Main.mHelper == null) {
      super.onActivityResult(requestCode, resultCode, data);
      Main.facebook.authorizeCallback(requestCode, resultCode, data);
  	} else if (!Main.mHelper.handleActivityResult(requestCode, resultCode, data)) {
	        super.onActivityResult(requestCode, resultCode, data);
  	}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}


	@Override
	protected void onResume() {
		super.onResume();
		TapjoyConnect.getTapjoyConnectInstance().appResume();

		// Effects follow the saved PlaySound preference, as in onCreate.
		if(Main.sound!=null){
			Main.sound.setSoundSt(PreferenceManager.getDefaultSharedPreferences(Main.ApplicationContext).getBoolean("PlaySound", true));
			// Music restarts only when its flag is on, and changeAndPlayMusic releases the old
			// player and creates a new one rather than resuming it.
			if (Main.sound.isMusicSt()) Main.sound.changeAndPlayMusic();
		}
	}

	protected void onPause() {
		super.onPause();
		TapjoyConnect.getTapjoyConnectInstance().appPause();
	}

	@Override
	protected void onRestart() {
	super.onRestart();
	}

	@Override
	protected void onDestroy(){
	super.onDestroy();

        // Clearing the helper makes later null checks, such as the one in onActivityResult, take
        // the no-helper path; sound is then paused and muted as in onStop.
        if (Main.mHelper != null) Main.mHelper.dispose();
        Main.mHelper = null;
        if(Main.sound!=null){
        	Main.sound.pauseMusic();
        	Main.sound.setSoundSt(false);
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping pauses music and mutes effects; onResume turns effects back on from the
		// PlaySound preference.
		if(Main.sound!=null){
        	Main.sound.pauseMusic();
        	Main.sound.setSoundSt(false);
        }
	}

	   @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        return true;
	    }

	    Runnable Start=new Runnable(){
			public void run(){
			}
		};

		/**
		 * Back and home are always consumed by returning true, so the system never runs its own
		 * handling for them, and each opens one of three dialogs. The branch is chosen in order: a
		 * stage reporting game number 19 outside trial mode, then a non-trial session with
		 * Main.logintable set, then every other case. Other keys get the default handling.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode== KeyEvent.KEYCODE_HOME) {

				if(Main.CurrentStage.getGameNo()==19 &&  !Main.istrial )
				{
					new AlertDialog.Builder(Main.view.getContext()).setTitle(Main.getString(R.string.app_name))
							.setIcon(R.drawable.ic_launcher)
							.setMessage(Main.getString(R.string.backmenu))
							.setPositiveButton(Main.getString(R.string.yse),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
								    			        // Agreeing here leaves the app running: it drops the
								    			        // helper, sends the bytes 0x03 and 0x02, and hides
								    			        // each chat, talk and list view that exists.
								    			        if (Main.mHelper != null) Main.mHelper.dispose();
								    			        Main.mHelper = null;

								    			        EPSProtocol p = new EPSProtocol ();
								    				    p.writeByte (0x03);
								    				    p.writeByte (0x02);
								    				    EPSSocket2._instance.send(p);

											if(Main.ChattingView!=null) Main.ChattingView.setVisibility(View.INVISIBLE);
											 if(Main.ChattingInput!=null) Main.ChattingInput.setVisibility(View.INVISIBLE);
											 if(Main.TalkView!=null) Main.TalkView.setVisibility(View.INVISIBLE);
											 if(Main.Talk_Nicktxt!=null) Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
											 if(Main.Talk_Inputtxt!=null) Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
											 if(Main.flist!=null) Main.flist.setVisibility(View.INVISIBLE);
											 if(Main.blist!=null) Main.blist.setVisibility(View.INVISIBLE);
										}
									})
							.setNegativeButton(Main.getString(R.string.no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {

										}
									}).show();
							return true;
				}
				else
				{
					if(!Main.istrial && Main.logintable )
					{
						new AlertDialog.Builder(Main.view.getContext()).setTitle(Main.getString(R.string.app_name))
								.setIcon(R.drawable.ic_launcher)
								.setMessage(Main.getString(R.string.exitgame))
								.setPositiveButton(Main.getString(R.string.yse),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

												// The message written is 0xFE, Main.gameno, 0x07 and
												// then a last byte of 1 when Main.Level is above
												// zero, or 0 otherwise (Level 0 or below).
												if(Main.Level>0)
												{
						    					EPSProtocol p = new EPSProtocol ();
						    			        p.writeByte (0xFE);
						    			        p.writeByte (Main.gameno);

						    			        p.writeByte (0x07);
						    			        p.writeByte (0x01);
						    			        EPSSocket2._instance.send(p);

                            				}
												else
												{
					    					EPSProtocol p = new EPSProtocol ();
					    			        p.writeByte (0xFE);
					    			        p.writeByte (Main.gameno);
					    			        p.writeByte (0x07);
					    			        p.writeByte (0);
					    			        EPSSocket2._instance.send(p);
												}

									        if (Main.mHelper != null) Main.mHelper.dispose();
									        Main.mHelper = null;

														// System.exit ends the process as soon as the send
														// call returns and the helper is released, so
														// onDestroy's cleanup does not run.
														System.exit(0);
											}
										})
								.setNegativeButton(Main.getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										}).show();

						return true;
					}
					else
					{
						// Trial users and sessions without Main.logintable leave without anything
						// being sent.
						new AlertDialog.Builder(Main.view.getContext()).setTitle(Main.getString(R.string.app_name))
								.setIcon(R.drawable.ic_launcher)
								.setMessage(Main.getString(R.string.exitgame))
								.setPositiveButton(Main.getString(R.string.yse),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
									        if (Main.mHelper != null) Main.mHelper.dispose();
									        Main.mHelper = null;

														System.exit(0);
											}
										})
								.setNegativeButton(Main.getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {

											}
										}).show();

						return true;
					}
				}
			}
			else return super.onKeyDown(keyCode, event);
		}

}
