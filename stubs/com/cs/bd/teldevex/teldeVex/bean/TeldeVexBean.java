/*
 * Stand-in for the maker's attribution SDK (com.cs.bd.teldevex): the attribution result of this
 * install, the user type the SDK reports. Only the members the app uses.
 */
package com.cs.bd.teldevex.teldeVex.bean;

public class TeldeVexBean {
    /** The user type: "userbuy" for a bought user, "organic" otherwise. */
    public String firstUserType = "organic";
    public int secondUserType;
    public String teldeVex = "organic";
    public String channelFrom = "organic";
    public String campaign;

    public boolean isUserBuy() {
        return "userbuy".equals(firstUserType);
    }

    @Override
    public String toString() {
        return "{\"firstUserType\":\"" + firstUserType + "\",\"secondUserType\":" + secondUserType + ",\"teldeVex\":\""
                + teldeVex + "\",\"channelFrom\":\"" + channelFrom + "\",\"campaign\":\"" + campaign + "\"}";
    }
}
