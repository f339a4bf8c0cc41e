/*
 * Checks the recipe page: a list that scrolls to keep the selection in view, and a dialog that
 * lets a recipe be made only when the inventory holds its ingredients, which making then consumes.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class RecipesTest {
	@Test
	public void listScrollsWithTheSelection() {
		Headless h = Headless.inGame();
		h.page(4);
		for (int i = 0; i < 9; i++) {
			h.key(Canvas.DOWN);
		}
		assertEquals(5, h.game.selected);
		// After nine downs the selection is 5 and firstRow is 6 - 4 = 2, so rows 2 to 5 are shown.
		assertEquals(6 - h.game.visibleRows, h.game.firstRow);
		assertEquals(4, h.game.visibleRows);
		assertEquals(0x3498DB, h.pixel(18, 120));
		assertEquals(0x16A085, h.pixel(18, 222));
		for (int i = 0; i < 5; i++) {
			h.key(Canvas.UP);
		}
		assertEquals(0, h.game.firstRow);
	}

	@Test
	public void makingNeedsEveryIngredientAndTakesThem() {
		Headless h = Headless.inGame();
		h.page(4);
		h.key(Canvas.DOWN);
		h.key(Canvas.FIRE);
		assertEquals(5, h.game.state);
		assertFalse(h.game.choiceEnabled);
		h.key(Canvas.FIRE);
		assertEquals(5, h.game.state);
		h.key(Canvas.LEFT);
		h.key(Canvas.FIRE);
		assertEquals(0, h.game.state);
		h.game.inventory.add(0, 1, 1);
		h.key(Canvas.FIRE);
		assertTrue(h.game.choiceEnabled);
		h.key(Canvas.FIRE);
		assertEquals(2, h.game.state);
		assertEquals(0, h.game.inventory.count(0, 1));
		assertEquals(1, h.game.inventory.count(1, 1));
		assertEquals(0x2ECC71, h.pixel(120, 100));
	}
}
