/*
 * Lets the tween engine fade a Sprite: tween values read and set only its alpha, and getValues
 * reports a count of 1.
 */
package de.ixteza.Poketherus.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * Tween type 0 is the alpha of the sprite's colour.
 */
public class SpriteAccessor implements TweenAccessor<Sprite> {
	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getColor().a;
		return 1;
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		target.setAlpha(newValues[0]);
	}
}
