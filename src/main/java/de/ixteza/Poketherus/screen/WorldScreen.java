/*
 * Runs the in-game view: it owns the camera, map renderer, particles, debug overlay, tween manager
 * and player, and tracks which tile map is current. changeMap switches maps, either reusing the
 * preloaded chunked main world or loading a standalone map from the internal maps folder. While
 * the main world is current, updateChunks keeps the player's chunk and its eight neighbours
 * loaded, either inline or on a background loader thread. The main world must be loaded and a
 * current map set before show(), which needs currentMap to build the renderer and to add the
 * player.
 */
package de.ixteza.Poketherus.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import de.ixteza.Poketherus.MainGame;
import de.ixteza.Poketherus.entity.MapEntity;
import de.ixteza.Poketherus.entity.Player;
import de.ixteza.Poketherus.format.MapData;
import de.ixteza.Poketherus.format.MapReader;
import de.ixteza.Poketherus.gui.DebugOverlay;
import de.ixteza.Poketherus.input.InputHandler;
import de.ixteza.Poketherus.map.ChunkedMap;
import de.ixteza.Poketherus.map.ClientMap;
import de.ixteza.Poketherus.map.render.MapRenderer;
import de.ixteza.Poketherus.map.render.particle.ParticleManager;
import de.ixteza.Poketherus.tween.BatchAccessor;
import de.ixteza.Poketherus.tween.SpriteAccessor;
import de.ixteza.Poketherus.util.MathHelper;
import de.ixteza.Poketherus.world.TileMap;

public class WorldScreen implements Screen {
	private InputHandler inputHandler;
	private TileMap currentMap;
	private TileMap mainWorld;
	/**
	 * Holds the most recently started async chunk loader, or null. It is volatile because loader
	 * threads clear it themselves when they finish.
	 */
	private volatile Thread chunkThread = null;
	private final Player player;
	private ParticleManager particles;
	private DebugOverlay hud;
	private MapRenderer mapRenderer;
	private OrthographicCamera camera;
	private TweenManager tweenManager;
	
	public WorldScreen(Player entity) {
		this.player = entity;
	}
	
	public static WorldScreen getInstance() {
		// Valid only while the game's current screen is a WorldScreen; otherwise the cast throws
		// ClassCastException.
		return (WorldScreen)MainGame.getInstance().getScreen();
	}
	
	public TileMap getCurrentMap() {
		return this.currentMap;
	}
	
	public ClientMap loadMap(String mapName) {
		// A name resolves to the internal file maps/<name>.pkmap. A missing file, or any error
		// while reading or loading it, is logged and returns null.
		FileHandle fileMap = Gdx.files.internal("maps/" + mapName + ".pkmap");
		if (!fileMap.exists()) {
			Gdx.app.error("MapLoader", "Unknown map: " + mapName);
			return null;
		}
		
		try {
			MapData data = MapReader.read(fileMap.read());
			ClientMap clientMap = new ClientMap();
			clientMap.setName(mapName);
			clientMap.load(data);
			Gdx.app.log("MapLoader", "Loaded map " + mapName + "!");
			return clientMap;
		} catch (Exception e) {
			Gdx.app.error("MapLoader", "Can't load map " + mapName, e);
			return null;
		}
	}
	
	public void loadMainWorld() {
		// Loads at most once. If loading fails, the error is logged and the application is asked
		// to exit.
		if (this.mainWorld != null)
			return;
		
		try {
			MapData data = MapReader.read("maps/Hauptwelt/Hauptwelt.pkmap");
			
			ChunkedMap chunkedMap = new ChunkedMap();
			chunkedMap.setName("Hauptwelt");
			chunkedMap.load(data);
			
			this.mainWorld = new TileMap(chunkedMap);
		} catch (Exception e) {
			Gdx.app.error("MapLoader", "Can't load main world!", e);
			Gdx.app.exit();
		}
	}
	
	public boolean changeMap(String name) {
		if (this.currentMap != null && this.currentMap.getName().equals(name))
			return true;
		
		if (this.currentMap != null)
			this.currentMap.leave();
		
		// The main world is kept for reuse and is never disposed here, while a standalone map that
		// is being left is disposed. mainWorld must already be loaded, because currentMap takes
		// its value directly.
		if (name.equals("Hauptwelt")) {
			if (this.currentMap != null && this.currentMap != this.mainWorld)
				this.currentMap.getMap().dispose();
			
			this.currentMap = this.mainWorld;
			if (this.mapRenderer != null)
				this.mapRenderer.setActiveMap(this.currentMap.getMap());
			return true;
		}
		
		ClientMap clientMap = this.loadMap(name);
		// On a load failure, currentMap keeps its old value and is not disposed.
		if (clientMap == null)
			return false;
		
		if (this.currentMap != null && this.currentMap != this.mainWorld)
			this.currentMap.getMap().dispose();
		
		this.currentMap = new TileMap(clientMap);
		if (this.mapRenderer != null)
			this.mapRenderer.setActiveMap(this.currentMap.getMap());
		return true;
	}

