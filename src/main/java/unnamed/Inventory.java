package unnamed;

/**
 * The pet's 21 item slots: category, type and amount each. A slot with no amount is empty, and a
 * slot holds up to 99 of one item.
 */
public final class Inventory {
	private int[] slots = new int[63];

	public final int getCategory(int slot) {
		return slots[slot * 3];
	}

	public final int getType(int slot) {
		return slots[slot * 3 + 1];
	}

	public final int getAmount(int slot) {
		return slots[slot * 3 + 2];
	}

	public final int getItemCount() {
		int count = 0;

		for (int i = 0; i < 21; i++) {
			if (getAmount(i) > 0) {
				count++;
			}
		}

		return count;
	}

	// The slot that holds the item with room for the amount, else the first empty one, else -1.
	private int findSlot(int category, int type, int amount) {
		int free = -1;

		for (int i = 0; i < 21; i++) {
			if (getAmount(i) == 0) {
				if (free == -1) {
					free = i;
				}
			} else if (holds(i, category, type) && getAmount(i) + amount <= 99) {
				return i;
			}
		}

		return free;
	}

	public final boolean canAdd(int category, int type) {
		return findSlot(category, type, 1) != -1;
	}

	public final boolean add(int category, int type, int amount) {
		int slot = findSlot(category, type, amount);

		if (slot == -1) {
			return false;
		}

		slots[slot * 3] = category;
		slots[slot * 3 + 1] = type;
		slots[slot * 3 + 2] += amount;
		return true;
	}

	public final void remove(int slot, int amount) {
		slots[slot * 3 + 2] = Math.max(0, getAmount(slot) - amount);
	}

	private boolean holds(int slot, int category, int type) {
		return getAmount(slot) > 0 && getCategory(slot) == category && getType(slot) == type;
	}

	public final int count(int category, int type) {
		int count = 0;

		for (int i = 0; i < 21; i++) {
			if (holds(i, category, type)) {
				count += getAmount(i);
			}
		}

		return count;
	}

	public final void take(int category, int type, int amount) {
		for (int i = 0; i < 21 && amount > 0; i++) {
			if (holds(i, category, type)) {
				int n = Math.min(amount, getAmount(i));
				remove(i, n);
				amount -= n;
			}
		}
	}
}
