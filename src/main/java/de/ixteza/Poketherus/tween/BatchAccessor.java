/*
 * Lets the tween engine fade a Batch: it reads and writes only the alpha and keeps red, green and
 * blue.
 */
package de.ixteza.Poketherus.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Tween type 0 is the alpha of the batch's colour, which the map renderer draws its tiles with.
 */
public class BatchAccessor implements TweenAccessor<Batch> {
	@Override
	public int getValues(Batch target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getColor().a;
		// One value per tween, whatever the tween type.
		return 1;
	}

	@Override
	public void setValues(Batch target, int tweenType, float[] newValues) {
		Color color = target.getColor();
		target.setColor(color.r, color.g, color.b, newValues[0]);
	}
}
