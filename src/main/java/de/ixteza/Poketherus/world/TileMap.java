/*
 * Pairs a ClientMap with the entities on it, keyed by id; name and collision questions pass
 * through to the map.
 */
package de.ixteza.Poketherus.world;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import de.ixteza.Poketherus.entity.MapEntity;
import de.ixteza.Poketherus.map.ClientMap;
import de.ixteza.Poketherus.map.collision.TileCollision;

/**
 * One map with the entities standing on it, by id.
 */
public class TileMap {
	private final ClientMap map;
	/**
	 * getEntities iterates in the order entities were first added; replacing an id keeps its
	 * place.
	 */
	private final Map<Integer, MapEntity> entities = new LinkedHashMap<Integer, MapEntity>();

	public TileMap(ClientMap map) {
		this.map = map;
	}

	public ClientMap getMap() {
		return this.map;
	}

	public String getName() {
		return this.map.getName();
	}

	/**
	 * BLOCKED outside the map.
	 */
	public TileCollision getCollision(int x, int y) {
		return this.map.getCollision(x, y);
	}

	public Collection<MapEntity> getEntities() {
		// A live view: later adds and leave show through it.
		return this.entities.values();
	}

	public MapEntity getEntity(int id) {
		return this.entities.get(id);
	}

	/**
	 * An entity with the same id is replaced.
	 */
	public void addEntity(MapEntity entity) {
		this.entities.put(entity.getId(), entity);
	}

	/**
	 * The entities of a map are dropped when it is left.
	 */
	public void leave() {
		// Empties the map of entities; the entities themselves are not disposed.
		this.entities.clear();
	}
}
