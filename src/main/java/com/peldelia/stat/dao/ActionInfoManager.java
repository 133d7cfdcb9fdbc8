package com.peldelia.stat.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.peldelia.stat.db.DatabaseHelper;
import com.peldelia.stat.entity.ActionInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Shared instance for the action table. Data methods are synchronized on it, and SQL errors are
 * printed and swallowed, so callers get no failure signal.
 */
public class ActionInfoManager {

    private static ActionInfoManager instance;

    DatabaseHelper databaseHelper;

    Dao<ActionInfo, Integer> dao;

    public ActionInfoManager(Context context) {
        databaseHelper = DatabaseHelper.getHelper(context);
        try {
            dao = databaseHelper.getDao(ActionInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static ActionInfoManager getInstance(Context context){
        if(instance == null){
            instance = new ActionInfoManager(context);
        }
        return instance;
    }

    /**
     * Removes only rows whose data_type is 4, passed as a string bind argument. Rows of any other
     * type stay.
     */
    public synchronized void clearActions(){
        try {
            dao.executeRaw("delete from stat_action_info where data_type=?", "4");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized void insert(ActionInfo actionInfo) {

        try {
            dao.create(actionInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null, not an empty list, when the query fails.
     */
    public synchronized List<ActionInfo> getAll() {
        List<ActionInfo> results = null;
        try {
            results = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }
}
