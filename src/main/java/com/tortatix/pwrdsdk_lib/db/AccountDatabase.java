package com.tortatix.pwrdsdk_lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tortatix.pwrdsdk_base.ContextHolder;
import com.tortatix.pwrdsdk_base.util.FileLogger;
import com.tortatix.pwrdsdk_lib.bean.LoginBean;
import com.tortatix.pwrdsdk_lib.common.TimeUtils;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The accounts logged in on this device, kept in SQLite through ORMLite.
 */
public class AccountDatabase {

    /**
     * Created eagerly; dao stays null until init runs.
     */
    private static final AccountDatabase INSTANCE = new AccountDatabase();

    private RuntimeExceptionDao<AccountInfo, String> dao;
    private Context context;

    public static AccountDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database on the application context; later calls keep the open one while that context stays.
     */
    public synchronized void init() {
        Context current = ContextHolder.getContext();
        // Compared by reference: any other context object builds a new Helper and DAO.
        if (dao == null || context != current) {
            context = current;
            dao = new Helper(current).getRuntimeExceptionDao(AccountInfo.class);
        }
    }

    /**
     * Emits all stored accounts once, on the main thread, the current one first and then by latest
     * login; a failed query reaches onError.
     */
    public void queryAccounts(Observer<List<AccountInfo>> observer) {
        // dao is read when the callable runs. Before init it is null, and the NullPointerException
        // reaches onError on the io thread.
        Observable.fromCallable(new Callable<List<AccountInfo>>() {
            @Override
            public List<AccountInfo> call() throws Exception {
                // false means descending: current true rows first, then the latest login, the same
                // order as DeviceBean.
                return dao.queryBuilder().orderBy("current", false).orderBy("lastLoginTime", false).query();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Gives the account with the latest login; on equal times the earlier one in the list.
     */
    public AccountInfo getLastLoginAccount(List<AccountInfo> accounts) {
        // An empty list gives null.
        AccountInfo last = null;
        for (AccountInfo info : accounts) {
            // Strict > keeps the first of equal times: with 5, 9, 9 the first 9 wins.
            if (last == null || info.lastLoginTime > last.lastLoginTime) {
                last = info;
            }
        }
        return last;
    }

    public AccountInfo getCurrentAccount() {
        // saveAccount clears other rows first, so after it only one row is current.
        List<AccountInfo> list = dao.queryForEq("current", true);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Rows are updated one by one; with no current row nothing is written.
     */
    public void clearCurrentAccount() {
        for (AccountInfo info : dao.queryForEq("current", true)) {
            info.current = false;
            dao.update(info);
        }
    }

    /**
     * Stores a login: the account's token, type and name are replaced, its login count goes up by
     * one, its login time becomes now, and it becomes the current account.
     */
    public void saveAccount(LoginBean bean) {
        // null for an unknown uid, which starts a new row with count 0.
        AccountInfo info = dao.queryForId(bean.getUid());
        if (info == null) {
            info = new AccountInfo();
            info.uid = bean.getUid();
        }
        // The clear must come before the save, or two rows stay current. If this account was
        // current, its row is cleared too, then rewritten below.
        clearCurrentAccount();
        info.token = bean.getToken();
        info.type = bean.getLoginType();
        info.name = bean.getUsername();
        info.lastLoginTime = TimeUtils.currentTimeSeconds();
        // A new row goes from 0 to 1 here.
        info.loginCount++;
        info.current = true;
        // Inserts or updates by uid, the id column.
        dao.createOrUpdate(info);
    }

    public void removeUser(String uid) {
        // Removing the current account leaves no current row; getCurrentAccount then returns null.
        dao.deleteById(uid);
    }

    private static class Helper extends OrmLiteSqliteOpenHelper {

        Helper(Context context) {
            // Schema version 1. Raising it runs onUpgrade, which leaves the table as it is.
            super(context, "pwrd_accounts.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, AccountInfo.class);
            } catch (SQLException e) {
                // A failed create is only logged, and later DAO calls meet a missing table.
                FileLogger.error("---AccountDatabase---onCreate : " + e.getMessage());
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }
}
