/*
 * A text button fixed at 201 by 32. Its shared style is cut from one button texture split
 * vertically into three equal frames: top for idle and checked, middle for hover, bottom for
 * pressed. The static block reads Assets.buttonTexture on first use of the class, so that texture
 * must already be loaded.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.ixteza.Poketherus.resource.Assets;

public class MenuButton extends TextButton {
	private static TextButtonStyle buttonStyle;

	static {
		BitmapFont font = new BitmapFont(Gdx.files.internal("gui/mainmenu/font/font.fnt"), false);
		font.setScale(0.9f);

		TextureRegion region = new TextureRegion(Assets.buttonTexture);
		// Full width and a third of the height give a three-row array indexed as [row][0].
		TextureRegion[][] sprites = region.split(region.getRegionWidth(), region.getRegionHeight() / 3);
		buttonStyle = new TextButtonStyle();
		buttonStyle.up = new TextureRegionDrawable(sprites[0][0]);
		buttonStyle.checked = new TextureRegionDrawable(sprites[0][0]);
		buttonStyle.over = new TextureRegionDrawable(sprites[1][0]);
		buttonStyle.checkedOver = buttonStyle.over;
		buttonStyle.down = new TextureRegionDrawable(sprites[2][0]);
		buttonStyle.font = font;
	}

	public MenuButton(String title) {
		super(title, buttonStyle);
		this.setWidth(201f);
		this.setHeight(32f);
	}
}
