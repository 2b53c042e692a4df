/*
 * Stores and reads NettyMsg rows through one greenDAO NettyMsgDao, which getInstance fetches once
 * from the application's DaoSession and keeps on a shared instance. Every filtered query limits
 * rows to a given N value with M equal to "2" or "1", ANDed with its other conditions. Unread rows
 * carry Flag 1; uodateMsgFlag clears it to 0 and uodateMsgOffer sets Offer to 1, and both save
 * through updateReadFlag.
 */
package com.belnerix.app.sqlite;

import android.content.Context;

import com.belnerix.app.GlobalApplication;
import com.belnerix.greendao.DaoSession;
import com.belnerix.greendao.NettyMsg;
import com.belnerix.greendao.NettyMsgDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DBHelper
{
    private static DBHelper instance;
    private static Context mContext;
    /** 消息数据表 */
    private NettyMsgDao nettyMsgDao;

    /**
     * 初始化数据
     */
    public static DBHelper getInstance(Context context)
    {
        // The first call builds the DAO; later calls return the cached instance and ignore their
        // context argument.
        if ( instance == null )
        {
            instance = new DBHelper();
            // mContext is static and only assigned while it is still null, so the first context
            // passed is the one used for the session.
            if ( mContext == null )
            {
                mContext = context;
            }

            DaoSession daoSession = GlobalApplication.getDaoSession(mContext);

            instance.nettyMsgDao = daoSession.getNettyMsgDao();
        }
        return instance;
    }

    /**
     * 添加消息
     */
    public void addNettyMsg(NettyMsg nettyMsg)
    {
        nettyMsgDao.insert(nettyMsg);
    }

    /**
     * 获取所有消息
     */
    public List<NettyMsg> getAllNettyMsg()
    {
        QueryBuilder<NettyMsg> qb = nettyMsgDao.queryBuilder();
        return qb.list();
    }

    /**
     * 获取分页消息
     */
    public List<NettyMsg> getNettyMsgByPage(int page, int limit, String name)
    {
        // Matches N == name and (M is "2" or "1"), newest St first. Page is zero-based, so page 2
        // with limit 10 skips 20 rows and returns up to 10.
        QueryBuilder<NettyMsg> qb = nettyMsgDao.queryBuilder().where(
                NettyMsgDao.Properties.N.eq(name)).whereOr(NettyMsgDao.Properties.M.eq("2"),NettyMsgDao.Properties.M.eq("1")).offset(page * limit).limit(limit).orderDesc(NettyMsgDao.Properties.St);
        return qb.list();
    }

    /**
     * 修改已读消息
     */
    public void updateReadFlag(NettyMsg nettyMsg)
    {
        nettyMsgDao.update(nettyMsg);
    }

    public void deleteNettyMsgs(List<NettyMsg> lst)
    {
        // Deletes the whole list in one transaction.
        nettyMsgDao.deleteInTx(lst);
    }

    /**获取新消息（未读）的数量**/
    public long getMsgCount(String name)
    {
        long cnt = 0;
        // A null name returns 0 without querying.
        if ( name == null )
        {
            return cnt;
        }
        QueryBuilder<NettyMsg> qb = nettyMsgDao.queryBuilder();
        qb.where(NettyMsgDao.Properties.N.eq(name), NettyMsgDao.Properties.Flag.eq(1)).whereOr(NettyMsgDao.Properties.M.eq("2"),NettyMsgDao.Properties.M.eq("1"));

        // Counts rows where N matches, Flag is 1 and M is "2" or "1", without loading them.
        return qb.buildCount().count();
    }

    public void uodateMsgFlag(String name, String index)
    {
        QueryBuilder<NettyMsg> qb = nettyMsgDao.queryBuilder();
        qb.where(NettyMsgDao.Properties.N.eq(name), NettyMsgDao.Properties.I.eq(index)).whereOr(NettyMsgDao.Properties.M.eq("2"),NettyMsgDao.Properties.M.eq("1"));

        List<NettyMsg> l = qb.list();

        // If several rows share the same N and I, only the first one returned is changed; with no
        // match the table is left untouched.
        if ( l.size() > 0 )
        {
            NettyMsg msg = l.get(0);

            msg.setFlag(0);

            this.updateReadFlag(msg);
        }
    }

    public NettyMsg getMsgByI(String name, String index)
    {
        QueryBuilder<NettyMsg> qb = nettyMsgDao.queryBuilder();
        qb.where(NettyMsgDao.Properties.N.eq(name), NettyMsgDao.Properties.I.eq(index)).whereOr(NettyMsgDao.Properties.M.eq("2"),NettyMsgDao.Properties.M.eq("1"));

        List<NettyMsg> l = qb.list();

        if ( l.size() > 0 )
        {
            return l.get(0);
        }

        // null means no row has that N and I.
        return null;
    }

    public void uodateMsgOffer(String name, String index)
    {
        QueryBuilder<NettyMsg> qb = nettyMsgDao.queryBuilder();
        qb.where(NettyMsgDao.Properties.N.eq(name), NettyMsgDao.Properties.I.eq(index)).whereOr(NettyMsgDao.Properties.M.eq("2"),NettyMsgDao.Properties.M.eq("1"));

        List<NettyMsg> l = qb.list();

        if ( l.size() > 0 )
        {
            NettyMsg msg = l.get(0);

            msg.setOffer(1);

            this.updateReadFlag(msg);
        }
    }
}
