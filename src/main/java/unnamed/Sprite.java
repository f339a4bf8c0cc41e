package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One animation of a sheet placed on screen at baseX + x, baseY + y.
 */
public final class Sprite {
	public static int baseX = 120;
	public static int baseY = 230;
	public int x;
	public int y;
	private AnimationSheet sheet;
	private int anim;

	public Sprite(AnimationSheet sheet, int anim) {
		this.sheet = sheet;
		this.anim = anim;
	}

	public final void draw(Graphics g) {
		sheet.draw(g, anim, System.currentTimeMillis(), baseX + x, baseY + y, true, 0);
	}

	/**
	 * The first frame, centred on x with its top at y.
	 */
	public final void drawIcon(Graphics g, int x, int y) {
		sheet.drawFrame(g, anim, 0, x - sheet.frameWidth / 2, y, false, 0);
	}

	public final AnimationSheet getAnimation(int index) {
		return index >= 0 && index < sheet.getAnimationCount() ? sheet : null;
	}

	public final void drawFrame(Graphics g, int x, int y, int anim, int frame, boolean origin) {
		sheet.drawFrame(g, anim, frame, x, y, origin, 0);
	}
}
