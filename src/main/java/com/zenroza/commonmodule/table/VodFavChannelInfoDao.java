/*
 * Maps VodFavChannelInfo objects to and from VOD_FAV_CHANNEL_INFO, a two-column table with an
 * INTEGER PRIMARY KEY _id and non-null CHANNEL_JSON text. ChannelDaoMaster calls createTable and
 * dropTable when it builds or rebuilds the schema. The greenDAO base class calls the other methods
 * to bind fields by position on insert and update and to rebuild entities from cursor columns at
 * an offset on read.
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
 * DAO for table "VOD_FAV_CHANNEL_INFO".
*/
public class VodFavChannelInfoDao extends AbstractDao<VodFavChannelInfo, Long> {

    public static final String TABLENAME = "VOD_FAV_CHANNEL_INFO";

    /**
     * Properties of entity VodFavChannelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Position 0, flagged as the primary key and stored in _id; position 1 is CHANNEL_JSON.
         * These positions match the cursor reads below.
         */
        public final static Property rowId = new Property(0, Long.class, "id", true, "_id");
        public final static Property channelJson = new Property(1, String.class, "channelJson", false, "CHANNEL_JSON");
    };


    public VodFavChannelInfoDao(DaoConfig config, ChannelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint makes CREATE TABLE fail if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an alias of SQLite's rowid, so inserting with _id NULL gets a new id assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"VOD_FAV_CHANNEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"CHANNEL_JSON\" TEXT NOT NULL );"); // 1: channelJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOD_FAV_CHANNEL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VodFavChannelInfo entity) {
        // Clears the previous entity's values so that a null rowId leaves parameter 1 NULL and the
        // database assigns the id.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // CHANNEL_JSON is NOT NULL, so the entity's JSON must be set before it is written.
        stmt.bindString(2, entity.getChannelJson());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VodFavChannelInfo entity) {
        // Mirrors the DatabaseStatement overload for a raw Android statement; keep both in step.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindString(2, entity.getChannelJson());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first of this entity's columns, at offset; NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VodFavChannelInfo readEntity(Cursor cursor, int offset) {
        // Reads two columns starting at offset, so with offset 0 the id is column 0 and the JSON
        // is column 1.
        VodFavChannelInfo entity = new VodFavChannelInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getString(offset + 1) // channelJson
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VodFavChannelInfo entity, int offset) {
        // Refreshes an existing object's fields in place from the same column positions.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelJson(cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VodFavChannelInfo entity, long rowId) {
        // Copies the id that the database assigned into the entity and returns it as the key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VodFavChannelInfo entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VodFavChannelInfo entity) {
        // Reports whether the entity already carries an id; a null entity is not guarded here.
        return entity.getRowId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update existing entity objects, such as setting their key after
        // insert.
        return true;
    }
    
}
