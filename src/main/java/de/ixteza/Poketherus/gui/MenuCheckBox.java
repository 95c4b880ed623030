/*
 * A check box whose shared style is built once: box images come from the on and off textures in
 * Assets, with black text in the menu font at 0.9 scale. The static block reads Assets textures
 * when the class is first used, so they must be loaded before any instance is created.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.ixteza.Poketherus.resource.Assets;

public class MenuCheckBox extends CheckBox {
	private static CheckBoxStyle checkBoxStyle;

	static {
		BitmapFont font = new BitmapFont(Gdx.files.internal("gui/mainmenu/font/font.fnt"), false);
		font.setScale(0.9f);

		checkBoxStyle = new CheckBoxStyle();
		checkBoxStyle.checkboxOff = new TextureRegionDrawable(new TextureRegion(Assets.checkBoxOffTexture));
		checkBoxStyle.checkboxOn = new TextureRegionDrawable(new TextureRegion(Assets.checkBoxOnTexture));
		checkBoxStyle.font = font;
		checkBoxStyle.fontColor = Color.BLACK;
	}

	public MenuCheckBox(String title) {
		super(title, checkBoxStyle);
	}
}
