/*
 * Moves a character tile by tile and animates it. move checks the next tile with canMoveTo and
 * starts a step. Each draw then advances the step by the frame's delta time and finally snaps onto
 * the target tile through setBlockPosition, which subclasses can override to react to arrival.
 * Direction and animation frame together pick the texture region.
 */
package de.ixteza.Poketherus.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;

/**
 * A character on a map. Its texture holds 16x16 frames, one row per Direction and the columns 0
 * (standing), 1 and 2 (steps). Its tile is the one under the sprite, 16 units a tile.
 */
public abstract class MapEntity extends Sprite implements Disposable {
	private final int id;
	private final TextureRegion[][] frames;
	private Direction direction = Direction.SOUTH;
	private int animationFrame = 0;
	/**
	 * Walking speed in tiles a second.
	 */
	private float speed = 4f;
	/**
	 * Units walked of the current step; -1 means "not stepping".
	 */
	private float stepProgress = -1f;
	private int targetX, targetY;

	public MapEntity(int id, Texture texture) {
		// super(texture, 16, 16) sizes the sprite to one tile; its region is then replaced by the
		// standing frame facing SOUTH, row 2 of the sheet.
		super(texture, 16, 16);
		this.id = id;
		this.frames = TextureRegion.split(texture, 16, 16);
		this.setAnimationFrame(0);
	}

	public int getId() {
		return this.id;
	}

	@Override
	public void draw(Batch batch) {
		this.updateStep(Gdx.graphics.getDeltaTime());
		super.draw(batch);
	}

	private void updateStep(float deltaTime) {
		if (this.stepProgress == -1f)
			return;
		// Units this frame: at speed 4 and 1/60 s this is about 1.07, so a 16-unit step takes 15
		// frames, a quarter second.
		float distance = 16 * deltaTime * this.getSpeed();
		this.stepProgress += distance;
		if (this.stepProgress >= 16) {
			// The step ends exactly on the tile it aimed at.
			this.setPosition(this.targetX * 16f, this.targetY * 16f);
			this.setAnimationFrame(0);
			// Passing false keeps the snapped position and only ends the step, so stepProgress
			// becomes -1 and overrides see the arrival.
			this.setBlockPosition(this.targetX, this.targetY, false);
			return;
		}
		this.translate(this.direction.getOffsetX() * distance, this.direction.getOffsetY() * distance);
		// The first half of the step shows frame 1 and the second half frame 2, so progress 5
		// gives 1 and progress 9 gives 2.
		this.setAnimationFrame(this.stepProgress < 8 ? 1 : 2);
	}

	@Override
	public void dispose() {
	}

	public int getBlockX() {
		// Rounds to the nearest tile, so a sprite at x 40, which is 2.5 tiles, reports tile 3.
		return Math.round(this.getX() / 16f);
	}

	public int getBlockY() {
		return Math.round(this.getY() / 16f);
	}

	public void setBlockPosition(int x, int y) {
		this.setBlockPosition(x, y, true);
	}

	/**
	 * Ends a step in progress and records the tile.
	 * @param updatePosition Puts the sprite on the tile; false when it already stands there
	 */
	public void setBlockPosition(int x, int y, boolean updatePosition) {
		this.stepProgress = -1f;
		if (updatePosition)
			this.setPosition(x * 16f, y * 16f);
	}

	public Direction getDirection() {
		return this.direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
		// Reapplies the current frame so the region moves to the row of the new direction.
		this.setAnimationFrame(this.animationFrame);
	}

	public float getSpeed() {
		return this.speed;
	}

	public void setAnimationFrame(int frame) {
		this.animationFrame = frame;
		this.setRegion(this.frames[this.direction.ordinal()][frame]);
	}

	/**
	 * Starts a step to the next tile in that direction.
	 * @param direction Move direction
	 * @return Allowed to move
	 */
	public boolean move(Direction direction) {
		if (!this.canMove())
			return false;
		// Turning happens before the target check, so a blocked move still makes the entity face
		// that way.
		this.setDirection(direction);
		int x = this.getBlockX() + direction.getOffsetX();
		int y = this.getBlockY() + direction.getOffsetY();
		if (!this.canMoveTo(x, y))
			return false;
		this.targetX = x;
		this.targetY = y;
		this.stepProgress = 0f;
		return true;
	}

	/**
	 * False during a step.
	 */
	public boolean canMove() {
		return this.stepProgress == -1f;
	}

	public abstract boolean canMoveTo(int newBlockX, int newBlockY);

	public void performAction(Action action) {
	}
}
