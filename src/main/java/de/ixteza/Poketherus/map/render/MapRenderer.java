/*
 * Draws a TiledMap from an orthographic camera; setActiveMap switches the map without making a new
 * renderer.
 */
package de.ixteza.Poketherus.map.render;

import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;

public class MapRenderer extends OrthogonalTiledMapRenderer {
	public MapRenderer(TiledMap map) {
		super(map);
	}

	public void setActiveMap(TiledMap map) {
		this.setMap(map);
	}
}