	@Override
	public void render(float delta) {
		Gdx.gl20.glClearColor(0, 0, 0, 1);
		Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Tweens advance first, so fade values set this frame apply to everything drawn below.
		this.tweenManager.update(delta);
		// camera.update() is also what applies the viewport sizes set in resize(), because
		// resize() does not call it.
		this.player.updateCamera(this.camera);
		this.camera.update();
		this.mapRenderer.setView(this.camera);
		// Tile layers 0 to 2 are drawn under the entities and layers 3 to 6 over them, so the
		// upper layers can cover sprites.
		this.mapRenderer.render(new int[]{0, 1, 2});
		
		this.mapRenderer.getSpriteBatch().begin();
		for (MapEntity entity : this.currentMap.getEntities()) {
			// The player is skipped here and drawn after all other entities and before the
			// particles, so it appears above the other entities.
			if (entity != this.player) {
				entity.draw(this.mapRenderer.getSpriteBatch());
			}
		}
		
		this.player.draw(this.mapRenderer.getSpriteBatch());
		this.particles.render(this.mapRenderer.getSpriteBatch());
		this.mapRenderer.getSpriteBatch().end();
		
		this.mapRenderer.render(new int[]{3, 4, 5, 6});
			
		this.hud.render(this.mapRenderer.getSpriteBatch());
	}
	
	@Override
	public void resize(int width, int height) {
		// Scale the screen down to a virtual size, capped at a maximum viewport while keeping the aspect ratio
		float newWidth, newHeight;
		
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			newWidth = width / 4f;
			newHeight = height / 4f;
			
			float maxWidth = 320;
			float maxHeight = 180;
			
			// Android example: a 1920x1080 window gives 480x270. The width exceeds 320 and the
			// ratio is 0.5625, so the result is 320x180, and the height check then passes.
			if (newWidth > maxWidth) {
				float ratio = newHeight / newWidth;
				newWidth = maxWidth;
				newHeight = maxWidth * ratio;
			}
			// This check runs after the width check, so a tall window is limited by its height;
			// for example, Android 400x1200 gives 100x300, which becomes height 180 and width 60.
			if (newHeight > maxHeight) {
				float ratio = newWidth / newHeight;
				newHeight = maxHeight;
				newWidth = maxHeight * ratio;
			}
		} else {
			// Desktop example: 1920x1080 divided by 3.25 is about 590.8x332.3. The width is capped
			// to 393.85, and the height becomes 393.85*0.5625, about 221.54.
			newWidth = width / 3.25F;
			newHeight = height / 3.25F;
			
			float maxWidth = 393.85F;
			float maxHeight = 221.54F;
			
			if (newWidth > maxWidth) {
				float ratio = newHeight / newWidth;
				newWidth = maxWidth;
				newHeight = maxWidth * ratio;
			}
			if (newHeight > maxHeight) {
				float ratio = newWidth / newHeight;
				newHeight = maxHeight;
				newWidth = maxHeight * ratio;
			}
		}
		
