/*
 * Lets scripts open binary files through IRWFile and read typed values from them by integer
 * handle. It also stores and loads strings in the app's private preferences file named data.
 * creatRWFIle returns a new handle, or -1 when opening fails. Reads on an unknown handle return
 * -1, an empty string or false instead of failing.
 */
package ralvilin.js;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ralvilin.ifactiongame.RV;

import com.eclipsesource.v8.V8;

import meltera.rt.IRWFile;

import java.util.HashMap;

public class JRWFile {

	HashMap<Long, IRWFile> hashMap;
	/**
	 * This is the next handle; it starts at 0 and rises only after a file opens, so a failed open
	 * uses up no number.
	 */
	long max = 0;

	public JRWFile() {
		hashMap = new HashMap<Long, IRWFile>();
	}

	public int creatRWFIle(String path) {
		int re = -1;
		try {
			IRWFile n = new IRWFile(path);
			long last = max;
			hashMap.put(max, n);
			max++;
			re = (int) last;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re;
	}

	public int getPos(long m) {
		int re = -1;
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).m_rpos;
		}
		return re;
	}

	public int readShort(long m) {
		int re = -1;
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).readInt16();
		}
		return re;
	}

	public int readInt(long m) {
		int re = -1;
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).readInt32();
		}
		return re;
	}

	public long readLong(long m) {
		long re = -1;
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).readInt64();
		}
		return re;
	}

	public String readString(long m) {
		String re = "";
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).readString();
		}
		return re;
	}

	public boolean readBool(long m) {
		boolean re = false;
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).readBool();
		}
		return re;
	}

	/**
	 * Reads c characters as one string through readMs, the same call MainActivity uses to read the
	 * 8-character IFACTION mark.
	 */
	public String readMS(long m, int c) {
		String re = "";
		if (hashMap.get(m) != null) {
			re = hashMap.get(m).readMs(c);
		}
		return re;
	}

	/**
	 * A key that was never written returns an empty string, the same as a key stored as empty.
	 */
	public String LoadFile(String key) {
		SharedPreferences pre = RV.activity.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		return pre.getString(key, "");
	}

	public void WriteFile(String key, String content) {
		SharedPreferences pre = RV.activity.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Each call opens an editor for one key and saves it with commit, which writes
		// synchronously, so the value is stored when the script call returns.
		Editor editor = pre.edit();
		editor.putString(key, content);
		editor.commit();// 需要提交数据
	}

	@SuppressWarnings("deprecation")
	public void addJs(V8 jsContext, String begin) {
		String js = "function " + begin + "(){}";
		jsContext.executeScript(js);
		// Scripts call these as begin_name, for example if2d_rwfile_readInt(handle).
		jsContext.registerJavaMethod(this, "creatRWFIle",
				begin + "_creatRWFIle", new Class[] { String.class });
		jsContext.registerJavaMethod(this, "getPos", begin + "_getPos",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "readShort", begin + "_readShort",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "readInt", begin + "_readInt",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "readLong", begin + "_readLong",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "readString", begin + "_readString",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "readBool", begin + "_readBool",
				new Class[] { long.class });
		jsContext.registerJavaMethod(this, "readMS", begin + "_readMS",
				new Class[] { long.class, int.class });
		jsContext.registerJavaMethod(this, "LoadFile", begin + "_LoadFile",
				new Class[] { String.class });
		jsContext.registerJavaMethod(this, "WriteFile", begin + "_WriteFile",
				new Class[] { String.class, String.class });
	}
}
