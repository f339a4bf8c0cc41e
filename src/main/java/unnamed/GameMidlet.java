/*
 * Creates the canvas only on the first start, shows it and runs its loop on a new thread; later
 * starts reuse it.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows one GameCanvas and runs its thread.
 */
public final class GameMidlet extends MIDlet {
	private GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			new Thread(canvas).start();
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
