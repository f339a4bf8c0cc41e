/*
 * Draws every screen of the game on a fixed 240 by 320 canvas: the loading splash and progress
 * bar, the scrolling menu screens, the pet view, the tabbed info screens with their dialogs, the
 * timing HUD, the credits and transitions. Assets are loaded and dropped by number through
 * loadResource and unloadResource, and each load bumps a progress counter and forces a synchronous
 * repaint so drawProgressBar can show it. The draw methods read their inputs from the GameCanvas
 * passed in, and a few write scrolling values such as lineCount, pageLines, visibleRows and
 * textLines back into it. A small pool of floating effects lives in one int array: addEffect fills
 * it, tickEffects ages it, and drawEffects paints it from both the pet view and drawScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds all loaded fonts, images and animation sheets. Nearly every draw method uses some of them
 * without a null check, so the matching loadResource numbers must have run before that screen is
 * painted.
 */
public final class GameRenderer {
	/**
	 * Canvas whose fields drive every screen and whose repaint and serviceRepaints are called
	 * while loading.
	 */
	private GameCanvas game;

	/**
	 * Static, so it is shared by every renderer; drawMessageBox indents its speaker name and body
	 * text by it.
	 */
	public static int margin = 40;

	/**
	 * Each font stays null until loadResource 1, 2 or 3 runs. drawProgressBar is the only method
	 * that checks menuFont for null, because it is painted before the fonts exist.
	 */
	public BitmapFont menuFont = null;
	public BitmapFont gameFont = null;
	public BitmapFont smallFont = null;

	/* Images */
	private Image coverImage = null;
	private Image islandImage = null;
	/**
	 * Set only during loadSplash's forced repaint and cleared right after it, so drawProgressBar
	 * shows a splash only on that one paint.
	 */
	private Image splashImage = null;
	/**
	 * Sprite sheet of 10 columns by 2 rows of circle markers; iconWidth and iconHeight hold one
	 * cell once resource 7 is loaded.
	 */
	private Image buttonsImage = null;
	private Image downArrowImage = null;
	private Image pointsImage = null;
	private Image barsImage = null;
	private Image featherImage = null;
	private Image arrowsImage = null;
	private Image popupImage = null;
	private Image tileImage = null;
	private Image menuIconsImage = null;

	/**
	 * Shared by resources 0 and 24, so whichever of them was loaded last is the logo shown by
	 * drawLogo.
	 */
	public Image signImage = null;
	public Image logoImage = null;
	/**
	 * Shared by resources 6 and 15, so loading one replaces the other.
	 */
	public AnimationSheet characterAnim = null;
	public AnimationSheet itemsAnim = null;
	public AnimationSheet polvoAnim = null;

	/**
	 * Built by resource 5. Its positions array gives island spot coordinates and its animations
	 * array gives speaker animation and frame pairs.
	 */
	public SlotView slotView;

	/**
	 * Advanced once per paint of the menu, name entry, instructions, about and help screens; it
	 * drives the sideways scroll of their two background layers.
	 */
	private int scrollTick = 0;

	public Image treeBigImage = null;
	public Image treeSmallImage = null;
	public Image grassImage = null;
	public Image titleImage = null;

	/**
	 * Extra vertical shift applied only to the timer bar drawn over the pet.
	 */
	public int topOffset;

	/**
	 * Incremented by refresh after every loadResource call; drawProgressBar fills the bar by
	 * progress * 238 / progressMax.
	 */
	private int progress = 0;
	private int progressMax = 0;
	private int iconWidth;
	private int iconHeight;
	/**
	 * Instance used for loadData; images come from the static ResourceLoader.loadImage instead.
	 */
	public ResourceLoader resourceLoader;
	/**
	 * Seven effects of four ints each: x, y, packed data word, and remaining timer. A slot whose
	 * timer is 0 counts as free.
	 */
	private int[] effectSlots;
	/**
	 * Time until which drawRewards shows its second page of rewards, in the same clock as
	 * game.now.
	 */
	public long rewardPageTime = 0;
	/**
	 * Cleared by loadSplash and set by drawProgressBar once it has drawn the splash image. While
	 * it is true, later progress paints skip the background and splash block and draw only the
	 * bar.
	 */
	public boolean splashDrawn;

	/**
	 * Allocates the 28-int effect pool and the loader. Fonts, images and slotView all stay null
	 * until loadResource is called.
	 */
	public GameRenderer(GameCanvas canvas) {
		game = canvas;
		effectSlots = new int[28];
		resourceLoader = new ResourceLoader();
	}

	/**
	 * Zeroing every int also zeroes every timer, which marks all seven effect slots free.
	 */
	public final void clearEffects() {
		for(int i = 0; i < effectSlots.length; i++) {
			effectSlots[i] = 0;
		}
	}

