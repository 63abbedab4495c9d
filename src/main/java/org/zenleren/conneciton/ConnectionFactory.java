/*
 * Hands out JDBC connections from one shared ConnConfigure and sets auto-commit to the caller's
 * flag before returning each one. An SQLException from that step is wrapped as SpeedException.
 */
package org.zenleren.conneciton;

import java.sql.Connection;
import java.sql.SQLException;

import org.zenleren.configure.ConnConfigure;
import org.zenleren.exception.SpeedException;

public final class ConnectionFactory{
    /**
     * One instance serves every call. It keeps no connection itself, since each call opens a fresh
     * one.
     */
    private static ConnConfigure conf = new ConnConfigure();
    
    public static Connection getConnection(boolean commit,String id) throws SpeedException{
        Connection con = conf.getConnection(id);
        try{
            con.setAutoCommit(commit);
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
        return con;
    }
    public static Connection getConnection(boolean commit) throws SpeedException{
        Connection con = null;
        try{
            con = conf.getConnection();
            con.setAutoCommit(commit);
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
        return con;
    }
    
}
