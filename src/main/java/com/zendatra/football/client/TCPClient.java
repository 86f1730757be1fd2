/*
 * Holds the single server connection in static fields and speaks a line-based JSON protocol over
 * it. connect opens the socket, sends the player name and starts the receive thread. kick and acc
 * then write one-line events through the same writer, so they return false if they are called
 * before connect has set it. Incoming lines go to input, which parses them and forwards each known
 * event to the TcpHandler that connect stored. That handler fills and empties the two player maps.
 */
package com.zendatra.football.client;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TCPClient {
    public static HashMap<Integer, Integer> playerTeam = new HashMap<Integer, Integer>();
    public static HashMap<Integer, String> playerNames = new HashMap<Integer, String>();
    public static Socket socket;
    private static PrintWriter writer;
    private static TcpHandler tcpHandler;

    public static boolean connect(String address, int port, String name, TcpHandler tcpHandler){
        // Stored even when connecting fails, so a later input call still has a handler to dispatch
        // to.
        TCPClient.tcpHandler = tcpHandler;
        boolean result = false;
        try{
            socket = new Socket(address, port);//Open socket on server IP and port;
            writer = new PrintWriter(new DataOutputStream(socket.getOutputStream()));//Initialize the TCP writer

            // Escape the name so it cannot break the JSON message
            String escapedName = name == null ? null : name.replace("\\", "\\\\").replace("\"", "\\\"");
            writer.println("{\"event\": \"connect\",\"name\":\"" + escapedName + "\"}");//Welcome message
            writer.flush();//Send message
            // Reached only when the socket opened and the name was written; a failure earlier
            // jumps to the catch, leaves the thread unstarted and returns false.
            tcpHandler.game.thread.start();//Start receiving packets from server
            System.out.println("Connected: " + socket.toString());//Report new connection
            System.out.println("Connected: " + socket.isConnected());//Report new connection
            result = true;
        }
        catch(Exception e){
            e.printStackTrace(); //Report errors or disconnections
        }
        return result;
    }

    public static boolean kick() {
        boolean result = false;
        try {
            // Any exception, such as writer still being null before connect, is swallowed and
            // reported only as a false result.
            writer.println("{\"event\": \"kick\"}");
            writer.flush();
            result = true;
        }
        catch(Exception e){}
        return result;
    }

    public static boolean acc(float ax, float ay) {
        boolean result = false;
        try {
            // Floats print in Java's default form, so acc(-1, 0) sends
            // {"event":"accel","ax":-1.0,"ay":0.0}.
            writer.println("{\"event\":\"accel\"," +
                    "\"ax\":" + ax + "," +
                    "\"ay\":" + ay + "}");
            writer.flush();
            result = true;
        }
        catch(Exception e){}
        return result;
    }

    public static boolean input(String string){
        try {
            JsonValue jobj = new JsonReader().parse(string);
            // Every message except the frequent gameState is echoed to the console; a message
            // without an event field throws here and input returns false.
            if(!jobj.get("event").asString().equals("gameState")) {
                System.out.println(string);
            }

            String event = jobj.get("event").asString();
            //handle server commands
            if(event.equals("connected")){//{"event":"connected","name":"Player 1","id":0,"team":0,"width":2000,"height":1000,"playerSize":40,"ballSize":30,"goalSize":40,"goalDepth":10}
                System.out.println("connected");
                // Every field read below must be present, because a missing one throws and the
                // handler is not called.
                int id = jobj.get("id").asInt();
                float width = jobj.get("width").asFloat();
                float height = jobj.get("height").asFloat();
                float playerSize = jobj.get("playerSize").asFloat();
                float ballSize = jobj.get("ballSize").asFloat();
                float goalSize = jobj.get("goalSize").asFloat();
                float goalDepth = jobj.get("goalDepth").asFloat();
                int team = jobj.get("team").asInt();
                tcpHandler.connect(id, width, height, playerSize, ballSize, goalSize, goalDepth, team);
            }
            else if(event.equals("playerJoined")){//{"event": "playerJoined","id":0,"name":"Player 1","team":0}
                int id = jobj.get("id").asInt();
                String name = jobj.get("name").asString();
                int team = jobj.get("team").asInt();
                tcpHandler.playerJoined(id, name, team);
            }
            else if(event.equals("playerLeft")){//{"event": "playerLeft","id":0}
                int id = jobj.get("id").asInt();
                tcpHandler.playerLeft(id);
            }
            else if(event.equals("gameState")){//{"event":"gameState","ball":{"x":500,"y":500,"sx":0,"sy":0},"players":[{"id":0,"x":100,"y":500,"sx":0,"sy":0},{"id":1,"x":900,"y":500,"sx":0,"sy":0}]}
                // Each player becomes id to [x, y, sx, sy]; a repeated id keeps the last entry,
                // and an empty players list yields an empty map.
                Map<Integer, Float[]> pMap = new HashMap<>();
                Iterator<JsonValue>playerJsons = jobj.get("players").iterator();
                while(playerJsons.hasNext()) {
                    JsonValue playerJson = playerJsons.next();
                    Float[] player = new Float[4];
                    player[0] = playerJson.get("x").asFloat();
                    player[1] = playerJson.get("y").asFloat();
                    player[2] = playerJson.get("sx").asFloat();
                    player[3] = playerJson.get("sy").asFloat();
                    int id = playerJson.get("id").asInt();
                    pMap.put(id, player);
                }
                // The ball uses the same four-slot layout as each player.
                Float[] ball = new Float[4];
                JsonValue ballJson = jobj.get("ball");
                ball[0] = ballJson.get("x").asFloat();
                ball[1] = ballJson.get("y").asFloat();
                ball[2] = ballJson.get("sx").asFloat();
                ball[3] = ballJson.get("sy").asFloat();
                tcpHandler.gameState(pMap, ball);
            }
            else if(event.equals("goal")){//{"event": "goal","team":0}
                int team = jobj.get("team").asInt();
                tcpHandler.goal(team);
            }
            // Unrecognised event names fall through to here and still count as handled.
            return true;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // False means parsing or a handler call threw; the trace is printed and the message is
        // dropped.
        return false;
    }

}
