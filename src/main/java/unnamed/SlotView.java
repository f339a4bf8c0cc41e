package unnamed;

/**
 * The island's characters and spots.
 */
public final class SlotView {
	// Pairs per character: its role ("shop" opens the shop pages, "games" the challenges) and the
	// display name.
	public static String[] names = {"shop", "Tiki", "games", "Lolo", "shop", "Mimi", "shop", "Bobo"};

	// Pairs per character: its animation in the character sheet and the frame before its portrait.
	public int[] animations = {9, 0, 10, 0, 11, 0, 12, 0};

	// Eight spots of three ints: x, y and the speaker there (-1 the pet, -2 the narrator, else a
	// character).
	public int[] positions = {
		40, 70, -1,
		120, 50, 0,
		200, 80, -2,
		60, 140, 1,
		180, 150, 2,
		120, 110, -2,
		50, 210, 3,
		190, 220, -2
	};

	public SlotView(GameRenderer renderer) {
	}
}
