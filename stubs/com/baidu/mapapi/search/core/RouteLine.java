/* Stand-in for the Baidu Map search SDK (not served by any registry): only the members the app calls, with working behaviour. */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    protected RouteNode starting;
    protected RouteNode terminal;
    protected final List<T> steps = new ArrayList<>();

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public void setStarting(RouteNode starting) {
        this.starting = starting;
    }

    public void setTerminal(RouteNode terminal) {
        this.terminal = terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    /** Metres. */
    public int getDistance() {
        int d = 0;
        for (T s : steps) {
            d += s.getDistance();
        }
        return d;
    }

    /** Seconds. */
    public int getDuration() {
        int d = 0;
        for (T s : steps) {
            d += s.getDuration();
        }
        return d;
    }
}
