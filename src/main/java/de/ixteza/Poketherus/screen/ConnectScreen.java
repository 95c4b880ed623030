/*
 * Shows a connecting screen while a background thread sets up the network session using the
 * credentials passed in. show() builds the camera, batch and font and starts that thread, which
 * reports progress through setStatus. render() draws a fixed heading near the top and the latest
 * status below it on every frame. Disposal, reached through hide(), frees the drawing resources,
 * interrupts the thread if it is still running and unregisters this screen from the game's
 * connection.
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

import de.ixteza.Poketherus.MainGame;

public class ConnectScreen implements Screen {
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private BitmapFont font;
	/**
	 * The connector thread writes this and render() reads it on the render thread, which is why it
	 * is volatile. It starts empty, so no status text is drawn before the first update.
	 */
	private volatile String status = "";
	private Thread connectThread;
	/**
	 * The connector thread reads these when it hands the credentials to the connection.
	 */
	final String username, password;
	
	public ConnectScreen(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	public void startConnecting() {
		this.connectThread = new ConnectThread(this, "Server Connector");
		this.connectThread.start();
	}
	
	@Override
	public void show() {
		this.camera = new OrthographicCamera();
		this.batch = new SpriteBatch();
		this.font = new BitmapFont();
		this.font.setColor(Color.WHITE);
		this.font.setScale(2);
		
		this.startConnecting();
	}

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		this.batch.setProjectionMatrix(camera.combined);
		this.batch.begin();
		
		this.drawText("Verbinde zu Server ...");
		this.drawMultiLineText(this.status);
		
		this.batch.end();
	}
	
	private void drawText(String text) {
		TextBounds bounds = this.font.getBounds(text);
		// Centres the line horizontally and keeps it 20 units below the top edge; for example, an
		// 800x600 viewport and 200x30 text give x=300 and y=550.
		float x = this.camera.viewportWidth / 2f - bounds.width / 2f;
		float y = this.camera.viewportHeight - bounds.height - 20;
		this.font.draw(this.batch, text, x, y);
	}
	
	private void drawMultiLineText(String text) {
		TextBounds bounds = this.font.getMultiLineBounds(text);
		float y = this.camera.viewportHeight / 2f - bounds.height / 2f;
		this.font.drawMultiLine(this.batch, text, 0, y, this.camera.viewportWidth, HAlignment.CENTER);
	}

	@Override
	public void resize(int width, int height) {
		this.camera.setToOrtho(false, width, height);
		this.camera.update();
	}
	
	public void setStatus(String status) {
		this.status = status;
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
		if (this.connectThread.isAlive())
			this.connectThread.interrupt();
		// Detaches this screen so the connection no longer refers to a disposed screen.
		if (MainGame.getInstance().getConnection() != null)
			MainGame.getInstance().getConnection().setConnectScreen(null);
	}

}
