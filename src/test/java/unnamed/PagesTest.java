/*
 * Covers the pages opened from the pet view: the order they wrap in and which of them take focus.
 * It also checks the profile drawn from the names given at the start and the quest rewards shown
 * on two alternating pages. The in-game menu's help and its way out to the main menu are checked
 * last.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class PagesTest {
	@Test
	public void petViewShowsThePetAndOpensThePages() {
		Headless h = Headless.inGame();
		h.paint();
		assertEquals(0xE08A2E, h.pixel(120, 220));
		assertEquals("PET", h.game.statusText);
		h.key(Canvas.DOWN);
		assertEquals(14, h.game.menuState);
		assertEquals(0, h.game.cursor);
	}

	@Test
	public void pagesWrapAndOnlyPagesOneTwoSevenTakeFocus() {
		Headless h = Headless.inGame();
		h.key(Canvas.DOWN);
		h.key(Canvas.LEFT);
		// Left from page 0 wraps to page 5, the last of six.
		assertEquals(5, h.game.cursor);
		assertEquals("Recipes", h.game.getPageTitle(h.game.cursor - 1, h.game.pageCount));
		// getPageTitle wraps its index by pageCount, so index 6 names page 0.
		assertEquals("Profile", h.game.getPageTitle(h.game.cursor + 1, h.game.pageCount));
		h.key(Canvas.RIGHT);
		assertEquals(0, h.game.cursor);
		for (int page = 0; page < 6; page++) {
			h.key(Canvas.UP);
			assertEquals(page == 1 || page == 2 ? 1 : 0, h.game.focus);
			h.key(-7);
			assertEquals(13, h.game.menuState);
			h.key(Canvas.DOWN);
			h.key(Canvas.RIGHT);
		}
	}

	@Test
	public void profileShowsTheNamesFromTheStart() {
		Headless h = Headless.inGame();
		h.key(Canvas.DOWN);
		// Five font heights plus 6 pixels down; more than ten white pixels in the 40 by 8 box
		// below means text was drawn there.
		int y = h.game.renderer.gameFont.height * 3 + 4 + h.game.renderer.gameFont.height * 2 + 2;
		int white = 0;
		for (int x = 40; x < 80; x++) {
			for (int dy = 0; dy < 8; dy++) {
				white += h.pixel(x, y + dy) == 0xFFFFFF ? 1 : 0;
			}
		}
		assertTrue(white > 10);
		assertEquals("OWN", h.game.ownerName);
	}

	@Test
	public void questRewardsAlternateBetweenTwoPages() {
		Headless h = Headless.inGame();
		h.page(3);
		h.game.now = System.currentTimeMillis();
		// A time a second before or after now selects one of the two reward pages.
		h.game.renderer.rewardPageTime = h.game.now - 1000;
		h.paint();
		assertEquals(0x3D9BE8, h.pixel(60, 216));
		assertEquals(0x2ECC71, h.pixel(100, 216));
		h.game.renderer.rewardPageTime = h.game.now + 1000;
		h.paint();
		assertNotEquals(0x3D9BE8, h.pixel(60, 216));
	}

	@Test
	public void inGameMenuHelpAndLeavingTheGame() {
		Headless h = Headless.inGame();
		h.page(5);
		assertEquals(3, h.game.menuItems.length);
		h.key(Canvas.DOWN);
		h.key(Canvas.FIRE);
		assertEquals(9, h.game.menuState);
		h.key(-7);
		assertEquals(14, h.game.menuState);
		h.key(Canvas.DOWN);
		h.key(Canvas.DOWN);
		assertEquals(2, h.game.selected);
		h.key(Canvas.FIRE);
		assertEquals(11, h.game.menuState);
		h.key(-7);
		assertEquals(14, h.game.menuState);
		// Fire on entry 2 again, then the -6 soft key confirms and leaves for the main menu at
		// cursor 0.
		h.key(Canvas.FIRE);
		h.key(-6);
		assertEquals(4, h.game.menuState);
		assertEquals(0, h.game.cursor);
	}
}
