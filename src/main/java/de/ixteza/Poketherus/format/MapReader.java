/*
 * Parses a map text stream into MapData. The size line gives the grid size and layer count. Each
 * grid is read top row first into [x][y] arrays with y counting up, and the digits of the last
 * grid become TileCollision ordinals. A short line or an early end of the stream stops the read
 * with an IOException.
 */
package de.ixteza.Poketherus.format;

import com.badlogic.gdx.Gdx;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import de.ixteza.Poketherus.map.collision.TileCollision;

/**
 * Reads .pkmap files: a line "width height layers", then one grid of tiles per layer and one grid
 * of collision. A grid is height lines of width characters in base 36, its first line the top row;
 * '.' is no tile.
 */
public class MapReader {
	public static MapData read(String internalPath) throws IOException {
		return read(Gdx.files.internal(internalPath).read());
	}

	public static MapData read(InputStream input) throws IOException {
		// Closing the reader in try-with-resources also closes the given stream.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
			String[] size = readLine(reader).trim().split(" ");
			int width = Integer.parseInt(size[0]);
			int height = Integer.parseInt(size[1]);
			int[][][] tiles = new int[Integer.parseInt(size[2])][][];
			for (int layer = 0; layer < tiles.length; layer++)
				tiles[layer] = readGrid(reader, width, height);

			int[][] values = readGrid(reader, width, height);
			TileCollision[][] collision = new TileCollision[width][height];
			for (int x = 0; x < width; x++)
				for (int y = 0; y < height; y++)
					collision[x][y] = TileCollision.values()[values[x][y]];
			return new MapData(tiles, collision);
		}
	}

	private static int[][] readGrid(BufferedReader reader, int width, int height) throws IOException {
		int[][] grid = new int[width][height];
		// Counts y down because the file lists the top row first: with height 3 the first line
		// fills y = 2.
		for (int y = height - 1; y >= 0; y--) {
			String line = readLine(reader);
			if (line.length() < width)
				throw new IOException("Map line too short: " + line);
			for (int x = 0; x < width; x++)
				grid[x][y] = line.charAt(x) == '.' ? -1 : Integer.parseInt(line.substring(x, x + 1), 36);
		}
		return grid;
	}

	private static String readLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		if (line == null)
			throw new IOException("Unexpected end of map file");
		return line;
	}
}
