/*
 * Stand-in for the Xiaomi game-center SDK (a sign-in and billing service that no registry serves),
 * written for this project so that the channel runs; see README.md.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {

    void onExit(int code);
}
