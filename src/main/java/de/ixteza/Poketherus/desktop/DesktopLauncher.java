/*
 * Starts the game on the desktop in a 1280x720 window titled Poketherus, whose LWJGL backend then
 * runs MainGame's lifecycle and render loop.
 */
package de.ixteza.Poketherus.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import de.ixteza.Poketherus.MainGame;

public class DesktopLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Poketherus";
		config.width = 1280;
		config.height = 720;
		new LwjglApplication(new MainGame(), config);
	}
}
