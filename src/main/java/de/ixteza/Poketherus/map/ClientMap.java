/*
 * Turns MapData into a libGDX TiledMap. The tileset is cut into 16x16 tiles numbered row by row,
 * seven empty layers are added, and setTiles copies tile indices into layer cells for any
 * rectangle. Collision lookups treat tiles outside the map as blocked.
 */
package de.ixteza.Poketherus.map;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

import de.ixteza.Poketherus.format.MapData;
import de.ixteza.Poketherus.map.collision.TileCollision;
import de.ixteza.Poketherus.resource.Assets;

/**
 * A map drawn with the tileset of Assets, always with seven tile layers of 16x16 tiles.
 */
public class ClientMap extends TiledMap {
	private static final int LAYERS = 7;
	private String name;
	private MapData data;
	private StaticTiledMapTile[] tiles;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void load(MapData data) {
		this.load(data, true);
	}

	/**
	 * Builds the layers; their tiles are filled only when fill is set.
	 */
	protected void load(MapData data, boolean fill) {
		this.data = data;
		TextureRegion[][] regions = TextureRegion.split(Assets.tileset, 16, 16);
		// Tile index i sits in row i / columns and column i % columns of the tileset; with 8
		// columns, tile 10 is row 1, column 2.
		this.tiles = new StaticTiledMapTile[regions.length * regions[0].length];
		for (int i = 0; i < this.tiles.length; i++)
			this.tiles[i] = new StaticTiledMapTile(regions[i / regions[0].length][i % regions[0].length]);
		for (int i = 0; i < LAYERS; i++)
			this.getLayers().add(new TiledMapTileLayer(data.getWidth(), data.getHeight(), 16, 16));
		if (fill)
			this.setTiles(0, 0, data.getWidth(), data.getHeight(), true);
	}

	/**
	 * Fills the tiles of a rectangle from the map data, or empties them; the part outside the map
	 * is skipped.
	 */
	protected void setTiles(int startX, int startY, int width, int height, boolean fill) {
		for (int layer = 0; layer < this.data.getLayers(); layer++) {
			TiledMapTileLayer tileLayer = (TiledMapTileLayer)this.getLayers().get(layer);
			// Clipping to the map keeps rectangles such as an edge chunk inside the data arrays.
			for (int x = Math.max(startX, 0); x < Math.min(startX + width, this.data.getWidth()); x++) {
				for (int y = Math.max(startY, 0); y < Math.min(startY + height, this.data.getHeight()); y++) {
					int tile = this.data.getTile(layer, x, y);
					// A null cell leaves the spot empty, both when emptying and for tile -1.
					TiledMapTileLayer.Cell cell = null;
					if (fill && tile >= 0) {
						cell = new TiledMapTileLayer.Cell();
						cell.setTile(this.tiles[tile]);
					}
					tileLayer.setCell(x, y, cell);
				}
			}
		}
	}

	public int getWidth() {
		return this.data.getWidth();
	}

	public int getHeight() {
		return this.data.getHeight();
	}

	/**
	 * BLOCKED outside the map.
	 */
	public TileCollision getCollision(int x, int y) {
		if (x < 0 || y < 0 || x >= this.data.getWidth() || y >= this.data.getHeight())
			return TileCollision.BLOCKED;
		return this.data.getCollision(x, y);
	}
}
