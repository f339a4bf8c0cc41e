package unnamed;

/**
 * The pet's 21 item slots: category, type and amount each. A slot with no amount is empty.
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

	// The slot that holds the item, else the first empty one, else -1.
	private int findSlot(int category, int type) {
		int free = -1;

		for (int i = 0; i < 21; i++) {
			if (getAmount(i) == 0) {
				if (free == -1) {
					free = i;
				}
			} else if (getCategory(i) == category && getType(i) == type) {
				return i;
			}
		}

		return free;
	}

	public final boolean canAdd(int category, int type) {
		return findSlot(category, type) != -1;
	}

	public final boolean add(int category, int type, int amount) {
		int slot = findSlot(category, type);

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

	public final int count(int category, int type) {
		int slot = findSlot(category, type);
		return slot == -1 ? 0 : getAmount(slot);
	}

	public final void take(int category, int type, int amount) {
		int slot = findSlot(category, type);

		if (slot != -1) {
			remove(slot, amount);
		}
	}
}
