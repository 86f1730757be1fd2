/*
 * Each frame clears the window to black and draws the text "Loading..." at 20, 40 with a default
 * bitmap font and the game's shared sprite batch, between its own begin and end.
 */
package com.zendatra.football;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

// Shown while the client waits for the server's "connected"
public class LoadingScreen extends ScreenAdapter {

	private final MyGdxGame game;
	private final BitmapFont font = new BitmapFont();

	public LoadingScreen(MyGdxGame game) {
		this.game = game;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.begin();
		font.draw(game.batch, "Loading...", 20, 40);
		game.batch.end();
	}
}
