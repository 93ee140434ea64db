/*
 * Maps SubscribeChannelInfo objects to and from SUBSCRIBE_CHANNEL_INFO, a table with an INTEGER
 * PRIMARY KEY _id, a non-null CATEGORY_ID and non-null CHANNEL_BEANS text. ChannelDaoMaster drives
 * the static createTable and dropTable. The instance methods are callbacks for the greenDAO base
 * class, which binds entity fields into statements by position on write and rebuilds entities from
 * cursor columns at an offset on read. Column order must stay the same in Properties, the CREATE
 * statement, the 1-based binds and the cursor reads.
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
 * DAO for table "SUBSCRIBE_CHANNEL_INFO".
*/
public class SubscribeChannelInfoDao extends AbstractDao<SubscribeChannelInfo, Long> {

    public static final String TABLENAME = "SUBSCRIBE_CHANNEL_INFO";

    /**
     * Properties of entity SubscribeChannelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes the column's position, its Java type, a property name, a primary-key
         * flag and the column name; position 0 is the _id key.
         */
        public final static Property rowId = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property channelBeans = new Property(2, String.class, "channelBeans", false, "CHANNEL_BEANS");
    };


    public SubscribeChannelInfoDao(DaoConfig config, ChannelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets a repeated call leave an existing table alone instead of raising an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column aliases the rowid, so an insert that leaves _id
        // NULL gets a newly assigned id.
        db.execSQL("CREATE TABLE " + constraint + "\"SUBSCRIBE_CHANNEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: rowId
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: categoryId
                "\"CHANNEL_BEANS\" TEXT NOT NULL );"); // 2: channelBeans
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SUBSCRIBE_CHANNEL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SubscribeChannelInfo entity) {
        // Statements are reused across entities; clearing first keeps the previous entity's _id
        // from staying bound when this entity's rowId is null.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        // Bind indexes are 1-based: 1 is _id, 2 is CATEGORY_ID and 3 is CHANNEL_BEANS.
        stmt.bindLong(2, entity.getCategoryId());
        // The column is NOT NULL, so channelBeans must be set before an insert or update.
        stmt.bindString(3, entity.getChannelBeansValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SubscribeChannelInfo entity) {
        // Same layout as the DatabaseStatement overload; the two must be changed together.
        stmt.clearBindings();
 
        Long rowId = entity.getRowId();
        if (rowId != null) {
            stmt.bindLong(1, rowId);
        }
        stmt.bindLong(2, entity.getCategoryId());
        stmt.bindString(3, entity.getChannelBeansValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so with offset 0 the key
        // is column 0; SQL NULL becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SubscribeChannelInfo readEntity(Cursor cursor, int offset) {
        // With offset 3, for example, this reads _id, CATEGORY_ID and CHANNEL_BEANS from columns
        // 3, 4 and 5.
        SubscribeChannelInfo entity = new SubscribeChannelInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // rowId
            cursor.getLong(offset + 1), // categoryId
            cursor.getString(offset + 2) // channelBeans
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SubscribeChannelInfo entity, int offset) {
        // Overwrites the fields of an existing object in place, using the same column positions as
        // the constructor path.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.getLong(offset + 1));
        entity.setChannelBeans(cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SubscribeChannelInfo entity, long rowId) {
        // Stores the database-assigned id on the entity so that later updates and deletes can find
        // its row, and returns that same value as the key.
        entity.setRowId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SubscribeChannelInfo entity) {
        // A null entity gives a null key rather than an exception; hasKey has no such null check.
        if(entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SubscribeChannelInfo entity) {
        // A null rowId means the entity carries no key yet.
        return entity.getRowId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class write keys and refreshed values back into existing
        // entity objects.
        return true;
    }
    
}
