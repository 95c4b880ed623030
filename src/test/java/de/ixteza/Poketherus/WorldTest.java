/*
 * Integration tests for the client's world: loading a map file into tile layers and collision,
 * chunk loading around the player, switching maps, fading, keyboard input, collision rules, ledge
 * jumps and other characters driven by server lines. Every test except the first opens a
 * TestGame.Server and logs in at a chosen block position, which gives the WorldScreen under test.
 * Calls that change game state go through onGame, and the tests assert on the value it returns.
 * Effects that arrive later, such as server messages or finished steps, are awaited with waitUntil
 * before anything is asserted.
 */
package de.ixteza.Poketherus;

import static de.ixteza.Poketherus.TestGame.onGame;
import static de.ixteza.Poketherus.TestGame.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Before;
import org.junit.Test;

import de.ixteza.Poketherus.entity.Direction;
import de.ixteza.Poketherus.entity.MapEntity;
import de.ixteza.Poketherus.entity.Player;
import de.ixteza.Poketherus.format.MapReader;
import de.ixteza.Poketherus.map.ChunkedMap;
import de.ixteza.Poketherus.map.ClientMap;
import de.ixteza.Poketherus.map.collision.TileCollision;
import de.ixteza.Poketherus.screen.WorldScreen;
import de.ixteza.Poketherus.world.TileMap;

public class WorldTest {
	/**
	 * Runs before every test, so each test starts from a game set up by TestGame.start.
	 */
	@Before
	public void start() throws Exception {
		TestGame.start();
	}

	/**
	 * Throws ClassCastException if the layer at that index is not a tile layer; libGDX's getCell
	 * gives null for an empty or out-of-range cell, which the null assertions rely on.
	 */
	private static TiledMapTileLayer.Cell cell(ClientMap map, int layer, int x, int y) {
		return ((TiledMapTileLayer)map.getLayers().get(layer)).getCell(x, y);
	}

	@Test
	public void mapFileGivesTilesAndCollision() throws Exception {
		ClientMap map = new ClientMap();
		map.load(MapReader.read("maps/Hauptwelt/Hauptwelt.pkmap"));
		TileMap tileMap = new TileMap(map);
		assertEquals(7, map.getLayers().getCount());
		assertEquals(16, cell(map, 0, 12, 24).getTile().getTextureRegion().getRegionX());
		assertNull(cell(map, 1, 12, 24));
		assertEquals(TileCollision.ONLY_SOUTH, tileMap.getCollision(12, 20));
		assertEquals(TileCollision.NONE, tileMap.getCollision(12, 19));
		assertEquals(TileCollision.BLOCKED, tileMap.getCollision(0, 19));
		assertEquals(TileCollision.BLOCKED, tileMap.getCollision(-1, 19));
		assertEquals(TileCollision.BLOCKED, tileMap.getCollision(12, 48));
	}

