/*
 * Root libGDX game object that loads assets, opens the login screen and, on each rendered frame,
 * runs a network tick once more than 50 ms have passed since the last one. The tick hands the
 * session's pending packets to the current NetworkClient. When the session is no longer connected,
 * the tick reports the disconnect reason and drops the client. The constructor stores itself in a
 * static field so other code can reach the game through getInstance, and it remembers a windowed
 * size for leaving fullscreen.
 */
package de.ixteza.Poketherus;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.math.Vector2;

import de.ixteza.Poketherus.network.NetworkClient;
import de.ixteza.Poketherus.network.Session;
import de.ixteza.Poketherus.resource.Assets;
import de.ixteza.Poketherus.screen.LoginScreen;

public class MainGame extends Game {
	private static MainGame instance;
	private final Vector2 screenSize = new Vector2();
	/**
	 * Volatile, so a value written by setConnection on any thread is visible to the render thread
	 * that reads it in tick and dispose.
	 */
	private volatile NetworkClient connection;
	private long lastTickTime = 0;

	public MainGame() {
		// Set in the constructor, so getInstance returns null until the game object has been
		// built.
		instance = this;
		this.screenSize.set(1280, 720);
		this.lastTickTime = System.currentTimeMillis();
	}

	public static MainGame getInstance() {
		return instance;
	}

	public NetworkClient getConnection() {
		return this.connection;
	}

	public void setConnection(NetworkClient client) {
		this.connection = client;
	}

	public void tick() {
		if (this.connection != null)
			this.handlePackets();
	}

	private void handlePackets() {
		Session session = this.connection.getSession();
		if (!session.isConnected()) {
			// An empty reason falls back to the generic text "Disconnected".
			if (session.getDisconnectReason().isEmpty())
				this.connection.handleDisconnect("Disconnected");
			else
				this.connection.handleDisconnect(session.getDisconnectReason());
			// Cleared after reporting, so later ticks skip packet handling and the disconnect is
			// reported only once.
			this.connection = null;
		} else {
			//Handle Packets
			try {
				session.handlePackets();
			} catch (Exception e) {
				Gdx.app.error("Multiplayer", "Failed to handle packet", e);
				// A failing packet closes the session instead of letting the exception escape from
				// render.
				session.close("Big packet error!");
			}
		}
	}

	@Override
	public void create() {
		Gdx.graphics.setVSync(false);
		Assets.load();
		this.setScreen(new LoginScreen());
	}

	@Override
	public void dispose () {
		super.dispose();
		Assets.dispose();
		if (this.connection != null) {
			Gdx.app.log("Multiplayer", "Disconnected");
			this.connection.getSession().close("Client closed");
			// One more pass after close lets handlePackets act on the session's state, which
			// reports the disconnect if the session is no longer connected.
			this.handlePackets();
		}
	}

	@Override
	public void render () {
		super.render();
		long now = System.currentTimeMillis();
		// The test is strictly greater, so with frames every 16 ms and lastTickTime at 0, ticks
		// happen at 64, 128 and so on, roughly every 64 ms rather than exactly 50.
		if ((now - this.lastTickTime) > 50) { //Tick every 50 MS
			this.tick();
			this.lastTickTime = now;
		}
	}

	@Override
	public void resize (int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void pause () {
		super.pause();
	}

	@Override
	public void resume () {
		super.resume();
	}

	public void toggleFullscreen() {
		if (Gdx.app.getType() == Application.ApplicationType.Android)
			return;
		if (Gdx.graphics.isFullscreen())
			Gdx.graphics.setDisplayMode((int)this.screenSize.x, (int)this.screenSize.y, false);
		else {
			// Saves the current windowed size before switching, so the next call can restore it.
			this.screenSize.set(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			Graphics.DisplayMode mode = Gdx.graphics.getDesktopDisplayMode();
			Gdx.graphics.setDisplayMode(mode.width, mode.height, true);
		}
		Gdx.app.log("Main", "Switched fullscreen!");
	}
}
