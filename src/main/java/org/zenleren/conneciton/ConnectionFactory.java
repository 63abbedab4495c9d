package org.zenleren.conneciton;

import java.sql.Connection;
import java.sql.SQLException;

import org.zenleren.configure.ConnConfigure;
import org.zenleren.exception.SpeedException;

public final class ConnectionFactory{
    private static ConnConfigure conf = new ConnConfigure();
    private static Connection con;
    
    public static Connection getConnection(boolean commit,String id) throws SpeedException{
        con = conf.getConnection(id);
        try{
            con.setAutoCommit(commit);
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
        return con;
    }
    public static Connection getConnection(boolean commit) throws SpeedException{
        try{
            con = conf.getConnection();
            con.setAutoCommit(commit);
        }catch(SQLException ex){
            throw new SpeedException(ex);
        }
        return con;
    }
    
}
