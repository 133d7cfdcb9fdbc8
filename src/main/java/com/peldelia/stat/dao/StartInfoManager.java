package com.peldelia.stat.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.peldelia.stat.db.DatabaseHelper;
import com.peldelia.stat.entity.StartInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Shared instance for the start table. Data methods are synchronized, and SQL errors are printed
 * and swallowed.
 */
public class StartInfoManager {

    private static StartInfoManager instance;

    DatabaseHelper databaseHelper;

    Dao<StartInfo, Integer> dao;

    public StartInfoManager(Context context) {
        databaseHelper = DatabaseHelper.getHelper(context);
        try {
            dao = databaseHelper.getDao(StartInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static StartInfoManager getInstance(Context context){
        if(instance == null){
            instance = new StartInfoManager(context);
        }
        return instance;
    }



    public synchronized List<StartInfo> getAll() {
        List<StartInfo> results = null;
        try {
            results = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Upserts by uuid. An existing row is overwritten whole; otherwise a new row is created.
     */
    public synchronized void save(StartInfo startInfo){
        try {
            if(exists(startInfo.getUuid())){
                dao.update(startInfo);
            } else {
                dao.create(startInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan over all rows. A null uuid always gives false.
     */
    public boolean exists(String uuid){
        if(uuid == null) return false;
        for(StartInfo item : getAll()){
            if (uuid != null && uuid.equals(item.getUuid())) return true;
        }
        return false;
    }
}
