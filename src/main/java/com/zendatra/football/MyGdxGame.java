/*
 * Game entry point that asks for a player name and then connects before showing a loading screen.
 * On create it builds the TcpHandler and prompts for a name prefilled from stored preferences. It
 * connects with either the typed name or the saved one. startGame stores the match dimensions and
 * team and raises a flag. The next render switches to a new PlayScreen. updateGame forwards
 * positions to that screen once it exists.
 */
package com.zendatra.football;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zendatra.football.client.TcpHandler;
import com.zendatra.football.client.ThreadInterface;

import java.util.Map;

public class MyGdxGame extends Game {

	private boolean gameStart = false;
	SpriteBatch batch;
	/**
	 * Static so screens and controls can size their viewports without a game reference; set by
	 * startGame.
	 */
	public static float width;
	public static float height;
	public static int id;
	public float playerSize;
	public float ballSize;
	public float goalSize;
	/**
	 * Hides Game's own screen field: getScreen returns what setScreen installed, while updateGame
	 * uses this one.
	 */
	public PlayScreen screen;
	public static boolean MOBILE = true;
	public ThreadInterface thread;
	public int team;
	public float goalDepth;
	TcpHandler mTcpHandler;
	private Preferences prefs;

	public MyGdxGame(ThreadInterface thread, boolean mobile) {
		super();
		MOBILE = mobile;
		this.thread = thread;
	}
	
	@Override
	public void create () {
		mTcpHandler = new TcpHandler(this);
		prefs = Gdx.app.getPreferences("userdata");
		String name = prefs.getString("name", "");

			// The dialog is asynchronous, so the batch and loading screen below are set up before
			// the player answers.
			Gdx.input.getTextInput(new Input.TextInputListener() {
				@Override
				public void input(String text) {
					prefs.putString("name", text);
					prefs.flush();
					mTcpHandler.connect(text);
				}

				@Override
				public void canceled() {
					// Cancelling still connects, using the stored name.
					mTcpHandler.connect(name);
				}
			}, "Please enter your Name:", name, "");


		batch = new SpriteBatch();
		setScreen(new LoadingScreen(this));
	}

	@Override
	public void render () {
		super.render();
		// The flag is consumed here so the PlayScreen is built once. It is built in render rather
		// than in startGame's caller, because its constructor creates GL objects.
		if (gameStart){
			gameStart = false;
			System.out.println("startGame");
			screen = new PlayScreen(this);
			System.out.println("after new PlayScreen");
			System.out.print("screen: " + screen);
			setScreen(screen);
		}
	}

	@Override
	public void dispose () {
		super.dispose();
		// Game.dispose only hides the current screen, so it is disposed here explicitly.
		getScreen().dispose();
		batch.dispose();
	}

	public void startGame(int id, float width, float height, float playerSize, float ballSize, float goalSize, float goalDepth, int team) {
		MyGdxGame.id = id;
		MyGdxGame.width = width;
		MyGdxGame.height = height;
		this.playerSize = playerSize;
		this.ballSize = ballSize;
		this.goalSize = goalSize;
		this.goalDepth = goalDepth;
		this.team = team;
		System.out.print("startGame");
		gameStart = true;
	}

	public void updateGame(Map<Integer, Float[]> pMap, Float[] ball) {
		// Position updates arriving before the PlayScreen exists are dropped.
		if(screen != null){
			screen.updateGame(pMap, ball);
		}
	}
}
