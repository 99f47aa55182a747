/*
 * Each frame only clears the colour buffer. The host's callback comes in through the constructor
 * and is kept in a package-visible final field, which the activity tests read back so they can
 * call it as the game would.
 */
package com.melvevio.games.junglebike;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

/**
 * The libgdx game. Its scene is not part of this project, so render() only clears the screen
 * to one plain colour as a placeholder. The game side talks to the host through callback.
 */
public class JungleBike extends ApplicationAdapter {
	final GameCallback callback;

	public JungleBike(GameCallback callback) {
		this.callback = callback;
	}

	@Override
	public void render() {
		Gdx.gl.glClearColor(0.2f, 0.5f, 0.2f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}
}
