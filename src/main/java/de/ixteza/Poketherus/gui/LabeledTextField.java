/*
 * Builds a form row from three scene2d actors: a background image, a title label and a text field
 * to the label's right. All instances share one label style and one field style, created once in
 * the static block, which reads Assets textures on first use of the class. The field takes
 * whatever remains of 631 units after the label width and two 10-unit gaps. setPosition lays out
 * all three actors from the row's left edge, and addTo puts them on a stage.
 */
package de.ixteza.Poketherus.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.ixteza.Poketherus.resource.Assets;

public class LabeledTextField {
	private static Label.LabelStyle labelStyle;
	private static TextField.TextFieldStyle fieldStyle;

	static {
		BitmapFont font = new BitmapFont(Gdx.files.internal("gui/mainmenu/font/font.fnt"), false);
		font.setScale(0.9f);

		// A 1x1 alpha texture serves as the shared background drawable for labels and fields.
		Texture backgroundTexture = new Texture(1, 1, Pixmap.Format.Alpha);
		labelStyle = new Label.LabelStyle(font, Color.WHITE);
		labelStyle.background = new TextureRegionDrawable(new TextureRegion(backgroundTexture));
		fieldStyle = new TextField.TextFieldStyle();
		fieldStyle.background = labelStyle.background;
		fieldStyle.cursor = new TextureRegionDrawable(new TextureRegion(Assets.textCursorTexture));
		fieldStyle.font = font;
		fieldStyle.fontColor = Color.WHITE;
		// The cursor texture doubles as the selection highlight.
		fieldStyle.selection = fieldStyle.cursor;
	}

	private Vector2 position;
	private Image icon;
	private Label label;
	private TextField field;

	private int fieldWidth = 631;
	private int fieldHeight = 41;
	/**
	 * Measured from the title in the shared font unless changed by setLabelWidth; both the field
	 * offset and the field width depend on it.
	 */
	private float labelWidth;

	public LabeledTextField(float x, float y, String title) {
		this.position = new Vector2(x, y);
		labelWidth = labelStyle.font.getBounds(title).width;
		this.build(title);
	}

	public float getX() {
		return this.position.x;
	}

	public float getY() {
		return this.position.y;
	}

	public Image getIcon() {
		return this.icon;
	}

	public Label getLabel() {
		return this.label;
	}

	public TextField getField() {
		return this.field;
	}

	/**
	 * Only positions are recomputed; the label and field widths set in build still use the old
	 * label width.
	 */
	public void setLabelWidth(int width) {
		this.labelWidth = width;
		this.setPosition(this.getX(), this.getY());
	}

	public void setPosition(float x, float y) {
		this.position.set(x, y);
		this.icon.setPosition(x, y);
		this.label.setPosition(x + 10f, y);
		// Example: with a label 100 wide and x at 50, the label goes to 60 and the field to 170.
		this.field.setPosition(x + 10f + 10f + labelWidth, y);
	}

	public void setCenterPosition(float x, float y) {
		this.icon.setCenterPosition(x, y);
		// Centres the icon first, then lays out the row from the icon's resulting corner.
		this.setPosition(this.icon.getX(), this.icon.getY());
	}

	public void addTo(Stage stage) {
		stage.addActor(this.icon);
		stage.addActor(this.label);
		stage.addActor(this.field);
	}

	private void build(String title) {
		this.icon = new Image(Assets.labeledFieldTexture);
		this.label = new Label(title, labelStyle);
		this.label.setWidth(labelWidth);
		this.label.setHeight(fieldHeight);
		this.field = new TextField("", fieldStyle);
		// With a title 100 wide, the field is 631 - 10 - 100 - 10 = 511 units wide.
		this.field.setWidth(fieldWidth - 10f - labelWidth - 10f);
		this.field.setHeight(fieldHeight);
		this.setPosition(this.position.x, this.position.y);
	}
}
