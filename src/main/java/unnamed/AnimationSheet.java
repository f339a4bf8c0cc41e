package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames of equal size in one image, one row per animation. The data starts with the frame width
 * and height, the origin (the offset from the drawing point to the frame's top-left corner), the
 * time per frame in ms and the number of animations, then one frame count byte per animation,
 * then the PNG bytes.
 */
public final class AnimationSheet {
	public int frameWidth;
	public int frameHeight;
	public int originX;
	public int originY;
	private int frameTime;
	private byte[] frameCounts;
	private Image image;

	public AnimationSheet(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			frameWidth = in.readShort();
			frameHeight = in.readShort();
			originX = in.readShort();
			originY = in.readShort();
			frameTime = in.readShort();
			frameCounts = new byte[in.readShort()];
			in.readFully(frameCounts);
			int header = 12 + frameCounts.length;
			image = Image.createImage(data, header, data.length - header);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public final int getAnimationCount() {
		return frameCounts.length;
	}

	/**
	 * Draws the frame of anim that time falls on, looping. With origin set the frame is placed by
	 * the sheet's origin, else x and y are its top-left corner.
	 */
	public final void draw(Graphics g, int anim, long time, int x, int y, boolean origin, int transform) {
		int frame = (int) ((time / frameTime) % frameCounts[anim]);
		drawFrame(g, anim, frame, x, y, origin, transform);
	}

	public final void drawFrame(Graphics g, int anim, int frame, int x, int y, boolean origin, int transform) {
		if (origin) {
			x += originX;
			y += originY;
		}

		g.setClip(x, y, frameWidth, frameHeight);
		g.drawRegion(image, (frame % frameCounts[anim]) * frameWidth, anim * frameHeight, frameWidth, frameHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
