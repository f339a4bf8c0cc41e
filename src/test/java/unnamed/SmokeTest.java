package unnamed;

import static org.junit.Assert.*;
import org.junit.Test;

public class SmokeTest {
	@Test
	public void reachesMenu() {
		Headless h = new Headless();
		h.paint();
		assertEquals(4, h.game.menuState);
	}
}
