/*
 * Runs the blocking session setup off the render thread and reports progress to the connect
 * screen. The connection is registered with the screen and with the game before connect() is
 * called. Any exception clears the game's connection and switches to a disconnect screen that
 * shows the error message.
 */
package de.ixteza.Poketherus.screen;

import com.badlogic.gdx.Gdx;

import java.net.InetAddress;

import de.ixteza.Poketherus.MainGame;
import de.ixteza.Poketherus.network.Session;

class ConnectThread extends Thread {
	final ConnectScreen screen;
	
	ConnectThread(ConnectScreen screen, String name) {
		super(name);
		this.screen = screen;
	}

	@Override
	public void run() {
		try {
			this.screen.setStatus("Erstelle Netzwerkmanager");
			Session session = Session.create(InetAddress.getByName("game-server.example"), 1337);
			session.getConnection().setConnectScreen(this.screen);
			MainGame.getInstance().setConnection(session.getConnection());
			
			this.screen.setStatus("Verbinden");
			Gdx.app.log("Multiplayer", "Connecting to server ...");
			session.getConnection().setCredentials(screen.username, screen.password);
			session.getConnection().connect();
		} catch (Exception e) {
			Gdx.app.error("Multiplayer", "Can't connect to server", e);
			MainGame.getInstance().setConnection(null);
			
			// setScreen works with GL resources, so the switch is posted to the render thread
			// instead of running on this one.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					// The newline puts the exception message on its own line in the disconnect
					// screen's multi-line block.
					MainGame.getInstance().setScreen(new DisconnectScreen("Verbindung fehlgeschlagen:\n" + e.getMessage()));
				}
			});
		}
	}
}
