package com.hjq.permissions;

import java.util.List;

/*
 * Stand-in for the callback of the permission library com.hjq.permissions (not served here).
 */
public interface OnPermission {

    /** granted: the permissions held; isAll: every asked permission is held. */
    void hasPermission(List<String> granted, boolean isAll);

    /** denied: the permissions refused; quick: Android will not ask again (refused for good). */
    void noPermission(List<String> denied, boolean quick);
}
