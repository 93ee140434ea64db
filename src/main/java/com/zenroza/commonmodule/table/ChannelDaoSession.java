/*
 * Holds one DAO per channel table for a single session, built from the configs that
 * ChannelDaoMaster registered. For each table the constructor clones the master's shared
 * DaoConfig, gives the clone an identity scope of the requested type, wraps it in a new DAO, and
 * registers that DAO under its entity class. The getters return these same instances for as long
 * as the session lives, so all work through one session shares the same caches.
 */
package com.zenroza.commonmodule.table;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class ChannelDaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each carries this session's own identity scope.
     */
    private final DaoConfig historyStatusConfig;
    private final DaoConfig liveFavConfig;
    private final DaoConfig liveHisConfig;
    private final DaoConfig searchConfig;
    private final DaoConfig subscribeConfig;
    private final DaoConfig vodFavConfig;
    private final DaoConfig vodHisConfig;

    /**
     * Created once in the constructor and returned unchanged by the getters.
     */
    private final HistoryStatusInfoDao historyStatusInfoDao;
    private final LiveFavChannelInfoDao liveFavChannelInfoDao;
    private final LiveHisChannelInfoDao liveHisChannelInfoDao;
    private final SearchChannelInfoDao searchChannelInfoDao;
    private final SubscribeChannelInfoDao subscribeChannelInfoDao;
    private final VodFavChannelInfoDao vodFavChannelInfoDao;
    private final VodHisChannelInfoDao vodHisChannelInfoDao;

    /**
     * daoConfigMap must hold an entry for all seven DAO classes; a missing one gives null from get
     * and a NullPointerException on clone.
     */
    public ChannelDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope puts the scope on this session's copy, so the map entry
        // that all sessions of the master share is left without one.
        historyStatusConfig = daoConfigMap.get(HistoryStatusInfoDao.class).clone();
        historyStatusConfig.initIdentityScope(type);

        liveFavConfig = daoConfigMap.get(LiveFavChannelInfoDao.class).clone();
        liveFavConfig.initIdentityScope(type);

        liveHisConfig = daoConfigMap.get(LiveHisChannelInfoDao.class).clone();
        liveHisConfig.initIdentityScope(type);

        searchConfig = daoConfigMap.get(SearchChannelInfoDao.class).clone();
        searchConfig.initIdentityScope(type);

        subscribeConfig = daoConfigMap.get(SubscribeChannelInfoDao.class).clone();
        subscribeConfig.initIdentityScope(type);

        vodFavConfig = daoConfigMap.get(VodFavChannelInfoDao.class).clone();
        vodFavConfig.initIdentityScope(type);

        vodHisConfig = daoConfigMap.get(VodHisChannelInfoDao.class).clone();
        vodHisConfig.initIdentityScope(type);

        // Each DAO gets its own scoped config and a back-reference to this session.
        historyStatusInfoDao = new HistoryStatusInfoDao(historyStatusConfig, this);
        liveFavChannelInfoDao = new LiveFavChannelInfoDao(liveFavConfig, this);
        liveHisChannelInfoDao = new LiveHisChannelInfoDao(liveHisConfig, this);
        searchChannelInfoDao = new SearchChannelInfoDao(searchConfig, this);
        subscribeChannelInfoDao = new SubscribeChannelInfoDao(subscribeConfig, this);
        vodFavChannelInfoDao = new VodFavChannelInfoDao(vodFavConfig, this);
        vodHisChannelInfoDao = new VodHisChannelInfoDao(vodHisConfig, this);

        // Maps each entity class to its DAO, so base-session calls that take an entity can find
        // the right DAO from the entity's class.
        registerDao(HistoryStatusInfo.class, historyStatusInfoDao);
        registerDao(LiveFavChannelInfo.class, liveFavChannelInfoDao);
        registerDao(LiveHisChannelInfo.class, liveHisChannelInfoDao);
        registerDao(SearchChannelInfo.class, searchChannelInfoDao);
        registerDao(SubscribeChannelInfo.class, subscribeChannelInfoDao);
        registerDao(VodFavChannelInfo.class, vodFavChannelInfoDao);
        registerDao(VodHisChannelInfo.class, vodHisChannelInfoDao);
    }

    /**
     * Same instance on every call; its identity scope is shared with all other users of this
     * session.
     */
    public HistoryStatusInfoDao getHistoryStatusInfoDao() {
        return historyStatusInfoDao;
    }

    public LiveFavChannelInfoDao getLiveFavChannelInfoDao() {
        return liveFavChannelInfoDao;
    }

    public LiveHisChannelInfoDao getLiveHisChannelInfoDao() {
        return liveHisChannelInfoDao;
    }

    public SearchChannelInfoDao getSearchChannelInfoDao() {
        return searchChannelInfoDao;
    }

    public SubscribeChannelInfoDao getSubscribeChannelInfoDao() {
        return subscribeChannelInfoDao;
    }

    public VodFavChannelInfoDao getVodFavChannelInfoDao() {
        return vodFavChannelInfoDao;
    }

    public VodHisChannelInfoDao getVodHisChannelInfoDao() {
        return vodHisChannelInfoDao;
    }

}
