/*
 * Operations the options panel calls on its owner: query the current login and connection, then
 * enable, disable or switch the enterprise connection.
 */
package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.UserSession;

public interface IConnectionManager
{


    LoginInfo getDefaultLoginInfo();

    boolean canDisableEnterprise();

    boolean isCurrentlyConnected();


    void enable(LoginInfo info, UserSession session);

    void disable();

    void switchConnection(LoginInfo info, UserSession session);


    String getLoginDialogTitle();


}
