/*
 * Speaks the client side of a text protocol of one line per packet. connect opens the session and
 * sends the login. Afterwards the Session hands each incoming line to handlePacket on the render
 * thread, which splits it on spaces and drives the WorldScreen: it creates player and world on
 * LOGIN, adds, moves and fades entities, and changes maps behind a fade.
 */
package de.ixteza.Poketherus.network;

import com.badlogic.gdx.Gdx;

import java.io.IOException;

import de.ixteza.Poketherus.MainGame;
import de.ixteza.Poketherus.entity.Direction;
import de.ixteza.Poketherus.entity.LedgeJumper;
import de.ixteza.Poketherus.entity.MapEntity;
import de.ixteza.Poketherus.entity.Player;
import de.ixteza.Poketherus.screen.ConnectScreen;
import de.ixteza.Poketherus.screen.DisconnectScreen;
import de.ixteza.Poketherus.screen.WorldScreen;

/**
 * Logs in over a Session and carries out the packets the server sends.
 */
public class NetworkClient {
	private final Session session;
	private ConnectScreen connectScreen;
	private String username, password;
	private Player player;

	NetworkClient(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return this.session;
	}

	/**
	 * The screen that shows the state of the login; null once it is gone.
	 */
	public void setConnectScreen(ConnectScreen connectScreen) {
		this.connectScreen = connectScreen;
	}

	public void setCredentials(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public void connect() throws IOException {
		// The session must be open before sending, since send drops packets while it has no
		// writer.
		this.session.open();
		// Read once into a local, so the check and the call see the same screen.
		ConnectScreen screen = this.connectScreen;
		if (screen != null)
			screen.setStatus("Anmelden als " + this.username);
		this.send("LOGIN " + this.username + " " + this.password);
	}

	public void send(String packet) {
		this.session.send(packet);
	}

	/**
	 * Shows a DisconnectScreen with the reason. Posted, because MainGame.dispose calls it while the
	 * application ends.
	 */
	public void handleDisconnect(final String reason) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				MainGame.getInstance().setScreen(new DisconnectScreen(reason));
			}
		});
	}

	/**
	 * Carries out one packet; a packet it cannot read throws.
	 */
	void handlePacket(String packet) {
		// Fields are separated by single spaces, so names cannot contain one; a packet with too
		// few fields throws.
		String[] fields = packet.split(" ");
		switch (fields[0]) {
			case "LOGIN":
				// Example: LOGIN 1 ash Hauptwelt 12 24 makes player 1 named ash on map Hauptwelt
				// at tile 12, 24.
				this.player = new Player(Integer.parseInt(fields[1]), fields[2], this);
				WorldScreen world = new WorldScreen(this.player);
				world.loadMainWorld();
				world.changeMap(fields[3]);
				// The map is loaded before the position is set, and the screen switches last.
				this.player.setBlockPosition(Integer.parseInt(fields[4]), Integer.parseInt(fields[5]));
				MainGame.getInstance().setScreen(world);
				break;
			case "SPAWN":
				LedgeJumper character = new LedgeJumper(Integer.parseInt(fields[1]), fields[2]);
				character.setBlockPosition(Integer.parseInt(fields[3]), Integer.parseInt(fields[4]));
				WorldScreen.getInstance().getCurrentMap().addEntity(character);
				break;
			case "MOVE":
				Direction direction = Direction.valueOf(fields[2]);
				// A MOVE for an id not on the current map is ignored.
				MapEntity entity = WorldScreen.getInstance().getCurrentMap().getEntity(Integer.parseInt(fields[1]));
				if (entity != null)
					entity.move(direction);
				break;
			case "FADEIN":
				WorldScreen.getInstance().fadeInEntity(Integer.parseInt(fields[1]), Float.parseFloat(fields[2]));
				break;
			case "FADEOUT":
				WorldScreen.getInstance().fadeOutEntity(Integer.parseInt(fields[1]), Float.parseFloat(fields[2]));
				break;
			case "MAP":
				this.changeMap(fields[1], Integer.parseInt(fields[2]), Integer.parseInt(fields[3]));
				break;
			case "DISCONNECT":
				// The reason is the rest of the line: DISCONNECT Wartung gives Wartung, and a bare
				// DISCONNECT gives an empty reason.
				this.session.close(packet.substring(Math.min(packet.length(), "DISCONNECT ".length())));
				break;
			default:
				throw new IllegalArgumentException("Unknown packet: " + packet);
		}
	}

	/**
	 * Fades the map out, puts the player on the tile of the new map and fades in again; an unknown
	 * map leaves the player where it was.
	 */
	private void changeMap(final String name, final int x, final int y) {
		final WorldScreen world = WorldScreen.getInstance();
		world.fadeOutMap(0.5f, new Runnable() {
			@Override
			public void run() {
				boolean changed = world.changeMap(name);
				// The player is added even when the map did not change, so it stands on whichever
				// map is current.
				world.getCurrentMap().addEntity(player);
				if (changed) {
					// setBlockPosition(x, y) moves without Player's chunk check, so the chunks are
					// updated here.
					player.setBlockPosition(x, y);
					world.updateChunks(true);
				}
				world.fadeInMap(0.5f, null);
			}
		});
	}
}
