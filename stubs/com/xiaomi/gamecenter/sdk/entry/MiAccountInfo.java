/*
 * Stand-in for the Xiaomi game-center SDK (a sign-in and billing service that no registry serves),
 * written for this project so that the channel runs; see README.md.
 */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * The account that the player signed in with.
 */
public class MiAccountInfo {

    private final long uid;
    private final String sessionId;
    private final String nikename;

    public MiAccountInfo(long uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    public long getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNikename() {
        return nikename;
    }
}
