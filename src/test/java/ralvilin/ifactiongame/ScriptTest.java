/*
 * Loads games through MainActivity and SMain to check a bad pack header, failing scripts, packed
 * files and saved data, and the text prompt. Scripts report through if2d_fuc_Log, and the tests
 * compare that log.
 */
package ralvilin.ifactiongame;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Games.ShadowDPack.class)
public class ScriptTest {
	@Test
	public void wrongHeaderLeavesTheScreenEmpty() {
		// With the header IFACTIOM instead of IFACTION, the activity adds no view to its content.
		Games.pack("IFACTIOM", "function mainInit(){}");
		RV.scene = null;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void throwingScriptStopsTheLoop() {
		// A script that does not parse sets STOP. mainInit's init line never appears, since the
		// final log holds only the second game's frames.
		SMain broken = Games.start("function mainInit(){ if2d_fuc_Log('init'); }", "mainInit(;");
		assertTrue(broken.STOP);
		SMain game = Games.start("var n = 0; function mainInit(){}",
				"function mainUpdate(){ if2d_fuc_Log('frame ' + ++n); if (n == 2) throw new Error('x'); }");
		// Games.start already ran frame 1. The first update here throws on frame 2 and sets STOP,
		// and the second update logs nothing.
		game.update();
		game.update();
		assertTrue(game.STOP);
		assertEquals(asList("frame 1", "frame 2"), Games.logs());
	}

	@Test
	public void scriptsReadPackedFilesAndKeepSavedData() {
		Games.pack("IFACTION", "function mainInit(){ var f = if2d_rwfile_creatRWFIle('save.bin');"
				+ " if2d_fuc_Log([if2d_rwfile_readShort(f), if2d_rwfile_readInt(f), if2d_rwfile_readLong(f),"
				+ " if2d_rwfile_readString(f), if2d_rwfile_readBool(f), if2d_rwfile_readMS(f, 4),"
				+ " if2d_rwfile_getPos(f), if2d_rwfile_creatRWFIle('none'), if2d_rwfile_readInt(f + 1)].join());"
				+ " if2d_rwfile_WriteFile('best', '42');"
				+ " if2d_fuc_Log(if2d_rwfile_LoadFile('best') + '/' + if2d_rwfile_LoadFile('never')); }");
		// The fields are little-endian, taking 2 + 4 + 8 bytes, then an int length of 6 plus the
		// UTF-8 bytes (é takes two) for 10, then 1 and 4, so getPos gives 29. A missing file and
		// an unknown handle both give -1, and an unsaved key loads as empty.
		Games.files.put("save.bin", Games.bytes((short) -7, 70000, 1L << 40, "héllo", true, "ABCD".getBytes()));
		Games.start();
		assertEquals(asList("-7,70000,1099511627776,héllo,true,ABCD,29,-1,-1", "42/"), Games.logs());
	}

	@Test
	public void textPromptHandsTheTextToTheScript() {
		Games.start("function mainInit(){ if2d_fuc_InputText('Name', 'Done',"
				+ " \"if2d_fuc_Log('typed ' + if2d_fuc_ReInput)\"); }");
		// The dialog appears through the main looper, so the looper is idled before the lookup and
		// again after the click so the callback script runs.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The button text comes from the second argument. The third argument is a script that runs
		// with if2d_fuc_ReInput holding the typed text.
		Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Done", button.getText().toString());
		((EditText) shadowOf(dialog).getView()).setText("Ann");
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(asList("typed Ann"), Games.logs());
	}
}
