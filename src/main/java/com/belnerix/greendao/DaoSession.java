/*
 * Sets up a greenDAO session exposing one DAO, NettyMsgDao: its config is copied from the map,
 * given an identity scope of the chosen type and registered for NettyMsg, and clear() empties that
 * scope.
 */
package com.belnerix.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig nettyMsgDaoConfig;

    private final NettyMsgDao nettyMsgDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity scope off the config held in the shared map.
        nettyMsgDaoConfig = daoConfigMap.get(NettyMsgDao.class).clone();
        nettyMsgDaoConfig.initIdentityScope(type);

        nettyMsgDao = new NettyMsgDao(nettyMsgDaoConfig, this);

        registerDao(NettyMsg.class, nettyMsgDao);
    }
    
    public void clear() {
        nettyMsgDaoConfig.getIdentityScope().clear();
    }

    public NettyMsgDao getNettyMsgDao() {
        return nettyMsgDao;
    }

}
