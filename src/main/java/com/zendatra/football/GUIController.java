/*
 * Builds the on-screen touch controls: a translucent touchpad and a kick button on a scene2d stage
 * that shares the game's SpriteBatch and is sized from the match's world width and height. The
 * stage becomes the global input processor, so its actors receive the touches. PlayScreen reads
 * getX/getY and isFirePressed while handling input each frame, then calls draw. A touch on the
 * button sets a flag that the first later read clears.
 */
package com.zendatra.football;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Touchpad;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

public class GUIController implements Disposable {

    /**
     * Set by the button listener on the input thread and cleared by touchUp or by isFirePressed.
     */
    boolean firePressed;

    OrthographicCamera cam;
    Viewport viewport;
    private Stage stage;
    private Touchpad.TouchpadStyle touchpadStyle;
    private Touchpad touchpad;
    private Batch batch;
    private final Image fireImg;

    public GUIController(SpriteBatch sb){
        batch = sb;
        cam = new OrthographicCamera();
        viewport = new FitViewport(MyGdxGame.width, MyGdxGame.height, cam);
        stage = new Stage(viewport, sb);

        //for the touchpad
        int size = (int) (stage.getHeight()/3);

        touchpadStyle = new Touchpad.TouchpadStyle();
        Pixmap background = new Pixmap(size, size, Pixmap.Format.RGBA8888);
        // With blending off, fillCircle writes the 0.6 alpha straight into the pixels, so the pad
        // stays translucent.
        background.setBlending(Pixmap.Blending.None);
        background.setColor(1,1,1,0.6f);
        background.fillCircle(size/2, size/2, size/2);
        touchpadStyle.background = new TextureRegionDrawable(new TextureRegion(new Texture(background)));
        Pixmap knob = new Pixmap(size / 3, size / 3, Pixmap.Format.RGBA8888);
        knob.setBlending(Pixmap.Blending.None);
        knob.setColor(Color.DARK_GRAY);
        knob.fillCircle(size/2/3, size/2/3, size/2/3);
        touchpadStyle.knob = new TextureRegionDrawable(new TextureRegion(new Texture(knob)));

        // The 10 is the knob's dead-zone radius.
        touchpad = new Touchpad(10, touchpadStyle);
        touchpad.setBounds(15, 15, size, size);

        stage.addActor(touchpad);
        // Replaces any earlier input processor, so only this stage gets touch events from here on.
        Gdx.input.setInputProcessor(stage);

        //for the fire button
        int btnSize = (int) (stage.getHeight() / 6);
        fireImg = new Image(new Texture("Controller/kick_icon.png"));
        fireImg.setSize(btnSize,btnSize);
        fireImg.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                firePressed = true;
                // Returning true claims the touch, so this image also receives the matching
                // touchUp.
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                firePressed = false;
            }

        });

        Table fireTable = new Table();
        // Sets the table's position half a button plus 5 units in from the right and bottom edges.
        // For a 100-unit button in an 800 by 600 world, that point is (745, 55).
        fireTable.setPosition(stage.getWidth() - (btnSize / 2) - 5, 0 + (btnSize / 2)+5);
        fireTable.add(fireImg).size(btnSize,btnSize);
        stage.addActor(fireTable);

    }

    public void draw(){
        stage.draw();
    }

    public float getX()
    {
        return touchpad.getKnobPercentX();
    }
    public float getY()
    {
        // Negated because PlayScreen draws y as world height minus game y. Pushing the knob up
        // must therefore lower the game y.
        return -touchpad.getKnobPercentY();
    }

    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void dispose(){
        stage.dispose();
    }

    /**
     * Clears the flag as it reports it, so holding the button down gives one kick rather than one
     * per frame.
     */
    public boolean isFirePressed() {
        if(firePressed){
            firePressed = false;
            return true;
        }
        return firePressed;
    }


}