	@Test
	public void chunksFollowPlayer() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(20, 24);
			ChunkedMap map = (ChunkedMap)world.getCurrentMap().getMap();
			assertEquals(9, map.getLoadedChunks().size());
			onGame(() -> {
				world.getPlayer().setBlockPosition(50, 24);
				// setBlockPosition alone does not change the loaded set here, so updateChunks is
				// called explicitly before the count is checked.
				world.updateChunks(false);
				return null;
			});
			assertEquals(6, map.getLoadedChunks().size());
			for (ChunkedMap.Chunk chunk : map.getLoadedChunks())
				assertTrue(chunk.x >= 2);
			assertNull(cell(map, 0, 20, 24));
			assertNotNull(cell(map, 0, 50, 24));
		}
	}

	@Test
	public void mapChanges() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(12, 24);
			Player player = world.getPlayer();
			server.send("MAP Haus 2 2");
			// The MAP line is handled asynchronously, so the test waits for both the map name and
			// the position 2,2 before continuing.
			waitUntil(() -> world.getCurrentMap().getName().equals("Haus") && player.getBlockX() == 2 && player.getBlockY() == 2);
			// An unknown map name makes changeMap return false and leaves the current map as it
			// was.
			assertFalse(onGame(() -> world.changeMap("Nirgendwo")));
			assertEquals("Haus", world.getCurrentMap().getName());
			assertTrue(onGame(() -> world.changeMap("Hauptwelt")));
			assertEquals("Hauptwelt", world.getCurrentMap().getName());
		}
	}

	@Test
	public void fadeOutMapCallsBackAfterDuration() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(12, 24);
			// A value of 0 means the callback has not run yet. AtomicLong lets the test thread
			// safely read the time written by the callback.
			AtomicLong done = new AtomicLong();
			long start = System.currentTimeMillis();
			onGame(() -> {
				world.fadeOutMap(0.3f, () -> done.set(System.currentTimeMillis()));
				return null;
			});
			waitUntil(() -> done.get() != 0);
			// 0.3 s is 300 ms, and the 250 ms bound leaves 50 ms of slack for timer granularity.
			assertTrue(done.get() - start >= 250);
			assertEquals(0f, world.getMapRenderer().getSpriteBatch().getColor().a, 0.01f);
		}
	}

	@Test
	public void keysWalkAndToggleOverlay() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(12, 24);
			onGame(() -> world.getInputHandler().keyDown(Keys.LEFT));
			assertEquals("MOVE WEST", server.readLine());
			onGame(() -> world.getInputHandler().keyUp(Keys.LEFT));
			// The step is over once canMove is true again; only then is the new block position
			// final.
			waitUntil(() -> world.getPlayer().canMove());
			assertTrue(world.getPlayer().getBlockX() < 12);
			assertEquals(24, world.getPlayer().getBlockY());

			// With &&, isVisible is only evaluated when keyDown returns true. The first F3 press
			// must therefore be handled and show the HUD, and the second press must not leave it
			// visible.
			assertTrue(onGame(() -> world.getInputHandler().keyDown(Keys.F3) && world.getHud().isVisible()));
			assertFalse(onGame(() -> world.getInputHandler().keyDown(Keys.F3) && world.getHud().isVisible()));
		}
	}

	@Test
	public void collisionRulesStopSteps() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(12, 24);
			Player player = world.getPlayer();
			// Regeln: Layer1, Layer2, BLOCKED, Layer0, Layer1
			assertTrue(onGame(() -> world.changeMap("Regeln")));
			assertFalse(onGame(() -> {
				player.setBlockPosition(0, 0);
				// move returns false when collision refuses the step, and the position stays put,
				// as the check on x 3 confirms.
				return player.move(Direction.EAST);
			}));
			assertFalse(onGame(() -> {
				player.setBlockPosition(3, 0);
				return player.move(Direction.WEST);
			}));
			assertEquals(3, player.getBlockX());
			assertTrue(onGame(() -> player.move(Direction.EAST)));
		}
	}

	@Test
	public void ledgeJumpLandsTwoTilesOn() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			// The first test expects ONLY_SOUTH collision at (12,20), so stepping south from 21
			// jumps the ledge and lands on 19. The client reports the step as MOVE SOUTH, then
			// ACTION JUMP.
			WorldScreen world = server.login(12, 21);
			Player player = world.getPlayer();
			assertTrue(onGame(() -> player.move(Direction.SOUTH)));
			assertEquals("MOVE SOUTH", server.readLine());
			waitUntil(() -> !player.isJumping());
			assertEquals(12, player.getBlockX());
			assertEquals(19, player.getBlockY());
			assertEquals("ACTION JUMP", server.readLine());
			Batch batch = mock(Batch.class);
			onGame(() -> {
				world.getParticles().render(batch);
				return null;
			});
			// The mock batch only records calls. At least one draw after landing proves the jump
			// left particles to render.
			verify(batch, atLeastOnce()).draw(any(Texture.class), any(float[].class), anyInt(), anyInt());
		}
	}

	@Test
	public void otherCharactersSpawnMoveAndFade() throws Exception {
		try (TestGame.Server server = new TestGame.Server()) {
			WorldScreen world = server.login(12, 24);
			server.send("SPAWN 7 Rocko 14 24");
			waitUntil(() -> world.getCurrentMap().getEntity(7) != null);
			MapEntity rocko = world.getCurrentMap().getEntity(7);
			assertEquals(14, rocko.getBlockX());
			server.send("MOVE 7 EAST");
			// Waiting for canMove as well makes sure the one-tile step east has finished before
			// the fade starts.
			waitUntil(() -> rocko.getBlockX() == 15 && rocko.canMove());
			server.send("FADEOUT 7 0.2");
			waitUntil(() -> rocko.getColor().a == 0f);
		}
	}
}
