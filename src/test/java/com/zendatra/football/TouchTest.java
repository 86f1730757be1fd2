/*
 * Runs the game in mobile mode with a saved name and a name dialog that is canceled. It drives the
 * touch controls by calling the stage's touch methods on the render thread, then reads the lines
 * they send. The tests run in name order on one shared game.
 */
package com.zendatra.football;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.zendatra.football.client.Controller;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;

// The game in mobile mode, played on its touch controls
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchTest {
    private static final String KICK = "{\"event\": \"kick\"}";
    private static GameRunner game;

    @BeforeClass
    public static void start() throws Exception {
        // Null cancels the dialog, so the saved name, with its quote and backslash, is the one
        // sent.
        game = new GameRunner(true, "a \"b\" \\c", null);
    }

    @AfterClass
    public static void stop() throws Exception {
        game.exit();
    }

    @Test
    public void job02_cancelConnectsWithTheSavedName() throws Exception {
        assertEquals("{\"event\": \"connect\",\"name\":\"a \\\"b\\\" \\\\c\"}", game.read());
    }

    @Test
    public void job09_kickButtonKicksOnceAndTouchpadSendsAccel() throws Exception {
        game.send("{\"event\":\"connected\",\"name\":\"a\",\"id\":0,\"team\":0,\"width\":800,\"height\":400,"
                + "\"playerSize\":16,\"ballSize\":12,\"goalSize\":0.3,\"goalDepth\":10}");
        game.until("PlayScreen", () -> game.getScreen() instanceof PlayScreen);
        // The test expects the kick button at 762, 362 of the 800 by 400 window.
        holdKickButton(762);
        assertEquals(KICK, game.read());
        // the touchpad's knob is dragged from its centre to its right edge, then let go
        InputProcessor stage = Gdx.input.getInputProcessor();
        // Touch coordinates are window pixels with y from the top, as the stage's InputProcessor
        // takes them; the test expects the touchpad's centre at 81, 318.
        game.onFrame(() -> stage.touchDown(81, 318, 0, 0));
        game.onFrame(() -> stage.touchDragged(200, 318, 0));
        // Dragging past the edge gives full right, ax 1 and ay 0; assertAccel allows 0.001 either
        // way.
        assertAccel(1, 0, game.read());
        game.onFrame(() -> stage.touchUp(200, 318, 0, 0));
        assertAccel(0, 0, game.read());
    }

    @Test
    public void job09_touchpadVectorScaledToLengthOneAndSmallChangesIgnored() throws Exception {
        Controller controller = new Controller();
        controller.setXY(3, 4);
        // 3, 4 has length 5 and is sent as 0.6, 0.8. 0.65, 0.85 scales to about 0.61, 0.79, so
        // close that no line is expected, and the kick comes next.
        controller.setXY(0.65f, 0.85f);
        controller.kick();
        assertEquals("{\"event\":\"accel\",\"ax\":0.6,\"ay\":0.8}", game.read());
        assertEquals(KICK, game.read());
    }

    @Test
    public void job11_resizedWindowKeepsTheTouchControlsInAspect() throws Exception {
        game.onFrame(() -> Gdx.graphics.setWindowedMode(1000, 400));
        game.until("resized", () -> Gdx.graphics.getWidth() == 1000);
        // the kick button moved with the field, which keeps 2:1 in the middle of the wider window
        holdKickButton(862);
        assertEquals(KICK, game.read());
    }

    private static void assertAccel(float ax, float ay, String line) {
        JsonValue accel = new JsonReader().parse(line);
        // Each assertion shows the whole line when it fails.
        assertEquals(line, "accel", accel.getString("event"));
        assertEquals(line, ax, accel.getFloat("ax"), 0.001);
        assertEquals(line, ay, accel.getFloat("ay"), 0.001);
    }

    // holds the kick button at x (of the window) down for some frames, then lets go
    private static void holdKickButton(int x) throws Exception {
        InputProcessor stage = Gdx.input.getInputProcessor();
        // y 362 from the top is 38 above the bottom; the two empty probes let two more frames
        // render while the button is down.
        game.onFrame(() -> stage.touchDown(x, 362, 0, 0));
        game.onFrame(() -> null);
        game.onFrame(() -> null);
        game.onFrame(() -> stage.touchUp(x, 362, 0, 0));
    }
}
