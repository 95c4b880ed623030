/*
 * Four walking directions, each with the tile offset of one step; MapEntity uses the ordinal as
 * the row of its frame sheet.
 */
package de.ixteza.Poketherus.entity;

/**
 * Walking directions; NORTH is +y. The order is the row order of a character sheet.
 */
public enum Direction {
	NORTH(0, 1),
	EAST(1, 0),
	SOUTH(0, -1),
	WEST(-1, 0);

	private final int offsetX, offsetY;

	Direction(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public int getOffsetX() {
		return this.offsetX;
	}

	public int getOffsetY() {
		return this.offsetY;
	}
}
