/*
 * Shows a fixed heading and a multi-line message, such as the connection error built by the
 * connector thread. show() creates the camera, batch and font, and hide() disposes them, so each
 * show/hide pair allocates and frees its own set.
 */
package de.ixteza.Poketherus.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFont.HAlignment;
import com.badlogic.gdx.graphics.g2d.BitmapFont.TextBounds;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class DisconnectScreen implements Screen {
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private BitmapFont font;
	private String message = "";
	
	public DisconnectScreen(String message) {
		this.message = message;
	}
	
	@Override
	public void show() {
		this.camera = new OrthographicCamera();
		this.batch = new SpriteBatch();
		this.font = new BitmapFont();
		this.font.setColor(Color.WHITE);
		this.font.setScale(2);
	}

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		this.batch.setProjectionMatrix(camera.combined);
		this.batch.begin();
		
		this.drawText("Verbindung getrennt");
		this.drawMultiLineText(this.message);
		
		this.batch.end();
	}
	
	private void drawText(String text) {
		TextBounds bounds = this.font.getBounds(text);
		float x = this.camera.viewportWidth / 2f - bounds.width / 2f;
		float y = this.camera.viewportHeight - bounds.height - 20;
		this.font.draw(this.batch, text, x, y);
	}
	
	private void drawMultiLineText(String text) {
		TextBounds bounds = this.font.getMultiLineBounds(text);
		// The block spans the full viewport width with centred alignment, and its y is half the
		// viewport height minus half the block height; for example, a 600-high viewport and a
		// block 60 high give y=270.
		float y = this.camera.viewportHeight / 2f - bounds.height / 2f;
		this.font.drawMultiLine(this.batch, text, 0, y, this.camera.viewportWidth, HAlignment.CENTER);
	}

	@Override
	public void resize(int width, int height) {
		// Matches the camera to the window size with y pointing up, so the text coordinates above
		// are measured in window pixels.
		this.camera.setToOrtho(false, width, height);
		this.camera.update();
	}
	
	public String getMessage() {
		return this.message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void hide() {
		this.dispose();
	}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void dispose() {
		this.batch.dispose();
		this.font.dispose();
	}

}
