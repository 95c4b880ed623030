/*
 * Collision kinds a map tile can have; the ONLY_ kinds carry the direction of their ledge.
 */
package de.ixteza.Poketherus.map.collision;

import de.ixteza.Poketherus.entity.Direction;

/**
 * Collision of one tile; map files store the ordinal in base 36.
 */
public enum TileCollision {
	/**
	 * The order is part of the map format, since files store the ordinal: reordering changes what
	 * every map means.
	 */
	NONE,
	Layer0,
	Layer1,
	Layer2,
	Layer3,
	Layer4,
	BLOCKED,
	ONLY_NORTH(Direction.NORTH),
	ONLY_EAST(Direction.EAST),
	ONLY_SOUTH(Direction.SOUTH),
	ONLY_WEST(Direction.WEST);

	private final Direction direction;

	TileCollision() {
		this(null);
	}

	TileCollision(Direction direction) {
		this.direction = direction;
	}

	/**
	 * The direction a ledge is jumped in; null for tiles that are no ledge.
	 */
	public Direction getDirection() {
		return this.direction;
	}
}
