/*
 * Draws an optional debug readout: frames per second, the current map name and the player's block
 * coordinates. It uses its own SpriteBatch and font rather than the batch passed to render.
 * Nothing is drawn until setVisible(true). dispose releases both resources and nulls them, so
 * render must not run with the overlay visible afterwards.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;

import de.ixteza.Poketherus.screen.WorldScreen;

public class DebugOverlay implements Disposable {
	private final WorldScreen world;
	private boolean visible = false;
	private BitmapFont font;
	private SpriteBatch batch;

	public DebugOverlay(WorldScreen world) {
		this.world = world;
		this.font = new BitmapFont();
		this.font.setColor(Color.WHITE);
		this.font.setScale(1.5f);
		this.batch = new SpriteBatch();
	}

	public void render(Batch parentBatch) {
		if (!this.visible)
			return;
		this.batch.begin();
		this.font.draw(this.batch, "FPS: " + Gdx.graphics.getFramesPerSecond(), 8, 60);
		// parentBatch is not used. Text goes through the overlay's own batch, with FPS at y 60
		// above the location line at y 30.
		this.font.draw(this.batch, this.world.getCurrentMap().getName() + ", " + world.getPlayer().getBlockX() + ", " + world.getPlayer().getBlockY(), 8, 30);
		this.batch.end();
	}

	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void dispose() {
		this.batch.dispose();
		this.font.dispose();
		this.batch = null;
		this.font = null;
	}
}
