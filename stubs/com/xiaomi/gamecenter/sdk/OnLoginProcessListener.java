/*
 * Stand-in for the Xiaomi game-center SDK (a sign-in and billing service that no registry serves),
 * written for this project so that the channel runs; see README.md.
 */
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo account);
}
