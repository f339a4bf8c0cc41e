/*
 * Exercises island travel and what follows it: the conversation box, shops opened by characters
 * whose SlotView role is "shop", and buying and selling with feathers. Each test starts a new game
 * through Headless and moves with its travel and visit helpers.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class IslandTest {
	@Test
	public void travelShowsTheSpotThenThePetStandsThere() {
		Headless h = Headless.inGame();
		h.page(2);
		h.key(Canvas.UP);
		assertEquals(0, h.game.slot);
		h.key(Canvas.LEFT);
		// Left from spot 0 wraps to the last of the eight spots.
		assertEquals(7, h.game.slot);
		h.key(Canvas.RIGHT);
		h.key(Canvas.RIGHT);
		h.key(Canvas.FIRE);
		assertEquals(3, h.game.petPosition);
		assertEquals(15, h.game.menuState);
		// Spot 1's entry in SlotView.positions names character 0 as speaker.
		assertEquals(0, h.game.speaker);
		assertEquals(0xE08A2E, h.pixel(120, 40));
	}

	@Test
	public void conversationPagesThenACharacterOpensItsShop() {
		Headless h = Headless.inGame();
		// Spot 4's speaker is character 2, "Mimi" in SlotView.names, with role "shop".
		h.visit(4);
		assertEquals(14, h.game.menuState);
		assertEquals(6, h.game.cursor);
		assertEquals("Buy", h.game.getPageTitle(h.game.cursor, h.game.pageCount));
		assertEquals(0xEE6352, h.pixel(16, 20));
		h.key(-7);
		assertEquals(2, h.game.cursor);
		// Spot 7's speaker is -2, the narrator, so no shop opens and the cursor stays on page 2.
		h.visit(7);
		assertEquals(2, h.game.cursor);
		assertEquals(1, h.game.focus);
	}

	@Test
	public void messageBoxPagesByTheLinesItShows() {
		Headless h = Headless.inGame();
		h.travel(5);
		assertEquals(-2, h.game.speaker);
		assertTrue(h.game.lineCount > h.game.pageLines);
		h.key(Canvas.FIRE);
		// The box pages by the lines it shows, moving the first line to 4 and staying in the
		// conversation until the last page.
		assertEquals(4, h.game.firstLine);
		assertEquals(15, h.game.menuState);
		h.key(Canvas.FIRE);
		assertEquals(14, h.game.menuState);
	}

	@Test
	public void buyingTakesFeathersAndGivesTheItem() {
		Headless h = Headless.inGame();
		// Spot 1's speaker is character 0, whose role is "shop".
		h.visit(1);
		h.key(Canvas.DOWN);
		h.key(Canvas.FIRE);
		assertEquals(3, h.game.state);
		assertTrue(h.game.choiceEnabled);
		h.key(Canvas.FIRE);
		assertEquals(94, h.game.feathers);
		assertEquals(3, h.game.inventory.count(0, 1));
		assertEquals(2, h.game.state);
		assertEquals(0xE8A33D, h.pixel(120, 100));
		h.key(Canvas.FIRE);
		assertEquals(0, h.game.state);
		h.key(Canvas.FIRE);
		h.key(Canvas.RIGHT);
		h.key(Canvas.FIRE);
		assertEquals(0, h.game.state);
		assertEquals(94, h.game.feathers);
	}

	@Test
	public void noBuyingWithoutFeathersOrRoom() {
		Headless h = Headless.inGame();
		h.visit(1);
		h.game.feathers = 9;
		h.key(Canvas.FIRE);
		assertFalse(h.game.choiceEnabled);
		h.key(Canvas.FIRE);
		assertEquals(3, h.game.state);
		assertEquals(9, h.game.feathers);
		h.key(Canvas.RIGHT);
		h.key(Canvas.FIRE);
		h.game.feathers = 100;
		// Seventeen adds of 99 succeed and the eighteenth fails, so the inventory has no room
		// left.
		for (int i = 0; i < 17; i++) {
			assertTrue(h.game.inventory.add(0, 0, 99));
		}
		assertFalse(h.game.inventory.add(0, 0, 99));
		h.key(Canvas.FIRE);
		assertTrue(h.game.choiceEnabled);
		h.key(Canvas.RIGHT);
		h.key(Canvas.FIRE);
		for (int i = 0; i < 8; i++) {
			h.key(Canvas.DOWN);
		}
		h.key(Canvas.FIRE);
		// The first entry stayed buyable with the full inventory, but the entry reached by eight
		// downs is refused.
		assertFalse(h.game.choiceEnabled);
	}

	@Test
	public void sellingAddsTheValueAndTakesOne() {
		Headless h = Headless.inGame();
		h.visit(1);
		h.key(Canvas.LEFT);
		assertEquals(6, h.game.cursor);
		h.key(Canvas.RIGHT);
		h.key(Canvas.RIGHT);
		assertEquals(7, h.game.cursor);
		h.key(Canvas.UP);
		h.key(Canvas.FIRE);
		assertEquals(4, h.game.state);
		h.key(Canvas.FIRE);
		assertEquals(105, h.game.feathers);
		assertEquals(2, h.game.inventory.getAmount(0));
		h.key(-7);
		assertEquals(2, h.game.cursor);
	}
}
