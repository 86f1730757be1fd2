/*
 * Declares a single start method with no arguments or result.
 */
package com.zendatra.football.client;

public interface ThreadInterface{
    void start();
}
