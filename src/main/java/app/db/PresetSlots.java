/*
 * Holds four preset slots, where a slot equal to the empty string counts as free. Presets fill the
 * lowest free slot, and removal clears a slot in place, so the other presets keep their positions.
 * It is Serializable, so the whole state can be stored.
 */
package app.db;

import java.io.Serializable;

/**
 * 设备预置位插槽
 */
public class PresetSlots implements Serializable {
	
	//槽位(默认4个)
	String[] keys = { "", "", "", "" };
	
	int version = 1;
	
	/**
	 * Does nothing when all four slots are taken; a duplicate is stored again rather than
	 * rejected.
	 */
	public void add(String paramString) {
		if (isFull()) return;
		
		for (int i = 0; i < 4; i++) {
			if (!keys[i].equals("")) continue;
			keys[i] = paramString;
			return;
		}
	}
	
	/**
	 * The slot must be 0 to 3; otherwise the array index throws.
	 */
	public String get(int slot) {
		return keys[slot];
	}
	
	public int indexOf(String preset) {
		for (int i = 0; i < 4; i++) {
			if (keys[i].equals(preset)) {
				return i;
			}
		}
		return -1;
	}
	
	public int count() {
		int number = 0;
		for (int i = 0; i < 4; i++) {
			if (!keys[i].equals("")) {
				number++;
			}
		}
		return number;
	}
	
	public boolean isFull() {
		return (!keys[0].equals("")) && (!keys[1].equals("")) && (!keys[2].equals("")) && (!keys[3].equals(""));
	}
	
	public void removeAt(int position) {
		remove(get(position));
	}
	
	/**
	 * Clears only the first slot holding the preset.
	 */
	public void remove(String preset) {
		for (int i = 0; i < 4; i++) {
			if (keys[i].equals(preset)) {
				keys[i] = "";
				return;
			}
		}
	}
}
