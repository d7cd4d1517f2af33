/*
 * Holds one user-tree node in public fields; parentId links each user to its parent's userId, and
 * the node keeps no child list.
 */
package com.fw.gps.model;

/**
 * One user of the user tree (GetUserDevices userList).
 */
public class UserNode {
    public int userId;
    public String userName;
    public int parentId;
    public String loginName;
    /** Depth in the tree; the login user is 0. */
    public int level;
    /** 1 while the node's children are shown, else 0. */
    public int expanded;
}
