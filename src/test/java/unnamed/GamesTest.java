/*
 * Drives the timing challenge, the race and the degree-based sine and cosine through a headless
 * game. Each test presses keys with Headless, then reads GameCanvas fields and pixels of the
 * painted screen.
 */
package unnamed;

import static org.junit.Assert.*;
import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class GamesTest {
	@Test
	public void challengeDialogStartsTheTimingBar() {
		Headless h = Headless.inGame();
		// Spot 3's speaker in SlotView.positions is character 1, whose role in SlotView.names is
		// "games"; the conversation ends with the cursor at 8.
		h.visit(3);
		assertEquals(8, h.game.cursor);
		h.key(Canvas.DOWN);
		h.key(Canvas.FIRE);
		assertEquals(3, h.game.state);
		h.key(Canvas.FIRE);
		assertEquals(13, h.game.menuState);
		assertEquals(6, h.game.state);
		assertEquals(30, h.game.rangeStart);
		assertEquals(8, h.game.bonusWidth);
	}

	@Test
	public void stoppingTheMarkerScoresAndKeepsTheBest() {
		Headless h = Headless.inGame();
		h.visit(3);
		h.key(Canvas.FIRE);
		h.key(Canvas.FIRE);
		// Puts the start 40 * 15 / 2 + 3 = 303 ms in the past, which the test expects to stop the
		// marker at 40 and score 2.
		h.game.timerStart = System.currentTimeMillis() - 40 * 15 / 2 - 3;
		h.key(Canvas.FIRE);
		assertEquals(8, h.game.state);
		assertEquals(40, h.game.markerPos);
		assertEquals(2, h.game.scores[0]);
		// 40 * 192 / 100 is 76 in integer division, so this reads x = 98.
		assertEquals(0xFFFFFF, h.pixel(24 + 40 * 192 / 100 - 2, 20));
		h.key(Canvas.FIRE);
		assertEquals(14, h.game.menuState);
		h.key(Canvas.FIRE);
		h.key(Canvas.FIRE);
		h.game.stopMarker(0);
		assertEquals(2, h.game.scores[0]);
		assertEquals("Missed! Try again.", h.game.texts[154]);
	}

	@Test
	public void zoneEdges() {
		Headless h = Headless.inGame();
		h.visit(3);
		h.key(Canvas.FIRE);
		h.key(Canvas.FIRE);
		int[] expected = {0, 1, 1, 2, 2, 1, 1, 0};
		int[] positions = {19, 20, 34, 35, 44, 45, 59, 60};
		for (int i = 0; i < positions.length; i++) {
			// Reset each time, because a lower score never replaces a higher one, as the miss at 0
			// in the previous test shows.
			h.game.scores[0] = 0;
			h.game.stopMarker(positions[i]);
			assertEquals("at " + positions[i], expected[i], h.game.scores[0]);
		}
	}

	@Test
	public void raceRunsRoundTheCircleAndTellsTheWinner() {
		Headless h = Headless.inGame();
		h.page(5);
		h.key(Canvas.FIRE);
		assertEquals(16, h.game.menuState);
		assertEquals(3, h.game.cursor);
		assertEquals(0xFFFF88, h.pixel(120, 60));
		// Presses go straight to keyPressed with no update between them, and the 45th press ends
		// the race.
		for (int i = 0; i < 44; i++) {
			h.game.keyPressed(h.game.getKeyCode(Canvas.FIRE));
		}
		assertEquals("PET is ahead", h.game.statusText);
		h.game.keyPressed(h.game.getKeyCode(Canvas.FIRE));
		assertEquals(7, h.game.state);
		assertEquals("PET wins!", h.game.statusText);
		h.key(Canvas.FIRE);
		assertEquals(14, h.game.menuState);
		assertEquals(5, h.game.cursor);
		h.key(Canvas.FIRE);
		// No keys this time, only loop steps, so a winner other than PET is expected.
		for (int i = 0; i < 1000 && h.game.state != 7; i++) {
			h.step();
		}
		assertEquals(7, h.game.state);
		assertTrue(h.game.statusText.endsWith("wins!"));
		assertFalse(h.game.statusText.startsWith("PET"));
	}

	@Test
	public void sinAndCosForAnyDegrees() {
		assertEquals(10000, MathUtil.sin(90));
		assertEquals(-10000, MathUtil.sin(-90));
		assertEquals(10000, MathUtil.cos(720));
		assertEquals(0, MathUtil.cos(-270));
		assertEquals(5000, MathUtil.sin(30 + 360 * 1000));
		// Integer.MAX_VALUE % 360 is 127, so cos at the largest int is compared with sin(217), the
		// same angle moved by 90 without overflowing.
		assertEquals(MathUtil.sin(Integer.MAX_VALUE % 360 + 90), MathUtil.cos(Integer.MAX_VALUE));
	}
}
