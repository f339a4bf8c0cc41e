package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The pet: its name and its animations. offsetX and offsetY lead from its feet to the spot above
 * its head.
 */
public final class Animation {
	public String name = "";
	public int offsetX;
	public int offsetY;
	private AnimationSheet sheet;

	public Animation(AnimationSheet sheet) {
		this.sheet = sheet;
		offsetY = sheet.originY - 8;
	}

	public final void draw(Graphics g, int x, int y, int anim, long time, boolean origin) {
		sheet.draw(g, anim, time, x, y, origin, 0);
	}

	public final int getWidth() {
		return sheet.frameWidth;
	}
}