		this.camera.viewportWidth = newWidth;
		this.camera.viewportHeight = newHeight;
	}
	
	/**
	 * Does nothing unless the main world is current. Async mode interrupts any running loader and
	 * runs the synchronous path on a new thread once that loader is done.
	 */
	public void updateChunks(boolean async) {
		if (this.currentMap != this.mainWorld)
			return;
		
		if (async) {
			// Interrupting only flags the older loader. If that loader is already inside the
			// synchronized block, it finishes its update; otherwise it skips the update once it
			// gets the lock.
			if (this.chunkThread != null)
				this.chunkThread.interrupt();
			
			Thread newThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// One loader at a time; one interrupted by a newer loader leaves the update to it.
					synchronized (mainWorld.getMap()) {
						if (!Thread.currentThread().isInterrupted())
							updateChunks(false);
					}
					// Only the thread still recorded as the newest clears the field, so an older
					// loader does not clear a newer one's reference.
					if (chunkThread == Thread.currentThread())
						chunkThread = null;
				}
			});
			newThread.setName("AsyncChunkLoader");
			this.chunkThread = newThread;
			newThread.start();
		} else {
			int[][] offsets = {{0, 0},
							  {0, 1},
							  {0, -1},
							  {1, 0},
							  {1, 1},
							  {1, -1},
							  {-1, 0},
							  {-1, 1},
							  {-1, -1}};
			
			ChunkedMap chunkedMap = (ChunkedMap)this.mainWorld.getMap();
			int playerChunkX = this.player.getChunkX();
			int playerChunkY = this.player.getChunkY();
			
			for (int[] offset : offsets) {
				chunkedMap.loadChunk(playerChunkX + offset[0], playerChunkY + offset[1]);
			}
			
			// Unload every chunk that is not adjacent to the player's chunk
			for (ChunkedMap.Chunk chunk : chunkedMap.getLoadedChunks()) {
				// A chunk is kept only when both its x and its y lie within 1 of the player's
				// chunk, which is the same 3x3 block loaded above.
				if (MathHelper.distance(playerChunkX, chunk.x) > 1 || MathHelper.distance(playerChunkY, chunk.y) > 1) {
					chunkedMap.unloadChunk(chunk.x, chunk.y);
				}
			}
			
			Gdx.app.log("ChunkLoader", "Updated chunks!");
		}
	}

	@Override
	public void show() {
		this.camera = new OrthographicCamera(320, 180);
		this.mapRenderer = new MapRenderer(this.currentMap.getMap());
		this.particles = new ParticleManager();
		this.hud = new DebugOverlay(this);
		
		this.tweenManager = new TweenManager();
		// Accessors are registered with the tween engine globally, by class, and must be in place
		// before any Sprite or batch tween starts.
		Tween.registerAccessor(Sprite.class, new SpriteAccessor());
		Tween.registerAccessor(SpriteBatch.class, new BatchAccessor());
		
		// The player is initialised and added to the current map before chunks are loaded
		// synchronously around it, so when the main world is current the first render already has
		// the surrounding chunks.
		this.player.initialize();
		this.currentMap.addEntity(this.player);
		this.updateChunks(false);
		
		this.inputHandler = new InputHandler(this);
		// Input goes to the handler only after the world is set up, and dispose() clears the
		// processor again.
		Gdx.input.setInputProcessor(inputHandler);
		Gdx.app.log("Main", "Finished start!");
	}
	
	public Player getPlayer() {
		return this.player;
	}
	
	public ParticleManager getParticles() {
		return this.particles;
	}
	
	public MapRenderer getMapRenderer() {
		return this.mapRenderer;
	}
	
	public InputHandler getInputHandler() {
		return this.inputHandler;
	}
	
	public DebugOverlay getHud() {
		return this.hud;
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
		Gdx.input.setInputProcessor(null);
		this.player.dispose();
		this.mapRenderer.dispose();
		this.particles.dispose();
		this.hud.dispose();
		// The current map is always disposed, and the main world is also disposed only when it
		// isn't current, so it is not disposed twice.
		this.currentMap.getMap().dispose();
		if (this.currentMap != this.mainWorld)
			this.mainWorld.getMap().dispose();
		this.tweenManager.killAll();
	}
	
	public void fadeOutMap(float duration, final Runnable callback) {
		Batch batch = this.getMapRenderer().getSpriteBatch();
		// Snaps tween value 0 of the map batch to 1, then tweens it to 0 over the given duration,
		// in the same units as render's delta. The callback, if one is given, runs when that tween
		// completes.
		Tween.set(batch, 0).target(1).start(this.tweenManager);
		Tween.to(batch, 0, duration).target(0).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> tween) {
				if (callback != null)
					callback.run();
			}
		}).start(this.tweenManager);
	}
	
	public void fadeInMap(float duration, final Runnable callback) {
		Batch batch = this.getMapRenderer().getSpriteBatch();
		// Mirrors fadeOutMap, with the value going from 0 to 1.
		Tween.set(batch, 0).target(0).start(this.tweenManager);
		Tween.to(batch, 0, duration).target(1).setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> tween) {
				if (callback != null)
					callback.run();
			}
		}).start(this.tweenManager);
	}
	
	public void fadeOutEntity(int id, float duration) {
		MapEntity entity = this.currentMap.getEntity(id);
		// Entity ids not found on the current map are ignored.
		if (entity == null)
			return;
		
		Tween.set(entity, 0).target(1).start(this.tweenManager);
		Tween.to(entity, 0, duration).target(0).start(this.tweenManager);
	}
	
	public void fadeInEntity(int id, float duration) {
		MapEntity entity = this.currentMap.getEntity(id);
		if (entity == null)
			return;
		
		Tween.set(entity, 0).target(0).start(this.tweenManager);
		Tween.to(entity, 0, duration).target(1).start(this.tweenManager);
	}
}
