/*
 * Drives the real game headless against a fake server. The tests cover the first screen and the
 * loaded assets, a login that lands on the sent tile, and a login with nothing listening. They
 * also cover three ways a session ends, each with the reason its DisconnectScreen shows.
 */
package de.ixteza.Poketherus;

import static de.ixteza.Poketherus.TestGame.screen;
import static de.ixteza.Poketherus.TestGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import de.ixteza.Poketherus.resource.Assets;
import de.ixteza.Poketherus.screen.DisconnectScreen;
import de.ixteza.Poketherus.screen.LoginScreen;
import de.ixteza.Poketherus.screen.WorldScreen;

public class NetworkTest {
	@Before
	public void start() throws Exception {
		// Starts the game only on the first call; later tests reuse it.
		TestGame.start();
	}

	@Test
	public void startShowsLoginScreenWithAssets() {
		assertTrue(TestGame.firstScreen instanceof LoginScreen);
		assertNotNull(Assets.logo);
		assertNotNull(Assets.tileset);
	}

	@Test
	public void loginReachesWorldOnSentTile() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(12, 24);
			assertEquals("Hauptwelt", world.getCurrentMap().getName());
			assertEquals(12, world.getPlayer().getBlockX());
			assertEquals(24, world.getPlayer().getBlockY());
		}
	}

	@Test
	public void loginWithoutServerFails() throws Exception {
		// No Server is bound here, so the connection to port 1337 fails.
		TestGame.pressLogin("ash", "geheim");
		waitUntil(() -> screen() instanceof DisconnectScreen);
		assertTrue(((DisconnectScreen)screen()).getMessage().startsWith("Verbindung fehlgeschlagen:"));
	}

	@Test
	public void sessionEndsShowReason() throws Exception {
		assertEquals("Wartung ab 20 Uhr", this.endSession("DISCONNECT Wartung ab 20 Uhr"));
		assertEquals("Disconnected", this.endSession(null));
		// An unknown packet also ends the session, with this message.
		assertEquals("Big packet error!", this.endSession("HUH 1"));
	}

	/**
	 * Logs in, then sends the line (or hangs up for null) and returns what the DisconnectScreen says.
	 */
	private String endSession(String line) throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			server.login(12, 24);
			if (line == null)
				server.close();
			else
				server.send(line);
			waitUntil(() -> screen() instanceof DisconnectScreen);
			return ((DisconnectScreen)screen()).getMessage();
		}
	}
}
