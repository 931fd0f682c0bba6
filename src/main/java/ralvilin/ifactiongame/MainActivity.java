/*
 * Sets up a full-screen, always-on game activity: it fills the shared RV state, loads the global
 * sound table and the resource pack, checks the game header, and shows an IView sized from that
 * header which runs the SMain scene. RV.activity is set first because the pack and later code read
 * it. InputText posts to SHOWNUM, whose handler shows a text dialog and returns the typed text
 * through an inputOver callback.
 */
package ralvilin.ifactiongame;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import ralvilin.mod.DMods;
import ralvilin.time.if2d.game.IView;

import meltera.rt.IAudio;
import meltera.rt.IRWFile;
import meltera.rt.ITask;
import meltera.rt.IVal;

import ex7xa.game.scene.DPack;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class MainActivity extends Activity {
	
	/*
	 * InputText(String msg,inputOver iov)
	 * 输入文字
	 */
	public static Handler SHOWNUM = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.obj must be an Object[] with the button label at index 0 and the inputOver at
			// index 1, as InputText builds it.
			final Object[] objs=(Object[]) msg.obj;
			
			final EditText input = new EditText(RV.activity);
	        input.setFocusable(true);
	        final Builder builder=new Builder(RV.activity);
	        builder.setView(input).setNegativeButton((String)objs[0], new DialogInterface.OnClickListener() {
	            
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	((inputOver)objs[1]).endInput(input.getText().toString());
	            }
	        }).show();		
			
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//常亮、全屏
		RV.activity = this;
		RV.audio = new HashMap<String, String>();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This must run before setContentView, which happens only after the header checks below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IAudio.Init();
		ITask.init();
		IVal.DEBUG = true;
		//载入全局声音
		try {
			InputStream is= getAssets().open("iFAudio");
			IRWFile f=new IRWFile(is);
			// iFAudio holds an int32 count, then that many key/value string pairs; arguments are
			// read left to right, so a count of 2 reads four strings.
			int n=f.readInt32();
			for(int i=0;i<n;i++){
				RV.audio.put(f.readString(), f.readString());
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		//初始化包文件
		IVal.pack = new DPack("iFCon", RV.activity);
		//游戏初始化
		try {
			IRWFile f = new IRWFile("Game.ifaction");
			// Without the 8-character IFACTION mark no view is set and the screen stays blank.
			String s = f.readMs(8);
			if (s.equals("IFACTION")) {
				//载入MOD
				loadMod();
				// Two strings and two int32 header fields are skipped; only the width and height
				// after them are kept.
				f.readString();
				f.readString();
				f.readInt32();
				f.readInt32();
				IVal.GWidth = f.readInt32();
				IVal.GHeight = f.readInt32();
				IView view = new IView(this, IVal.GWidth, IVal.GHeight,SMain.class);
				setContentView(view);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadMod(){
		if(IVal.pack.getFile("iFMods")!=null){
			RV.mod=new DMods();
			RV.mod.load("iFMods");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// RV.scene is null until SMain.Init has run; jsV8 is null if update never ran.
		if (RV.scene != null && RV.scene.jsV8 != null) {
			RV.scene.jsV8.release();
		}
		
	}

	@Override//恢复游戏:游戏音乐恢复
	protected void onResume() {
		super.onResume();
		IAudio.AudioStart();
	}

	@Override//游戏暂停：游戏音乐暂停
	protected void onPause() {
		super.onPause();
		IAudio.AudioStop();
	}
	
	public static interface inputOver{
		void endInput(String msg);
	}
	
	public static void InputText(String msg,inputOver iov){
		Message m=new Message();
		m.obj=new Object[]{msg,iov};
		SHOWNUM.sendMessage(m);
	}
}
