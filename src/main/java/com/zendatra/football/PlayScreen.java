/*
 * Draws one frame of the match: the pitch and goals, every player with its name, the ball, the
 * score overlay and, on mobile, the touch controls, each drawn over the previous. Before drawing,
 * input is turned into Controller calls, from the touch controls or from the arrow and space keys.
 * updateGame replaces the player map and ball references that render reads. Game coordinates grow
 * downward, so every y is drawn as world height minus y. The constructor reads MyGdxGame's static
 * width and height, so startGame must have run first.
 */
package com.zendatra.football;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zendatra.football.client.Controller;
import com.zendatra.football.client.TCPClient;

import java.util.Iterator;
import java.util.Map;

public class PlayScreen implements Screen {


    private MyGdxGame game;
    private final float playerSize;
    private final float ballSize;
    private final OrthographicCamera camera;
    private Viewport viewport;
    private Stage stage;
    /**
     * Player id to position; index 0 is x and index 1 is y in game coordinates.
     */
    private Map<Integer, Float[]> pMap;
    private Float[] ball;
    public final Hud hud;

    private ShapeRenderer shapeRenderer;
    private GlyphLayout layout = new GlyphLayout();
    private BitmapFont font = new BitmapFont();

    private Controller controller;
    private GUIController guiController;


    public PlayScreen(MyGdxGame game){

        this.game = game;
        ballSize = game.ballSize;
        playerSize = game.playerSize;
        camera = new OrthographicCamera();
        viewport = new FitViewport(MyGdxGame.width, MyGdxGame.height, camera);
        stage = new Stage(viewport, game.batch);
        hud = new Hud(game.batch, MyGdxGame.width, MyGdxGame.height);
        shapeRenderer = new ShapeRenderer();
        controller = new Controller();
        // The touch controls exist only on mobile, so every later use is guarded by the same flag.
        if(MyGdxGame.MOBILE){
            guiController = new GUIController(game.batch);
        }

    }

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        // Input is sampled before drawing, so commands reflect the state at the start of the
        // frame.
        handleInput(delta);

            Gdx.gl.glClearColor(0f,0f,0f,1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);


            game.batch.begin();






            game.batch.end();

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setProjectionMatrix(camera.combined);

            //green center
            shapeRenderer.setColor(new Color(0x00700000));
            shapeRenderer.rect(0, 0, viewport.getWorldWidth(), viewport.getWorldHeight());
            shapeRenderer.setColor(Color.WHITE);
            // Lines are 3 units thick and inset 5 units. In an 800-wide world the bottom line
            // spans x 5 to 795, and the right line starts at x 790.
            shapeRenderer.rect(5, 5, viewport.getWorldWidth() - 10, 3);
            shapeRenderer.rect(5, viewport.getWorldHeight() - 10, viewport.getWorldWidth() - 10, 3);
            shapeRenderer.rect(5, 5, 3, viewport.getWorldHeight() - 10);
            shapeRenderer.rect(viewport.getWorldWidth() - 10, 5, 3, viewport.getWorldHeight() - 10);
            //goals
            shapeRenderer.setColor(Color.RED);
            // goalSize is a fraction of pitch height. With height 600 and goalSize 0.3 the goal is
            // 180 tall and spans y 205 to 385, centred 5 units below mid-height.
            float goalHeight = MyGdxGame.height*game.goalSize;
            shapeRenderer.rect(3, viewport.getWorldHeight()/2 - 5 - goalHeight/2, 5, goalHeight);
            shapeRenderer.setColor(Color.BLUE);
            shapeRenderer.rect(viewport.getWorldWidth() - 9, viewport.getWorldHeight()/2 - 5 - goalHeight/2, 5, goalHeight);


            shapeRenderer.end();

            drawPlayers();
            drawBall();
            hud.stage.draw();
        if(MyGdxGame.MOBILE){
            guiController.draw();
        }
    }

    private void drawPlayers() {
        if(pMap != null && pMap.size() > 0) {
            int id;
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.RED);
            for (Iterator<Integer> it = pMap.keySet().iterator(); it.hasNext(); ) {
                id = it.next();
                try {
                    // Team 1 draws blue and any other value red. A missing team entry fails to
                    // unbox, and the catch below skips the rest of that player.
                    shapeRenderer.setColor(TCPClient.playerTeam.get(id) == 1 ? Color.BLUE : Color.RED);
                    shapeRenderer.circle(pMap.get(id)[0], viewport.getWorldHeight() - pMap.get(id)[1], playerSize);
                    //showing playernames
                    String text = TCPClient.playerNames.get(id);
                    layout = new GlyphLayout(font, text);
                    layout.setText(font, text);
                    float fontX = pMap.get(id)[0] - (layout.width / 2);
                    // font.draw treats y as the text's top. This places the name about 1.3 radii
                    // below the circle's centre. With world height 600, y 100 and radius 10, that
                    // is 487 plus half the text height.
                    float fontY = viewport.getWorldHeight() - pMap.get(id)[1] - playerSize * 1.3f + layout.height / 2;
                    game.batch.begin();
                    font.draw(game.batch, layout, fontX, fontY);
                    game.batch.end();
                    if (MyGdxGame.id == id) {
                        shapeRenderer.setColor(Color.BLACK);
                        // The local player gets a black inner dot of half the radius.
                        shapeRenderer.circle(pMap.get(id)[0], viewport.getWorldHeight() - pMap.get(id)[1], playerSize / 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            shapeRenderer.end();
        }
    }

    private void drawBall() {
        // Checks pMap rather than ball, relying on updateGame always setting both together.
        if(pMap != null && pMap.size() > 0) {
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

            shapeRenderer.setColor(Color.WHITE);
            shapeRenderer.circle(ball[0], viewport.getWorldHeight() - ball[1], ballSize);

            shapeRenderer.end();
        }
    }

    public void handleInput(float dt){
        if(MyGdxGame.MOBILE){
            // Mobile sends the touchpad's analog values, each from -1 to 1, instead of the four
            // key states.
            controller.setX(guiController.getX());
            controller.setY(guiController.getY());
            if(guiController.isFirePressed()){
                controller.kick();
            }

        }else {
            // isKeyJustPressed gives one kick per press of space, while the arrow states are
            // resent every frame.
            if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) controller.kick();
            controller.upPressed(Gdx.input.isKeyPressed(Input.Keys.UP));
            controller.downPressed(Gdx.input.isKeyPressed(Input.Keys.DOWN));
            controller.leftPressed(Gdx.input.isKeyPressed(Input.Keys.LEFT));
            controller.rightPressed(Gdx.input.isKeyPressed(Input.Keys.RIGHT));
        }

    }



    @Override
    public void resize(int width, int height) {
        // Centring puts the world origin at the view's bottom-left, matching the pitch drawn from
        // (0, 0).
        viewport.update(width, height, true);
        if(MyGdxGame.MOBILE){
            guiController.resize(width, height);
        }

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        System.out.println("DISPOSE");
        if(MyGdxGame.MOBILE){
            guiController.dispose();
        }
        // Leaving the match screen also closes the server connection.
        game.mTcpHandler.disconnect();
    }

    public void updateGame(Map<Integer, Float[]> pMap, Float[] ball) {
        // References are stored, not copied, so later changes to the caller's map show on the next
        // frame.
        this.pMap = pMap;
        this.ball = ball;
    }
}
