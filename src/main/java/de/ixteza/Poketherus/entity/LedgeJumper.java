/*
 * A map entity that can also hop over ledge tiles with a two-phase arc. move first tries the
 * parent's move. If that fails and the tile ahead has a collision direction equal to the move
 * direction, startJump puts a shadow sprite at the current position and sets jumpProgress to 0.
 * Each draw advances the jump by the frame delta: the shadow slides along the ground while the
 * sprite rises and then falls above it. Once progress reaches 32, the entity snaps 32 units from
 * its origin, dust spawns and a JUMP action runs.
 */
package de.ixteza.Poketherus.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.map.collision.TileCollision;
import de.ixteza.Poketherus.resource.Assets;
import de.ixteza.Poketherus.screen.WorldScreen;
import de.ixteza.Poketherus.world.TileMap;

public class LedgeJumper extends MapEntity {
	private String name;
	/**
	 * -1 means no jump is in progress; during a jump it holds the distance covered along the move
	 * axis, from 0 up to 32.
	 */
	private float jumpProgress = -1f;
	/**
	 * Sprite position where the jump began; the landing spot is computed from it, so float error
	 * in the per-frame steps does not shift where the entity ends up.
	 */
	private final Vector2 origin = new Vector2(0f, 0f);
	private Sprite shadow;


	public LedgeJumper(int id, String name) {
		super(id, Assets.characterTexture);
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public void draw(Batch batch) {
		super.draw(batch);
		if (this.jumpProgress != -1f && this.shadow != null)
			this.shadow.draw(batch);
		// The jump advances after drawing, so each frame shows the position from the previous
		// step.
		this.updateJump(Gdx.graphics.getDeltaTime());
	}

	@Override
	public void dispose() {
		super.dispose();
		// If disposed mid-jump, the jump is cancelled and the sprite returns to where it started.
		if (this.jumpProgress != -1f) {
			this.jumpProgress = -1f;
			this.setBlockPosition(this.getBlockX(), this.getBlockY());
			this.setPosition(this.origin.x, this.origin.y);
		}
		this.setBlockPosition(this.getBlockX(), this.getBlockY());
	}

	private void updateJump(float deltaTime) {
		if (!this.isJumping())
			return;

		// getSpeed returns 3 while jumping, so at a deltaTime of 1/60 with a horizontal offset of
		// 1, each frame moves 16*3*1.01/60 ≈ 0.808, and the 32 units take about 40 frames.
		float dx = (this.getDirection().getOffsetX() * 16) * deltaTime * this.getSpeed() * 1.01f;
		float dy = (this.getDirection().getOffsetY() * 16) * deltaTime * this.getSpeed() * 1.01f;
		// Progress grows by the absolute step on the single non-zero axis; if both offsets are
		// non-zero, neither branch adds anything.
		if (dx == 0)
			this.jumpProgress += Math.abs(dy);
		else if (dy == 0)
			this.jumpProgress += Math.abs(dx);

		this.shadow.setX(this.shadow.getX() + dx);
		this.shadow.setY(this.shadow.getY() + dy);

		if (this.jumpProgress < 16) { //Faling up (Jump)
			this.setAnimationFrame(2);
			this.setX(this.shadow.getX());
			// Rising phase: height above the shadow is 1.5 times progress, which peaks at 24 when
			// progress reaches 16.
			this.setY(this.shadow.getY() + this.jumpProgress * 1.5f);
		} else if (this.jumpProgress < 32) { //Faling down (Falling)
			this.setAnimationFrame(1);
			this.setX(this.shadow.getX());
			// Falling phase mirrors the rise: height is 24 at progress 16 and 12 at progress 24,
			// approaching 0 at 32.
			this.setY(this.shadow.getY() + 24 - ((this.jumpProgress - 16f) * 1.5f));
		} else { //Animation finished
			// Snaps to exactly 32 units from the origin, so how far the last step overshot does
			// not affect the landing.
			this.setX(this.origin.x + this.getDirection().getOffsetX() * 32);
			this.setY(this.origin.y + this.getDirection().getOffsetY() * 32);
			this.jumpProgress = -1;
			this.origin.setZero();
			this.setAnimationFrame(0); //Reset animation
			this.shadow = null;
			this.setBlockPosition(this.getBlockX(), this.getBlockY(), false);

			WorldScreen.getInstance().getParticles().spawnEffect(this.getX(), this.getY(), 0.14f, "dust"); //Dust particles
			this.performAction(Action.JUMP);
		}
	}

	/**
	 * Move direction
	 * @param direction Move direction
	 * @return Allowed to move
	 */
	@Override
	public boolean move(Direction direction) {
		// Ordinary movement takes priority; the ledge check runs only when the parent refuses the
		// move.
		if (super.move(direction))
			return true;
		
		if (!this.canMove())
			return false;
		
		this.setDirection(direction);

		int newX = this.getBlockX() + direction.getOffsetX();
		int newY = this.getBlockY() + direction.getOffsetY();
		// A target tile whose collision direction equals the move direction starts a jump instead
		// of a walk.
		if (WorldScreen.getInstance().getCurrentMap().getCollision(newX, newY).getDirection() == direction) {
			this.startJump();
			return true;
		}
		return false;
	}

	/**
	 * Start jump animation
	 * @return Successful
	 */
	public boolean startJump() {
		if (!this.canMove()) return false;
		this.shadow = new Sprite(Assets.shadowTexture, Assets.shadowTexture.getWidth(), Assets.shadowTexture.getHeight());
		this.shadow.setPosition(this.getX(), this.getY());
		this.setBlockPosition(this.getBlockX(), this.getBlockY());
		this.origin.set(this.getX(), this.getY());
		this.jumpProgress = 0;
		return true;
	}

	/**
	 * Can move to given destination
	 * @param newBlockX X Block Position of target
	 * @param newBlockY Y Block Position of target
	 * @return Can Move
	 */
	@Override
	public boolean canMoveTo(int newBlockX, int newBlockY) {
		TileMap map = WorldScreen.getInstance().getCurrentMap();
		TileCollision currentBlock = map.getCollision(this.getBlockX(), this.getBlockY());
		TileCollision collision = map.getCollision(newBlockX, newBlockY);
		// ONLY_* tiles count as blocked for walking and are crossed only through the jump path in
		// move. Layer tiles can be entered from the same layer, NONE or Layer0, so stepping from
		// Layer1 onto Layer2 is refused.
		switch (collision) {
			case NONE: return true;
			case Layer0: return true;
			case BLOCKED:
			case ONLY_NORTH:
			case ONLY_EAST:
			case ONLY_SOUTH:
			case ONLY_WEST:
				return false;
			case Layer1:
			case Layer2:
			case Layer3:
			case Layer4:
				return currentBlock == collision || currentBlock == TileCollision.Layer0 || currentBlock == TileCollision.NONE;
			default:
				return false;
		}
	}

	@Override
	public boolean canMove() {
		// Blocking moves during a jump also stops startJump from restarting a jump that is already
		// running.
		return (super.canMove() && !this.isJumping());
	}

	public Sprite getShadow() {
		return this.shadow;
	}

	public boolean isJumping() {
		return (this.jumpProgress != -1f);
	}

	@Override
	public float getSpeed() {
		if (this.isJumping()) return 3f;
		return super.getSpeed();
	}

	@Override
	public void performAction(Action action) {
		super.performAction(action);
	}
}
