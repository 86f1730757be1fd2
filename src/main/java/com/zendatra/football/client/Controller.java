/*
 * Turns direction input into an acceleration vector and sends it to the server through TCPClient
 * whenever it changes. Key handlers set each axis to -1, 0 or 1, while setXY takes analog values,
 * limits their length to 1 and ignores changes of 0.1 or less.
 */
package com.zendatra.football.client;

public class Controller {
    private float x;
    private float y;

    public void kick() {
        TCPClient.kick();
    }

    public void upPressed(boolean keyPressed) {
        // Only a change of state for this direction acts, so releasing up while y is already 1
        // from down leaves y at 1, and the held opposite key wins.
        if(keyPressed != (y==-1)) {
            y = keyPressed ? -1 : 0;
            update();
        }
    }

    public void downPressed(boolean keyPressed) {
        if(keyPressed != (y==1)) {
            y = keyPressed ? 1 : 0;
            update();
        }
    }

    public void leftPressed(boolean keyPressed) {
        if(keyPressed != (x==-1)) {
            x = keyPressed ? -1 : 0;
            update();
        }
    }

    public void rightPressed(boolean keyPressed) {
        if(keyPressed != (x==1)) {
            x = keyPressed ? 1 : 0;
            update();
        }
    }

    public void update() {
        System.out.println("update("+x+", "+y+")");
        TCPClient.acc(x, y);
    }

    // Scales the vector down to length 1 if it is longer
    private float[] cut(float x, float y){
        // For example, (1,1) gives a squared length of 2 and a length of about 1.414, so the
        // vector becomes about (0.707, 0.707); vectors of length 1 or less pass unchanged.
        float xy = x*x + y*y;
        if(xy > 1) {
            xy = (float) Math.pow(xy, 0.5);
            x = x/xy;
            y = y/xy;
        }
        return new float[] {x,y};
    }

    public void setXY(float x, float y) {
        float[] xy = cut(x,y);
        if(Math.abs(this.x-xy[0]) > 0.1 || Math.abs(this.y-xy[1]) > 0.1) {
            this.x = xy[0];
            this.y = xy[1];
            update();
        }
    }

    public void setX(float x) {
        setXY(x, y);
    }

    public void setY(float y) {
        setXY(x, y);
    }
}
