package com.peldelia.stat.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.peldelia.stat.db.DatabaseHelper;
import com.peldelia.stat.entity.InstallInfo;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

/**
 * Shared instance for the install table. Data methods are synchronized, and SQL errors are printed
 * and swallowed.
 */
public class InstallInfoManager {

    private static InstallInfoManager instance;

    DatabaseHelper databaseHelper;

    Dao<InstallInfo, Integer> dao;

    public InstallInfoManager(Context context) {
        databaseHelper = DatabaseHelper.getHelper(context);
        try {
            dao = databaseHelper.getDao(InstallInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static InstallInfoManager getInstance(Context context){
        if(instance == null){
            instance = new InstallInfoManager(context);
        }
        return instance;
    }

    /**
     * Returns the first row whose device_uuid equals the key, or null when none matches or the
     * query fails.
     */
    public synchronized InstallInfo findByUuid(String uuid) {
        InstallInfo result = null;
        try {
            QueryBuilder<InstallInfo, Integer> queryBuilder = dao.queryBuilder();
            PreparedQuery<InstallInfo> preparedQuery = queryBuilder.where().eq("device_uuid", uuid).prepare();
            result = dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized List<InstallInfo> getAll() {
        List<InstallInfo> results = null;
        try {
            results = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Updates the row if the uuid is stored, otherwise creates it. Before an update, packageName
     * is treated as a comma-separated list. An incoming value not yet listed is appended to the
     * stored list, e.g. stored "a,b" plus "c" gives "a,b,c". A value already listed is written as
     * is.
     */
    public synchronized void save(InstallInfo installInfo){
        try {
            String uuid = installInfo.getUuid();
            String packageName = installInfo.getPackageName();
            if(hasUuid(uuid)){
                if(!hasPackage(uuid, packageName)){
                    packageName = new StringBuilder(findByUuid(uuid).getPackageName()).append("," + packageName).toString();
                    installInfo.setPackageName(packageName);
                }
                dao.update(installInfo);
            } else {
                dao.create(installInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every stored row. A null uuid is never found.
     */
    public boolean hasUuid(String uuid){
        if(uuid == null) return false;
        for(InstallInfo item : getAll()){
            if (uuid != null && uuid.equals(item.getUuid())) return true;
        }
        return false;
    }

    /**
     * Matches whole comma-separated entries, so "ab" does not match "abc". A null name or no row
     * for the uuid gives false.
     */
    public boolean hasPackage(String uuid, String packageName){
        if(packageName == null) return false;
        // only the record stored for this uuid is checked
        InstallInfo stored = findByUuid(uuid);
        if(stored != null){
            List<String> packages = Arrays.asList(stored.getPackageName().split(","));
            return packages.contains(packageName);
        }
        return false;
    }
}
