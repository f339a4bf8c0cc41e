package unnamed;

/**
 * The quests: titles and descriptions from the texts and the reward lists. A reward is a kind,
 * an id and an amount: kind 0 feathers, kind 1 a character, kind 2 and up an item of category
 * kind - 2.
 */
public final class Quests {
	private static final int[][] REWARDS = {
		{0, 0, 50, 2, 3, 2, 3, 1, 1, 1, 2, 0}
	};

	public int current;
	private String[] texts;

	public Quests(String[] texts) {
		this.texts = texts;
	}

	public final String getTitle(int quest) {
		return texts[100 + quest];
	}

	public final String getDescription(int quest) {
		return texts[105 + quest];
	}

	public final int getRewardCount(int quest) {
		return REWARDS[quest].length / 3;
	}

	public final int getRewardKind(int quest, int i) {
		return REWARDS[quest][i * 3];
	}

	public final int getRewardId(int quest, int i) {
		return REWARDS[quest][i * 3 + 1];
	}

	public final int getRewardAmount(int quest, int i) {
		return REWARDS[quest][i * 3 + 2];
	}
}
