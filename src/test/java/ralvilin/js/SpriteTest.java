/*
 * Checks what scripts do to sprites, bitmaps, bitmap cuts and viewports by reading the game's
 * handle maps and the GL calls that Games.recordingGl records. The game and the screen are both
 * 540 x 960. The tests rely on handles counting from 0 in creation order and look sprites up by
 * those numbers.
 */
package ralvilin.js;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import ralvilin.ifactiongame.Games;
import ralvilin.ifactiongame.SMain;
import ralvilin.time.if2d.game.IRun;

import meltera.rt.IBox;
import meltera.rt.ISprite;
import meltera.rt.IVal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Games.ShadowDPack.class, qualifiers = "w540dp-h960dp-mdpi")
public class SpriteTest {
	/**
	 * Collects each id's activity flag, which these tests read as whether the sprite was drawn.
	 */
	static List<Boolean> drawn(SMain game, long... ids) {
		List<Boolean> drawn = new ArrayList<>();
		for (long id : ids) {
			drawn.add(game.jsprite.hashMap.get(id).activity);
		}
		return drawn;
	}

	@Test
	public void scriptsPaintMoveAndDisposeSprites() {
		SMain game = Games.start("var p; function mainInit(){ p = if2d_sprite_creatISpriteBitmap(if2d_bmp_CBitmap(60, 30), -1);"
				+ " if2d_sprite_drawRect(p, 0, 0, 10, 10, 255, 0, 0, 255);"
				+ " if2d_sprite_drawText(p, '\\\\s[24]\\\\c[0,255,0]WW', 2, 20, 2, 0, 0, 255, 255, false, 0);"
				+ " if2d_sprite_setSpeedX(p, 2); if2d_sprite_setASpeedX(p, 1); if2d_bmp_loadTexture(0); }");
		// The first bitmap handle is 0, and loadTexture(0) must have put it in TextureMap.
		Bitmap bitmap = game.jbitmap.get(0);
		assertTrue(IVal.TextureMap.containsKey(bitmap));
		assertEquals(Color.RED, bitmap.getPixel(5, 5));
		int green = 0, edge = 0;
		// Only x from 20 upward is scanned, away from the 10 x 10 red square. It needs over 20
		// pure green pixels and over 20 pixels that are black with non-zero alpha.
		for (int x = 20; x < 60; x++) {
			for (int y = 0; y < 30; y++) {
				int c = bitmap.getPixel(x, y);
				green += c == Color.GREEN ? 1 : 0;
				edge += c != 0 && (c & 0xffffff) == 0 ? 1 : 0;
			}
		}
		assertTrue(green > 20 && edge > 20);
		IBox box = IRun.main.sb;
		// Two updates with speed 2 and acceleration 1 end at x 7. That matches 0 + 3 + 4, with the
		// acceleration added before each move.
		box.update(IRun.gl);
		box.update(IRun.gl);
		ISprite sprite = game.jsprite.hashMap.get(0L);
		assertEquals(asList(7f, true), asList(sprite.x, sprite.activity));
		// Disposing the sprite also empties the box and recycles its bitmap.
		game.jsV8.executeScript("if2d_sprite_disposeBitmap(p)");
		assertEquals(asList(0, true), asList(box.GetSize(), bitmap.isRecycled()));
	}

	@Test
	public void viewportsClipAndSpritesDrawInZOrder() throws Exception {
		Bitmap ball = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ball.eraseColor(Color.BLUE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ball.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Sprite ids are 0 top, 1 inside, 2 clipped, 3 low and 4 away. The script asks for
		// Graphics/ball.png, while the pack holds the file under a backslash path.
		Games.pack("IFACTION", "function mainInit(){ var bmp = if2d_bmp_ABitmap('Graphics/ball.png');"
				+ " var v = if2d_viewport_creatView(100, 200, 50, 40, -1); var c = if2d_bcof_creatBCof(bmp, 0, 0, 4, 4);"
				+ " var top = if2d_sprite_creatISpriteSize(4, 4, 0, 0, 0, 255); if2d_sprite_setZ(top, 5);"
				+ " var inside = if2d_sprite_creatISpriteBCof(c, v); if2d_sprite_setZ(inside, 9);"
				+ " var clipped = if2d_sprite_creatISpriteBCof(c, v); if2d_sprite_setX(clipped, 60);"
				+ " var low = if2d_sprite_creatISpriteSize(4, 4, 0, 0, 0, 255); if2d_sprite_setZ(low, -1);"
				+ " var away = if2d_sprite_creatISpriteBitmap(bmp, -1); if2d_sprite_setX(away, 600);"
				+ " if2d_fuc_Log(if2d_bmp_getWidth(bmp) + 'x' + if2d_bmp_getHeight(bmp)); }");
		Games.files.put("Graphics\\ball.png", png.toByteArray());
		SMain game = Games.start();
		IRun.main.sb.update(IRun.gl);
		assertEquals(asList("8x8"), Games.logs());
		// clipped at x 60 lies outside the 50-wide viewport, and away at x 600 lies beyond the
		// 540-wide game, so neither is drawn.
		assertEquals(asList(true, true, false, true, false), drawn(game, 0, 1, 2, 3, 4));
		List<Integer> order = new ArrayList<>();
		// The first bind of each texture gives the draw order. Every call's last number is parsed,
		// but only binds are kept.
		for (String call : Games.gl) {
			int texture = Integer.parseInt(call.substring(call.lastIndexOf(' ') + 1));
			if (call.startsWith("glBindTexture") && !order.contains(texture)) {
				order.add(texture);
			}
		}
		// The order is low (z -1), then inside (z 9, in the viewport), then top (z 5).
		assertEquals(asList(game.jsprite.hashMap.get(3L)._texture, game.jsprite.hashMap.get(1L)._texture,
				game.jsprite.hashMap.get(0L)._texture), order);
		// 720 is 960 - 200 - 40: the viewport's top at 200 and its height of 40, measured from the
		// bottom.
		assertTrue(Games.gl.contains("glScissor 100 720 50 40"));
	}

	@Test
	public void unknownAndDisposedHandlesDrawNothing() {
		// Handle 99 was never made, so calls on it do nothing and a sprite made from it is not
		// drawn. A sprite whose cut and bitmap were disposed is not drawn either. The reads give
		// 0, 0 and -1.
		SMain game = Games.start("function mainInit(){ if2d_sprite_setX(99, 5); if2d_bmp_dispose(99); if2d_bmp_loadTexture(99);"
				+ " var lost = if2d_sprite_creatISpriteBitmap(99, 99);"
				+ " var b = if2d_bmp_CBitmap(4, 4); var c = if2d_bcof_creatBCof(b, 0, 0, 4, 4);"
				+ " var s = if2d_sprite_creatISpriteBCof(c, -1); if2d_bcof_dispose(c); if2d_bmp_dispose(b);"
				+ " if2d_fuc_Log(if2d_bmp_getWidth(b) + ',' + if2d_bmp_getWidth(99) + ',' + if2d_rwfile_readInt(99)); }");
		IRun.main.sb.update(IRun.gl);
		assertEquals(asList(false, false), drawn(game, 0, 1));
		assertEquals(asList("0,0,-1"), Games.logs());
	}
}
