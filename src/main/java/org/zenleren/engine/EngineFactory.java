package org.zenleren.engine;

import java.sql.Connection;

import org.zenleren.conneciton.ConnectionFactory;
import org.zenleren.engine.impl.EngineImpl;
import org.zenleren.exception.SpeedException;

/** Factory for get Engine
 * Use this class you must get a connect id that is in the configure file
 *
 */
public class EngineFactory {
    
    /**
     * The id must name a connection-factory in the configure file. Null or "" is rejected here,
     * because "" would otherwise pick the first factory. Auto-commit is off, so the caller must
     * commit or roll back.
     */
    public static Engine getEngine(String connection_factory_id)throws SpeedException{
        if(connection_factory_id==null||connection_factory_id.equals("")){
            throw new SpeedException("The id does't not specify");
        }else{
            Connection con = ConnectionFactory.getConnection(false,connection_factory_id);
            return new EngineImpl(con);
        }
    }
    /**
     * Uses the first connection-factory in the file, with auto-commit off.
     */
    public static Engine getEngine()throws SpeedException{
        Connection con = ConnectionFactory.getConnection(false);
        return new EngineImpl(con);
    }
}
