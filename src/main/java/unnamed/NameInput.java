package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A name typed letter by letter: up and down choose the next letter, which is underlined after
 * the name, right adds it and left removes the last one.
 */
public final class NameInput {
	public int width;
	private BitmapFont font;
	private StringBuffer name = new StringBuffer();
	private char letter = 'A';

	public NameInput(BitmapFont font) {
		this.font = font;
		measure();
	}

	private void measure() {
		width = font.stringWidth((name.toString() + letter).toCharArray());
	}

	public final void nextLetter(int step) {
		letter = (char) ('A' + (letter - 'A' + step + 26) % 26);
		measure();
	}

	public final void addLetter() {
		if (name.length() < 10) {
			name.append(letter);
		}
		measure();
	}

	public final void removeLetter() {
		if (name.length() > 0) {
			name.setLength(name.length() - 1);
		}
		measure();
	}

	public final String getName() {
		return name.toString();
	}

	public final void draw(Graphics g, int x, int y) {
		char[] chars = name.toString().toCharArray();
		int letterX = x + font.stringWidth(chars);
		font.drawString(g, chars, x, y, Graphics.TOP | Graphics.LEFT);
		font.drawString(g, new char[] {letter}, letterX, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 320);
		g.setColor(16777215);
		g.fillRect(letterX, y + font.height, width - (letterX - x), 2);
	}
}
