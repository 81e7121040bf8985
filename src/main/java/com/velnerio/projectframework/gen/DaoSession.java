/*
 * greenDAO session that owns the single DAO for Basebean. It gives that DAO a copy of its
 * configuration for this session alone and registers it, so the base session's generic entity
 * calls for Basebean go to it.
 */
package com.velnerio.projectframework.gen;

import com.velnerio.projectframework.ui.base.Basebean;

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
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig basebeanDaoConfig;

    private final BasebeanDao basebeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up on the next line belongs to this session only; the
        // map must hold a config for BasebeanDao, or this dereferences null.
        basebeanDaoConfig = daoConfigMap.get(BasebeanDao.class).clone();
        basebeanDaoConfig.initIdentityScope(type);

        basebeanDao = new BasebeanDao(basebeanDaoConfig, this);

        registerDao(Basebean.class, basebeanDao);
    }

    public void clear() {
        // Empties only the cached entities of the identity scope; database rows are left
        // untouched.
        basebeanDaoConfig.clearIdentityScope();
    }

    public BasebeanDao getBasebeanDao() {
        return basebeanDao;
    }

}
