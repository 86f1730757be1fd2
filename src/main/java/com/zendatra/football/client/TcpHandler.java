/*
 * Receives the events decoded by TCPClient.input and applies them to the game. It keeps
 * TCPClient's shared player maps up to date, hands field setup and per-frame positions to the
 * game, and counts goals on the Hud. The overload connect(String) starts the connection to the
 * server, and the other connect is the callback for the server's reply.
 */
package com.zendatra.football.client;

import com.zendatra.football.Hud;
import com.zendatra.football.MyGdxGame;

import java.io.IOException;
import java.util.Map;

public class TcpHandler {
    MyGdxGame game;

    public TcpHandler(MyGdxGame game) {
        this.game = game;
    }

    public void playerJoined(int id, String name, int team) {
        // A second join with the same id overwrites the stored team and name.
        TCPClient.playerTeam.put(id, team);
        TCPClient.playerNames.put(id, name);

        System.out.print("playerJoined(");
        System.out.print("name: " + name);
        System.out.print("team: " + team);
        System.out.println("id: " + id + ")");
    }

    public void connect(int id, float width, float height, float playerSize, float ballSize, float goalSize, float goalDepth, int team) {

        System.out.print("connect(");
        System.out.print("id: " + id);
        System.out.print("width: " + width);
        System.out.print("height: " + height);
        System.out.print("playerSize: " + playerSize);
        System.out.print("ballSize: " + ballSize);
        System.out.print("goalSize: " + goalSize);
        System.out.print("goalDepth: " + goalDepth);
        System.out.print("team: " + team);
        System.out.println("id: " + id + ")");

        System.out.println("Before startGame");
        game.startGame(id, width, height, playerSize, ballSize, goalSize, goalDepth, team);
        System.out.println("After startGame");
    }

    public void playerLeft(int id) {
        // Removing an unknown id leaves both maps unchanged.
        TCPClient.playerTeam.remove(id);
        TCPClient.playerNames.remove(id);

        System.out.print("playerLeft(");
        System.out.println("id: " + id + ")");

    }

    public void gameState(Map<Integer, Float[]> pMap, Float[] ball) {
        game.updateGame(pMap, ball);
    }

    public void goal(int team) {
        // Team 0 scores for blue; any other team number counts for red.
        if(team==0) {
            Hud.addScoreBlue();
        } else {
            Hud.addScoreRed();
        }

        System.out.print("goal(");
        System.out.println("team: " + team + ")");
    }

    public void connect(String name) {
        // The host comes from the system property named server, or else a built-in default, and
        // the port is fixed at 1893.
        TCPClient.connect(System.getProperty("server", "203.0.113.10"), 1893, name ,this);
    }

    public void disconnect() {
        try {
            TCPClient.socket.close();
            System.out.println("The socket is closed!");
            System.out.println(TCPClient.socket.isClosed() + "");

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("The socket is not closed!");
        }
    }
}
