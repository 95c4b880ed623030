/*
 * Loads each effect name once as a template. spawnEffect starts a scaled and positioned copy of
 * it, render draws all copies and removes the finished ones, and dispose frees the templates.
 */
package de.ixteza.Poketherus.map.render.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Runs particle effects from particles/<name>.p, each file loaded once with its images beside it.
 */
public class ParticleManager implements Disposable {
	private final ObjectMap<String, ParticleEffect> loaded = new ObjectMap<String, ParticleEffect>();
	private final Array<ParticleEffect> running = new Array<ParticleEffect>();

	public void spawnEffect(float x, float y, float scale, String name) {
		ParticleEffect template = this.loaded.get(name);
		if (template == null) {
			FileHandle file = Gdx.files.internal("particles/" + name + ".p");
			template = new ParticleEffect();
			// Images are looked up in the folder of the .p file, here particles.
			template.load(file, file.parent());
			this.loaded.put(name, template);
		}
		// Copies share the template's images, so only the templates are disposed.
		ParticleEffect effect = new ParticleEffect(template);
		effect.scaleEffect(scale);
		effect.setPosition(x, y);
		effect.start();
		this.running.add(effect);
	}

	/**
	 * Draws the running effects and drops the finished ones.
	 */
	public void render(Batch batch) {
		// Going backwards lets removeIndex drop an effect without skipping the next one.
		for (int i = this.running.size - 1; i >= 0; i--) {
			ParticleEffect effect = this.running.get(i);
			effect.draw(batch, Gdx.graphics.getDeltaTime());
			if (effect.isComplete())
				this.running.removeIndex(i);
		}
	}

	@Override
	public void dispose() {
		for (ParticleEffect effect : this.loaded.values())
			effect.dispose();
		// After dispose the cache is empty, so a later spawnEffect loads the file again.
		this.loaded.clear();
		this.running.clear();
	}
}
