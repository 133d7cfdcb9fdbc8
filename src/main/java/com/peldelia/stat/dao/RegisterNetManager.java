package com.peldelia.stat.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.peldelia.stat.db.DatabaseHelper;
import com.peldelia.stat.entity.RegisterNetInfo;

import java.sql.SQLException;
import java.util.List;

/**
 * Shared instance for the network table. Data methods are synchronized, and SQL errors are printed
 * and swallowed.
 */
public class RegisterNetManager {

    private static RegisterNetManager instance;

    DatabaseHelper databaseHelper;

    Dao<RegisterNetInfo, Integer> dao;

    public RegisterNetManager(Context context) {
        databaseHelper = DatabaseHelper.getHelper(context);
        try {
            dao = databaseHelper.getDao(RegisterNetInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static RegisterNetManager getInstance(Context context){
        if(instance == null){
            instance = new RegisterNetManager(context);
        }
        return instance;
    }



    public synchronized List<RegisterNetInfo> getAll() {
        List<RegisterNetInfo> results = null;
        try {
            results = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Upserts by uuid. An existing row is overwritten whole by update; otherwise a new row is
     * created.
     */
    public synchronized void save(RegisterNetInfo registerNetInfo){
        try {
            if(exists(registerNetInfo.getUuid())){
                dao.update(registerNetInfo);
            } else {
                dao.create(registerNetInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads every row to decide. A null uuid always gives false.
     */
    public boolean exists(String uuid){
        if(uuid == null) return false;
        for(RegisterNetInfo item : getAll()){
            if (uuid != null && uuid.equals(item.getUuid())) return true;
        }
        return false;
    }
}
