/*
 * Turns key presses into a held walking direction that Player polls each frame, and handles the
 * two toggle keys itself. Returning true marks a key as handled.
 */
package de.ixteza.Poketherus.input;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;

import de.ixteza.Poketherus.MainGame;
import de.ixteza.Poketherus.entity.Direction;
import de.ixteza.Poketherus.screen.WorldScreen;

/**
 * Input of the world: arrow keys or WASD held walk, F3 shows or hides the debug overlay, F11
 * toggles fullscreen.
 */
public class InputHandler extends InputAdapter {
	private final WorldScreen world;
	private Direction direction;

	public InputHandler(WorldScreen world) {
		this.world = world;
	}

	/**
	 * The direction of the walking key held last, or null.
	 */
	public Direction getDirection() {
		return this.direction;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.F3) {
			this.world.getHud().setVisible(!this.world.getHud().isVisible());
			return true;
		}
		if (keycode == Keys.F11) {
			MainGame.getInstance().toggleFullscreen();
			return true;
		}
		Direction direction = toDirection(keycode);
		// The newest direction key wins: holding W and then pressing D walks EAST.
		if (direction != null)
			this.direction = direction;
		return direction != null;
	}

	@Override
	public boolean keyUp(int keycode) {
		Direction direction = toDirection(keycode);
		// Releasing a key that is no longer the current direction changes nothing: after W then D,
		// releasing W keeps EAST.
		if (direction != null && direction == this.direction)
			this.direction = null;
		return direction != null;
	}

	private static Direction toDirection(int keycode) {
		// Arrows and WASD map to the same four directions; any other key gives null.
		switch (keycode) {
			case Keys.UP: case Keys.W: return Direction.NORTH;
			case Keys.RIGHT: case Keys.D: return Direction.EAST;
			case Keys.DOWN: case Keys.S: return Direction.SOUTH;
			case Keys.LEFT: case Keys.A: return Direction.WEST;
			default: return null;
		}
	}
}
