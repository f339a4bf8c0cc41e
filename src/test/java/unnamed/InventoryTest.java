/*
 * Checks the inventory page of a new game: moving over the item grid, and using and cleaning with
 * items. Using or cleaning holds the pet in a timed state until actionEnd passes. The last test
 * checks the renderer's queue of effects. Each test builds its own game through Headless.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class InventoryTest {
	@Test
	public void arrowsMoveOverTheGridAndTheInfoBoxShowsTheItem() {
		Headless h = Headless.inGame();
		h.page(1);
		h.key(Canvas.UP);
		h.key(Canvas.UP);
		h.key(Canvas.LEFT);
		assertEquals(0, h.game.slot);
		assertEquals(0xD64545, h.pixel(14, 225));
		h.key(Canvas.RIGHT);
		assertEquals(0xE8A33D, h.pixel(14, 225));
		for (int i = 0; i < 8; i++) {
			h.key(Canvas.RIGHT);
		}
		// The eight rights stop at the row's last column, 6, and two downs then add 2 * 7 to reach
		// 20.
		assertEquals(6, h.game.slot);
		h.key(Canvas.DOWN);
		h.key(Canvas.DOWN);
		assertEquals(20, h.game.slot);
		assertNotEquals(0xD64545, h.pixel(14, 225));
		h.key(Canvas.DOWN);
		assertEquals(0, h.game.focus);
	}

	@Test
	public void usingAnItemFeedsItsNeedWhenTheTimeIsUp() {
		Headless h = Headless.inGame();
		h.page(1);
		h.key(Canvas.UP);
		h.key(Canvas.FIRE);
		assertEquals(13, h.game.menuState);
		assertEquals(12, h.game.state);
		assertTrue(h.game.actionEnd - h.game.now > 4900);
		h.step();
		assertEquals(12, h.game.state);
		// An actionEnd of 0 lies in the past, so the next step ends the action without waiting
		// five seconds.
		h.game.actionEnd = 0;
		h.step();
		assertEquals(0, h.game.state);
		assertEquals(2, h.game.inventory.getAmount(0));
		assertEquals(60, h.game.needs[0]);
		assertEquals(0xFFD06E, h.pixel(Sprite.baseX - 5, Sprite.baseY + h.game.pet.offsetY - 1));
		for (int i = 0; i < 40; i++) {
			h.step();
		}
		assertNotEquals(0xFFD06E, h.pixel(Sprite.baseX - 5, Sprite.baseY + h.game.pet.offsetY - 21));
	}

	@Test
	public void cleaningTakesTenSecondsWithDustAndNeedsStopAtAHundred() {
		Headless h = Headless.inGame();
		// 95 plus the cleaning item's gain must come out at 100.
		h.game.needs[2] = 95;
		h.page(1);
		h.key(Canvas.UP);
		h.key(Canvas.RIGHT);
		h.key(Canvas.RIGHT);
		h.key(Canvas.FIRE);
		assertEquals(11, h.game.state);
		assertTrue(h.game.actionEnd - h.game.now > 9900);
		// Halfway through the ten seconds, when the dust and both ends of the bar are checked.
		h.game.actionEnd = h.game.now + 5000;
		h.paint();
		assertEquals(0xA89F91, h.pixel(Sprite.baseX + 15, Sprite.baseY + h.game.pet.offsetY));
		int barY = Sprite.baseY + h.game.pet.offsetY + 3;
		assertEquals(16415503, h.pixel(Sprite.baseX - 28, barY));
		assertEquals(13248090, h.pixel(Sprite.baseX + 28, barY));
		h.game.actionEnd = 0;
		h.step();
		assertEquals(100, h.game.needs[2]);
		assertEquals(0, h.game.inventory.getAmount(2));
	}

	@Test
	public void fireOnAnEmptySlotDoesNothing() {
		Headless h = Headless.inGame();
		h.page(1);
		h.key(Canvas.UP);
		// One row below slot 0 is slot 7, empty in a new game.
		h.key(Canvas.DOWN);
		h.key(Canvas.FIRE);
		assertEquals(14, h.game.menuState);
		assertEquals(0, h.game.state);
	}

	@Test
	public void effectsPlayOneAfterAnotherAndDropWhenAllSlotsAreBusy() {
		Headless h = Headless.inGame();
		GameRenderer r = h.game.renderer;
		for (int i = 0; i < 8; i++) {
			// Eight effects are queued; the loop below shows them one at a time, each gone after
			// 21 ticks, with colours following i % 3.
			r.addEffect(0, -100, 2, i % 3, 5, 21);
		}
		for (int i = 0; i < 7; i++) {
			h.paint();
			assertEquals(new int[] {0xFFD06E, 0xFCB404, 0xBBDDFF}[i % 3], h.pixel(118, 130));
			for (int t = 0; t < 21; t++) {
				r.tickEffects();
			}
		}
		h.paint();
		// Only seven played: the eighth found every slot busy and was dropped.
		assertEquals(0, h.pixel(118, 130));
	}
}
