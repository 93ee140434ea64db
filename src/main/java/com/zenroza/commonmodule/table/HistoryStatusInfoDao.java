/*
 * Maps HistoryStatusInfo entities to the seven-column HISTORY_STATUS_INFO SQLite table for
 * greenDAO. The static createTable and dropTable build and remove the schema. The typed bindValues
 * overloads write an entity into a statement by column position, and createEntity and fillEntity
 * read a cursor row back starting at a given offset. The Object-typed overrides only cast and
 * forward to these typed methods. The row id is the primary key, which assignKey writes back after
 * an insert.
 */
package com.zenroza.commonmodule.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HistoryStatusInfoDao extends AbstractDao {

    public static final String TABLENAME = "HISTORY_STATUS_INFO";

    /**
     * Properties of entity HistoryStatusInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals 0 to 6 follow the column order in createTable and the cursor offsets
         * used by createEntity and fillEntity.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property progressProperty = new Property(1, int.class, "progress", false, "PROGRESS");
        public final static Property videoLanguageProperty = new Property(2, String.class, "videoLanguage", false, "VIDEO_LANGUAGE");
        public final static Property sbtLanguageProperty = new Property(3, String.class, "sbtLanguage", false, "SBT_LANGUAGE");
        public final static Property seasonValueProperty = new Property(4, int.class, "seasonValue", false, "SEASON_VALUE");
        public final static Property episodeValueProperty = new Property(5, int.class, "EpisodeValue", false, "EPISODE_VALUE");
        public final static Property lookEpisodeStringProperty = new Property(6, String.class, "lookEpisodeString", false, "LOOK_EPISODE_STRING");
    }


    public HistoryStatusInfoDao(DaoConfig config, ChannelDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_STATUS_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PROGRESS\" INTEGER NOT NULL ," + // 1: progress
                "\"VIDEO_LANGUAGE\" TEXT," + // 2: videoLanguage
                "\"SBT_LANGUAGE\" TEXT," + // 3: sbtLanguage
                "\"SEASON_VALUE\" INTEGER NOT NULL ," + // 4: seasonValue
                "\"EPISODE_VALUE\" INTEGER NOT NULL ," + // 5: EpisodeValue
                "\"LOOK_EPISODE_STRING\" TEXT);"); // 6: lookEpisodeString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_STATUS_INFO\"";
        db.execSQL(sql);
    }

    protected final void bindValues(DatabaseStatement stmt, HistoryStatusInfo entity) {
        // Null fields skip their bind call, so clearing first makes them go in as NULL instead of
        // a value left on the reused statement from an earlier row.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        // A null row id leaves parameter 1 unbound, so on insert SQLite generates the next rowid
        // for the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProgress());
 
        String videoLanguage = entity.getVideoLanguage();
        if (videoLanguage != null) {
            stmt.bindString(3, videoLanguage);
        }
 
        String sbtLanguage = entity.getSbtLanguage();
        if (sbtLanguage != null) {
            stmt.bindString(4, sbtLanguage);
        }
        // Parameters 5, 6 and 7 take getLastPosition, getTotalLength and getStreamUrl. fillEntity
        // reads the same positions back through setLastPosition, setTotalLength and setStreamUrl.
        stmt.bindLong(5, entity.getLastPosition());
        stmt.bindLong(6, entity.getTotalLength());
 
        String streamUrl = entity.getStreamUrl();
        if (streamUrl != null) {
            stmt.bindString(7, streamUrl);
        }
    }

    protected final void bindValues(SQLiteStatement stmt, HistoryStatusInfo entity) {
        // Binds in the same order as the DatabaseStatement overload. The two must change together,
        // or rows written through one path would read back differently.
        stmt.clearBindings();
 
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getProgress());
 
        String videoLanguage = entity.getVideoLanguage();
        if (videoLanguage != null) {
            stmt.bindString(3, videoLanguage);
        }
 
        String sbtLanguage = entity.getSbtLanguage();
        if (sbtLanguage != null) {
            stmt.bindString(4, sbtLanguage);
        }
        stmt.bindLong(5, entity.getLastPosition());
        stmt.bindLong(6, entity.getTotalLength());
 
        String streamUrl = entity.getStreamUrl();
        if (streamUrl != null) {
            stmt.bindString(7, streamUrl);
        }
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readKeyAt(cursor, offset);
    }
    
    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // greenDAO calls these Object-typed hooks. Each one casts to HistoryStatusInfo, so passing
        // another entity type throws ClassCastException.
        return createEntity(cursor, offset);
    }
     
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        fillEntity(cursor, (HistoryStatusInfo)entity, offset);
    }
     
    @Override
    protected void bindValues(SQLiteStatement statement, Object entity) {
        bindValues(statement, (HistoryStatusInfo)entity);
    }
     
    @Override
    protected void bindValues(DatabaseStatement statement, Object entity) {
        bindValues(statement, (HistoryStatusInfo)entity);
    }
     
    @Override
    public Object getKey(Object entity) {
        return extractKey((HistoryStatusInfo)entity);
    }
    
    @Override
    public boolean hasKey(Object entity) {
        return isKeySet((HistoryStatusInfo)entity);
    }
    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
     
    public HistoryStatusInfo createEntity(Cursor cursor, int offset) {
        // The offset lets the row start partway into a cursor. With offset 4 the id comes from
        // column 4 and the last text from column 10. Nullable columns go through isNull so SQL
        // NULL becomes Java null, while the NOT NULL integer columns are read directly with
        // getInt.
        HistoryStatusInfo entity = new HistoryStatusInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //id
            cursor.getInt(offset + 1), //progress
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //videoLanguage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //sbtLanguage
            cursor.getInt(offset + 4), //seasonValue
            cursor.getInt(offset + 5), //EpisodeValue
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) //lookEpisodeString
        );
        return entity;
    }
     
    public void fillEntity(Cursor cursor, HistoryStatusInfo entity, int offset) {
        // Uses the same column-to-field mapping as createEntity, but writes it into an existing
        // object instead of constructing a new one.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProgress(cursor.getInt(offset + 1));
        entity.setVideoLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSbtLanguage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastPosition(cursor.getInt(offset + 4));
        entity.setTotalLength(cursor.getInt(offset + 5));
        entity.setStreamUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    public Long extractKey(HistoryStatusInfo entity){
        // A null entity yields a null key rather than throwing.
        return entity !=null? entity.getRowId() : null;
    }



    protected final Long assignKey(HistoryStatusInfo entity, long rowId) {
            // Stores the rowid that SQLite produced for the insert, so the in-memory entity
            // carries the same key as its stored row.
            entity.setRowId(rowId);
            return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignKey((HistoryStatusInfo)entity, rowId);
    }

    public Long readKeyAt(Cursor cursor, int offset) {
        // Reads only the id column at the given offset and returns null when it is SQL NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Returns true if the primary key is set, false otherwise.
     */
    public boolean isKeySet(HistoryStatusInfo entity) {
        // Unlike extractKey, a null entity here throws NullPointerException.
        return entity.getRowId() != null;
    }

}
