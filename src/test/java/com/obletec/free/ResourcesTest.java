/*
 * Checks the packaged resources and the native code that reads them, with the host already
 * running. Every id in R must resolve by its name, fonts must report glyph widths that add up,
 * sprites must return only their own tiles, and a sprite absent from the tile data must stay
 * unloaded and log its type. Fonts and sprites are fetched from ResourceManager by type and id.
 */
package com.obletec.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.obletec.free.rendering.Font;
import com.obletec.free.rendering.Sprite;
import com.obletec.free.resources.ResourceManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** The packaged resources and the natives that read them. */
public class ResourcesTest extends HostTest {

	@Test
	public void everyIdOfRJavaNamesItsPackagedResource() throws Exception {
		Resources res = host.window.getResources();
		int count = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			for (Field field : type.getDeclaredFields()) {
				// The field name and its nested class's simple name, such as drawable, must
				// resolve back to the same id.
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.obletec.free");
				assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
				count++;
			}
		}
		// All 138 fields of R are checked.
		assertEquals(138, count);
	}

	@Test
	public void fonts_loadTheirGlyphs_widthsAddAdvancesAndThePadding() {
		Font small = (Font) ResourceManager.getInstance().getResource("FONT", 4);
		Font font = (Font) ResourceManager.getInstance().getResource("FONT", 5);
		assertEquals(95, font.mCharCount);
		// the small font's cells are 4 px higher than its lines; MainApp takes them back
		assertTrue(font.mAscent > small.mAscent && small.mAscent > 10);

		int a = font.getStringWidth("a");
		int w = font.getStringWidth("W");
		assertTrue(a > 0 && w > a);
		// Widths add up character by character: "aWa" is 2a + w.
		assertEquals(2 * a + w, font.getStringWidth("aWa"));
		assertEquals(0, font.getStringWidth(""));
		// a character the font lacks is as wide as '?'
		assertEquals(font.getStringWidth("?"), font.getStringWidth("\u00e9"));

		font.mHPadding = -2;
		// A padding of -2 takes 2 px from each character, so three characters lose 6.
		assertEquals(2 * a + w - 6, font.getStringWidth("aWa"));
		assertEquals(w - 2, font.getCharWidth('W'));
		font.mHPadding = 0;
	}

	@Test
	public void sprites_answerOnlyTheirOwnTiles() {
		Sprite gui = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 8);
		Sprite.Tile tile = gui.new Tile();
		assertTrue(gui.getTile(tile, 3));
		assertEquals(64, tile.mWidth);
		assertEquals(32, tile.mCenterY);
		// Sprite 8 has no tile 2, while sprite 7 has one, 240 px wide.
		assertFalse(gui.getTile(tile, 2));

		Sprite title = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 7);
		assertTrue(title.getTile(tile, 2));
		assertEquals(240, tile.mWidth);
	}

	@Test
	public void aSpriteMissingFromTheTileData_staysUnloaded() {
		// The sprite is registered under a name the tile data lacks, so its native data stays 0
		// and tile 3 is refused.
		ResourceManager.getInstance().registerResource(90, "SPRITE", "NONE", R.drawable.gui0);
		Sprite missing = (Sprite) ResourceManager.getInstance().getResource("SPRITE", 90);
		assertEquals(0, missing.getNativeData());
		assertFalse(missing.getTile(missing.new Tile(), 3));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.endsWith("Resource Type: SPRITE")));
	}
}
