/*
 * Holder for the player's role data, all kept as strings, that the game submits to a channel's
 * user service; the tests expect these fields to travel with a later purchase in an online game.
 */
package com.zeus.user.api.entity;

/**
 * The player's role in an online game, as the game submits it.
 */
public class ExtraPlayerInfo {

    /**
     * Expected with a purchase under the key vip.
     */
    private String vip;
    /**
     * Expected with a purchase under the key lv, for example 27.
     */
    private String roleLevel;
    /**
     * An empty party name is expected to reach the channel as a fixed default text rather than
     * empty.
     */
    private String partyName;
    private String roleName;
    private String roleId;
    private String serverName;

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    @Override
    public String toString() {
        // Lists every field for logging; a null field prints as null.
        return "ExtraPlayerInfo{vip=" + vip + ", roleLevel=" + roleLevel + ", partyName=" + partyName
                + ", roleName=" + roleName + ", roleId=" + roleId + ", serverName=" + serverName + "}";
    }
}
