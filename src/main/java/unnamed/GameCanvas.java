/*
 * Runs a game whose loop thread first loads text and assets, then calls update, repaint and
 * serviceRepaints about every 50 ms until running is cleared. Key presses only change menuState,
 * state and the fields under them. update advances the clocks and ends timed screens, item use,
 * the race and travel. paint picks what to draw from menuState and state. The renderer is built
 * with this canvas, and many fields hold more than one meaning depending on the current screen.
 */
package unnamed;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Holds the game's state, runs the loop and turns keys into moves; GameRenderer draws it.
 *
 * menuState: 0 first logo (white), 1 loading or travelling, 2 second logo (black), 3 exit
 * question, 4 main menu, 5 cover, 6 name entry, 7 intro, 8 transition, 9 help, 10 instructions,
 * 11 question before leaving a game, 12 about, 13 pet view, 14 pages, 15 conversation, 16 race,
 * 17 credits.
 *
 * state, in a game: 0 idle, 2 an item got, 3 buy or challenge dialog, 4 sell dialog, 5 recipe
 * dialog, 6 timing bar running, 7 race over, 8 timing bar stopped, 11 cleaning, 12 item in use.
 */
public final class GameCanvas extends Canvas implements Runnable {
	// Per challenge: rangeStart, rangeWidth, bonusStart, bonusWidth in percent of the bar.
	private static final int[] CHALLENGES = {20, 40, 35, 10, 30, 30, 40, 8, 10, 50, 50, 6, 40, 30, 50, 6, 25, 25, 35, 5, 50, 30, 60, 4};

	/**
	 * Kept so that confirming the exit question can call notifyDestroyed.
	 */
	private MIDlet midlet;
	/**
	 * Cleared on exit, which ends the loop in run after its current step.
	 */
	private boolean running = true;
	private Random random = new Random();
	public GameRenderer renderer;
	public String[] texts;

	/**
	 * Starts at 1 so the progress bar is painted while load runs.
	 */
	public int menuState = 1;
	public int state;
	public long now;
	/**
	 * Deadline for the timed logo and cover screens; a key press sets it to 0 so the next update
	 * moves on at once.
	 */
	private long stateEnd;
	public long actionEnd;
	/**
	 * Reused across screens: the main-menu entry in menuState 4, the open page in 14 (and the page
	 * the pet view returns to), and the pet's runner index during a race.
	 */
	public int cursor;
	/**
	 * 1 while keys move through the slot grid or the spot row instead of the list.
	 */
	public int focus;
	/**
	 * An inventory slot 0 to 20 in a grid of 7 columns, or a travel spot 0 to 7 on page 2.
	 */
	public int slot;
	/**
	 * The chosen list row, which is also the challenge index into scores and CHALLENGES on page 8.
	 */
	public int selected;
	public int firstRow;
	public int visibleRows;
	public int choice;
	public boolean choiceEnabled;
	public String[] menuItems;
	public int leftKeyIcon = -1;
	public int rightKeyIcon = -1;
	public String statusText;
	private String message;
	/**
	 * 14 makes the back key return to the pages; any other value returns to the main menu.
	 */
	private int helpReturn;
	private int nameStep;
	/**
	 * A spot picked by a key press, travelled to by the next update on the loop thread; -1 when
	 * none is waiting.
	 */
	private int pendingTravel = -1;
	/**
	 * The slot whose item is in use until actionEnd, when update uses up one of it.
	 */
	private int usedSlot;
	private Sprite petSprite;
	private Sprite iconSprite;

	public NameInput nameInput;
	/**
	 * Line table from BitmapFont.wrap, each entry holding start << 16 | end.
	 */
	public int[] textLines = new int[0];
	public int lineCount;
	public int firstLine;
	public int pageLines;
	public int helpPage;
	public int transition;

	public Animation pet;
	public String ownerName;
	public int feathers;
	public int extraFeathers;
	public int[] needs;
	public int[] ratings;
	public int[] scores;
	public PetTable items;
	public Inventory inventory;
	public Quests quests;
	public int pageCount = 6;
	public int speaker;
	public Sprite speakerSprite;
	/**
	 * The spot times 3, an index into the triples of slotView.positions; dividing by 3 gives the
	 * spot back.
	 */
	public int petPosition;

