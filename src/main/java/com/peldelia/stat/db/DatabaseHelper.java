package com.peldelia.stat.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.peldelia.stat.entity.ActionInfo;
import com.peldelia.stat.entity.BaseInfo;
import com.peldelia.stat.entity.InstallInfo;
import com.peldelia.stat.entity.RegisterNetInfo;
import com.peldelia.stat.entity.StartInfo;

import java.sql.SQLException;

/**
 * The stat database: one table for each record kind.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final Class<?>[] TABLES = {StartInfo.class, RegisterNetInfo.class, InstallInfo.class,
            BaseInfo.class, ActionInfo.class};

    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "stat.db", null, 1);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(connectionSource, table);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        onCreate(database, connectionSource);
    }
}
