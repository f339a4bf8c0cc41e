/*
 * Walks the screens reached from the main menu and the font that lays out their text. It covers
 * name entry for a new game, the intro and transition into the pet view, the help, instructions
 * and about texts, and the credits. It also checks how the game font wraps text into lines. Each
 * test builds its own game at the main menu through Headless.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class MenuScreensTest {
	@Test
	public void newGameTakesPetThenOwnerNameButNoEmptyOne() {
		Headless h = Headless.menu();
		h.key(Canvas.FIRE);
		assertEquals(6, h.game.menuState);
		h.key(Canvas.FIRE);
		assertEquals(6, h.game.menuState);
		h.key(Canvas.RIGHT);
		h.key(Canvas.LEFT);
		h.key(Canvas.FIRE);
		assertEquals("", h.game.pet.name);
		h.key(Canvas.DOWN);
		// Down from the first letter wraps to Z.
		h.key(Canvas.RIGHT);
		h.key(Canvas.FIRE);
		assertEquals("Z", h.game.pet.name);
		assertEquals(6, h.game.menuState);
		h.type("BO");
		assertEquals("BO", h.game.ownerName);
		assertEquals(7, h.game.menuState);
	}

	@Test
	public void introThenTransitionThenPetView() {
		Headless h = Headless.menu();
		h.key(Canvas.FIRE);
		h.type("A");
		h.type("B");
		h.paint();
		assertEquals(0xE08A2E, h.pixel(120, 150));
		h.key(Canvas.FIRE);
		assertEquals(8, h.game.menuState);
		// After ten steps the transition is on screen; ten more reach the pet view at menuState
		// 13.
		for (int i = 0; i < 10; i++) {
			h.step();
		}
		assertEquals(6121784, h.pixel(50, 50));
		assertEquals(0, h.pixel(70, 100));
		for (int i = 0; i < 10; i++) {
			h.step();
		}
		assertEquals(13, h.game.menuState);
	}

	@Test
	public void helpPagesWrapAndScrollWithinTheText() {
		Headless h = Headless.menu();
		h.key(Canvas.DOWN);
		h.key(Canvas.FIRE);
		assertEquals(9, h.game.menuState);
		// Left from the first help page wraps to the last, 6, and two rights go through 0 to 1.
		h.key(Canvas.LEFT);
		assertEquals(6, h.game.helpPage);
		h.key(Canvas.RIGHT);
		h.key(Canvas.RIGHT);
		assertEquals(1, h.game.helpPage);
		h.key(Canvas.UP);
		assertEquals(0, h.game.firstLine);
		for (int i = 0; i < 30; i++) {
			h.key(Canvas.DOWN);
		}
		// Scrolling stops where the last line fills the last row, or at 0 when the text fits.
		assertEquals(Math.max(0, h.game.textLines.length - h.game.lineCount), h.game.firstLine);
		h.key(-7);
		assertEquals(4, h.game.menuState);
		assertEquals(1, h.game.cursor);
	}

	@Test
	public void instructionsAndAboutScrollToTheLastPage() {
		Headless h = Headless.menu();
		h.key(Canvas.DOWN);
		// The first down is outside the loop; each pass moves one entry further because the back
		// key restores the cursor to that entry.
		for (int entry = 2; entry <= 3; entry++) {
			h.key(Canvas.DOWN);
			h.key(Canvas.FIRE);
			assertEquals(entry == 2 ? 10 : 12, h.game.menuState);
			// texts[9] and texts[10] are wrapped at a width of 192.
			assertEquals(h.game.renderer.gameFont.wrap(h.game.texts[entry + 7].toCharArray(), 192).length, h.game.textLines.length);
			assertTrue(h.game.textLines.length > h.game.lineCount);
			for (int i = 0; i < 40; i++) {
				h.key(Canvas.DOWN);
			}
			assertEquals(h.game.textLines.length - h.game.lineCount, h.game.firstLine);
			h.key(-7);
			assertEquals(entry, h.game.cursor);
		}
	}

	@Test
	public void instructionsAndAboutTwoLinesShortOfAPageShowWithoutScrolling() {
		Headless h = Headless.menu();
		h.key(Canvas.DOWN);
		for (int entry = 2; entry <= 3; entry++) {
			h.key(Canvas.DOWN);
			h.key(Canvas.FIRE);
			StringBuffer text = new StringBuffer();
			while (h.game.renderer.gameFont.wrap(text.toString().toCharArray(), 192).length < h.game.lineCount - 2) {
				text.append("Feed it. ");
			}
			// The loop stopped at the first length wrapping to lineCount - 2 lines or more; the
			// new text shows only once the screen is left and opened again, which the next two
			// keys do.
			h.game.texts[entry + 7] = text.toString();
			h.key(-7);
			h.key(Canvas.FIRE);
			h.key(Canvas.DOWN);
			assertEquals(0, h.game.firstLine);
			h.key(-7);
		}
	}

	@Test
	public void creditsUntilAKey() {
		Headless h = Headless.menu();
		for (int i = 0; i < 4; i++) {
			h.key(Canvas.DOWN);
		}
		h.key(Canvas.FIRE);
		assertEquals(17, h.game.menuState);
		assertEquals(0x8855AA, h.pixel(120, 300));
		h.key(Canvas.LEFT);
		assertEquals(4, h.game.menuState);
	}

	@Test
	public void fontWrapsAtSpacesWithinTheWidth() {
		BitmapFont font = Headless.menu().game.renderer.gameFont;
		char[] text = "aaaa bbbb cccc".toCharArray();
		int word = font.stringWidth("aaaa".toCharArray());
		int[] lines = font.wrap(text, font.stringWidth("aaaa bbbb".toCharArray()));
		assertEquals(2, lines.length);
		// Each line packs its start in the high 16 bits and its end in the low ones: "aaaa bbbb"
		// ends at 9 and "cccc" starts at 10, after the space.
		assertEquals(9, lines[0] & 0xFFFF);
		assertEquals(10, lines[1] >>> 16);
		assertEquals(3, font.wrap(text, word).length);
		// With no space to break at, a word is split: eight letters at just over half a
		// four-letter width give four lines.
		assertEquals(4, font.wrap("aaaaaaaa".toCharArray(), word / 2 + 1).length);
	}
}
