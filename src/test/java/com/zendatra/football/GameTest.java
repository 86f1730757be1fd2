/*
 * Plays the server for one game, which is started once for the whole class. Each step reads the
 * lines the game sends over the socket, sends it JSON lines, and checks the screen, the saved
 * preferences or pixels of the drawn frame. The steps run in name order and each relies on what
 * the ones before it left. They go from the loading screen and the connect message through
 * players, game state, goals and controls to a resized window and closing. The window and the
 * server's field are both 800 by 400, so server coordinates map one to one onto pixels, with y
 * turned over.
 */
package com.zendatra.football;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.zendatra.football.client.Controller;
import com.zendatra.football.client.TCPClient;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// The game as the keyboard player runs it, step by step in the order a game goes
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * Exact frame colours the steps look for; GREEN is what the field shows where no player is
     * drawn.
     */
    static final int RED = 0xff0000, BLUE = 0x0000ff, BLACK = 0, WHITE = 0xffffff, GREEN = 0x007000;
    private static GameRunner game;

    @BeforeClass
    public static void start() throws Exception {
        // The saved name offered in the dialog is replaced by a typed name holding a quote and a
        // backslash, so that the sent name shows both escaped.
        game = new GameRunner(false, "Saved", "Jo \"Q\" \\x");
    }

    @AfterClass
    public static void stop() throws Exception {
        game.exit();
    }

    @Test // job 1
    public void step01_loadingScreenUntilTheServerAnswers() throws Exception {
        // getScreen runs on the render thread; the game is already connected here, but the test
        // has not yet sent "connected".
        assertTrue(game.onFrame(game::getScreen) instanceof LoadingScreen);
    }

    @Test // job 2
    public void step02_nameDialogHoldsSavedNameAndOkSavesTypedName() throws Exception {
        // The dialog was given the saved name as its default text.
        assertEquals("Please enter your Name: Saved", game.dialog);
        Properties userdata = new Properties();
        // LWJGL3 keeps preferences as an XML properties file in the folder set by GameRunner.
        try (InputStream in = new FileInputStream("target/prefs/userdata")) {
            userdata.loadFromXML(in);
        }
        assertEquals("Jo \"Q\" \\x", userdata.getProperty("name"));
    }

    @Test // job 3
    public void step03_connectFailsWhereNothingListens() throws Exception {
        int port;
        // Port 0 takes a free port; closing the socket at once leaves nothing listening there.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertFalse(TCPClient.connect("127.0.0.1", port, "x", game.mTcpHandler));
    }

    @Test // job 3
    public void step03_connectSendsTheEscapedName() throws Exception {
        // The first line the game wrote after connecting; in the JSON, each quote and the
        // backslash of the typed name carry a backslash.
        assertEquals("{\"event\": \"connect\",\"name\":\"Jo \\\"Q\\\" \\\\x\"}", game.read());
    }

    @Test // job 4
    public void step04_connectedStartsThePlayScreenSizedByTheServer() throws Exception {
        // The field is 800 by 400, like the window, with a goal 0.3 of the height and 10 deep.
        game.send("{\"event\":\"connected\",\"name\":\"Jo\",\"id\":3,\"team\":1,\"width\":800,\"height\":400,"
                + "\"playerSize\":16,\"ballSize\":12,\"goalSize\":0.3,\"goalDepth\":10}");
        game.until("PlayScreen", () -> game.getScreen() instanceof PlayScreen);
        assertEquals(3, MyGdxGame.id);
        assertEquals(1, game.team);
        // the goal is 0.3 of the height, beside the side line
        game.untilColour(5, 250, RED);
        // 0.3 of 400 is 120 pixels centred on 200, so the goal spans 140 to 260: 250 is inside it
        // and 262 just above it.
        game.untilColour(5, 262, WHITE);
    }

    @Test // job 5
    public void step05_playersDrawnInTeamColoursAndLeaversDropped() throws Exception {
        // A line that is not JSON must not stop the lines after it from being handled.
        game.send("this is not json");
        game.send("{\"event\": \"playerJoined\",\"id\":3,\"name\":\"Jo\",\"team\":1}");
        game.send("{\"event\": \"playerJoined\",\"id\":4,\"name\":\"Bo\",\"team\":0}");
        // Player 3 at 200,100 from the top lands at 200,300 from the bottom, and player 4 at
        // 600,300 lands at 600,100.
        game.send(gameState(400, 200, 200, 100, 600, 300));
        // Black is expected at player 3's centre and blue 12 pixels to its right, inside its size
        // of 16; player 4, of team 0, shows red.
        game.untilColour(200, 300, BLACK);
        game.untilColour(212, 300, BLUE);
        game.untilColour(600, 100, RED);
        // TCPClient.input is called straight from the test thread and returns false for the bad
        // line.
        assertFalse(TCPClient.input("this is not json"));

        game.send("{\"event\": \"playerLeft\",\"id\":4}");
        // Once player 4 has left, its place shows the field.
        game.untilColour(600, 100, GREEN);
        assertFalse(TCPClient.playerNames.containsKey(4));
        assertEquals("Jo", TCPClient.playerNames.get(3));
    }

    @Test // job 6
    public void step06_gameStateDrawnWhereTheServerSaysFromTheTop() throws Exception {
        game.send(gameState(100, 50, 700, 350, 600, 300));
        // The ball at 100,50 from the top shows white at 100,350, and player 3 at 700,350 shows
        // black at 700,50.
        game.untilColour(100, 350, WHITE);
        game.untilColour(700, 50, BLACK);
    }

    @Test // job 7
    public void step07_goalForTeamZeroCountsForBlue() throws Exception {
        // A goal with team 0 raises label 5, BLUE's score, and leaves RED's at 0; a goal with team
        // 1 then raises RED's.
        game.send("{\"event\": \"goal\",\"team\":0}");
        game.until("BLUE 1", () -> score(5).equals("1"));
        assertEquals("0", score(3));
        game.send("{\"event\": \"goal\",\"team\":1}");
        game.until("RED 1", () -> score(3).equals("1"));
    }

    @Test // job 8
    public void step08_arrowsSendAccelOnlyOnChangeAndSpaceKicks() throws Exception {
        // Controller calls made on the test thread still arrive over the game's connection, as the
        // reads below show.
        Controller controller = new Controller();
        controller.upPressed(true);
        controller.upPressed(true);
        controller.rightPressed(true);
        controller.upPressed(false);
        controller.kick();
        // Three accel lines come for the three changes and none for the repeated up press; up
        // gives ay -1 because y counts from the top.
        assertEquals("{\"event\":\"accel\",\"ax\":0.0,\"ay\":-1.0}", game.read());
        assertEquals("{\"event\":\"accel\",\"ax\":1.0,\"ay\":-1.0}", game.read());
        assertEquals("{\"event\":\"accel\",\"ax\":1.0,\"ay\":0.0}", game.read());
        assertEquals("{\"event\": \"kick\"}", game.read());
    }

    @Test // job 11
    public void step09_resizedWindowKeepsTheFieldInAspect() throws Exception {
        // The window size is changed on the render thread, through a probe.
        game.onFrame(() -> Gdx.graphics.setWindowedMode(1000, 400));
        game.until("resized", () -> Gdx.graphics.getWidth() == 1000);
        // the field keeps 2:1 in the middle, bars beside it
        game.untilColour(50, 200, BLACK);
        // An 800 by 400 field in a 1000 wide window leaves 100 pixel bars, so 50 falls in the left
        // bar and 105 is 5 pixels into the field, inside the red goal.
        game.untilColour(105, 250, RED);
    }

    @Test // job 10
    public void step10_closingTheGameClosesTheSocket() throws Exception {
        game.exit();
        // read gives null at the end of the stream, once the closing game has shut its end of the
        // socket.
        assertNull(game.read());
    }

    // the score labels of the HUD: 3 is RED's, 5 is BLUE's
    private static String score(int index) {
        // Relies on the first actor of the HUD stage being its table of labels.
        Table table = (Table) game.screen.hud.stage.getActors().first();
        return ((Label) table.getChildren().get(index)).getText().toString();
    }

    // the ball, player 3 and player 4 at x, y counted from the top
    private static String gameState(int ballX, int ballY, int x3, int y3, int x4, int y4) {
        // All speeds are zero, so only the positions matter.
        return "{\"event\":\"gameState\",\"ball\":{\"x\":" + ballX + ",\"y\":" + ballY + ",\"sx\":0,\"sy\":0},\"players\":["
                + "{\"id\":3,\"x\":" + x3 + ",\"y\":" + y3 + ",\"sx\":0,\"sy\":0},"
                + "{\"id\":4,\"x\":" + x4 + ",\"y\":" + y4 + ",\"sx\":0,\"sy\":0}]}";
    }
}
