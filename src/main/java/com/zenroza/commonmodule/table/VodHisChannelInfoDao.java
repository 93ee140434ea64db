/*
 * Maps VodHisChannelInfo objects to and from VOD_HIS_CHANNEL_INFO, a table with an INTEGER PRIMARY
 * KEY _id, non-null CHANNEL_JSON text and a nullable UPDATE_TIME integer. ChannelDaoMaster drives
 * createTable and dropTable. The instance methods let the greenDAO base class bind fields by
 * position when writing and rebuild entities from a cursor at an offset when reading. UPDATE_TIME
 * is the only optional data column, so both the binds and the reads carry an extra null check for
 * it.
 */
package com.zenroza.commonmodule.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VOD_HIS_CHANNEL_INFO".
*/
public class VodHisChannelInfoDao extends AbstractDao<VodHisChannelInfo, Long> {

    public static final String TABLENAME = "VOD_HIS_CHANNEL_INFO";

    /**
     * Properties of entity VodHisChannelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0 is the _id key, 1 is CHANNEL_JSON and 2 is UPDATE_TIME; these positions match
         * the cursor reads.
         */
        public final static Property rowId = new Property(0, Long.class, "id", true, "_id");
        public final static Property channelJson = new Property(1, String.class, "channelJson", false, "CHANNEL_JSON");
        public final static Property updateTime = new Property(2, Long.class, "updateTime", false, "UPDATE_TIME");
    };


    public VodHisChannelInfoDao(DaoConfig config, ChannelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, CREATE TABLE on an existing table raises an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UPDATE_TIME has no NOT NULL constraint, so rows without a time are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_HIS_CHANNEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"CHANNEL_JSON\" TEXT NOT NULL ," + // 1: channelJson
                "\"UPDATE_TIME\" INTEGER);"); // 2: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_HIS_CHANNEL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VodHisChannelInfo entity) {
        // Clearing makes any parameter not bound below NULL, so a null rowId or updateTime is
        // stored as NULL rather than keeping an earlier entity's value.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // CHANNEL_JSON is NOT NULL, so the JSON must be set before writing.
        stmt.bindString(2, entity.getChannelJson());
 
        // Bound only when present; with updateTime null, parameter 3 stays NULL after
        // clearBindings, and that NULL is stored.
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(3, updateTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VodHisChannelInfo entity) {
        // Same binding as the DatabaseStatement overload for a raw Android statement; change the
        // two together.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindString(2, entity.getChannelJson());
 
        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(3, updateTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at offset; SQL NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VodHisChannelInfo readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads _id from column 0, CHANNEL_JSON from 1 and UPDATE_TIME from 2;
        // checking isNull keeps a stored NULL time as null instead of a number.
        VodHisChannelInfo entity = new VodHisChannelInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getString(offset + 1), // channelJson
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // updateTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VodHisChannelInfo entity, int offset) {
        // Refreshes an existing object in place, with the same null handling as the constructor
        // path.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelJson(cursor.getString(offset + 1));
        entity.setUpdateTime(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VodHisChannelInfo entity, long rowId) {
        // Writes the id that the database assigned back into the entity and returns it as the key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VodHisChannelInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VodHisChannelInfo entity) {
        // Reports whether the entity already has an id; hasKey does not check for a null entity.
        return entity.getRowId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write keys and refreshed values back into existing
        // entity objects.
        return true;
    }
    
}
