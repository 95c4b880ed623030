/*
 * Holds the shared textures in static fields: load creates them from internal files and needs the
 * GL context, so it runs after the application has started; dispose frees them all.
 */
package de.ixteza.Poketherus.resource;

import com.badlogic.gdx.graphics.Texture;

/**
 * The game's textures, loaded once at start.
 */
public class Assets {
	public static Texture characterTexture;
	public static Texture shadowTexture;
	public static Texture tileset;
	public static Texture textCursorTexture;
	public static Texture labeledFieldTexture;
	/**
	 * Three rows of equal height: up, over, down.
	 */
	public static Texture buttonTexture;
	public static Texture checkBoxOffTexture;
	public static Texture checkBoxOnTexture;
	public static Texture background;
	public static Texture logo;

	public static void load() {
		characterTexture = new Texture("entity/character.png");
		shadowTexture = new Texture("entity/shadow.png");
		// The tileset that ClientMap cuts into 16x16 tiles.
		tileset = new Texture("maps/tileset.png");
		textCursorTexture = new Texture("gui/mainmenu/cursor.png");
		labeledFieldTexture = new Texture("gui/mainmenu/field.png");
		buttonTexture = new Texture("gui/mainmenu/button.png");
		checkBoxOffTexture = new Texture("gui/mainmenu/checkbox_off.png");
		checkBoxOnTexture = new Texture("gui/mainmenu/checkbox_on.png");
		background = new Texture("gui/mainmenu/background.png");
		logo = new Texture("gui/mainmenu/logo.png");
	}

	public static void dispose() {
		// Call only after load: each texture is disposed directly, with no null check.
		for (Texture texture : new Texture[]{characterTexture, shadowTexture, tileset, textCursorTexture, labeledFieldTexture,
				buttonTexture, checkBoxOffTexture, checkBoxOnTexture, background, logo})
			texture.dispose();
	}
}
