/*
 * Persists SearchChannelInfo entities in the SEARCH_CHANNEL_INFO table for greenDAO as a row id, a
 * category id and a channel-beans text column. createTable and dropTable handle the schema.
 * bindValues writes the text from getChannelBeansValue, while createEntity passes it to the
 * constructor and fillEntity passes it to setChannelBeans. The Object-typed overrides cast and
 * delegate to the typed methods, and assignKey records the rowid generated on insert.
 */
package com.zenroza.commonmodule.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchChannelInfoDao extends AbstractDao {

    public static final String TABLENAME = "SEARCH_CHANNEL_INFO";

    /**
     * Properties of entity SearchChannelInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property categoryIdProperty=new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        /**
         * Ordinal 2 is the CHANNEL_BEANS column, bound as parameter 3 and read at offset plus 2.
         */
        public final static Property channelBeansProperty=new Property(2, String.class, "channelBeans", false, "CHANNEL_BEANS");
    }


    public SearchChannelInfoDao(DaoConfig config, ChannelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CATEGORY_ID and CHANNEL_BEANS are NOT NULL. _id is the INTEGER PRIMARY KEY, so SQLite
        // fills it when no id is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_CHANNEL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 1: categoryId
                "\"CHANNEL_BEANS\" TEXT NOT NULL );"); // 2: channelBeans
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_CHANNEL_INFO\"";
        db.execSQL(sql);
    }

   
    protected final void bindValues(DatabaseStatement stmt, SearchChannelInfo entity) {
        // Clearing first means a null id is bound as NULL rather than a leftover value, so the
        // insert gets a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategoryId());
        // CHANNEL_BEANS is NOT NULL, so getChannelBeansValue() must not return null.
        stmt.bindString(3, entity.getChannelBeansValue());
    }

    /**
     * Must stay identical to the DatabaseStatement overload, including taking the text from
     * getChannelBeansValue.
     */
    protected final void bindValues(SQLiteStatement stmt, SearchChannelInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategoryId());
        // As in the other overload, this binding has no null check and the column is NOT NULL.
        stmt.bindString(3, entity.getChannelBeansValue());
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readKeyAt(cursor, offset);
    }
    
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return createEntity(cursor, offset);
    }
     
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        fillEntity(cursor, (SearchChannelInfo)entity, offset);
    }
     
    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        // Casts to SearchChannelInfo, so any other entity type throws ClassCastException.
        bindValues(statement, (SearchChannelInfo)entity);
    }
     
    @Override
    protected void bindValues(DatabaseStatement statement, Object entity) {
        bindValues(statement, (SearchChannelInfo)entity);
    }
     
    @Override
    public Object getKey(Object entity) {
        return extractKey((SearchChannelInfo)entity);
    }
    
    @Override
    public boolean hasKey(Object entity) {
        return isKeySet((SearchChannelInfo)entity);
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
     
    public SearchChannelInfo createEntity(Cursor cursor, int offset) {
        // Reads relative to offset; with offset 0 the id, category and beans text come from
        // columns 0, 1 and 2. Only the id can be NULL, so only it goes through isNull.
        SearchChannelInfo entity = new SearchChannelInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),  //id
            cursor.getLong(offset + 1),  //categoryId
            cursor.getString(offset + 2)  //channelBeans
        );
        return entity;
    }
     
    public void fillEntity(Cursor cursor, SearchChannelInfo entity, int offset) {
        // Uses the same mapping as createEntity on an existing object, storing the text through
        // setChannelBeans.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.getLong(offset + 1));
        entity.setChannelBeans(cursor.getString(offset + 2));
     }
    
    public Long extractKey(SearchChannelInfo entity){
        // A null entity yields a null key.
        return entity !=null? entity.getRowId() : null;
    }



    protected final Long assignKey(SearchChannelInfo entity, long rowId) {
            // Copies the rowid returned by the insert into the entity and returns it as the key.
            entity.setRowId(rowId);
            return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignKey((SearchChannelInfo)entity, rowId);
    }

    public Long readKeyAt(Cursor cursor, int offset) {
        // Reads only the id column, giving null for SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returns true if the primary key is set, false otherwise.
     */
    public boolean isKeySet(SearchChannelInfo entity) {
        // Unlike extractKey, passing null here throws NullPointerException.
        return entity.getRowId() != null;
    }

}
