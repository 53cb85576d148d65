// Stand-in for the Baidu ad SDK, written so the project's code can run. Not the real SDK.
package com.duoku.alone.ssp.entity;

/**
 * Describes the ad asked for: its type, screen direction and seat id (0 fails).
 */
public class ViewEntity {
    private int type;
    private int direction;
    private int seatId;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getDirection() {
        return direction;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public int getSeatId() {
        return seatId;
    }
}
