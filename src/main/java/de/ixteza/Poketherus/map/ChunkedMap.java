/*
 * Keeps the map's layers empty until chunks are asked for. loadChunk fills a 16x16 square of tiles
 * from the map data and records it, and unloadChunk empties it again. The list of loaded chunks
 * keeps either from running twice for the same chunk.
 */
package de.ixteza.Poketherus.map;

import java.util.ArrayList;
import java.util.List;

import de.ixteza.Poketherus.format.MapData;

/**
 * The main world, whose tiles are filled chunk by chunk around the player. Chunks are loaded and
 * unloaded from the chunk loader thread too, hence the synchronized methods.
 */
public class ChunkedMap extends ClientMap {
	public static final int CHUNK_SIZE = 16;
	private final List<Chunk> loadedChunks = new ArrayList<Chunk>();

	@Override
	public void load(MapData data) {
		// Builds the layers without filling them; tiles appear only as chunks load.
		this.load(data, false);
	}

	/**
	 * Skips chunks outside the map and chunks already loaded.
	 */
	public synchronized void loadChunk(int x, int y) {
		// A chunk is outside once its first tile is; at the edge only part of it exists, so a
		// width of 40 allows chunks 0 to 2, and chunk 2 fills tiles 32 to 39.
		if (x < 0 || y < 0 || x * CHUNK_SIZE >= this.getWidth() || y * CHUNK_SIZE >= this.getHeight() || this.findChunk(x, y) != null)
			return;
		this.setTiles(x * CHUNK_SIZE, y * CHUNK_SIZE, CHUNK_SIZE, CHUNK_SIZE, true);
		this.loadedChunks.add(new Chunk(x, y));
	}

	public synchronized void unloadChunk(int x, int y) {
		Chunk chunk = this.findChunk(x, y);
		if (chunk == null)
			return;
		this.setTiles(x * CHUNK_SIZE, y * CHUNK_SIZE, CHUNK_SIZE, CHUNK_SIZE, false);
		this.loadedChunks.remove(chunk);
	}

	/**
	 * A copy, so the caller may unload while it loops over it.
	 */
	public synchronized List<Chunk> getLoadedChunks() {
		return new ArrayList<Chunk>(this.loadedChunks);
	}

	private Chunk findChunk(int x, int y) {
		for (Chunk chunk : this.loadedChunks) {
			if (chunk.x == x && chunk.y == y)
				return chunk;
		}
		return null;
	}

	public static class Chunk {
		public final int x, y;

		public Chunk(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}
}
