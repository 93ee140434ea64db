/*
 * Builds and removes the SQLite schema for seven channel-related tables and hands out sessions
 * over one open database. createAllTables and dropAllTables call each DAO's static table helper in
 * the same order. OpenHelper creates every table when the database file is first made, and
 * DevOpenHelper drops and recreates all of them on an upgrade, so stored rows are lost. The
 * constructor registers each DAO class with the base master, filling the daoConfigMap that
 * newSession passes to ChannelDaoSession, so a master must exist before any session is made.
 */
package com.zenroza.commonmodule.table;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
*/
public class ChannelDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the open helper and the base master; raising it makes an existing database go
     * through onUpgrade, which with DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, SQLite raises an error for any table that already exists, so
        // callers pass false only for an empty database.
        HistoryStatusInfoDao.createTable(db, ifNotExists);
        LiveFavChannelInfoDao.createTable(db, ifNotExists);
        LiveHisChannelInfoDao.createTable(db, ifNotExists);
        SearchChannelInfoDao.createTable(db, ifNotExists);
        SubscribeChannelInfoDao.createTable(db, ifNotExists);
        VodFavChannelInfoDao.createTable(db, ifNotExists);
        VodHisChannelInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        HistoryStatusInfoDao.dropTable(db, ifExists);
        LiveFavChannelInfoDao.dropTable(db, ifExists);
        LiveHisChannelInfoDao.dropTable(db, ifExists);
        SearchChannelInfoDao.dropTable(db, ifExists);
        SubscribeChannelInfoDao.dropTable(db, ifExists);
        VodFavChannelInfoDao.dropTable(db, ifExists);
        VodHisChannelInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * Subclasses must supply onUpgrade; this class only handles first creation.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database that has no tables yet, so plain CREATE TABLE is
            // enough here.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and creates them again. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // IF EXISTS keeps the drop from failing on a table the old schema lacked, and dropping
            // must come first because onCreate creates without IF NOT EXISTS.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Every DAO that ChannelDaoSession looks up in daoConfigMap has to be registered here, or that
     * lookup returns null and the session constructor fails.
     */
    public ChannelDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass((Class) HistoryStatusInfoDao.class);
        registerDaoClass((Class) LiveFavChannelInfoDao.class);
        registerDaoClass((Class) LiveHisChannelInfoDao.class);
        registerDaoClass((Class) SearchChannelInfoDao.class);
        registerDaoClass(SubscribeChannelInfoDao.class);
        registerDaoClass(VodFavChannelInfoDao.class);
        registerDaoClass(VodHisChannelInfoDao.class);
    }
    
    @Override
    public ChannelDaoSession newSession() {
        // Session scope means that within one session, loading the same key twice gives back the
        // same cached object.
        return new ChannelDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public ChannelDaoSession newSession(IdentityScopeType type) {
        // Lets the caller choose another identity scope for the DAOs of this session.
        return new ChannelDaoSession(db, type, daoConfigMap);
    }
    
}
