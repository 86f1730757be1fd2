/*
 * Builds the score overlay: a full-width table anchored to the top with two rows of three evenly
 * spread columns, the team names around a title and the two scores around a subtitle. PlayScreen
 * draws it through the public stage. The score counters and their labels are static, so
 * addScoreRed and addScoreBlue can be called without an instance. They update the labels of the
 * most recently built Hud, and constructing a Hud resets both scores to zero.
 */
package com.zendatra.football;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class Hud implements Disposable {
    public Stage stage;
    private Viewport viewport;

    /**
     * Static, so a new Hud resets the count for every caller.
     */
    private static Integer scoreBlue;
    private static Label scoreLabelBlue;
    private Label title1;
    private Label title2;
    private Label blueLabel;
    private Label redLabel;
    private float timeCount;
    private static Integer scoreRed;
    private static Label scoreLabelRed;
    private boolean timeUp;

    public Hud(SpriteBatch sb, float V_WIDTH, float V_HEIGHT){
        scoreBlue = 0;
        timeCount = 0;
        scoreRed = 0;
        // A separate FitViewport and camera keep the overlay fixed to the screen regardless of the
        // pitch camera.
        viewport = new FitViewport(V_WIDTH, V_HEIGHT, new OrthographicCamera());
        stage = new Stage(viewport, sb);

        Table table = new Table();
        table.top();
        // Fills the stage, and top() pins the rows to its upper edge.
        table.setFillParent(true);

        scoreLabelBlue = new Label(scoreBlue + "", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        scoreLabelRed = new Label(scoreRed + "", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        title1 = new Label("Football", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        title2 = new Label("Liebenzell", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        blueLabel = new Label("BLUE", new Label.LabelStyle(new BitmapFont(), Color.WHITE));
        redLabel = new Label("RED", new Label.LabelStyle(new BitmapFont(), Color.WHITE));

        // expandX on every cell of a row gives the three columns equal share of the width. That
        // places red on the left and blue on the right.
        table.add(redLabel).expandX().padTop(10);
        table.add(title1).expandX().padTop(10);
        table.add(blueLabel).expandX().padTop(10);
        table.row();
        table.add(scoreLabelRed).expandX();
        table.add(title2).expandX();
        table.add(scoreLabelBlue).expandX();

        stage.addActor(table);

    }


    /**
     * Requires a Hud to have been constructed first, since the label is only created in the
     * constructor.
     */
    public static void addScoreRed(){
        scoreRed++;
        scoreLabelRed.setText(scoreRed + "");
    }

    public static void addScoreBlue(){
        scoreBlue++;
        scoreLabelBlue.setText(scoreBlue + "");
    }


    @Override
    public void dispose() {
        stage.dispose();

    }

    public boolean isTimeUp(){
        return timeUp;
    }
}
