/*
 * Reads lines from the TCP client's socket on a background thread and hands each line to
 * TCPClient.input.
 */
package com.zendatra.football;

import com.zendatra.football.client.TCPClient;
import com.zendatra.football.client.ThreadInterface;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MyJavaThread implements ThreadInterface, Runnable {

    @Override
    public void start(){
        MyJavaThread myJavaThread = new MyJavaThread();
        Thread thread = new Thread(myJavaThread);
        thread.start();
    }

    @Override
    public void run() {
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(TCPClient.socket.getInputStream()));
            while (true) {
                String in = br.readLine();
                if(in == null){
                    // A null line means end of stream. It stops the loop, as does any exception,
                    // which the empty catch swallows.
                    break;
                }
                TCPClient.input(in);
            }
        }
        catch (Exception e) {}
    }
}
