package com.belnerix.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table NETTY_MSG, one row per NettyMsg. The column order is the ordinal order of
 * Properties; checked is not stored.
 */
public class NettyMsgDao extends AbstractDao<NettyMsg, Long> {

    public static final String TABLENAME = "NETTY_MSG";

    /**
     * Properties of NettyMsg, read by DaoConfig through reflection and used in queries.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property T = new Property(1, String.class, "t", false, "T");
        public final static Property IMEI = new Property(2, String.class, "IMEI", false, "IMEI");
        public final static Property PdpId = new Property(3, String.class, "pdpId", false, "PDP_ID");
        public final static Property C = new Property(4, String.class, "c", false, "C");
        public final static Property P = new Property(5, String.class, "p", false, "P");
        public final static Property N = new Property(6, String.class, "n", false, "N");
        public final static Property St = new Property(7, String.class, "st", false, "ST");
        public final static Property M = new Property(8, String.class, "m", false, "M");
        public final static Property Mi = new Property(9, String.class, "mi", false, "MI");
        public final static Property I = new Property(10, String.class, "i", false, "I");
        public final static Property Bc = new Property(11, String.class, "bc", false, "BC");
        public final static Property Process = new Property(12, String.class, "process", false, "PROCESS");
        public final static Property Flag = new Property(13, Integer.class, "flag", false, "FLAG");
        public final static Property Offer = new Property(14, Integer.class, "offer", false, "OFFER");
        public final static Property State = new Property(15, Integer.class, "state", false, "STATE");
    }

    public NettyMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'" + TABLENAME + "' ("
                + "'_id' INTEGER PRIMARY KEY AUTOINCREMENT,'T' TEXT,'IMEI' TEXT,'PDP_ID' TEXT,"
                + "'C' TEXT,'P' TEXT,'N' TEXT,'ST' TEXT,'M' TEXT,'MI' TEXT,'I' TEXT,'BC' TEXT,"
                + "'PROCESS' TEXT,'FLAG' INTEGER,'OFFER' INTEGER,'STATE' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'" + TABLENAME + "'");
    }

    /**
     * Binds in column order (index = ordinal + 1). A null field leaves its column NULL; a null id
     * lets SQLite assign the next one.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, NettyMsg entity) {
        stmt.clearBindings();
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        String[] texts = { entity.getT(), entity.getIMEI(), entity.getPdpId(), entity.getC(),
                entity.getP(), entity.getN(), entity.getSt(), entity.getM(), entity.getMi(),
                entity.getI(), entity.getBc(), entity.getProcess() };
        for (int k = 0; k < texts.length; k++) {
            if (texts[k] != null) {
                stmt.bindString(2 + k, texts[k]);
            }
        }
        Integer[] numbers = { entity.getFlag(), entity.getOffer(), entity.getState() };
        for (int k = 0; k < numbers.length; k++) {
            if (numbers[k] != null) {
                stmt.bindLong(14 + k, numbers[k]);
            }
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected NettyMsg readEntity(Cursor cursor, int offset) {
        NettyMsg entity = new NettyMsg();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, NettyMsg entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setT(text(cursor, offset + 1));
        entity.setIMEI(text(cursor, offset + 2));
        entity.setPdpId(text(cursor, offset + 3));
        entity.setC(text(cursor, offset + 4));
        entity.setP(text(cursor, offset + 5));
        entity.setN(text(cursor, offset + 6));
        entity.setSt(text(cursor, offset + 7));
        entity.setM(text(cursor, offset + 8));
        entity.setMi(text(cursor, offset + 9));
        entity.setI(text(cursor, offset + 10));
        entity.setBc(text(cursor, offset + 11));
        entity.setProcess(text(cursor, offset + 12));
        entity.setFlag(number(cursor, offset + 13));
        entity.setOffer(number(cursor, offset + 14));
        entity.setState(number(cursor, offset + 15));
    }

    private static String text(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static Integer number(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    @Override
    protected Long updateKeyAfterInsert(NettyMsg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(NettyMsg entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