	/**
	 * Scans the timer int of each four-int group and returns the base index of the first free
	 * group (0, 4, ... 24), or -1 when all seven are busy.
	 */
	private int findFreeEffectSlot() {
		for(int i = 0; i< effectSlots.length; i += 4) {
			if(effectSlots[i + 3] == 0) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * When the pool is full the effect is silently dropped. The data word packs an always-set bit
	 * 31, a sign bit 30, the absolute amount in bits 16 to 23, the type in 8 to 15 and the item in
	 * 0 to 7. Example: num -5, type 1, item 3 gives bits 31 and 30 plus 0x050103. Amounts above
	 * 255 keep only their low 8 bits, so 300 is shown as 44.
	 */
	public final void addEffect(int x, int y, int type, int item, int num, int timer) {
		int index = findFreeEffectSlot();
		if(index != -1) {
			effectSlots[index + 0] = x;
			effectSlots[index + 1] = y;
			effectSlots[index + 2] = 0x80000000 // Active flag
					| ((num < 0 ? 1 : 0) << 30) // Negative flag
					| (Math.abs(num) & 255) << 16 // Amount
					| ((type & 255) << 8) // Effect type
					| (item & 255); // Item if type is item
			// The timer counts tickEffects calls; while it stays above 20 the effect also drifts
			// upward by one pixel per tick.
			effectSlots[index + 3] = timer;
		}
	}

	/**
	 * Only the first slot with a positive timer is advanced, because the loop breaks after it.
	 * With timer 40, the effect rises 20 pixels over its first 20 ticks, then holds still for its
	 * last 20 ticks until the timer reaches 0 and frees the slot.
	 */
	public final void tickEffects() {
		for(int i = 0; i < effectSlots.length; i += 4) {
			if (effectSlots[i + 3] > 0) {
				if (effectSlots[i + 3] > 20) {
					effectSlots[i + 1]--;
				}
				effectSlots[i + 3]--;
				break;
			}
		}
	}

	/**
	 * Also stops at the first slot with a positive timer, so at most one effect is on screen per
	 * paint, taken in slot order. The offsets let the pet view place effects relative to the
	 * sprite, while drawScreen passes 0, 0.
	 */
	private void drawEffects(Graphics g, int offsetX, int offsetY) {
		int numEffects = effectSlots.length;
		for (int i = 0; i < numEffects; i += 4) {
			if (effectSlots[i + 3] > 0) {
				drawEffect(g, offsetX + effectSlots[i + 0], offsetY + effectSlots[i + 1], effectSlots[i + 2]);
				break;
			}
		}
	}

	/**
	 * Words with bit 31 set are unpacked and shown as a signed amount followed by an icon. Any
	 * other word, which addEffect never produces, is printed as a plain number with a leading plus
	 * when positive.
	 */
	private void drawEffect(Graphics g, int x, int y, int data) {
		// The shift is arithmetic, so the result is masked with 1 to test the top bit whatever the
		// sign of the word.
		if (((data >> 31) & 1) > 0) {
			boolean negative = ((data >> 30) & 1) == 1;
			int type = (data >> 8) & 255;
			int item = data & 255;
			int amount = (data >> 16) & 255;

			String text;
			if (negative) {
				text = "-" + amount + " X";
			} else {
				text = "+" + amount + " X";
			}

			// The text is right-aligned 8 pixels left of x, so the centred icon drawn at x sits
			// just after it, e.g. "+5 X" followed by the icon.
			smallFont.drawString(g, text.toCharArray(), x - 8, y, Graphics.VCENTER | Graphics.RIGHT);
			if (type != 2) {
				// Every type except 2 is used as the category for game.items.getFrame together
				// with the item byte.
				itemsAnim.draw(g, game.items.getFrame(type, item), 0L, x, y, true, 0);
			} else {
				// Type 2 shows a stat icon instead of an item
				drawNeedIcon(g, x - barsImage.getWidth() / 3 / 2, y - barsImage.getHeight() / 2, item);
			}
		} else {
			// A fallback that prints the raw word, e.g. 7 becomes "+7" and -3 stays "-3", centred
			// above the point.
			StringBuffer buf = new StringBuffer();
			if (data > 0) {
				buf.append("+");
			}
			buf.append(data);

			smallFont.drawString(g, buf.toString().toCharArray(), x, y, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Also restarts the count. progressMax is the divisor in drawProgressBar, so it must be
	 * positive before any progress paint.
	 */
	public final void setProgressMax(int progress) {
		this.progressMax = progress;
		this.progress = 0;
	}

	/**
	 * Numbers 4 and 5 share one file and every unlisted number falls back to the default file. The
	 * image is kept only long enough for one forced paint and is then dropped to free memory.
	 */
	public final void loadSplash(int no) {
		String file;

		switch (no) {
			case 0:
				file = "p1.png";
				break;
			case 1:
				file = "p2.png";
				break;
			case 4:
			case 5:
				file = "p4.png";
				break;
			case 7:
				file = "p5.png";
				break;
			default:
				file = "p3.png";
		}

		// Cleared so the coming paint takes drawProgressBar's splash branch and draws the new
		// image.
		splashDrawn = false;
		splashImage = ResourceLoader.loadImage(file);
		// serviceRepaints blocks until the paint has finished, which guarantees the splash is
		// drawn before the field is nulled on the next line.
		game.repaint();
		game.serviceRepaints();
		splashImage = null;

		System.gc();
		// Short pause so the splash stays visible before loading continues.
		GameCanvas.sleep(150);
	}

	/**
	 * Each number fills one field. Numbers 0 and 24, 4 and 26, and 6 and 15 share a field, so the
	 * later load replaces the earlier one. Numbers not listed load nothing but still reach
	 * refresh, so they still advance the progress bar.
	 */
	public final void loadResource(int no) {
		switch (no) {
			case 0:
				logoImage = ResourceLoader.loadImage("lq.png");
				break;
			case 1:
				menuFont = new BitmapFont(resourceLoader.loadData("fontMenu.ssf"), null);
				break;
			case 2:
				gameFont = new BitmapFont(resourceLoader.loadData("fontGame.ssf"), new int[][] {{31390483, 6581309}});
				break;
			case 3:
				smallFont = new BitmapFont(resourceLoader.loadData("fontGameSmall.ssf"), null);
				break;
			case 4:
				coverImage = ResourceLoader.loadImage("cover.png");
				break;
			case 5:
				// Built with this renderer as its argument, so it should come after anything
				// SlotView's constructor reads from here.
				slotView = new SlotView(this);
				break;
			case 6:
				characterAnim = new AnimationSheet(resourceLoader.loadData("furby.lqa"));
				break;
			case 7:
				buttonsImage = ResourceLoader.loadImage("ibuttons.png");
				// Splits the marker sheet into 10 columns by 2 rows; drawCircleMarker uses the
				// second row for the selected look.
				iconWidth = buttonsImage.getWidth() / 10;
				iconHeight = buttonsImage.getHeight() / 2;
				break;
			case 8:
				islandImage = ResourceLoader.loadImage("island.png");
				break;
			case 9:
				downArrowImage = ResourceLoader.loadImage("idown.png");
				break;
			case 10:
				pointsImage = ResourceLoader.loadImage("points.png");
				break;
			case 11:
				barsImage = ResourceLoader.loadImage("iconBars.png");
				break;
			case 12:
				featherImage = ResourceLoader.loadImage("feather.png");
				break;
			case 13:
				itemsAnim = new AnimationSheet(resourceLoader.loadData("items.lqa"));
				break;
			case 14:
				arrowsImage = ResourceLoader.loadImage("arrows.png");
				break;
			case 15:
				characterAnim = new AnimationSheet(resourceLoader.loadData("bebe.lqa"));
				break;
			case 16:
				popupImage = ResourceLoader.loadImage("popup.png");
				break;
			case 17:
				signImage = ResourceLoader.loadImage("sign.png");
				break;
			case 18:
				tileImage = ResourceLoader.loadImage("trame.png");
				break;
			case 19:
				polvoAnim = new AnimationSheet(resourceLoader.loadData("polvo.lqa"));
				break;
			case 20:
				titleImage = ResourceLoader.loadImage("menuTitle.png");
				break;
			case 21:
				grassImage = ResourceLoader.loadImage("menuGrass.png");
				break;
			case 22:
				treeBigImage = ResourceLoader.loadImage("menuTreeBig.png");
				break;
			case 23:
				treeSmallImage = ResourceLoader.loadImage("menuTreeSmall.png");
				break;
			case 24:
				logoImage = ResourceLoader.loadImage("logohasbro.png");
				break;
			case 25:
				menuIconsImage = ResourceLoader.loadImage("iconsMenu.png");
				break;
			case 26:
				coverImage = ResourceLoader.loadImage("ending.png");
				break;
		}

		// Runs for every number, so progress counts calls rather than successful loads.
		refresh();
	}

	/**
	 * Moves the bar one step and paints it at once. For a full bar, progressMax should equal the
	 * number of calls; e.g. with progressMax 20 and progress 5 the fill is 5 * 238 / 20 = 59
	 * pixels.
	 */
	public final void refresh() {
		progress++;
		game.repaint();
		game.serviceRepaints();
	}

	/**
	 * Mirrors loadResource, but shared fields mean unloading 0 also drops a logo loaded by 24, 4
	 * also drops the ending image, and 6 also drops the sheet from 15. It does not touch progress.
	 * Number 5 drops slotView, which the island map, message box and header still dereference.
	 */
	public final void unloadResource(int no) {
		switch (no) {
			case 0:
			case 24:
				logoImage = null;
				break;
			case 1:
				menuFont = null;
				break;
			case 2:
				gameFont = null;
				break;
			case 3:
				smallFont = null;
				break;
			case 4:
			case 26:
				coverImage = null;
				break;
			case 5:
				slotView = null;
				break;
			case 6:
			case 15:
				characterAnim = null;
				break;
			case 7:
				buttonsImage = null;
				break;
			case 8:
				islandImage = null;
				break;
			case 9:
				downArrowImage = null;
				break;
			case 10:
				pointsImage = null;
				break;
			case 11:
				barsImage = null;
				break;
			case 12:
				featherImage = null;
				break;
			case 13:
				itemsAnim = null;
				break;
			case 14:
				arrowsImage = null;
				break;
			case 16:
				popupImage = null;
				break;
			case 17:
				signImage = null;
				break;
			case 18:
				tileImage = null;
				break;
			case 19:
				polvoAnim = null;
				break;
			case 20:
				titleImage = null;
				break;
			case 21:
				grassImage = null;
				break;
			case 22:
				treeBigImage = null;
				break;
			case 23:
				treeSmallImage = null;
				break;
			case 25:
				menuIconsImage = null;
				break;
		}

		// Runs the collector after dropping references, then repaints so the screen reflects the
		// change.
		System.gc();
		game.repaint();
		game.serviceRepaints();
	}

	/**
	 * Centres the cover at the middle of the screen after clearing any narrow clip left by earlier
	 * draws.
	 */
	public final void drawCover(Graphics g) {
		resetClip(g);
		g.drawImage(coverImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Draws a 60-pixel timer bar centred over the pet. The filled part grows as the action nears
	 * its end: the duration is 10000 ms in state 11 and 5000 ms otherwise, so 2500 ms left of 5000
	 * gives 100 - 50 = 50 percent. The background bar is drawn at 100 first, and the fill is drawn
	 * over it.
	 */
	private void drawItemBar(Graphics g, Sprite player) {
		int itemX = Sprite.baseX + player.x + game.pet.offsetX - 30;
		int itemY = Sprite.baseY + player.y + game.pet.offsetY + topOffset;
		int time = 100 - (int) ((game.actionEnd - game.now) * 100L / (game.state == 11 ? 10000 : 5000));
		drawBar(g, itemX, itemY, 60, 6, 100, 14781347, 13248090, 6689582);
		drawBar(g, itemX, itemY, 60, 6, time, 16561540, 16415503, 8077318);
	}

	/**
	 * Paints the whole screen black; it does not reset the clip, so any clip still set limits the
	 * fill.
	 */
	public static void fillBlack(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
	}

	/**
	 * Draw order matters: sprite, then timer bar in states 11 and 12, dust in state 11, effects
	 * anchored to the sprite, the bottom bar, and finally the down arrow, which is left out in
	 * state 8.
	 */
	public final void drawPetView(Graphics g, Sprite petSprite) {
		petSprite.draw(g);

		if(game.state == 12) {
			drawItemBar(g, petSprite);
		}

		if(game.state == 11) {
			// Draw bar and dust above the pet's head
			drawItemBar(g, petSprite);

			int dirtX = Sprite.baseX + petSprite.x + game.pet.offsetX;
			int dirtY = Sprite.baseY + petSprite.y + game.pet.offsetY;
			// The dust frame is taken from the current time, so it animates without any state kept
			// here.
			polvoAnim.draw(g, 0, System.currentTimeMillis(), dirtX, dirtY, true, 0);
		}

		drawEffects(g, Sprite.baseX + petSprite.x, Sprite.baseY + petSprite.y);
		drawBottomBar(g, game.feathers, game.statusText);

		if(game.state != 8) {
			this.drawArrowButton(g, 224, 306, 3, true);
		}
	}

	/**
	 * Covers the rectangle with copies of tileImage and leaves the clip set to that rectangle. The
	 * dialogs use it over the confirm button when the choice is disabled.
	 */
	private void drawTiled(Graphics g, int x, int y, int width, int height) {
		g.setClip(x, y, width, height);
		for (int i = y; i < y + height; i += tileImage.getHeight()) {
			for (int j = x; j < x + width; j += tileImage.getWidth()) {
				g.drawImage(tileImage, j, i, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * A 180-wide box of 11 text lines plus two 14-pixel borders, centred on screen. Example: with
	 * a font height of 10 it is 138 tall and starts at y = (320 - 138) / 2 = 91. The text area is
	 * inset by the border plus one line at the top and one at the bottom.
	 */
	public final void drawDialog(Graphics g, String text) {
		int dialogWidth = 180;
		int dialogHeight = gameFont.height * 11 + 28;
		int dialogX = (240 - dialogWidth) / 2;
		int dialogY = (320 - dialogHeight) / 2;

		drawFrame(g, dialogX, dialogY, dialogWidth, dialogHeight);

		gameFont.drawBox(g, text.toCharArray(), dialogX + 14, dialogY + 14 + gameFont.height, dialogWidth - 28, dialogHeight - (14 + gameFont.height) * 2, Graphics.VCENTER | Graphics.HCENTER);
		// Places the down arrow just inside the lower right border.
		drawArrowButton(g, dialogX + dialogWidth - 14 - 5, dialogY + dialogHeight - 14 - 7, 3, true);
	}

	/**
	 * Same frame as drawDialog, but the icon is drawn at the top centre, and the text is
	 * top-aligned and starts three line pitches down so it stays clear of the icon.
	 */
	public final void drawDialogWithIcon(Graphics g, String text, Sprite icon) {
		int dialogWidth = 180;
		int dialogHeight = gameFont.height * 11 + 28;
		int dialogX = (240 - dialogWidth) / 2;
		int dialogY = (320 - dialogHeight) / 2;

		drawFrame(g, dialogX, dialogY, dialogWidth, dialogHeight);
		icon.drawIcon(g, 120, dialogY + 2);
		gameFont.drawBox(g, text.toCharArray(), dialogX + 14, dialogY + 14 + (gameFont.height + gameFont.spacing) * 3, dialogWidth - 28, dialogHeight - (14 + gameFont.height) * 2, Graphics.TOP | Graphics.HCENTER);
		drawArrowButton(g, dialogX + dialogWidth - 14 - 5, dialogY + dialogHeight - 14 - 7, 3, true);
	}

	// Draws a 9-slice frame from the popup image with 14 pixel borders
	private void drawFrame(Graphics g, int x, int y, int w, int h) {
		// The 14-pixel borders are cut off, so inc and inc2 are the size of popupImage's middle.
		// They are used as divisors, so the image must be wider and taller than 28 pixels.
		int inW = w - 28;
		int inH = h - 28;
		int inc = popupImage.getWidth() - 28;
		int inc2 = popupImage.getHeight() - 28;
		int inX = x + 14;
		int inY = y + h - 14;

		// top + bottom
		for (int i = 0; i <= inW / inc; i++) {
			int myW = inc;

			if (inX + inc >= x + w - 14) {
				myW = x + w - 14 - inX;
			}
			g.setClip(inX, y, myW, 14);
			// The image is shifted left by 14 so the clip shows its middle strip rather than its
			// corner.
			g.drawImage(popupImage, inX - 14, y, Graphics.TOP | Graphics.LEFT);

			g.setClip(inX, inY, myW, 14);
			// Shifted up so the clip shows the image's last 14 rows, its bottom border.
			g.drawImage(popupImage, inX - 14, inY - (popupImage.getHeight() - 14), Graphics.TOP | Graphics.LEFT);

			inX += inc;
		}

		// left + right
		inX = x + w - 14;
		inY = y + 14;

		// Same trimming as above, applied to the left and right edges.
		for (int i = 0; i <= inH / inc2; i++) {
			int myH = inc2;

			if (inY + myH >= y + h - 14) {
				myH = y + h - 14 - inY;
			}

			g.setClip(x, inY, 14, myH);
			// The image is shifted up by 14 so the left border strip starts below the corner.
			g.drawImage(popupImage, x, inY - 14, Graphics.TOP | Graphics.LEFT);

			g.setClip(inX, inY, 14, myH);
			g.drawImage(popupImage, inX - (popupImage.getWidth() - 14), inY - 14, Graphics.TOP | Graphics.LEFT);

			inY += inc2;
		}

		// corners
		inY = y + h - 14;

		// Each corner takes the matching 14 by 14 corner of the image, so the corners cover the
		// ends of the edge strips.
		g.setClip(x, y, 14, 14);
		g.drawImage(popupImage, x, y, Graphics.TOP | Graphics.LEFT);

		g.setClip(x, inY, 14, 14);
		g.drawImage(popupImage, x, inY - (popupImage.getHeight() - 14), Graphics.TOP | Graphics.LEFT);

		inX = x + w - 14;

		g.setClip(inX, y, 14, 14);
		g.drawImage(popupImage, inX - (popupImage.getWidth() - 14), y, Graphics.TOP | Graphics.LEFT);

		g.setClip(inX, inY, 14, 14);
		g.drawImage(popupImage, inX - (popupImage.getWidth() - 14), inY - (popupImage.getHeight() - 14), Graphics.TOP | Graphics.LEFT);

		// center
		inY = y + 14;

		// Fills the inside with the image's middle, trimming the last column and the last row of
		// tiles so they stop at the borders.
		for (int j = 0; j <= inH / inc2; j++) {
			inX = x + 14;
			for (int ix = 0; ix <= inW / inc; ix++) {
				int myW = inc;
				int myH = inc2;

				if (inX + myW >= x + w - 14) {
					myW = x + w - 14 - inX;
				}

				if (inY + myH >= y + h - 14) {
					myH = y + h - 14 - inY;
				}

				g.setClip(inX, inY, myW, myH);
				g.drawImage(popupImage, inX - 14, inY - 14, Graphics.TOP | Graphics.LEFT);
				inX += inc;
			}

			inY += inc2;
		}
	}

	/**
	 * Bottom-anchored text box, two lines plus 8 pixels plus five line pitches tall. A rounded
	 * fill with an extra square fill squares off its lower corners against the screen edge. The
	 * name shown depends on game.speaker: 0 or more uses SlotView.names and draws the speaker's
	 * portrait, -2 uses texts[141], and anything else uses the pet's name.
	 */
	public final void drawMessageBox(Graphics g, String message, Sprite speaker) {
		int w = 241;
		int h = gameFont.height * 2 + 8 + (gameFont.height + gameFont.spacing) * 5;
		int y = 320 - h;

		resetClip(g);
		g.setColor(16777215);
		g.fillRoundRect(0, y, w, h - 1, 15, 15);
		g.fillRect(0, y + h - 15, 240, 15);

		g.setColor(12303291);
		g.fillRoundRect(4, y + 4, w - 10, h - 9, 15, 15);
		g.setColor(6702942);
		g.drawRoundRect(4, y + 4, w - 11, h - 10, 15, 15);

		int iconY = y + (h >> 1);
		int iconX = 4;
		String speakerName;

		if(game.speaker >= 0) {
			// Names are stored in pairs and the odd entry is the one shown; slotView.animations
			// likewise holds an (animation, frame) pair per speaker.
			speakerName = SlotView.names[(game.speaker << 1) + 1].toUpperCase();
			AnimationSheet anim;
			// The portrait is drawn only when the sprite has that animation. The absolute originX
			// is added so the frame's left edge lands at iconX.
			if((anim = speaker.getAnimation(slotView.animations[game.speaker << 1])) != null ) {
				int xOff = Math.abs(anim.originX);
				int animIdx = slotView.animations[game.speaker << 1];
				int frameNo = slotView.animations[(game.speaker << 1) + 1] + 1;
				speaker.drawFrame(g, xOff + iconX, iconY, animIdx, frameNo, true);
			}
		} else if (game.speaker == -2) {
			speakerName = game.texts[141];
		} else {
			speakerName = game.pet.name;
		}

		// Written back on every paint so the canvas's paging advances by four lines.
		game.pageLines = 4;

		// The name is drawn in style 1, and style 0 is restored so the body and later text are
		// plain.
		gameFont.setStyle(1);
		gameFont.drawString(g, speakerName.toCharArray(), margin + gameFont.height, y + 4 + gameFont.height - gameFont.spacing + 2, Graphics.TOP | Graphics.LEFT);
		gameFont.setStyle(0);

		gameFont.drawLines(g, message.toCharArray(), game.textLines, margin + gameFont.height, y + 4 + gameFont.height + (gameFont.height + gameFont.spacing), 240 - margin - gameFont.height * 3, Graphics.TOP | Graphics.LEFT, game.firstLine, game.pageLines);

		// The down arrow appears only when lines remain past the current page; e.g. with firstLine
		// 4, pageLines 4 and lineCount 10 it shows, with lineCount 8 it does not.
		if (game.firstLine + game.pageLines < game.lineCount) {
			drawArrowButton(g, 231, y + h - 4 - 7 - 3, 3, true);
		}
	}

	// Shortcut method
	private static void resetClip(Graphics g) {
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * Draws nothing until a logo is loaded. The background colour depends on whether menuState is
	 * 0, and the logo is centred on it.
	 */
	public final void drawLogo(Graphics g) {
		if (logoImage != null) {
			int bgColor = (game.menuState == 0 ? 16777215 : 0);
			g.setColor(bgColor);
			g.fillRect(0, 0, 240, 320);
			g.drawImage(logoImage, 120, 160, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * Both background layers scroll left. The small one moves 1 pixel per tick and wraps at its
	 * width. The big one uses the tick modulo half its width, doubled, so it moves 2 pixels per
	 * tick and wraps at its full width. Example: big width 100 and tick 130 give 130 % 50 = 30,
	 * drawn at -60.
	 */
	public final void drawMenu(Graphics g) {
		scrollTick++;

		g.setColor(2699293);
		g.fillRect(0, 0, 240, 320);

		int cloudsLayer1X = -(scrollTick % treeSmallImage.getWidth());
		cloudsLayer1X = cloudsLayer1X > 0 ? 0 : cloudsLayer1X;

		// Draws enough copies to cover 240 pixels even after shifting left by almost one width.
		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeSmallImage, cloudsLayer1X + offX * treeSmallImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		int cloudsLayer2X = -(scrollTick % (treeBigImage.getWidth() / 2));
		cloudsLayer2X = cloudsLayer2X > 0 ? 0 : cloudsLayer2X;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeBigImage, cloudsLayer2X * 2 + offX * treeBigImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(titleImage, 120, treeBigImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(grassImage, 0, treeBigImage.getHeight(), Graphics.VCENTER | Graphics.LEFT);

		// List mode. maxEntries rows of two line heights fit below the grass. The highlight stays
		// on the cursor's row until the cursor passes the last visible row, after which the list
		// scrolls and the highlight stays on the bottom row. Example: maxEntries 5 and cursor 7
		// give startEntryIdx 3 and the highlight on row 4.
		if (game.menuState == 4) {
			int yFirst = treeBigImage.getHeight() + grassImage.getHeight() / 2;	// below grass
			int maxEntries = (320 - yFirst) / (2 * menuFont.height);
			g.setColor(2588703);
			g.fillRect(0, yFirst + Math.min(game.cursor, maxEntries - 1) * 2 * menuFont.height, 240, 2 * menuFont.height);
			int startEntryIdx = 0;

			if (game.cursor >= maxEntries) {
				startEntryIdx = game.cursor - maxEntries + 1;
			}

			int row = yFirst + menuFont.height;

			for (int i = 0; i < maxEntries && i < game.menuItems.length; i++) {
				menuFont.drawString(g, game.menuItems[i + startEntryIdx].toCharArray(), 120, row, Graphics.VCENTER | Graphics.HCENTER);
				row += 2 * menuFont.height;
			}
			return;
		}

		// Menu states 3 and 11 show a block of text, texts[8] or texts[402], in a box below the
		// big layer inset by two line heights on each side.
		if (game.menuState == 3 || game.menuState == 11) {
			String text;
			if (game.menuState == 3) {
				text = game.texts[8];
			} else {
				text = game.texts[402];
			}
			menuFont.drawBox(g, text.toCharArray(), menuFont.height << 1, treeBigImage.getHeight() + (menuFont.height << 1), 240 - (menuFont.height << 1) * 2, 320 - treeBigImage.getHeight() - (menuFont.height << 1) * 2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	/**
	 * An icon value of -1 hides that soft-key button; other values pick a 20-pixel cell of the
	 * menu icon sheet.
	 */
	public final void drawMenuButtons(Graphics g) {
		if (game.leftKeyIcon != -1) {
			drawButton(g, 2, 298, game.leftKeyIcon);
		}

		if (game.rightKeyIcon != -1) {
			drawButton(g, 218, 298, game.rightKeyIcon);
		}
	}

	private void drawButton(Graphics g, int x, int y, int buttonType) {
		// Clipping to 20 by 20 and shifting the sheet left by buttonType * 20 shows only cell
		// buttonType.
		g.setClip(x, y, 20, 20);
		g.drawImage(menuIconsImage, x - buttonType * 20, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The bar is as tall as the menu font, or 0 before that font is loaded, and sits at the bottom
	 * of the screen. The splash block runs until splashDrawn becomes true, and texts[0] is drawn
	 * above the splash, or above the bar when there is no splash.
	 */
	public final void drawProgressBar(Graphics g) {
		int height = 0;

		if (menuFont != null) {
			height = menuFont.height;
		}

		int y;
		int y2 = y = 320 - height - 1;

		if (!splashDrawn) { // splash
			resetClip(g);
			g.setColor(6121784);
			g.fillRect(0, 0, 240, 320);

			if (splashImage != null) {
				int x = (240 - splashImage.getWidth()) / 2;
				splashDrawn = true;
				// Moves the caption anchor from the bar up to the splash's top edge.
				y2 = (320 - splashImage.getHeight()) / 2;
				g.setColor(0);
				g.drawRect(x - 1, (320 - splashImage.getHeight()) / 2 - 1, splashImage.getWidth() + 2, splashImage.getHeight() + 1);
				g.drawImage(splashImage, x, (320 - splashImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
			}

			if (menuFont != null && game.texts != null)
				menuFont.drawString(g, game.texts[0].toCharArray(), 120, y2 - menuFont.height - 4, Graphics.TOP | Graphics.HCENTER);
		}

		resetClip(g);
		g.setColor(0);
		g.drawRect(0, y, 239, height - 1);
		g.setColor(9807453);
		// Fills 238 pixels inside the 1-pixel border in proportion to progress; e.g. progress 10
		// of progressMax 40 gives 59 pixels.
		g.fillRect(1, 1 + y, progress * 238 / progressMax, height - 2);
	}

	/**
	 * Same scrolling background as the menu, then the texts[15] label and the name input centred
	 * horizontally below it.
	 */
	public final void drawNameEntry(Graphics g) {
		scrollTick++;

		g.setColor(2699293);
		g.fillRect(0, 0, 240, 320);

		int cloudsLayer1X = -(scrollTick % treeSmallImage.getWidth());
		cloudsLayer1X = cloudsLayer1X > 0 ? 0 : cloudsLayer1X;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeSmallImage, cloudsLayer1X + offX * treeSmallImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		int cloudsLayer2X = -(scrollTick % (treeBigImage.getWidth() / 2));
		cloudsLayer2X = cloudsLayer2X > 0 ? 0 : cloudsLayer2X;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeBigImage, cloudsLayer2X * 2 + offX * treeBigImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(titleImage, 120, treeBigImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(grassImage, 0, treeBigImage.getHeight(), Graphics.VCENTER | Graphics.LEFT);

		int row = treeBigImage.getHeight() + grassImage.getHeight() / 2 + menuFont.height;
		menuFont.drawString(g, game.texts[15].toCharArray(), 120, row, Graphics.VCENTER | Graphics.HCENTER);

		row += menuFont.height;
		game.nameInput.draw(g, (240 - game.nameInput.width) / 2, row);
	}

	/**
	 * Shows texts[9] as a scrolling page with a scrollbar at the right edge. It uses
	 * game.textLines as already wrapped and writes lineCount back.
	 */
	public final void drawInstructions(Graphics g) {
		scrollTick++;

		g.setColor(2699293);
		g.fillRect(0, 0, 240, 320);

		int tileOffX1 = -(scrollTick % treeSmallImage.getWidth());
		tileOffX1 = tileOffX1 > 0 ? 0 : tileOffX1;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeSmallImage, tileOffX1 + offX * treeSmallImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		int tileOffX2 = -(scrollTick % (treeBigImage.getWidth() / 2));
		tileOffX2 = tileOffX2 > 0 ? 0 : tileOffX2;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeBigImage, tileOffX2 * 2 + offX * treeBigImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(titleImage, 120, treeBigImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(grassImage, 0, treeBigImage.getHeight(), Graphics.VCENTER | Graphics.LEFT);

		int grassOffY = treeBigImage.getHeight() + grassImage.getHeight() / 2;
		int sliderHeight = 300 - grassOffY - 5;
		// Written back so scrolling uses the number of lines that fit on the page, capped at the
		// text's lines so the thumb divisor stays at least 2.
		game.lineCount = sliderHeight / (gameFont.height + gameFont.spacing);

		if (game.textLines.length < game.lineCount) {
			game.lineCount = game.textLines.length;
		}

		// The thumb is the slider height divided by the number of scroll positions plus 2, and its
		// top moves by the same step per line. Example: slider 150 with 20 lines of which 10 fit
		// gives a thumb of 150 / 12 = 12 pixels, and firstLine 5 puts it 62 pixels down.
		int scrollBarHeight = (sliderHeight / (game.textLines.length - game.lineCount + 2));
		int steps = grassOffY + sliderHeight * (game.firstLine) / ((game.textLines.length - game.lineCount) + 2);

		g.setColor(2588703);
		g.setClip(229, grassOffY, 11, sliderHeight);
		g.fillRect(231, steps, 7, scrollBarHeight);
		g.drawRect(229, grassOffY, 10, sliderHeight - 1);
		gameFont.drawPage(g, game.texts[9].toCharArray(), 24, grassOffY, 192, sliderHeight, Graphics.TOP | Graphics.HCENTER, game.firstLine, game.lineCount);
	}

	/**
	 * Same layout and scrollbar as drawInstructions, for texts[10], with the thumb height kept at
	 * least 1 pixel.
	 */
	public final void drawAbout(Graphics g) {
		scrollTick++;

		g.setColor(2699293);
		g.fillRect(0, 0, 240, 320);

		int tileOffX1 = -(scrollTick % treeSmallImage.getWidth());
		tileOffX1 = tileOffX1 > 0 ? 0 : tileOffX1;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeSmallImage, tileOffX1 + offX * treeSmallImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		int tileOffX2 = -(scrollTick % (treeBigImage.getWidth() / 2));
		tileOffX2 = tileOffX2 > 0 ? 0 : tileOffX2;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeBigImage, tileOffX2 * 2 + offX * treeBigImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(titleImage, 120, treeBigImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(grassImage, 0, treeBigImage.getHeight(), Graphics.VCENTER | Graphics.LEFT);

		int y2 = treeBigImage.getHeight() + grassImage.getHeight() / 2;
		int sliderHeight = 300 - y2 - 5;
		game.lineCount = sliderHeight / (gameFont.height + gameFont.spacing);

		if (game.textLines.length < game.lineCount) {
			game.lineCount = game.textLines.length;
		}

		int scrollBarHeight = sliderHeight / (game.textLines.length - game.lineCount + 2);
		int steps = y2 + sliderHeight * (game.firstLine) / ((game.textLines.length - game.lineCount) + 2);

		// Integer division gives 0 once the text has more scroll positions than the slider has
		// pixels, and this keeps a visible thumb.
		if (scrollBarHeight <= 0) {
			scrollBarHeight = 1;
		}

		g.setColor(2588703);
		g.setClip(229, y2, 11, sliderHeight);
		g.fillRect(231, steps, 7, scrollBarHeight);
		g.drawRect(229, y2, 10, sliderHeight - 1);
		gameFont.drawPage(g, game.texts[10].toCharArray(), 24, y2, 192, sliderHeight, Graphics.TOP | Graphics.HCENTER, game.firstLine, game.lineCount);
	}

	public final void drawPlayers(Graphics g, int offsetX, int offsetY, int radius, byte[] status, short[] start, short[] distance) {
		int posX, posY;

		// Entries whose status is -1 are skipped; any other status picks a column of the marker
		// sheet, and the entry at game.cursor uses the selected row.
		for (int i = 0; i < status.length; i++) {
			if (status[i] == -1) {
				continue;
			}

			// Places each marker on a circle at angle start[i] - distance[i]. MathUtil's sin and
			// cos are scaled by 10000, so dividing by 10000 gives pixels. Example: radius 60 with
			// cos 10000 gives posX 60. The y value is negated because screen y grows downward.
			posX = MathUtil.cos(start[i] - distance[i]) * radius / 10000;
			posY = -(MathUtil.sin(start[i] - distance[i]) * radius) / 10000;
			drawCircleMarker(g, offsetX + posX - iconWidth / 2, offsetY + posY - iconHeight / 2, status[i], i == game.cursor);
		}

		// The status text sits below the circle, one marker height under its bottom edge.
		gameFont.drawString(g, game.statusText.toCharArray(), offsetX, offsetY + radius + iconHeight, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Clips to one marker cell and shifts the sheet so that column iconIndex shows, using the
	 * lower row when selected.
	 */
	private void drawCircleMarker(Graphics g, int x, int y, int iconIndex, boolean selected) {
		g.setClip(x, y, iconWidth, iconHeight);
		int selectedOff = selected ? iconHeight : 0;
		g.drawImage(buttonsImage, x - iconIndex * iconWidth, y - selectedOff, Graphics.TOP | Graphics.LEFT);
	}

	// Island map with its eight spots and the pet standing on one of them
	private void drawIslandMap(Graphics g, int h) {
		// h is the height above the footer. The island is centred vertically in it, the spots are
		// drawn, and the pet is drawn at the coordinates stored at game.petPosition in
		// slotView.positions.
		resetClip(g);
		g.setColor(4882645);
		g.fillRect(0, 0, 240, h);
		g.drawImage(islandImage, 0, (h - islandImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
		drawIslandPoints(g, game.slot, h);
		game.pet.draw(g, slotView.positions[game.petPosition + 0], slotView.positions[game.petPosition + 1], 4, System.currentTimeMillis(), true);
	}

	/**
	 * positions holds three ints per spot, and the first two are x and y. 24 / 3 gives eight
	 * spots, and subtracting 7 centres the 15-pixel circle on the spot.
	 */
	private void drawIslandPoints(Graphics g, int selected, int h) {
		resetClip(g);
		for (int i = 0; i < 24; i += 3) {
			drawIslandPoint(g, slotView.positions[i + 0] - 7, slotView.positions[i + 1] - 7, i / 3 == selected);
		}
	}

	/**
	 * Draws a 15-pixel ring with an inner disk inset by 2 pixels. The inner colour marks whether
	 * the spot is selected.
	 */
	private void drawIslandPoint(Graphics g, int x, int y, boolean selected) {
		int pulse = 0;

		// The selected spot pulses while the map has focus
		if (selected && game.focus == 1) {
			// With sin scaled by 10000 the pulse ranges from -4 to 4, so the circle's diameter
			// swings between 11 and 19. Subtracting half the pulse from x and y keeps it centred.
			pulse = MathUtil.sin((int) (System.currentTimeMillis() >> 1)) * 4 / 10000;
		}

		g.setColor(16777215);
		g.fillArc(x - pulse / 2, y - pulse / 2, 15 + pulse, 15 + pulse, 0, 360);

		if (selected) {
			g.setColor(13898770);
		} else {
			g.setColor(7566195);
		}

		g.fillArc(x - pulse / 2 + 2, y - pulse / 2 + 2, 15 + pulse - 4, 15 + pulse - 4, 0, 360);
	}

	/**
	 * Shows the value at x 25 next to the corner image, the optional text at the top centre, and
	 * the three need bars.
	 */
	private void drawBottomBar(Graphics g, int value, String text) {
		resetClip(g);
		g.drawImage(downArrowImage, 0, 320, Graphics.BOTTOM | Graphics.LEFT);
		gameFont.drawString(g, String.valueOf(value).toCharArray(), 25, 319, Graphics.BOTTOM | Graphics.HCENTER);

		if (text != null) {
			gameFont.drawString(g, text.toCharArray(), 120, 5, Graphics.TOP | Graphics.HCENTER);
		}

		drawNeedBars(g);
	}

	/**
	 * The three small bars sit 10 pixels apart from a y based on the corner image's height. Unlike
	 * drawNeeds, they have no full-length background.
	 */
	private void drawNeedBars(Graphics g) {
		drawBar(g, 83, 340 - downArrowImage.getHeight(), 24, 3, game.needs[0], 16770190, 16764973, 8284182);
		drawBar(g, 83, 340 - downArrowImage.getHeight() + 10, 24, 3, game.needs[1], 16561540, 16415503, 8077318);
		drawBar(g, 83, 340 - downArrowImage.getHeight() + 20, 24, 3, game.needs[2], 14216191, 12311807, 6188414);
	}

	/**
	 * Type 2, the island map, has no status bar or header and so starts at y 0. The footer is
	 * drawn before the panel so its height is known. Each panel gets the band between the status
	 * bar and the footer, and effects are drawn last in screen coordinates.
	 */
	public final void drawScreen(Graphics g, int type) {
		int y = 0;
		int footerH = 0;

		if (type != 2) {
			y = drawStatusBar(g);
		}

		footerH = drawFooter(g);

		// draw stuff inbetween
		switch (type) {
			case 0:
				drawProfile(g, y, 320 - footerH - y);
				break;
			case 1:
				drawInventoryPanel(g, y, 320 - footerH - y);
				break;
			case 2:
				drawIslandMap(g, 320 - footerH);
				break;
			case 3:
				drawQuestPanel(g, y, 320 - footerH - y);
				break;
			case 4:
				drawListPanel(g, y, 320 - footerH - y);

				if (game.state == 5) {
					// The dialog grows by 20 pixels per ingredient, matching drawIngredients' row
					// pitch, plus room for five fixed rows.
					drawDialogPanel(g, 240 - (gameFont.height << 2), (game.items.getIngredientCount(game.selected) + 5) * 20);
				}
				break;
			case 5:
				drawGameMenu(g, y, 320 - footerH - y);
				break;
			case 6:
				drawListPanel(g, y, 320 - footerH - y);
				break;
			case 7:
				drawInventoryPanel(g, y, 320 - footerH - y);

				if (game.state == 4) {
					drawDialogPanel(g, 240 - (gameFont.height << 2), 213);
				}
				break;
			case 8:
				drawChallengesPanel(g, y, 320 - footerH - y);
				break;
		}

		// Drawn after the panel so the title and pet sit above the panel's fills.
		if (type != 2) {
			drawHeaderText(g, y);
		}

		// arrow between the panel and the footer
		if (game.cursor == 1 || game.cursor == 2 || game.cursor == 7) {
			int arrowType = game.focus == 0 ? 2 : 3;
			drawArrowButton(g, 115, 320 - footerH - 3, arrowType, true);
		}

		drawEffects(g, 0, 0);
	}

	/**
	 * Three rounded boxes stacked below the header: a three-line title box, a description box
	 * taking two thirds of the remaining height, and a reward box taking what is left. Example: h
	 * 200 with the description starting 40 pixels down gives 160 * 2 / 3 = 106. Title and
	 * description show only for quests below 49, and rewards are also left out for quest 16.
	 */
	private void drawQuestPanel(Graphics g, int y, int h) {
		resetClip(g);
		g.setColor(7569481);
		g.fillRect(0, y, 240, h);

		int headerHeight = smallFont.height << 1;
		drawCenteredBand(g, game.texts[40], y, headerHeight);

		int quest = game.quests.current;
		int col = gameFont.height * 2;
		int w = 240 - col * 2;
		int titleY = y + headerHeight + 4;
		int titleH = gameFont.height * 3;

		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(col, titleY, w, titleH, 5, 5);

		if (game.quests.current < 49) {
			gameFont.drawString(g, game.quests.getTitle(quest).toCharArray(), col + gameFont.height, titleY + titleH / 2, Graphics.VCENTER | Graphics.LEFT);
		}

		int descY = titleY + titleH + 4;
		int descH = (h - (descY - y)) * 2 / 3;
		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(col, descY, w, descH, 5, 5);

		if (game.quests.current < 49) {
			smallFont.drawBox(g, game.quests.getDescription(quest).toCharArray(), col + gameFont.height, descY + gameFont.height, w - gameFont.height * 3, descH - gameFont.height * 2, Graphics.TOP | Graphics.LEFT);
		}

		int rewardY = descY + descH + 4;
		int rewardH = h - (rewardY - y) - 4;
		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(col, rewardY, w, rewardH, 5, 5);

		smallFont.drawString(g, game.texts[41].toCharArray(), col + gameFont.height, rewardY + smallFont.height / 2, Graphics.BOTTOM | Graphics.LEFT);
		int listY = rewardY + gameFont.height;
		int listH = rewardH - gameFont.height * 2;

		if (game.quests.current < 49 && game.quests.current != 16) {
			drawRewards(g, col, listY, w, listH, quest);
		}
	}

	// Lists the ingredients of an item: amount, icon and name per row
	private void drawIngredients(Graphics g, int x, int y, int w, int h, int item) {
		// One buffer is reused for each row and cleared at its end. The width of the amount text
		// sets where the 16-pixel icon and then the name go.
		StringBuffer buf = new StringBuffer();
		int row = y;
		int count = game.items.getIngredientCount(item);

		for (int i = 0; i < count; i++) {
			int col = x + gameFont.height;
			int id = game.items.getIngredientId(item, i);
			buf.append(game.items.getIngredientAmount(item, i));
			buf.append(" X ");
			gameFont.drawBox(g, buf.toString().toCharArray(), col, row, w, h, Graphics.TOP | Graphics.LEFT);
			int iconX = col + gameFont.stringWidth(buf.toString().toCharArray());
			itemsAnim.draw(g, game.items.getFrame(0, id), 0L, iconX + 8, row - (gameFont.height - 16) / 2, true, 0);
			int nameX = iconX + (16 + gameFont.stringWidth(" ".toCharArray()));
			nameX += 4;
			gameFont.drawString(g, game.items.getName(0, id).toCharArray(), nameX, row, Graphics.TOP | Graphics.LEFT);
			buf.delete(0, buf.length());
			// Rows are 20 pixels apart, the same step drawScreen uses to size the ingredient
			// dialog.
			row += 20;
		}
	}

	/**
	 * Draws the reward entries of a quest inside the given box.
	 */
	private void drawRewards(Graphics g, int x, int y, int w, int h, int quest) {
		StringBuffer buf = new StringBuffer();
		int col = x + gameFont.height;
		int row = y;
		int startId;
		int endId;

		// With more than three entries the list alternates between two pages
		if (game.quests.getRewardCount(quest) > 3) {
			// Alternates about every 1500 ms. Once game.now passes rewardPageTime + 1500, the
			// deadline is moved to now + 1500. The first page, entries 1 and 2, is shown on that
			// frame and again from the deadline until the next reset, and the second page, entries
			// from 3 on, is shown in between. Starting from 0, the first call resets the deadline
			// at once.
			if (rewardPageTime < game.now) {
				startId = (game.quests.getRewardCount(quest) > 1) ? 1 : 0;
				endId = 3;

				if (rewardPageTime + 1500L < game.now) {
					rewardPageTime = game.now + 1500L;
				}
			} else {
				startId = 3;
				endId = game.quests.getRewardCount(quest);
			}
		} else {
			// Entry 0 is skipped whenever there is more than one reward; with a single reward it
			// is the one shown.
			startId = (game.quests.getRewardCount(quest) > 1) ? 1 : 0;
			endId = game.quests.getRewardCount(quest);
		}

		for (int i = startId; i < endId; i++) {
			int kind = game.quests.getRewardKind(quest, i);
			int id = game.quests.getRewardId(quest, i);

			// Kind 1 adds texts[42] and a name to the buffer, which is printed at the end. Kinds 2
			// and up draw the amount and an icon inline, using kind - 2 as the item category, and
			// move the column 24 pixels past the icon.
			if (kind == 1) {
				buf.append(game.texts[42]);
				buf.append(' ');
				buf.append(SlotView.names[id * 2 + 1]);
			} else if (kind >= 2) {
				buf.append(game.quests.getRewardAmount(quest, i));
				buf.append(" X ");
				gameFont.drawBox(g, buf.toString().toCharArray(), col, row, w, h, Graphics.TOP | Graphics.LEFT);
				col += gameFont.stringWidth(buf.toString().toCharArray());
				itemsAnim.draw(g, game.items.getFrame(kind - 2, id), 0L, col + 8, row - (gameFont.height - 16) / 2, true, 0);
				col += 24;
				buf.delete(0, buf.length());
			}
		}

		// Only kind 1 text is left in the buffer, since the other kinds clear it after drawing.
		if (buf.length() > 0)
			smallFont.drawBox(g, buf.toString().toCharArray(), x + gameFont.height, y, w, h - gameFont.height * 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Centred popup in which state 3 describes game.selected from the table, state 4 describes the
	 * inventory slot, and any other state lists the ingredients of game.selected. From top to
	 * bottom it shows a title, an info bar with the icon and name, a description or ingredient
	 * box, a value row except in state 5, and two buttons.
	 */
	private void drawDialogPanel(Graphics g, int width, int height) {
		int x = (240 - width) >> 1;
		int y = (320 - height) >> 1;
		int barX = x + 8;
		int infoBarY = y + smallFont.height * 2;
		int infoBarH = 16 + smallFont.height;
		int barWidth = width - 16;
		int category;
		int type;
		int value;
		String title;
		String confirmLabel;

		if (game.state == 3) {
			category = PetTable.getCategory(game.selected);
			type = game.items.getType(game.selected);
			value = game.items.getValue(game.selected);
			title = game.texts[24];
			confirmLabel = game.texts[24];
		} else if (game.state == 4) {
			category = game.inventory.getCategory(game.slot);
			type = game.inventory.getType(game.slot);
			value = game.items.getValueOf(category, type);
			title = game.texts[25];
			confirmLabel = game.texts[25];
		} else {
			category = 1;
			type = game.selected;
			value = 0;
			title = game.texts[32];
			confirmLabel = game.texts[130];
		}

		resetClip(g);
		g.setColor(7569481);
		g.fillRoundRect(x, y, width, height, 10, 10);
		g.setColor(13421772);
		g.drawRoundRect(x, y, width, height, 10, 10);
		smallFont.drawString(g, title.toCharArray(), x + (width >> 1), y + smallFont.height / 2, Graphics.TOP | Graphics.HCENTER);

		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(barX, infoBarY, barWidth, infoBarH, 5, 5);
		drawSlot(g, barX, infoBarY, 32, infoBarH, false, category, type, 0);
		gameFont.drawString(g, game.items.getName(category, type).toCharArray(), barX + 32 + 4, infoBarY + infoBarH / 2, Graphics.VCENTER | Graphics.LEFT);

		int boxY = infoBarY + infoBarH + 4;
		int boxH;

		// Outside state 5 the box is made smaller by one info-bar height plus 4, leaving room for
		// the value row drawn under it.
		if (game.state != 5) {
			boxH = height + y - boxY - gameFont.height * 2 - smallFont.height * 2 - infoBarH - 4;
		} else {
			boxH = height + y - boxY - gameFont.height * 2 - smallFont.height * 2;
		}

		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(barX, boxY, barWidth, boxH, 10, 10);

		if (game.state != 5) {
			smallFont.drawBox(g, game.items.getDescription(category, type).toCharArray(), barX + 4, boxY + 4, barWidth - 8,
					boxH - 8, Graphics.TOP | Graphics.LEFT);
		} else {
			drawIngredients(g, barX, boxY + gameFont.height, barWidth, boxH, game.selected);
		}

		if (game.state != 5) {
			boxY = boxY + 4 + boxH;
			boxH = 16 + smallFont.height;
			resetClip(g);
			g.setColor(6121784);
			g.fillRoundRect(barX, boxY, barWidth, boxH, 10, 10);

			gameFont.drawBox(g, game.texts[129].toCharArray(), barX + 8, boxY + 4, barWidth - 16, boxH - 8,
					Graphics.VCENTER | Graphics.LEFT);
			gameFont.drawBox(g, String.valueOf(value).toCharArray(), barX + 8, boxY + 4, barWidth - 16, boxH - 8,
					Graphics.VCENTER | Graphics.RIGHT);
		}

		int buttonY = boxY + 4 + boxH;
		// Two equal buttons separated by a gap of two line heights. The confirm button comes first
		// and texts[128] labels the second.
		int buttonW = (barWidth - gameFont.height * 2) / 2;
		int buttonH = height + y - buttonY - 4;

		resetClip(g);
		// game.choice picks which button gets the highlight colour.
		if (game.choice == 0)
			g.setColor(9807453); // selected
		else
			g.setColor(6121784);
		g.fillRoundRect(barX, buttonY, buttonW, buttonH, 10, 10);
		if (game.choice == 1)
			g.setColor(9807453);
		else
			g.setColor(6121784);
		g.fillRoundRect(barX + buttonW + gameFont.height * 2, buttonY, buttonW, buttonH, 10, 10);

		gameFont.drawString(g, confirmLabel.toCharArray(), barX + buttonW / 2, buttonY + buttonH / 2, Graphics.HCENTER | Graphics.VCENTER);
		gameFont.drawString(g, game.texts[128].toCharArray(), barX + buttonW + gameFont.height * 2 + buttonW / 2, buttonY + buttonH / 2, Graphics.HCENTER | Graphics.VCENTER);

		// When the choice is disabled, the confirm button is covered with the tile pattern.
		if (!game.choiceEnabled) {
			drawTiled(g, barX, buttonY, buttonW, buttonH);
		}
	}

	/**
	 * Shares the list panel layout.
	 */
	private void drawGameMenu(Graphics g, int y, int h) {
		drawListPanel(g, y, h);
	}

	/**
	 * Uses the texts[23] header when cursor is 5 and texts[19] otherwise. States 3 and 4 overlay
	 * the item dialog, made one line pitch plus 1 taller than 213.
	 */
	private void drawListPanel(Graphics g, int y, int h) {
		resetClip(g);
		g.setColor(7569481);
		g.fillRect(0, y, 240, h);
		int top = drawTopBar(g, y);

		int headerHeight = smallFont.height << 1;

		if (game.cursor == 5) {
			drawCenteredBand(g, game.texts[23], top, headerHeight);
		} else {
			drawCenteredBand(g, game.texts[19], top, headerHeight);
		}

		drawList(g, top + headerHeight, h + y - top - headerHeight);

		if (game.state == 3 || game.state == 4) {
			drawDialogPanel(g, 240 - (gameFont.height << 2), 213 + (gameFont.height + gameFont.spacing + 1));
		}
	}

	/**
	 * Computes how many rows fit, writes that into game.visibleRows, and shares the spare height
	 * evenly among visibleRows + 1 gaps. Example: h 200 and barHeight 30 give 200 / 32 = 6 rows
	 * and gaps of (200 - 180) / 7 = 2. It then draws rows from game.firstRow.
	 */
	private void drawList(Graphics g, int y, int h) {
		int itemHeight = 32;
		int barHeight = 16 + smallFont.height + smallFont.height * 2 / 3;
		game.visibleRows = h / (barHeight + 2);
		int space = (h - (game.visibleRows * barHeight)) / (game.visibleRows + 1);
		int row = y + space;

		for (int i = game.firstRow; i < game.firstRow + game.visibleRows; i++) {
			int cat;
			int type;

			// Cursor 4 lists category 1 types by index, cursor 5 lists plain menu text with no
			// slot, and other cursors look each row up in the table.
			if (game.cursor == 4) {
				cat = 1;
				type = i;
			} else if (game.cursor == 5) {
				type = -1;
				cat = -1;
				// With no slot the label box starts at x 4 and spans almost the full width.
				itemHeight = 0;

				if (i >= game.menuItems.length) {
					// Rows past the end of the menu are skipped without moving the row position.
					continue;
				}
			} else {
				cat = PetTable.getCategory(i);
				type = game.items.getType(i);
			}

			boolean active = game.selected == i;
			int selBoxOff = 2 + itemHeight + 2;
			int numBoxW;

			if (game.cursor != 4 && game.cursor != 5) {
				// The amount box is twice the slot width; for cursors 4 and 5 it has zero width
				// and no value is drawn in it.
				numBoxW = itemHeight * 2;
			} else {
				numBoxW = 0;
			}

			int selBoxW = 240 - itemHeight - numBoxW - 8;
			int numBoxOff = 2 + itemHeight + selBoxW + 4;

			if (game.cursor != 5) {
				drawSlot(g, 2, row, itemHeight, barHeight, active, cat, type, 0);
			}

			// Item Name label
			resetClip(g);
			if (active) {
				g.setColor(9807453);
			} else {
				g.setColor(6121784);
			}
			g.fillRoundRect(selBoxOff, row, selBoxW, barHeight, 5, 5);

			// Item amount label
			g.fillRoundRect(numBoxOff, row, numBoxW, barHeight, 5, 5);

			if (game.cursor == 5) {
				gameFont.drawBox(g, game.menuItems[i].toCharArray(), selBoxOff + gameFont.height, row, selBoxW - gameFont.height * 2, barHeight, Graphics.HCENTER | Graphics.VCENTER);
			} else {
				gameFont.drawBox(g, game.items.getName(cat, type).toCharArray(), selBoxOff + gameFont.height, row, selBoxW - gameFont.height * 2, barHeight, Graphics.LEFT | Graphics.VCENTER);
			}

			if (game.cursor != 4 && game.cursor != 5) {
				gameFont.drawBox(g, String.valueOf(game.items.getValue(i)).toCharArray(), numBoxOff + gameFont.height, row, numBoxW - gameFont.height * 2, barHeight, Graphics.HCENTER | Graphics.VCENTER);
			}

			row += (barHeight + space);
		}
	}

	/**
	 * The header band is 2 pixels shorter than the list panel's, leaving more room for the grid.
	 */
	private void drawInventoryPanel(Graphics g, int y, int h) {
		resetClip(g);
		g.setColor(7569481);
		g.fillRect(0, y, 240, h);
		int top = drawTopBar(g, y);

		int headerHeight = (smallFont.height - 1) << 1;
		drawCenteredBand(g, game.texts[19], top, headerHeight);
		drawInventoryGrid(g, top + headerHeight, h + y - top - headerHeight);
	}

	/**
	 * Draws 21 slots as 3 rows of 7 on a 34-pixel pitch. The index runs row by row, so slot i * 7
	 * + ix matches game.slot. The highlight shows only while focus is 1. The info box below takes
	 * the remaining height and shows details only for a selected slot that holds something.
	 */
	private void drawInventoryGrid(Graphics g, int y, int h) {
		int barHeight = 16 + smallFont.height + smallFont.height * 2 / 3;
		int row = y + gameFont.height;
		int index = 0;

		// 3 rows of 7 inventory slots
		for (int i = 0; i < 3; i++) {
			int col = 2;

			for (int ix = 0; ix < 7; ix++) {
				int cat = game.inventory.getCategory(index);
				int type = game.inventory.getType(index);
				int amount = game.inventory.getAmount(index);
				drawSlot(g, col, row, 32, barHeight, game.focus == 1 && game.slot == (i * 7) + ix, cat, type, amount);
				index++;
				col += 34;
			}

			row += barHeight + 2;
		}

		resetClip(g);
		g.setColor(6121784);

		int infoH = h - (row - y) - 2 - gameFont.height;
		g.fillRoundRect(2, row + 2, 236, infoH, 5, 5);

		if (game.focus == 1) {
			int cat = game.inventory.getCategory(game.slot);
			int type = game.inventory.getType(game.slot);
			int amount = game.inventory.getAmount(game.slot);

			if (amount > 0) {
				drawItemInfo(g, 2, row + 2, 236, infoH, cat, type);
			}
		}
	}

	/**
	 * Draws the icon at the left, the name in the game font, and the description wrapped in the
	 * small font below it.
	 */
	private void drawItemInfo(Graphics g, int x, int y, int w, int h, int cat, int type) {
		String name = game.items.getName(cat, type);
		String desc = game.items.getDescription(cat, type);
		itemsAnim.draw(g, game.items.getFrame(cat, type), 0L, x + smallFont.height + 8, y + 8 + smallFont.height / 2, true, 0);
		int col = x + smallFont.height * 2 + 16;
		int row = y + 2;

		gameFont.drawString(g, name.toCharArray(), col, row, Graphics.TOP | Graphics.LEFT);

		row += gameFont.height + gameFont.spacing;
		smallFont.drawBox(g, desc.toCharArray(), col, row, w - (col - x) - smallFont.height, h - (row - y) + 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Clips to the slot so the icon and count cannot spill out. The icon is drawn when the slot
	 * holds something or when cursor is 4 or 6, and the count is drawn as "X3" along the bottom
	 * edge.
	 */
	private void drawSlot(Graphics g, int x, int y, int w, int h, boolean active, int cat, int type, int amount) {
		g.setClip(x, y, w, h);

		if (active)
			g.setColor(9807453); // selected
		else
			g.setColor(6121784);
		g.fillRoundRect(x, y, w, h, 5, 5);

		if (amount > 0 || game.cursor == 6 || game.cursor == 4 || (game.state == 4 && amount > 0)) {
			itemsAnim.draw(g, game.items.getFrame(cat, type), 0L, x + w / 2, y + 8 + smallFont.height / 2 - 1, true, 0);
		}

		if (amount > 0) {
			String text = "X" + amount;
			smallFont.drawString(g, text.toCharArray(), x + w / 2, y + h, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Draws the two labels at x 60 and x 180, the centres of each half. Below them go a feather
	 * count box centred on the left half and sized to the number, and an item count box centred at
	 * x 180 whose width is fixed by "999/999". It returns the y just below these boxes, where
	 * callers start their header band.
	 */
	private int drawTopBar(Graphics g, int y) {
		StringBuffer buf = new StringBuffer();
		int barHeight = gameFont.height * 2;

		// draw top bar itself
		resetClip(g);
		g.setColor(6121784);
		g.fillRect(0, y, 240, barHeight);

		// Labels on top of buttons
		smallFont.drawString(g, game.texts[38].toCharArray(), 60, y + barHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		smallFont.drawString(g, game.texts[39].toCharArray(), 180, y + barHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

		// Draw counter for feathers
		int w = 16 + gameFont.height;
		int featherWidth = smallFont.height * 3 + 16 + gameFont.stringWidth(String.valueOf(game.feathers + game.extraFeathers).toCharArray());
		resetClip(g);
		// Centres the box within the left 120 pixels, at x 60.
		int left = (120 - featherWidth) / 2;
		int top = y + barHeight + smallFont.height / 2;

		g.setColor(6121784);
		g.fillRoundRect(left, top, featherWidth, w, 5, 5);
		g.drawImage(featherImage, left + gameFont.height, top + w / 2, Graphics.LEFT | Graphics.VCENTER);
		gameFont.drawString(g, String.valueOf(game.feathers + game.extraFeathers).toCharArray(), left + featherWidth - gameFont.height, top + w / 2, Graphics.RIGHT | Graphics.VCENTER);

		// draw counter for collected items
		resetClip(g);
		int recordWidth = gameFont.height * 2 + gameFont.stringWidth("999/999".toCharArray());
		left = 180 - recordWidth / 2;
		g.setColor(6121784);
		g.fillRoundRect(left, top, recordWidth, w, 5, 5);

		buf.append(game.inventory.getItemCount());
		buf.append("/21");
		gameFont.drawString(g, buf.toString().toCharArray(), left + recordWidth / 2, top + w / 2, Graphics.HCENTER | Graphics.VCENTER);

		return top + w + smallFont.height / 2;
	}

	/**
	 * Ratings are placed up from the bottom of the area, needs above the ratings, and the names
	 * fill what is left from y down to the top of the needs.
	 */
	private void drawProfile(Graphics g, int y, int h) {
		resetClip(g);
		g.setColor(7569481);
		g.fillRect(0, y, 240, h);

		int ratingsY = drawRatings(g, y, h);
		int needsY = drawNeeds(g, ratingsY);

		drawNames(g, y, needsY - y);
	}

	/**
	 * A label row with the two captions, then the pet name and the owner name centred in the
	 * remaining height under their captions.
	 */
	private void drawNames(Graphics g, int y, int h) {
		int barHeight = gameFont.height * 2;

		resetClip(g);
		g.setColor(6121784);
		g.fillRect(0, y, 240, barHeight);

		smallFont.drawString(g, game.texts[15].toCharArray(), 60, y + barHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
		smallFont.drawString(g, game.texts[16].toCharArray(), 180, y + barHeight / 2, Graphics.VCENTER | Graphics.HCENTER);

		gameFont.drawString(g, game.pet.name.toCharArray(), 60, y + barHeight + (h - barHeight) / 2, Graphics.VCENTER | Graphics.HCENTER);
		gameFont.drawString(g, game.ownerName.toCharArray(), 180, y + barHeight + (h - barHeight) / 2, Graphics.VCENTER | Graphics.HCENTER);
	}

	// Draws the three need bars above the given bottom and returns the section's top
	private int drawNeeds(Graphics g, int bottom) {
		int rowStep = gameFont.height * 2;
		int headerHeight = smallFont.height * 2;
		int y = bottom - gameFont.height * 7 - headerHeight;
		drawCenteredBand(g, game.texts[14], y, headerHeight);
		int iconW = barsImage.getWidth() / 3;
		int row = y + headerHeight + rowStep / 2;
		int labelX = gameFont.height * 2 + iconW;
		int maxTextWidth = maxTextWidth(35, 3);
		int maxPercentFontWidth = gameFont.stringWidth("100/100".toCharArray());
		int barWidth = 240 - labelX - maxTextWidth - gameFont.height * 4 - maxPercentFontWidth;
		int barX = labelX + maxTextWidth + gameFont.height;
		int percentX = barX + barWidth + maxPercentFontWidth + gameFont.height;
		int barHeight = gameFont.height - 2;

		drawNeedIcon(g, labelX - gameFont.height - iconW, row + (barsImage.getHeight() - gameFont.height) / 2, 0);
		gameFont.drawString(g, game.texts[35].toCharArray(), labelX, row, Graphics.TOP | Graphics.LEFT);
		drawBar(g, barX, row + 1, barWidth, barHeight, 100, 14781347, 13248090, 6689582);
		drawBar(g, barX, row + 1, barWidth, barHeight, game.needs[0], 16770190, 16764973, 8284182);
		smallFont.drawString(g, (game.needs[0] + "/100").toCharArray(), percentX, row + gameFont.height / 2, Graphics.VCENTER | Graphics.RIGHT);

		row += rowStep;
		drawNeedIcon(g, labelX - gameFont.height - iconW, row + (barsImage.getHeight() - gameFont.height) / 2, 1);
		gameFont.drawString(g, game.texts[36].toCharArray(), labelX, row, Graphics.TOP | Graphics.LEFT);
		drawBar(g, barX, row + 1, barWidth, barHeight, 100, 14781347, 13248090, 6689582);
		drawBar(g, barX, row + 1, barWidth, barHeight, game.needs[1], 16561540, 16415503, 8077318);
		smallFont.drawString(g, (game.needs[1] + "/100").toCharArray(), percentX, row + gameFont.height / 2, Graphics.VCENTER | Graphics.RIGHT);

		row += rowStep;
		drawNeedIcon(g, labelX - gameFont.height - iconW, row + (barsImage.getHeight() - gameFont.height) / 2, 2);
		gameFont.drawString(g, game.texts[37].toCharArray(), labelX, row, Graphics.TOP | Graphics.LEFT);
		drawBar(g, barX, row + 1, barWidth, barHeight, 100, 14781347, 13248090, 6689582);
		drawBar(g, barX, row + 1, barWidth, barHeight, game.needs[2], 14216191, 12311807, 6188414);
		smallFont.drawString(g, (game.needs[2] + "/100").toCharArray(), percentX, row + gameFont.height / 2, Graphics.VCENTER | Graphics.RIGHT);

		return y;
	}

	/**
	 * barsImage holds three icons side by side; clipping to one third and shifting by w * id shows
	 * icon id.
	 */
	private void drawNeedIcon(Graphics g, int x, int y, int id) {
		int w = barsImage.getWidth() / 3;
		g.setClip(x, y, w, barsImage.getHeight());
		g.drawImage(barsImage, x - w * id, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Width is w * p / 100, so p 50 on a 60-pixel bar gives 30 pixels, and values above 100 extend
	 * past w. Nothing is drawn for p of 0 or below. The top and left edges use c, the body c2, the
	 * bottom edge c3, and the right edge c3 only when full.
	 */
	private void drawBar(Graphics g, int x, int y, int w, int h, int p, int c, int c2, int c3) {
		int barWidth = (w * p) / 100;

		if (p <= 0)
			return;

		resetClip(g);
		g.setColor(c);
		g.drawLine(x, y, x + barWidth - 1, y);
		g.setColor(c2);
		g.fillRect(x, y + 1, barWidth, h - 2);
		g.setColor(c3);
		g.drawLine(x, y + h - 1, x + barWidth - 1, y + h - 1);
		g.setColor(c);
		g.drawLine(x, y, x, y + h - 1);

		if (p >= 100) {
			g.setColor(c3);
			g.drawLine(x + barWidth - 1, y, x + barWidth - 1, y + h - 1);
		}
	}

	/**
	 * Returns the widest of the max texts starting at index no; for a max of 0 it returns
	 * Integer.MIN_VALUE.
	 */
	private int maxTextWidth(int no, int max) {
		int width = Integer.MIN_VALUE;

		for (int i = 0; i < max; i++) {
			width = Math.max(width, gameFont.stringWidth(game.texts[no + i].toCharArray()));
		}

		return width;
	}

	private void drawLabelWithStars(Graphics g, int x, int y, int mx, String text, int perc) {
		gameFont.drawString(g, text.toCharArray(), x, y, Graphics.TOP | Graphics.LEFT);
		drawStars(g, mx, y, perc);
	}

	/**
	 * pointsImage has two cells, empty on the left and filled on the right. Each of the five stars
	 * shares one pixel with the next, and the first perc stars are filled; e.g. perc 3 fills stars
	 * 0 to 2.
	 */
	private void drawStars(Graphics g, int x, int y, int perc) {
		int w = pointsImage.getWidth() / 2;
		int h = pointsImage.getHeight();

		for (int i = 0; i < 5; i++) {
			int sx = i <= perc - 1 ? w : 0;

			g.setClip(x, y, w, h);
			g.drawImage(pointsImage, x - sx, y, Graphics.TOP | Graphics.LEFT);
			x += w - 1;
		}
	}

	// Draws the ratings section above the bottom of the area and returns its top
	private int drawRatings(Graphics g, int y, int h) {
		int rowStep = gameFont.height * 2;
		int headerHeight = smallFont.height * 2;
		int top = y + h - gameFont.height * 9 - headerHeight;
		drawCenteredBand(g, game.texts[13], top, headerHeight);
		int row = top + headerHeight + rowStep / 2;

		int firstColumnWidth = gameFont.height;
		int secondColumnWidth = firstColumnWidth + maxTextWidth(27, 8) + gameFont.height / 2;

		for (int i = 0; i < 4; i++) {
			drawLabelWithStars(g, firstColumnWidth, row, secondColumnWidth, game.texts[27 + i], game.ratings[i]);
			drawLabelWithStars(g, 120 + firstColumnWidth, row, 120 + secondColumnWidth, game.texts[27 + i + 4], game.ratings[4 + i]);
			row += rowStep;
		}

		return top;
	}

	/**
	 * A full-width band with the text centred in the small font.
	 */
	private void drawCenteredBand(Graphics g, String text, int y, int height) {
		resetClip(g);
		g.setColor(6121784);
		g.fillRect(0, y, 240, height);
		smallFont.drawString(g, text.toCharArray(), 120, y + height / 2, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Draws two stacked strips and returns their combined height. The upper one holds page
	 * navigation and changes colour with focus, and the lower one shows texts[17] at the right.
	 * The left arrow and title are hidden at cursor 6 and 8, the right ones at 7 and 8.
	 */
	private int drawFooter(Graphics g) {
		int h = gameFont.height * 2 + smallFont.height + 4;
		int h2 = gameFont.height * 3 + 4;
		resetClip(g);

		if (game.focus == 0) {
			g.setColor(7569481);
		} else {
			g.setColor(6121784);
		}

		g.fillRect(0, 320 - h - h2, 240, h2);
		drawTopEdge(g, 320 - h - h2);

		g.setColor(7304034);
		g.fillRect(0, 320 - h, 240, h);	// footer
		drawTopEdge(g, 320 - h);
		smallFont.drawString(g, game.texts[17].toCharArray(), 235, 320 - h / 2, Graphics.VCENTER | Graphics.RIGHT);

		int y2 = 320 - h - h2 / 2;

		// arrows and labels for the neighbouring pages
		if (game.cursor != 6 && game.cursor != 8) {
			// The arrows animate only while focus is 0.
			drawArrowButton(g, 5, 320 - h - h2 / 2 - 5, 0, game.focus == 0);
			gameFont.drawString(g, game.getPageTitle(game.cursor - 1, game.pageCount).toCharArray(), 15, y2, Graphics.VCENTER | Graphics.LEFT);
		}

		if (game.cursor != 7 && game.cursor != 8) {
			drawArrowButton(g, 228, 320 - h - h2 / 2 - 5, 1, game.focus == 0);
			gameFont.drawString(g, game.getPageTitle(game.cursor + 1, game.pageCount).toCharArray(), 225, y2, Graphics.VCENTER | Graphics.RIGHT);
		}

		return h + h2;
	}

	/**
	 * The page title sits to the right of a pet-width slot. Cursors below 6 draw the pet in that
	 * slot; others draw the current speaker's frame from slotView.animations.
	 */
	private void drawHeaderText(Graphics g, int y) {
		int spacing = game.pet.getWidth() / 2;
		gameFont.drawString(g, game.getPageTitle(game.cursor, game.pageCount).toCharArray(), spacing + game.pet.getWidth() + game.pet.getWidth() / 2, (y - 4) / 2, Graphics.VCENTER | Graphics.LEFT);

		if (game.cursor < 6) {
			game.pet.draw(g, spacing, y - 4, 4, System.currentTimeMillis(), true);
			return;
		}

		game.speakerSprite.drawFrame(g, spacing, y - 4, slotView.animations[game.speaker << 1], slotView.animations[(game.speaker << 1) + 1] + 1, true);
	}

	/**
	 * Returns its height so drawScreen can start the panel below it. The "n/total" page counter is
	 * shown only for cursors below 6.
	 */
	private int drawStatusBar(Graphics g) {
		int h = gameFont.height * 3 + 4;
		resetClip(g);
		g.setColor(9195119);
		g.fillRect(0, 0, 240, h);

		drawTopEdge(g, h - 4);

		int spacing = game.pet.getWidth() / 2;
		gameFont.drawString(g, game.getPageTitle(game.cursor, game.pageCount).toCharArray(), spacing + game.pet.getWidth() + game.pet.getWidth() / 2, (h - 4) / 2, Graphics.VCENTER | Graphics.LEFT);

		// page counter
		if (game.cursor < 6) {
			String text = (game.cursor + 1) + "/" + game.pageCount;
			gameFont.drawString(g, text.toCharArray(), 240 - gameFont.height, (h - 4) / 2, Graphics.VCENTER | Graphics.RIGHT);
		}

		return h;
	}

	/**
	 * Draws four 1-pixel lines, so the edge covers rows y to y + 3.
	 */
	private static void drawTopEdge(Graphics g, int y) {
		g.setColor(0);
		g.drawLine(0, y, 240, y);
		g.setColor(9807727);
		g.drawLine(0, y + 1, 240, y + 1);
		g.setColor(2965255);
		g.drawLine(0, y + 2, 240, y + 2);
		g.setColor(0);
		g.drawLine(0, y + 3, 240, y + 3);
	}

	/**
	 * arrowsImage holds left and right arrows of 7 by 11 side by side in its top 11 rows, with up
	 * at row 11 and down at row 18, both 11 by 7. When animated, the arrow steps 0 to 3 pixels
	 * toward the way it points, one step every 150 ms over 600 ms. Unknown directions draw the
	 * down arrow.
	 */
	private void drawArrowButton(Graphics g, int x, int y, int direction, boolean animate) {
		int arrowX = 0, arrowY = 0, width, height;
		int time = (int) (System.currentTimeMillis() % 600) / 150;

		switch (direction) {
			case 0: // left
				arrowX = 0;
				arrowY = 0;
				width = 7;
				height = 11;
				x += animate ? -time : 0;
				break;
			case 1: // right
				arrowX = 7;
				arrowY = 0;
				width = 7;
				height = 11;
				x += animate ? time : 0;
				break;
			case 2: // up
				arrowX = 0;
				arrowY = 11;
				width = 11;
				height = 7;
				y += animate ? -time : 0;
				break;
			case 3: // down
			default:
				arrowX = 0;
				arrowY = 18;
				width = 11;
				height = 7;
				y += animate ? time : 0;
				break;
		}

		g.setClip(x, y, width, height);
		g.drawImage(arrowsImage, x - arrowX, y - arrowY, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * A 192-pixel bar starting at x 24 with two zones given in percent and scaled to pixels; e.g.
	 * rangeStart 25 starts at 48 pixels. The marker sweeps on its own in state 6 and otherwise
	 * follows game.markerPos.
	 */
	public final void drawHud(Graphics g) {
		int statHeight = 10 + gameFont.height * 3;
		int statY = 4 + (statHeight - 5) / 2;
		int zone1Start = game.rangeStart * 192 / 100;
		int zone2Start = game.bonusStart * 192 / 100;
		int zone1Width = 192 * game.rangeWidth / 100;
		int zone2Width = 192 * game.bonusWidth / 100;

		// Background
		resetClip(g);
		g.setColor(4538932);
		g.fillRect(0, 4, 240, statHeight);
		drawTopEdge(g, 0);
		drawTopEdge(g, 4 + statHeight);

		// Bar border
		drawBarSegment(g, 24, statY, 192, 8618883, 6710886);
		g.setColor(16777215);
		g.drawRect(23, statY - 1, 192, 6);

		// Bar segments
		drawBarSegment(g, 24 + zone1Start, statY, zone1Width, 15836707, 12354075);
		drawBarSegment(g, 24 + zone2Start, statY, zone2Width, 15808034, 12331547);

		// Segment separators
		g.setColor(16777215);
		g.drawLine(23, statY - 3 - 1, 23, statY + 5 + 2 + 1);
		g.drawLine(215, statY - 3 - 1, 215, statY + 5 + 2 + 1);
		g.drawLine(24 + zone1Start, statY - 3 - 1, 24 + zone1Start, statY - 1);
		g.drawLine(24 + zone1Start + zone1Width - 1, statY - 3 - 1, 24 + zone1Start + zone1Width - 1, statY - 1);
		g.drawLine(24 + zone2Start, statY - 3 - 1, 24 + zone2Start, statY - 1);
		g.drawLine(24 + zone2Start + zone2Width - 1, statY - 3 - 1, 24 + zone2Start + zone2Width - 1, statY - 1);

		// Bar marker
		int perc;

		if (game.state == 6) {
			// One sweep takes 750 ms; e.g. 375 ms after timerStart gives 50, and 800 ms wraps to
			// 6.
			perc = (int) ((System.currentTimeMillis() - game.timerStart) * 100L / 750L) % 100;
		} else {
			perc = game.markerPos;
		}

		int markerX = 24 + perc * 192 / 100;
		g.setColor(11454006);
		g.fillRect(markerX - 2, statY - 3, 4, 11);
		g.setColor(16777215);
		g.drawRect(markerX - 2, statY - 3, 4, 11);
	}

	/**
	 * A 5-pixel strip: 3 rows of c over 2 rows of c2.
	 */
	private static void drawBarSegment(Graphics g, int x, int y, int w, int c, int c2) {
		g.setColor(c);
		g.fillRect(x, y, w, 3);
		g.setColor(c2);
		g.fillRect(x, y + 3, w, 2);
	}

	/**
	 * The cover is lowered by a tenth of its height, and texts[391] is centred in the box that
	 * fills the space above it.
	 */
	public final void drawCredits(Graphics g) {
		resetClip(g);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.drawImage(coverImage, 120, 160 + coverImage.getHeight() / 10, Graphics.VCENTER | Graphics.HCENTER);
		gameFont.setStyle(0);
		gameFont.drawBox(g, game.texts[391].toCharArray(), 5, 5, 230, 160 - coverImage.getHeight() / 2 + coverImage.getHeight() / 10 - 10, Graphics.VCENTER | Graphics.HCENTER);
	}

	public final void drawAnimatedScreen(Graphics g, Animation anim) {
		resetClip(g);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		// The animation is centred on screen and timed by the clock, with texts[147] over it at
		// the top.
		anim.draw(g, 120, 160, 8, System.currentTimeMillis(), true);
		gameFont.drawBox(g, game.texts[147].toCharArray(), gameFont.height, gameFont.height, 240 - gameFont.height * 2, 320, Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Each quarter of the screen grows from its top-left corner by game.transition percent; e.g.
	 * 50 gives four 60 by 80 blocks, and 100 covers the whole screen.
	 */
	public final void drawBackgroundTiles(Graphics g) {
		resetClip(g);
		g.setColor(6121784);
		g.fillRect(0, 0, 120 * game.transition / 100, 160 * game.transition / 100);
		g.fillRect(120, 0, 120 * game.transition / 100, 160 * game.transition / 100);
		g.fillRect(0, 160, 120 * game.transition / 100, 160 * game.transition / 100);
		g.fillRect(120, 160, 120 * game.transition / 100, 160 * game.transition / 100);
	}

	/**
	 * In state 3 the detail dialog for the selected entry is drawn over the list.
	 */
	private void drawChallengesPanel(Graphics g, int y, int h) {
		resetClip(g);
		g.setColor(7569481);
		g.fillRect(0, y, 240, h);

		int top = drawTopBar(g, y);
		int headerHeight = smallFont.height << 1;
		drawCenteredBand(g, game.texts[157], top, headerHeight);
		drawChallengeList(g, top + headerHeight, h + y - top - headerHeight);

		if (game.state == 3) {
			drawChallengeDialog(g, 240 - (gameFont.height << 2), 160);
		}
	}

	private void drawChallengeList(Graphics g, int y, int h) {
		int rowHeight = 16 + smallFont.height;
		// Rows use a 34 px pitch for the count, and the spare height is shared among visibleRows +
		// 1 gaps like the item list.
		game.visibleRows = h / 34;
		int space = (h - (game.visibleRows * rowHeight)) / (game.visibleRows + 1);
		int row = y + space;

		// Each row is a 170-wide name box from texts[266 + i] and a 64-wide score box, which stays
		// empty while the score is 0.
		for (int i = game.firstRow; i < game.firstRow + game.visibleRows; i++) {
			boolean selected = game.selected == i;
			resetClip(g);
			if (selected) {
				g.setColor(9807453);
			} else {
				g.setColor(6121784);
			}
			g.fillRoundRect(4, row, 170, rowHeight, 5, 5);
			g.fillRoundRect(176, row, 64, rowHeight, 5, 5);

			// entry name
			gameFont.drawBox(g, game.texts[266 + i].toCharArray(), 4 + gameFont.height, row, 170 - gameFont.height * 2, rowHeight,
					Graphics.VCENTER | Graphics.LEFT);
			if (game.scores[i] != 0)
				// entry value
				gameFont.drawBox(g, String.valueOf(game.scores[i]).toCharArray(), 176 + gameFont.height, row,
						64 - gameFont.height * 2, rowHeight, Graphics.HCENTER | Graphics.VCENTER);
			row += rowHeight + space;
		}
	}

	/**
	 * Follows the same layout as drawDialogPanel but without an icon. The value row is empty while
	 * the selected score is 0.
	 */
	private void drawChallengeDialog(Graphics g, int width, int height) {
		int x = (240 - width) >> 1;
		int y = (320 - height) >> 1;
		int barX = x + 8;
		int infoBarY = y + smallFont.height * 2;
		int value = game.scores[game.selected];
		String title = game.texts[24];
		String confirmLabel = game.texts[24];
		int infoBarH = 16 + smallFont.height;
		int barWidth = width - 16;

		resetClip(g);
		g.setColor(7569481);
		g.fillRoundRect(x, y, width, height, 10, 10);
		g.setColor(13421772);
		g.drawRoundRect(x, y, width, height, 10, 10);
		smallFont.drawString(g, title.toCharArray(), x + (width >> 1), y + smallFont.height / 2, Graphics.TOP | Graphics.HCENTER);

		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(barX, infoBarY, barWidth, infoBarH, 5, 5);
		// 158 + 108 is 266, so the dialog title matches the row label in drawChallengeList.
		gameFont.drawString(g, game.texts[game.selected + 158 + 108].toCharArray(), barX + 32 + 4, infoBarY + infoBarH / 2, Graphics.VCENTER | Graphics.LEFT);

		int boxY = infoBarY + infoBarH + 4;
		int boxH = height + y - boxY - gameFont.height * 2 - smallFont.height * 2 - infoBarH - 4;
		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(barX, boxY, barWidth, boxH, 10, 10);

		// The description stays hidden once a value is set
		String description = game.texts[game.selected + 158];
		if (value != 0) {
			description = "?????";
		}
		gameFont.drawBox(g, description.toCharArray(), barX + 4, boxY + 4, barWidth - 8, boxH - 8, Graphics.TOP | Graphics.LEFT);

		int valueY = boxY + 4 + boxH;
		int valueH = 16 + smallFont.height;
		resetClip(g);
		g.setColor(6121784);
		g.fillRoundRect(barX, valueY, barWidth, valueH, 10, 10);

		if (value != 0) {
			gameFont.drawBox(g, game.texts[129].toCharArray(), barX + 8, valueY + 4, barWidth - 16, valueH - 8, Graphics.VCENTER | Graphics.LEFT);
			gameFont.drawBox(g, String.valueOf(value).toCharArray(), barX + 8, valueY + 4, barWidth - 16, valueH - 8, Graphics.VCENTER | Graphics.RIGHT);
		}

		int buttonY = valueY + 4 + valueH;
		int buttonW = (barWidth - gameFont.height * 2) / 2;
		int buttonH = height + y - buttonY - 4;

		resetClip(g);
		if (game.choice == 0)
			g.setColor(9807453); // selected
		else
			g.setColor(6121784);
		g.fillRoundRect(barX, buttonY, buttonW, buttonH, 10, 10);
		if (game.choice == 1)
			g.setColor(9807453);
		else
			g.setColor(6121784);
		g.fillRoundRect(barX + buttonW + gameFont.height * 2, buttonY, buttonW, buttonH, 10, 10);

		gameFont.drawString(g, confirmLabel.toCharArray(), barX + buttonW / 2, buttonY + buttonH / 2, Graphics.HCENTER | Graphics.VCENTER);
		gameFont.drawString(g, game.texts[128].toCharArray(), barX + buttonW + gameFont.height * 2 + buttonW / 2, buttonY + buttonH / 2, Graphics.HCENTER | Graphics.VCENTER);

		if (!game.choiceEnabled) {
			drawTiled(g, barX, buttonY, buttonW, buttonH);
		}
	}

	/**
	 * Help titles begin at texts[374] and bodies at texts[381], both indexed by helpPage.
	 */
	private String getHelpTitle() {
		return game.texts[374 + game.helpPage];
	}

	/**
	 * Same scrolling background as the menu, then a title band with left and right arrows, and the
	 * page body with a scrollbar.
	 */
	public final void drawHelp(Graphics g) {
		scrollTick++;

		g.setColor(2699293);
		g.fillRect(0, 0, 240, 320);

		int tileOffX1 = -(scrollTick % treeSmallImage.getWidth());
		tileOffX1 = tileOffX1 > 0 ? 0 : tileOffX1;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeSmallImage, tileOffX1 + offX * treeSmallImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		int tileOffX2 = -(scrollTick % (treeBigImage.getWidth() / 2));
		tileOffX2 = tileOffX2 > 0 ? 0 : tileOffX2;

		for (int offX = 0; offX <= 240 / treeSmallImage.getWidth() + 1; offX++) {
			g.drawImage(treeBigImage, tileOffX2 * 2 + offX * treeBigImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}

		g.drawImage(titleImage, 120, treeBigImage.getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
		g.drawImage(grassImage, 0, treeBigImage.getHeight(), Graphics.VCENTER | Graphics.LEFT);

		// Page title with arrows to the neighbouring pages
		g.setColor(2588703);
		int titleY = treeBigImage.getHeight() + grassImage.getHeight() / 2;
		g.fillRoundRect(0, titleY - 1, 240, gameFont.height + 3, 5, 5);
		gameFont.drawString(g, getHelpTitle().toCharArray(), 120, titleY, Graphics.TOP | Graphics.HCENTER);
		drawArrowButton(g, 5, titleY - 1, 0, true);
		drawArrowButton(g, 228, titleY - 1, 1, true);

		int textY = titleY + (gameFont.height + gameFont.spacing);
		int sliderHeight = 300 - textY - 5;
		// Rewraps the body at 192 pixels on every paint and stores the lines in game.textLines, so
		// the scrolling code reads the current page's line count.
		game.textLines = gameFont.wrap(game.texts[381 + game.helpPage].toCharArray(), 192);
		game.lineCount = sliderHeight / (gameFont.height + gameFont.spacing);

		if (game.textLines.length < game.lineCount) {
			game.lineCount = game.textLines.length;
		}

		int scrollBarHeight = sliderHeight / (game.textLines.length - game.lineCount + 2);
		int steps = textY + sliderHeight * game.firstLine / (game.textLines.length - game.lineCount + 2);

		if (scrollBarHeight <= 0) {
			scrollBarHeight = 1;
		}

		g.setClip(229, textY, 11, sliderHeight);
		g.fillRect(231, steps, 7, scrollBarHeight);
		g.drawRect(229, textY, 10, sliderHeight - 1);
		gameFont.drawPage(g, game.texts[381 + game.helpPage].toCharArray(), 24, textY, 192, sliderHeight, Graphics.TOP | Graphics.HCENTER, game.firstLine, game.lineCount);
	}
}
