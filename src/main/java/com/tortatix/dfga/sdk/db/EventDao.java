/*
 * Wraps an ORMLite RuntimeExceptionDao for Event rows, which DBManager uses to store events, read
 * the oldest ones in batches, count them and delete them.
 */
package com.tortatix.dfga.sdk.db;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.tortatix.dfga.sdk.bean.Event;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class EventDao {

    private DBHelper helper;
    private RuntimeExceptionDao<Event, Long> dao;
    /**
     * Returned by deleteEvent for a null event; DBManager treats any count not above zero as
     * failure.
     */
    private final int defaultResult = -1;

    public EventDao(DBHelper helper) {
        this.helper = helper;
        if (dao == null) {
            dao = this.helper.getRuntimeExceptionDao(Event.class);
        }
    }

    public int deleteEvents(final List<Event> events) {

        return dao.delete(events);
    }

    public long countEvents() throws SQLException {

        return dao.countOf();
    }

    public Event saveEvent(final Event event) throws SQLException {
        // callBatchTasks runs the insert as one ORMLite batch and passes back whatever
        // createIfNotExists returns.
        return dao.callBatchTasks(new Callable<Event>() {
            @Override
            public Event call() throws Exception {
                return dao.createIfNotExists(event);
            }
        });
    }

    public List<Event> queryUnuploaded(Long queryLimit) throws SQLException {

        QueryBuilder<Event, Long> qb = dao.queryBuilder();
        // Ascending id with the given limit returns the oldest stored events first; for example,
        // limit 50 gives at most 50 rows.
        qb.orderBy("id", true);
        qb.limit(queryLimit);
        return qb.query();
    }


    public int deleteEvent(Event event) {
        if (event != null) {
            return dao.delete(event);
        }

        return defaultResult;
    }
}
