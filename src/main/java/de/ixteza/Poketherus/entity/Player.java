/*
 * Ties the local character to input, camera and network: each draw turns the held direction into a
 * move, accepted moves and actions are sent as text packets, and arriving in another chunk makes
 * the WorldScreen update its chunks.
 */
package de.ixteza.Poketherus.entity;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;

import de.ixteza.Poketherus.map.ChunkedMap;
import de.ixteza.Poketherus.network.NetworkClient;
import de.ixteza.Poketherus.screen.WorldScreen;

/**
 * The player's character: walks in the direction held on the InputHandler and reports its steps
 * and actions to the server.
 */
public class Player extends LedgeJumper {
	private final NetworkClient connection;
	private int chunkX, chunkY;

	public Player(int id, String name, NetworkClient connection) {
		super(id, name);
		this.connection = connection;
	}

	/**
	 * Records the chunk the player starts in.
	 */
	public void initialize() {
		this.chunkX = this.getChunkX();
		this.chunkY = this.getChunkY();
	}

	public void updateCamera(OrthographicCamera camera) {
		// Centres the camera on the sprite's middle, half its width and height past its lower-left
		// corner.
		camera.position.set(this.getX() + this.getWidth() / 2f, this.getY() + this.getHeight() / 2f, 0);
	}

	public int getChunkX() {
		// floorDiv keeps negative tiles in negative chunks: tile 17 is chunk 1, tile -1 is chunk
		// -1.
		return Math.floorDiv(this.getBlockX(), ChunkedMap.CHUNK_SIZE);
	}

	public int getChunkY() {
		return Math.floorDiv(this.getBlockY(), ChunkedMap.CHUNK_SIZE);
	}

	@Override
	public void draw(Batch batch) {
		Direction direction = WorldScreen.getInstance().getInputHandler().getDirection();
		// Calling move on every frame while a key is held does no harm, because it returns false
		// during a step.
		if (direction != null)
			this.move(direction);
		super.draw(batch);
	}

	/**
	 * A step or jump that ends in another chunk updates the chunks around the player.
	 */
	@Override
	public void setBlockPosition(int x, int y, boolean updatePosition) {
		super.setBlockPosition(x, y, updatePosition);
		// A finished step passes false; setBlockPosition(x, y) passes true and skips this check,
		// so its callers update the chunks themselves.
		if (!updatePosition && (this.getChunkX() != this.chunkX || this.getChunkY() != this.chunkY)) {
			this.initialize();
			WorldScreen.getInstance().updateChunks(true);
		}
	}

	@Override
	public boolean move(Direction direction) {
		if (!super.move(direction))
			return false;
		this.connection.send("MOVE " + direction);
		return true;
	}

	@Override
	public void performAction(Action action) {
		super.performAction(action);
		this.connection.send("ACTION " + action);
	}
}