	/**
	 * The timing bar values below are percent positions from 0 to 99.
	 */
	public int rangeStart;
	public int rangeWidth;
	public int bonusStart;
	public int bonusWidth;
	public int markerPos;
	public long timerStart;

	private byte[] raceStatus;
	private short[] raceStart;
	private short[] raceDistance;

	public GameCanvas(MIDlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		renderer = new GameRenderer(this);
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public final String getPageTitle(int page, int count) {
		// The modulo wraps the page, so page -1 with count 6 reads texts[48].
		return texts[43 + (page + count) % count];
	}

	public void run() {
		// Loading runs on this thread before the first update, so paint shows the progress bar
		// meanwhile.
		load();

		while (running) {
			update();
			repaint();
			// Waits for paint to finish before the next update can change the state it draws.
			serviceRepaints();
			sleep(50);
		}
	}

	/**
	 * The texts, then every asset with the progress bar, then the first logo.
	 */
	public final void load() {
		String all = new String(renderer.resourceLoader.loadData("texts.txt"));
		// One more entry than there are newlines, so "a\nb" gives two and a trailing newline gives
		// an empty last entry.
		int lines = 1;

		for (int i = 0; i < all.length(); i++) {
			if (all.charAt(i) == '\n') {
				lines++;
			}
		}

		texts = new String[lines];

		for (int i = 0, start = 0; i < lines; i++) {
			int end = all.indexOf('\n', start);
			// On the last line indexOf returns -1, so the rest of the text is taken.
			texts[i] = all.substring(start, end == -1 ? all.length() : end);
			start = end + 1;
		}

		// One step for each loadResource below: 1, 0, 2 to 14, 16 to 23 and 25.
		renderer.setProgressMax(24);
		renderer.loadResource(1);
		renderer.loadSplash(0);

		for (int i = 0; i < 24; i++) {
			if (i != 1 && i != 15) {
				renderer.loadResource(i);
			}
		}

		renderer.loadResource(25);
		items = new PetTable(texts);
		menuState = 0;
		// The first logo stays 1.5 s unless a key cuts it short.
		stateEnd = System.currentTimeMillis() + 1500;
	}

	/**
	 * One step of the loop: the clock, effects and the timers of the current screen.
	 */
	public final void update() {
		now = System.currentTimeMillis();
		renderer.tickEffects();

		if (menuState == 0 || menuState == 2 || menuState == 5) {
			if (now >= stateEnd) {
				nextIntroScreen();
			}
		} else if (menuState == 8) {
			// Five per step, so the transition reaches 100 after 20 steps and opens the pet view.
			transition += 5;

			if (transition >= 100) {
				transition = 100;
				menuState = 13;
				state = 0;
			}
		} else if (menuState == 13 && (state == 11 || state == 12) && now >= actionEnd) {
			int cat = inventory.getCategory(usedSlot);
			int type = inventory.getType(usedSlot);
			int need = items.getNeed(cat, type);
			int amount = items.getAmount(cat, type);
			inventory.remove(usedSlot, 1);
			needs[need] = Math.min(100, needs[need] + amount);
			renderer.addEffect(0, pet.offsetY, 2, need, amount, 40);
			state = 0;
			statusText = pet.name;
		} else if (menuState == 16 && state == 0) {
			// The other runners gain 0 to 2 per step; the pet only moves by key presses.
			for (int i = 0; i < raceStatus.length; i++) {
				if (i != cursor) {
					raceDistance[i] += random.nextInt(3);
				}
			}
			checkRace();
		} else if (pendingTravel != -1) {
			travel(pendingTravel);
			pendingTravel = -1;
		}
	}

	private void nextIntroScreen() {
		if (menuState == 0) {
			menuState = 2;
			// Resource 24 is held only while the second logo shows; it is unloaded when the cover
			// follows.
			renderer.loadResource(24);
			stateEnd = now + 1500;
		} else if (menuState == 2) {
			renderer.unloadResource(24);
			menuState = 5;
			stateEnd = now + 3000;
		} else {
			openMainMenu(0);
		}
	}

	/**
	 * entry is where the cursor lands, for example 5 when returning from the exit question.
	 */
	private void openMainMenu(int entry) {
		menuState = 4;
		cursor = entry;
		menuItems = new String[] {texts[1], texts[2], texts[3], texts[4], texts[5], texts[6]};
		setKeyIcons(0, -1);
	}

	private void setKeyIcons(int left, int right) {
		leftKeyIcon = left;
		rightKeyIcon = right;
	}

	protected void paint(Graphics g) {
		// Fonts and sheets leave their own clip behind, so the full 240 by 320 screen is restored
		// first.
		g.setClip(0, 0, 240, 320);

		switch (menuState) {
			case 0:
			case 2:
				renderer.drawLogo(g);
				break;
			case 1:
				renderer.drawProgressBar(g);
				break;
			case 5:
				renderer.drawCover(g);
				break;
			case 3:
			case 4:
			case 11:
				renderer.drawMenu(g);
				break;
			case 6:
				renderer.drawNameEntry(g);
				break;
			case 7:
				renderer.drawAnimatedScreen(g, pet);
				break;
			case 8:
				renderer.drawBackgroundTiles(g);
				break;
			case 9:
				renderer.drawHelp(g);
				break;
			case 10:
				renderer.drawInstructions(g);
				break;
			case 12:
				renderer.drawAbout(g);
				break;
			case 17:
				renderer.drawCredits(g);
				break;
			case 13:
				GameRenderer.fillBlack(g);
				renderer.drawPetView(g, petSprite);

				if (state == 6 || state == 8) {
					renderer.drawHud(g);
				}

				if (state == 8) {
					renderer.drawDialog(g, message);
				}
				break;
			case 14:
				renderer.drawScreen(g, cursor);

				if (state == 2) {
					renderer.drawDialogWithIcon(g, message, iconSprite);
				}
				break;
			case 15:
				renderer.drawScreen(g, 2);
				renderer.drawMessageBox(g, message, speakerSprite);
				break;
			case 16:
				GameRenderer.fillBlack(g);
				renderer.drawPlayers(g, 120, 140, 80, raceStatus, raceStart, raceDistance);

				if (state == 7) {
					renderer.drawDialog(g, message);
				}
				break;
		}

		// These screens share the soft key buttons drawn on top.
		if (menuState == 3 || menuState == 4 || menuState == 6 || menuState == 9 || menuState == 10 || menuState == 11 || menuState == 12) {
			renderer.drawMenuButtons(g);
		}
	}

	protected void keyPressed(int keyCode) {
		int action = 0;

		try {
			// Codes with no game action throw here, leaving action 0.
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
		}

		// Key code -6 counts as fire here and as yes in the questions; -7 answers no or goes back.
		boolean fire = action == FIRE || keyCode == -6;

		switch (menuState) {
			case 0:
			case 2:
			case 5:
				stateEnd = 0;
				break;
			case 3:
			case 11:
				if (keyCode == -6) {
					if (menuState == 3) {
						running = false;
						midlet.notifyDestroyed();
					} else {
						renderer.clearEffects();
						openMainMenu(0);
					}
				} else if (keyCode == -7) {
					if (menuState == 3) {
						openMainMenu(5);
					} else {
						menuState = 14;
					}
				}
				break;
			case 4:
				if (action == UP || action == DOWN) {
					// Clamped at both ends; the menu does not wrap.
					cursor = Math.max(0, Math.min(menuItems.length - 1, cursor + (action == UP ? -1 : 1)));
				} else if (fire) {
					openMenuEntry();
				}
				break;
			case 6:
				if (action == UP || action == DOWN) {
					nameInput.nextLetter(action == UP ? 1 : -1);
				} else if (action == RIGHT) {
					nameInput.addLetter();
				} else if (action == LEFT) {
					nameInput.removeLetter();
				} else if (fire && nameInput.getName().length() > 0) {
					if (nameStep == 0) {
						pet.name = nameInput.getName();
						// A fresh input so the owner's name starts empty.
						nameInput = new NameInput(renderer.menuFont);
						nameStep = 1;
					} else {
						ownerName = nameInput.getName();
						statusText = pet.name;
						menuState = 7;
					}
				}
				break;
			case 7:
				transition = 0;
				menuState = 8;
				break;
			case 9:
			case 10:
			case 12:
				if (keyCode == -7) {
					if (menuState == 9 && helpReturn == 14) {
						menuState = 14;
					} else {
						openMainMenu(menuState == 9 ? 1 : menuState == 10 ? 2 : 3);
					}
				} else if (action == UP || action == DOWN) {
					// The upper bound goes negative when the text is shorter than the view, and
					// the max then holds firstLine at 0.
					firstLine = Math.max(0, Math.min(firstLine + (action == UP ? -1 : 1), textLines.length - lineCount));
				} else if (menuState == 9 && (action == LEFT || action == RIGHT)) {
					// Seven help pages; adding 6 steps back, so left from page 0 gives page 6.
					helpPage = (helpPage + (action == LEFT ? 6 : 1)) % 7;
					firstLine = 0;
				}
				break;
			case 17:
				openMainMenu(4);
				break;
			case 13:
				petViewKey(action);
				break;
			case 14:
				pagesKey(action, keyCode);
				break;
			case 15:
				if (action == FIRE) {
					// Each fire shows the next page of lines, and the conversation ends once past
					// the last line.
					firstLine += pageLines;

					if (firstLine >= lineCount) {
						endConversation();
					}
				}
				break;
			case 16:
				if (action == FIRE) {
					if (state == 7) {
						openPage(5);
					} else {
						// Each press moves the pet 8, so a lone pet needs 45 presses to reach 360.
						raceDistance[cursor] += 8;
						checkRace();
					}
				}
				break;
		}
	}

	private void openMenuEntry() {
		switch (cursor) {
			case 0:
				startNewGame();
				break;
			case 1:
				openHelp(4);
				break;
			case 2:
			case 3:
				menuState = cursor == 2 ? 10 : 12;
				// The instructions and about text are wrapped to 192 pixels.
				textLines = renderer.gameFont.wrap(texts[cursor == 2 ? 9 : 10].toCharArray(), 192);
				firstLine = 0;
				setKeyIcons(-1, 1);
				break;
			case 4:
				menuState = 17;
				break;
			case 5:
				menuState = 3;
				setKeyIcons(0, 1);
				break;
		}
	}

	private void openHelp(int from) {
		helpReturn = from;
		helpPage = 0;
		firstLine = 0;
		menuState = 9;
		setKeyIcons(-1, 1);
	}

	/**
	 * The new game's data, then the pet's name is asked.
	 */
	private void startNewGame() {
		pet = new Animation(renderer.characterAnim);
		petSprite = new Sprite(renderer.characterAnim, 0);
		speakerSprite = new Sprite(renderer.characterAnim, 0);
		feathers = 100;
		extraFeathers = 0;
		needs = new int[] {50, 40, 30};
		ratings = new int[] {3, 2, 4, 1, 2, 3, 1, 2};
		// One best score per challenge: 24 values over 4 gives 6.
		scores = new int[CHALLENGES.length / 4];
		inventory = new Inventory();
		inventory.add(0, 0, 3);
		inventory.add(0, 1, 2);
		inventory.add(0, 4, 1);
		inventory.add(0, 6, 2);
		quests = new Quests(texts);
		petPosition = 0;
		cursor = 0;
		state = 0;
		nameStep = 0;
		nameInput = new NameInput(renderer.menuFont);
		menuState = 6;
		setKeyIcons(0, -1);
	}

	private void petViewKey(int action) {
		if (state == 0 && action == DOWN) {
			openPage(cursor);
		} else if (state == 6 && action == FIRE) {
			// The marker sweeps 0 to 99 every 750 ms; after 1125 ms it is at 150 % 100 = 50.
			stopMarker((int) ((System.currentTimeMillis() - timerStart) * 100L / 750L) % 100);
		} else if (state == 8 && action == FIRE) {
			menuState = 14;
			state = 0;
		}
	}

	/**
	 * Holds the marker where it stopped and keeps the best score: 2 in the bonus zone, 1 in the
	 * range, else 0.
	 */
	final void stopMarker(int position) {
		markerPos = position;
		int score = 0;

		// For challenge 0 the range is 20 to 59 and the bonus 35 to 44, so 40 scores 2, 50 scores
		// 1 and 70 scores 0.
		if (markerPos >= bonusStart && markerPos < bonusStart + bonusWidth) {
			score = 2;
		} else if (markerPos >= rangeStart && markerPos < rangeStart + rangeWidth) {
			score = 1;
		}

		scores[selected] = Math.max(scores[selected], score);
		message = texts[154 + score];
		state = 8;
	}

	private void openPage(int page) {
		menuState = 14;
		state = 0;
		cursor = page;
		// Pages 0 to 5 count 6, page 8 counts 9 and pages 6 and 7 count 8.
		pageCount = page < 6 ? 6 : page == 8 ? 9 : 8;
		focus = 0;
		selected = 0;
		firstRow = 0;
		// On page 2 the spot row starts at the pet's current spot.
		slot = page == 2 ? petPosition / 3 : 0;
		// The three rows of page 5, whose choices openListEntry reads by index.
		menuItems = new String[] {texts[52], texts[53], texts[54]};
	}

	// The number of rows of the list on this page, 0 for pages without a list.
	private int listSize() {
		switch (cursor) {
			case 4:
				return items.getCount(1);
			case 5:
				return menuItems.length;
			case 6:
				return items.getTableSize();
			case 8:
				return scores.length;
		}
		return 0;
	}

	private void pagesKey(int action, int keyCode) {
		if (state == 2) {
			if (action == FIRE) {
				state = 0;
			}
		} else if (state != 0) {
			if (action == LEFT || action == RIGHT) {
				choice = 1 - choice;
			} else if (action == FIRE && choice == 1) {
				state = 0;
			} else if (action == FIRE && choiceEnabled) {
				confirm();
			}
		} else if (keyCode == -7) {
			// Back leaves pages 0 to 5 for the pet view and pages 6 to 8 for page 2.
			if (cursor < 6) {
				menuState = 13;
			} else {
				openPage(2);
			}
		} else if (focus == 1) {
			focusKey(action);
		} else if (action == LEFT || action == RIGHT) {
			int step = action == LEFT ? -1 : 1;

			if (cursor < 6) {
				// Pages 0 to 5 wrap round, pages 6 and 7 step between each other only, and page 8
				// ignores left and right.
				openPage((cursor + step + 6) % 6);
			} else if (cursor < 8) {
				openPage(Math.max(6, Math.min(7, cursor + step)));
			}
		} else if (action == UP && (cursor == 1 || cursor == 2 || cursor == 7)) {
			focus = 1;
		} else if (action == UP || action == DOWN) {
			// With an empty list the min gives -1 and the max holds selected at 0. firstRow then
			// scrolls to keep the row in view: with 4 visible rows, moving to row 4 sets firstRow
			// to 1.
			selected = Math.max(0, Math.min(listSize() - 1, selected + (action == UP ? -1 : 1)));

			if (selected < firstRow) {
				firstRow = selected;
			} else if (selected >= firstRow + visibleRows) {
				firstRow = selected - visibleRows + 1;
			}
		} else if (action == FIRE && listSize() > 0) {
			openListEntry();
		}
	}

	private void focusKey(int action) {
		if (cursor == 2) {
			if (action == LEFT || action == RIGHT) {
				// Eight spots; adding 7 steps back, so left from 0 gives 7.
				slot = (slot + (action == LEFT ? 7 : 1)) % 8;
			} else if (action == DOWN) {
				focus = 0;
			} else if (action == FIRE) {
				pendingTravel = slot;
			}
		} else if (action == LEFT && slot % 7 > 0) {
			slot--;
		} else if (action == RIGHT && slot % 7 < 6) {
			slot++;
		} else if (action == UP && slot >= 7) {
			slot -= 7;
		} else if (action == DOWN) {
			if (slot < 14) {
				slot += 7;
			} else {
				focus = 0;
			}
		} else if (action == FIRE && inventory.getAmount(slot) > 0) {
			if (cursor == 1) {
				int cat = inventory.getCategory(slot);
				int type = inventory.getType(slot);
				usedSlot = slot;
				// Items for need 2 take 10 s in state 11, others 5 s in state 12; update applies
				// the item once actionEnd passes.
				state = items.getNeed(cat, type) == 2 ? 11 : 12;
				actionEnd = now + (state == 11 ? 10000 : 5000);
				statusText = items.getName(cat, type);
				menuState = 13;
			} else {
				// Any other grid page here is page 7, where a filled slot opens the sell dialog.
				openDialog(4, true);
			}
		}
	}

	private void openDialog(int dialog, boolean enabled) {
		state = dialog;
		choice = 0;
		choiceEnabled = enabled;
	}

	private void openListEntry() {
		if (cursor == 4) {
			// The made item needs a slot with room, and each ingredient is counted over all slots
			// against the recipe.
			boolean enough = inventory.canAdd(1, selected);

			for (int i = 0; i < items.getIngredientCount(selected); i++) {
				enough &= inventory.count(0, items.getIngredientId(selected, i)) >= items.getIngredientAmount(selected, i);
			}

			openDialog(5, enough);
		} else if (cursor == 5) {
			if (selected == 0) {
				startRace();
			} else if (selected == 1) {
				openHelp(14);
			} else {
				menuState = 11;
				setKeyIcons(0, 1);
			}
		} else if (cursor == 6) {
			// Buying is offered only with enough feathers and room for the item.
			openDialog(3, feathers >= items.getValue(selected) && inventory.canAdd(PetTable.getCategory(selected), items.getType(selected)));
		} else {
			// Page 8, where a challenge can always be started.
			openDialog(3, true);
		}
	}

	private void confirm() {
		if (cursor == 7) {
			feathers += items.getValueOf(inventory.getCategory(slot), inventory.getType(slot));
			inventory.remove(slot, 1);
			state = 0;
		} else if (cursor == 8) {
			// Four values per challenge are copied in, and the bar starts from now in the pet
			// view.
			rangeStart = CHALLENGES[selected * 4];
			rangeWidth = CHALLENGES[selected * 4 + 1];
			bonusStart = CHALLENGES[selected * 4 + 2];
			bonusWidth = CHALLENGES[selected * 4 + 3];
			timerStart = now;
			state = 6;
			menuState = 13;
		} else if (cursor == 6) {
			int cat = PetTable.getCategory(selected);
			int type = items.getType(selected);
			feathers -= items.getValue(selected);
			renderer.addEffect(120, 100, cat, type, 1, 40);
			giveItem(cat, type);
		} else {
			for (int i = 0; i < items.getIngredientCount(selected); i++) {
				// Ingredients are taken across as many slots as needed.
				inventory.take(0, items.getIngredientId(selected, i), items.getIngredientAmount(selected, i));
			}
			// The made item's type is its recipe row.
			giveItem(1, selected);
		}
	}

	private void giveItem(int cat, int type) {
		inventory.add(cat, type, 1);
		iconSprite = new Sprite(renderer.itemsAnim, items.getFrame(cat, type));
		message = texts[148] + " " + items.getName(cat, type);
		// State 2 shows the item with its icon until fire is pressed.
		state = 2;
	}

	/**
	 * Shows the spot's picture while the pet moves there, then its speaker talks.
	 */
	private void travel(int spot) {
		// The progress bar shows while the spot's picture loads.
		menuState = 1;
		renderer.setProgressMax(1);
		renderer.loadSplash(spot);
		petPosition = spot * 3;
		renderer.refresh();
		// The third value of the spot's triple names the speaker; a negative one means nobody
		// speaks there.
		speaker = renderer.slotView.positions[petPosition + 2];
		message = texts[110 + spot];
		// Wrapped narrower than the screen by the margin and three font heights.
		textLines = renderer.gameFont.wrap(message.toCharArray(), 240 - GameRenderer.margin - renderer.gameFont.height * 3);
		lineCount = textLines.length;
		firstLine = 0;
		menuState = 15;
	}

	private void endConversation() {
		if (speaker < 0) {
			// With no speaker the spot row opens with focus on it.
			openPage(2);
			focus = 1;
		} else {
			// A speaker whose name entry is "games" opens the challenges, any other opens the
			// shop.
			openPage("games".equals(SlotView.names[speaker << 1]) ? 8 : 6);
		}
	}

	private void startRace() {
		menuState = 16;
		state = 0;
		// The pet runs last in the list, so it is drawn over the others at the start.
		cursor = 3;
		raceStatus = new byte[] {0, 1, 2, 3};
		raceStart = new short[] {90, 90, 90, 90};
		raceDistance = new short[4];
		// Run once at the start so the status text names a leader before any move.
		checkRace();
	}

	// Names the leader, and ends the race once a runner has gone round.
	private void checkRace() {
		int leader = 0;

		for (int i = 1; i < raceDistance.length; i++) {
			// Strictly greater, so ties go to the lower index; at the start runner 0 leads.
			if (raceDistance[i] > raceDistance[leader]) {
				leader = i;
			}
		}

		String name = leader == cursor ? pet.name : SlotView.names[leader * 2 + 1];

		// The first runner to reach 360 ends the race, and state 7 then waits for fire to open
		// page 5.
		if (raceDistance[leader] >= 360) {
			statusText = name + " " + texts[151];
			message = texts[leader == cursor ? 152 : 153];
			state = 7;
		} else {
			statusText = name + " " + texts[150];
		}
	}
}
