package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.UserSession;

import java.awt.Component;

/**
 * Implemented by panels that start a DBLogin; the outcome of an attempt arrives through one of
 * these two methods.
 */
public interface ILoginConsumer
{


    /**
     *  tells consumer that we had a successful connection.
     *
     * @param   parent   the component that called DBLogin
     */
    void successfulConnection(LoginInfo info, UserSession session, Component parent);


    /**
     *  tells consumer that there was a problem with connecting to the database
     */
    void unsuccessfulConnection(boolean cancelAllConnections);

}
