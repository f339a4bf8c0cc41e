package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A font drawn from a strip of glyphs. The data starts with the glyph height, the line spacing,
 * the first character and the number of glyphs, then one width byte per glyph, then the PNG bytes
 * of the strip. Each glyph is drawn with its own clip, so the caller's clip is not kept.
 */
public final class BitmapFont {
	public int height;
	public int spacing;
	private int firstChar;
	private byte[] widths;
	private int[] offsets;
	// Style 0 is the strip as it is. Style 1 draws its light pixels in colors[0][0] and its dark
	// ones in colors[0][1]; a font with no colours draws style 1 like style 0.
	private Image[] styles = new Image[2];
	private int style;

	public BitmapFont(byte[] data, int[][] colors) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			height = in.readShort();
			spacing = in.readShort();
			firstChar = in.readShort();
			widths = new byte[in.readShort()];
			in.readFully(widths);
			offsets = new int[widths.length];

			for (int i = 1; i < widths.length; i++) {
				offsets[i] = offsets[i - 1] + widths[i - 1];
			}

			int header = 8 + widths.length;
			styles[0] = Image.createImage(data, header, data.length - header);
			styles[1] = styles[0];
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}

		if (colors != null) {
			int w = styles[0].getWidth();
			int[] rgb = new int[w * height];
			styles[0].getRGB(rgb, 0, w, 0, 0, w, height);

			for (int i = 0; i < rgb.length; i++) {
				if ((rgb[i] >>> 24) != 0) {
					rgb[i] = 0xFF000000 | (((rgb[i] >> 8) & 255) > 127 ? colors[0][0] : colors[0][1]);
				}
			}

			styles[1] = Image.createRGBImage(rgb, w, height, true);
		}
	}

	public final void setStyle(int style) {
		this.style = style;
	}

	private int glyph(char c) {
		int i = c - firstChar;
		return i >= 0 && i < widths.length ? i : '?' - firstChar;
	}

	private int width(char[] chars, int start, int end) {
		int w = 0;

		for (int i = start; i < end; i++) {
			w += widths[glyph(chars[i])];
		}

		return w;
	}

	public final int stringWidth(char[] chars) {
		return width(chars, 0, chars.length);
	}

	public final void drawString(Graphics g, char[] chars, int x, int y, int anchor) {
		drawChars(g, chars, 0, chars.length, x, y, anchor);
	}

	private void drawChars(Graphics g, char[] chars, int start, int end, int x, int y, int anchor) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= width(chars, start, end) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= width(chars, start, end);
		}

		if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		}

		for (int i = start; i < end; i++) {
			int c = glyph(chars[i]);
			g.setClip(x, y, widths[c], height);
			g.drawImage(styles[style], x - offsets[c], y, Graphics.TOP | Graphics.LEFT);
			x += widths[c];
		}
	}

	/**
	 * Breaks the text into lines no wider than width, at spaces where it can. Each entry holds a
	 * line's start in its high 16 bits and its end in the low 16 bits.
	 */
	public final int[] wrap(char[] chars, int width) {
		Vector lines = new Vector();
		int start = 0;

		while (start < chars.length) {
			while (start < chars.length && chars[start] == ' ') {
				start++;
			}

			if (start == chars.length) {
				break;
			}

			int end = start;
			int lastSpace = -1;
			int w = 0;

			while (end < chars.length) {
				if (chars[end] == ' ') {
					lastSpace = end;
				}

				w += widths[glyph(chars[end])];

				if (w > width && end > start) {
					if (lastSpace > start) {
						end = lastSpace;
					}
					break;
				}

				end++;
			}

			lines.addElement(new Integer((start << 16) | end));
			start = end;
		}

		int[] table = new int[lines.size()];

		for (int i = 0; i < table.length; i++) {
			table[i] = ((Integer) lines.elementAt(i)).intValue();
		}

		return table;
	}

	/**
	 * Draws count lines of the table from first on, one under the other from y, each aligned
	 * inside the width by the anchor's horizontal part.
	 */
	public final void drawLines(Graphics g, char[] chars, int[] lines, int x, int y, int w, int anchor, int first, int count) {
		if ((anchor & Graphics.HCENTER) != 0) {
			x += w / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x += w;
		}

		anchor = (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;

		for (int i = first; i < first + count && i < lines.length; i++) {
			drawChars(g, chars, lines[i] >>> 16, lines[i] & 0xFFFF, x, y, anchor);
			y += height + spacing;
		}
	}

	public final void drawPage(Graphics g, char[] chars, int x, int y, int w, int h, int anchor, int first, int count) {
		drawLines(g, chars, wrap(chars, w), x, y, w, anchor, first, Math.min(count, h / (height + spacing)));
	}

	/**
	 * Wraps the text into the box and places the block by the anchor.
	 */
	public final void drawBox(Graphics g, char[] chars, int x, int y, int w, int h, int anchor) {
		int[] lines = wrap(chars, w);
		int blockH = lines.length * (height + spacing) - spacing;

		if ((anchor & Graphics.VCENTER) != 0) {
			y += (h - blockH) / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y += h - blockH;
		}

		drawLines(g, chars, lines, x, y, w, anchor, 0, lines.length);
	}
}
