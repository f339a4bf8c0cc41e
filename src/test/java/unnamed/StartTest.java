/*
 * Runs the start of the game: the loading bar, the logos and cover before the main menu, the
 * menu's scrolling highlight and the exit question.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class StartTest {
	@Test
	public void loadingFillsTheBarExactly() {
		Headless h = new Headless();
		h.game.menuState = 1;
		h.paint();
		// The row of the bar, which must fill up to x 238 and leave 239 black.
		int y = 320 - h.game.renderer.menuFont.height + 1;
		assertEquals(9807453, h.pixel(238, y));
		assertEquals(0, h.pixel(239, y));
		assertEquals("Loading...", h.game.texts[0]);
	}

	@Test
	public void logosThenCoverThenMenu() {
		Headless h = new Headless();
		h.paint();
		assertEquals(0xFFFFFF, h.pixel(0, 0));
		h.key(Canvas.FIRE);
		assertEquals(2, h.game.menuState);
		assertEquals(0, h.pixel(0, 0));
		assertEquals(0xCC3333, h.pixel(120, 160));
		h.key(Canvas.FIRE);
		assertEquals(5, h.game.menuState);
		assertEquals(0x8855AA, h.pixel(120, 160));
		h.key(Canvas.FIRE);
		assertEquals(4, h.game.menuState);
	}

	@Test
	public void menuKeepsTheHighlightOnTheLastRowAndScrolls() {
		Headless h = Headless.menu();
		h.paint();
		assertEquals(2588703, h.pixel(5, 135));
		// Seven downs stop at entry 5, the last; the highlight moves to the bottom row and stays
		// there on the way back up while the list scrolls.
		for (int i = 0; i < 7; i++) {
			h.key(Canvas.DOWN);
		}
		assertEquals(5, h.game.cursor);
		assertEquals(2588703, h.pixel(5, 260));
		assertNotEquals(2588703, h.pixel(5, 135));
		h.key(Canvas.UP);
		assertEquals(4, h.game.cursor);
		assertEquals(2588703, h.pixel(5, 260));
	}

	@Test
	public void exitAsksThenEndsOrGoesBack() {
		Headless h = Headless.menu();
		for (int i = 0; i < 5; i++) {
			h.key(Canvas.DOWN);
		}
		h.key(Canvas.FIRE);
		assertEquals(3, h.game.menuState);
		h.key(-7);
		assertEquals(4, h.game.menuState);
		assertEquals(5, h.game.cursor);
		assertFalse(Headless.destroyed);
		h.key(Canvas.FIRE);
		// The -6 soft key confirms, and Headless records the notifyDestroyed call the MIDlet then
		// makes.
		h.key(-6);
		assertTrue(Headless.destroyed);
	}
}
