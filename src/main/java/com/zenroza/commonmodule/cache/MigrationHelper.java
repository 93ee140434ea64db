/*
 * A stateless singleton: migrate logs the target schema version and then asks ChannelDaoMaster to
 * create its tables on the given database.
 */
package com.zenroza.commonmodule.cache;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.table.ChannelDaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级：保留已有数据，只补建缺少的表
 */
public class MigrationHelper {
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    public void migrate(Database db) {
        Logger.debug("MigrationHelper", "migrate to schema " + ChannelDaoMaster.SCHEMA_VERSION);
        // The true flag makes creation skip tables that already exist.
        ChannelDaoMaster.createAllTables(db, true);
    }
}
