/*
 * Holds one parsed map as plain arrays; width and height come from the collision grid, so they
 * hold even with zero tile layers.
 */
package de.ixteza.Poketherus.format;

import de.ixteza.Poketherus.map.collision.TileCollision;

/**
 * The content of one .pkmap file: tile indices per layer (-1 for none) and the collision, indexed
 * [x][y] with y = 0 the bottom row.
 */
public class MapData {
	private final int[][][] tiles;
	private final TileCollision[][] collision;

	public MapData(int[][][] tiles, TileCollision[][] collision) {
		this.tiles = tiles;
		this.collision = collision;
	}

	public int getWidth() {
		return this.collision.length;
	}

	public int getHeight() {
		// All columns share the first column's length; a map of width zero has no first column to
		// ask.
		return this.collision[0].length;
	}

	public int getLayers() {
		return this.tiles.length;
	}

	public int getTile(int layer, int x, int y) {
		return this.tiles[layer][x][y];
	}

	public TileCollision getCollision(int x, int y) {
		return this.collision[x][y];
	}
}
