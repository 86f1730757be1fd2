// A plain stand-in for the game's server, used to run the client on one machine.
// It is not the real server: it speaks the client's protocol (one JSON object a line, see
// client/TCPClient.java) with a simple game behind it. Start it with: java stubs/FootballServer.java

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class FootballServer {
    static final int WIDTH = 800, HEIGHT = 400, PLAYER_SIZE = 16, BALL_SIZE = 12, GOAL_DEPTH = 10;
    static final float GOAL_SIZE = 0.3f, SPEED = 4, KICK_SPEED = 16, FRICTION = 0.97f;

    static class Player {
        int id, team;
        String name;
        float x, y, ax, ay;
        PrintWriter out;
    }

    static final List<Player> players = new ArrayList<>();
    static int nextId;
    static float ballX = WIDTH / 2f, ballY = HEIGHT / 2f, ballSx, ballSy;

    public static void main(String[] args) throws Exception {
        ServerSocket server = new ServerSocket(1893, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("Listening on 127.0.0.1:1893");
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(FootballServer::tick, 0, 33, TimeUnit.MILLISECONDS);
        while (true) {
            Socket socket = server.accept();
            new Thread(() -> serve(socket)).start();
        }
    }

    // Reads one client's lines until its connection ends
    static void serve(Socket socket) {
        Player player = null;
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println(line);
                String event = field(line, "event");
                synchronized (FootballServer.class) {
                    if (event.equals("connect") && player == null) {
                        player = join(field(line, "name"), out);
                    } else if (event.equals("accel") && player != null) {
                        player.ax = clamp(Float.parseFloat(field(line, "ax")), -1, 1);
                        player.ay = clamp(Float.parseFloat(field(line, "ay")), -1, 1);
                    } else if (event.equals("kick") && player != null) {
                        kick(player);
                    }
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        if (player != null) {
            synchronized (FootballServer.class) {
                players.remove(player);
                sendAll("{\"event\":\"playerLeft\",\"id\":" + player.id + "}");
            }
        }
    }

    static Player join(String name, PrintWriter out) {
        Player player = new Player();
        player.id = nextId++;
        player.team = player.id % 2;
        player.name = name;
        player.out = out;
        player.x = player.team == 0 ? WIDTH / 4f : WIDTH * 3 / 4f;
        player.y = HEIGHT / 2f;
        out.println("{\"event\":\"connected\",\"name\":\"" + escape(name) + "\",\"id\":" + player.id + ",\"team\":" + player.team
                + ",\"width\":" + WIDTH + ",\"height\":" + HEIGHT + ",\"playerSize\":" + PLAYER_SIZE + ",\"ballSize\":" + BALL_SIZE
                + ",\"goalSize\":" + GOAL_SIZE + ",\"goalDepth\":" + GOAL_DEPTH + "}");
        for (Player other : players) {
            out.println(joined(other));
        }
        players.add(player);
        sendAll(joined(player));
        return player;
    }

    static void kick(Player player) {
        float dx = ballX - player.x, dy = ballY - player.y;
        float distance = (float) Math.hypot(dx, dy);
        if (distance > 0 && distance <= PLAYER_SIZE + BALL_SIZE + 4) {
            ballSx = dx / distance * KICK_SPEED;
            ballSy = dy / distance * KICK_SPEED;
        }
    }

    static synchronized void tick() {
        for (Player player : players) {
            player.x = clamp(player.x + player.ax * SPEED, PLAYER_SIZE, WIDTH - PLAYER_SIZE);
            player.y = clamp(player.y + player.ay * SPEED, PLAYER_SIZE, HEIGHT - PLAYER_SIZE);
        }
        ballX += ballSx;
        ballY += ballSy;
        ballSx *= FRICTION;
        ballSy *= FRICTION;
        if (ballY < BALL_SIZE || ballY > HEIGHT - BALL_SIZE) {
            ballY = clamp(ballY, BALL_SIZE, HEIGHT - BALL_SIZE);
            ballSy = -ballSy;
        }
        boolean inGoal = Math.abs(ballY - HEIGHT / 2f) < HEIGHT * GOAL_SIZE / 2;
        if (inGoal && (ballX < 0 || ballX > WIDTH)) {
            // team is the side whose goal the ball went into: 0 on the left, 1 on the right
            sendAll("{\"event\":\"goal\",\"team\":" + (ballX < 0 ? 0 : 1) + "}");
            ballX = WIDTH / 2f;
            ballY = HEIGHT / 2f;
            ballSx = ballSy = 0;
        } else if (!inGoal && (ballX < BALL_SIZE || ballX > WIDTH - BALL_SIZE)) {
            ballX = clamp(ballX, BALL_SIZE, WIDTH - BALL_SIZE);
            ballSx = -ballSx;
        }
        StringBuilder state = new StringBuilder("{\"event\":\"gameState\",\"ball\":{" + position(ballX, ballY, ballSx, ballSy) + "},\"players\":[");
        for (Player player : players) {
            state.append(player == players.get(0) ? "" : ",").append("{\"id\":").append(player.id).append(",")
                    .append(position(player.x, player.y, player.ax * SPEED, player.ay * SPEED)).append("}");
        }
        sendAll(state.append("]}").toString());
    }

    static String position(float x, float y, float sx, float sy) {
        return "\"x\":" + x + ",\"y\":" + y + ",\"sx\":" + sx + ",\"sy\":" + sy;
    }

    static String joined(Player player) {
        return "{\"event\":\"playerJoined\",\"id\":" + player.id + ",\"name\":\"" + escape(player.name) + "\",\"team\":" + player.team + "}";
    }

    static void sendAll(String line) {
        for (Player player : players) {
            player.out.println(line);
        }
    }

    // The value of a field of a line: a string, with its escapes undone, or the text of a number
    static String field(String line, String key) {
        int i = line.indexOf("\"" + key + "\"");
        if (i < 0) {
            return "";
        }
        i = line.indexOf(':', i) + 1;
        while (line.charAt(i) == ' ') {
            i++;
        }
        StringBuilder value = new StringBuilder();
        if (line.charAt(i) == '"') {
            for (i++; line.charAt(i) != '"'; i++) {
                value.append(line.charAt(i) == '\\' ? line.charAt(++i) : line.charAt(i));
            }
        } else {
            for (; i < line.length() && ",} ".indexOf(line.charAt(i)) < 0; i++) {
                value.append(line.charAt(i));
            }
        }
        return value.toString();
    }

    static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
