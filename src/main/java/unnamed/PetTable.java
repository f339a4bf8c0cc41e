package unnamed;

/**
 * Item data in two categories, 0 for basic items and 1 for items made from a recipe, and the shop
 * table. Names and descriptions come from the texts.
 */
public final class PetTable {
	// Per item: frame in the item sheet, the need it feeds (0 food, 1 fun, 2 cleanliness; 2 is a
	// cleaning item), how much it adds and its sell value.
	private static final int[][] ITEMS = {
		{0, 0, 10, 5, 1, 0, 5, 3, 2, 1, 15, 8, 3, 1, 10, 6, 4, 2, 20, 7, 5, 1, 5, 4, 6, 0, 3, 2, 7, 2, 15, 6},
		{8, 0, 35, 30, 9, 0, 20, 18, 10, 1, 35, 30, 11, 1, 25, 20, 12, 2, 45, 25, 13, 0, 30, 28}
	};

	// Per made item: pairs of a basic item and how many of it the recipe takes.
	private static final int[][] RECIPES = {
		{0, 2, 1, 2}, {1, 3}, {3, 2, 6, 2}, {5, 3, 6, 1}, {4, 1, 7, 1}, {0, 1, 2, 1, 1, 1}
	};

	// Shop rows: category, type and price.
	private static final int[] TABLE = {0, 0, 10, 0, 1, 6, 0, 2, 16, 0, 3, 12, 0, 4, 14, 0, 5, 8, 0, 6, 4, 0, 7, 12, 1, 1, 40};

	private String[] texts;

	public PetTable(String[] texts) {
		this.texts = texts;
	}

	public static int getCategory(int row) {
		return TABLE[row * 3];
	}

	public final int getType(int row) {
		return TABLE[row * 3 + 1];
	}

	public final int getValue(int row) {
		return TABLE[row * 3 + 2];
	}

	public final int getTableSize() {
		return TABLE.length / 3;
	}

	public final int getCount(int category) {
		return ITEMS[category].length / 4;
	}

	public final int getFrame(int category, int type) {
		return ITEMS[category][type * 4];
	}

	public final int getNeed(int category, int type) {
		return ITEMS[category][type * 4 + 1];
	}

	public final int getAmount(int category, int type) {
		return ITEMS[category][type * 4 + 2];
	}

	public final int getValueOf(int category, int type) {
		return ITEMS[category][type * 4 + 3];
	}

	public final String getName(int category, int type) {
		return texts[(category == 0 ? 60 : 80) + type];
	}

	public final String getDescription(int category, int type) {
		return texts[(category == 0 ? 70 : 90) + type];
	}

	public final int getIngredientCount(int item) {
		return RECIPES[item].length / 2;
	}

	public final int getIngredientId(int item, int i) {
		return RECIPES[item][i * 2];
	}

	public final int getIngredientAmount(int item, int i) {
		return RECIPES[item][i * 2 + 1];
	}
}
