/*
 * Stores levels and their sublevels in two SQLite tables and reads them back as a GameEntity.
 * Every GameDB instance shares one static connection under a lock. Each constructor raises a
 * consumer count, and each close lowers it; the connection is closed when the count reaches zero.
 * getGameEntity reads every level row and, for each, that level's sublevel rows, reporting a
 * running count to the listener after each sublevel. Inserts, updates and deletes match rows by
 * their text id. A nested helper creates the schema and drops and recreates both tables when the
 * version rises.
 */
package scratch.movie.quiz.puzzle.trivia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import scratch.movie.quiz.puzzle.trivia.interfaces.LoadGameListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.model.SubLevelEntity;

public class GameDB {

    /**
     * Raising this number makes onUpgrade drop both tables, so all stored progress is lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "new_game.db";
    private static final String TABLE_LEVEL = "table_level";
    private static final String TABLE_SUBLEVEL = "table_sublevel";
    private static final String ID_LEVEL = "id_level";
    private static final String IS_BLOCK_LEVEL = "is_block_level";
    private static final String SCORE_LEVEL = "score_level";
    private static final String STARS_LEVEL = "stars_level";
    private static final String ORDER_LEVEL = "order_level";
    private static final String LOGOS_COMPLETED_LEVEL = "logos_completed_level";
    private static final String LOGOS_FAILED_LEVEL = "logos_failed_level";
    private static final String ID_SUBLEVEL = "id_sublevel";
    private static final String ORDER_SUBLEVEL = "order_sublevel";
    private static final String STATE_SUBLEVEL = "state_sublevel";
    private static final String ID_LEVEL_KEY = "id_level_key";
    private static final String NAME_IMG = "name_img";
    private static final String NAME = "name";
    private static final String POS_SUBLEVEL = "pos_level";
    private static final String LOGO_SUBLEVEL = "logo_sublevel";
    /**
     * These static fields are shared by all instances and are only changed inside
     * synchronized(mutex). dataBaseConsumers counts constructed instances that have not yet called
     * close.
     */
    private static SQLiteDatabase db;
    private static DatabaseHelper dbOpenHelper;
    private static Object mutex = new Object();
    private static int dataBaseConsumers = 0;
    /**
     * Set by the helper's constructor and used by onUpgrade to delete the database file.
     */
    private Context ctx;
    private int progressValue = 0;

    public GameDB(Context context) {
        synchronized (mutex) {
            // Every constructor call needs exactly one matching close; the connection stays open
            // until every instance has closed.
            dataBaseConsumers++;
            // Opened only when no instance holds it open, so an open connection is never replaced.
            if (db == null) {
                dbOpenHelper = new DatabaseHelper(context);
                db = dbOpenHelper.getWritableDatabase();
            }
        }
    }

    public void close() {
        synchronized (mutex) {
            // The count drops even when no connection is open, and the connection closes only when
            // the count reaches exactly zero.
            dataBaseConsumers--;
            if (db != null) {
                if (dataBaseConsumers == 0) {
                    db.close();
                    db = null;
                    dbOpenHelper = null;
                }
            }
        }
    }

    /**
     * Any failure is caught and logged, and the result then holds only the levels read before the
     * error. If no rows are found, the result holds an empty list, not null. There is no ORDER BY,
     * so levels come in whatever order SQLite returns them.
     */
    public GameEntity getGameEntity(LoadGameListener loadGameListener) {
        GameEntity gameEntity = new GameEntity();
        ArrayList<LevelEntity> levels = new ArrayList<>();

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT "
                    + ID_LEVEL + ","
                    + IS_BLOCK_LEVEL + ","
                    + LOGOS_COMPLETED_LEVEL + ","
                    + LOGOS_FAILED_LEVEL + ","
                    + SCORE_LEVEL + ","
                    + STARS_LEVEL + ","
                    + ORDER_LEVEL
                    + " FROM "
                    + TABLE_LEVEL, null);

            while (cursor.moveToNext()) {
                LevelEntity levelEntity = new LevelEntity();
                levelEntity.id = cursor.getString(0);
                levelEntity.isBlock = cursor.getInt(1);
                levelEntity.logosCompleted = cursor.getInt(2);
                levelEntity.logosFailed = cursor.getInt(3);
                levelEntity.score = cursor.getInt(4);
                levelEntity.stars = cursor.getInt(5);
                levelEntity.order = cursor.getInt(6);
                // The level is added before its sublevels are loaded; this still works because the
                // list holds the same object that receives subLevelEntityList on the next line.
                levels.add(levelEntity);
                levelEntity.subLevelEntityList = getLevelSublevels(levelEntity, loadGameListener);
            }
        } catch (Throwable t) {
            Log.v(null, "Error geting in method: " + t);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        gameEntity.levelEntities = levels;
        return gameEntity;
    }

    /**
     * Returns the sublevel rows whose level key equals this level's id, or an empty list when none
     * match. On an error, it returns the rows read before the error and logs the failure.
     */
    private ArrayList<SubLevelEntity> getLevelSublevels(LevelEntity levelEntity, LoadGameListener loadGameListener) {
        ArrayList<SubLevelEntity> subLevels = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT "
                            + ID_SUBLEVEL + ","
                            + ORDER_SUBLEVEL + ","
                            + STATE_SUBLEVEL + ","
                            + ID_LEVEL_KEY + ","
                            + NAME_IMG + ","
                            + NAME
                            + " FROM "
                            + TABLE_SUBLEVEL
                            + " WHERE "
                            + ID_LEVEL_KEY + "=?"
                    , new String[]{levelEntity.id});

            // The listener is called once per sublevel row, so it must not be null when any
            // sublevel exists.
            while (cursor.moveToNext()) {
                SubLevelEntity subLevelEntity = new SubLevelEntity();
                subLevelEntity.id = cursor.getString(0);
                subLevelEntity.order = cursor.getInt(1);
                subLevelEntity.state = cursor.getInt(2);
                subLevelEntity.idLevelKey = cursor.getString(3);
                subLevelEntity.name_img = cursor.getString(4);
                subLevelEntity.name = cursor.getString(5);
                subLevels.add(subLevelEntity);

                // progressValue lives on the instance and is never reset. The listener gets a
                // running count across all levels: 1, 2, 3 and so on, continuing on any later
                // call.
                progressValue = progressValue + 1;
                loadGameListener.onProgress(progressValue);
            }
        } catch (Throwable t) {
            Log.v(null, "Error geting in method: " + t);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return subLevels;
    }

    public void addLevel(LevelEntity levelEntity) {
        ContentValues insertValues = new ContentValues();
        insertValues.put(ID_LEVEL, levelEntity.id);
        insertValues.put(IS_BLOCK_LEVEL, levelEntity.isBlock);
        insertValues.put(LOGOS_COMPLETED_LEVEL, levelEntity.logosCompleted);
        insertValues.put(LOGOS_FAILED_LEVEL, levelEntity.logosFailed);
        insertValues.put(SCORE_LEVEL, levelEntity.score);
        insertValues.put(STARS_LEVEL, levelEntity.stars);
        insertValues.put(ORDER_LEVEL, levelEntity.order);
        // insert reports failure, such as a duplicate id, through its return value, -1, instead of
        // throwing; that value is ignored here, so a duplicate leaves the existing row as it was.
        db.insert(TABLE_LEVEL, null, insertValues);
    }

    public void addSubLevel(SubLevelEntity subLevelEntity) {
        ContentValues insertValues = new ContentValues();
        insertValues.put(ID_SUBLEVEL, subLevelEntity.id);
        insertValues.put(ORDER_SUBLEVEL, subLevelEntity.order);
        insertValues.put(STATE_SUBLEVEL, subLevelEntity.state);
        insertValues.put(ID_LEVEL_KEY, subLevelEntity.idLevelKey);
        insertValues.put(NAME_IMG, subLevelEntity.name_img);
        insertValues.put(NAME, subLevelEntity.name);
        db.insert(TABLE_SUBLEVEL, null, insertValues);
    }

    public void deleteLevel(LevelEntity levelEntity) {
        // Only the level row is removed; sublevel rows whose key names this id are not touched
        // here.
        db.delete(TABLE_LEVEL, ID_LEVEL + "=?", new String[]{levelEntity.id});
    }

    public void deleteSubLevel(SubLevelEntity subLevelEntity) {
        db.delete(TABLE_SUBLEVEL, ID_SUBLEVEL + "=?", new String[]{subLevelEntity.id});
    }

    /**
     * The id is used only to find the row and is never rewritten. When no row matches, nothing
     * changes and no exception is thrown.
     */
    public void updateLevel(LevelEntity levelEntity) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(IS_BLOCK_LEVEL, levelEntity.isBlock);
        updateValues.put(LOGOS_COMPLETED_LEVEL, levelEntity.logosCompleted);
        updateValues.put(LOGOS_FAILED_LEVEL, levelEntity.logosFailed);
        updateValues.put(SCORE_LEVEL, levelEntity.score);
        updateValues.put(STARS_LEVEL, levelEntity.stars);
        updateValues.put(ORDER_LEVEL, levelEntity.order);
        db.update(TABLE_LEVEL, updateValues, ID_LEVEL + "=?", new String[]{levelEntity.id});
    }

    public void updateSubLevel(SubLevelEntity subLevelEntity) {
        ContentValues updateValues = new ContentValues();
        updateValues.put(ORDER_SUBLEVEL, subLevelEntity.order);
        updateValues.put(STATE_SUBLEVEL, subLevelEntity.state);
        // The level key is rewritten too, so an update can move a sublevel under another level.
        updateValues.put(ID_LEVEL_KEY, subLevelEntity.idLevelKey);
        updateValues.put(NAME_IMG, subLevelEntity.name_img);
        updateValues.put(NAME, subLevelEntity.name);
        db.update(TABLE_SUBLEVEL, updateValues, ID_SUBLEVEL + "=?", new String[]{subLevelEntity.id});
    }

    /**
     * This is an inner class rather than a static one, so its constructor can assign ctx on the
     * GameDB instance that creates it.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            ctx = context;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            createDB(sqLiteDatabase);
        }

        public void createDB(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_LEVEL + " (" +
                    ID_LEVEL + " TEXT PRIMARY KEY," +
                    IS_BLOCK_LEVEL + " INTEGER," +
                    SCORE_LEVEL + " INTEGER," +
                    STARS_LEVEL + " INTEGER," +
                    ORDER_LEVEL + " INTEGER," +
                    LOGOS_COMPLETED_LEVEL + " INTEGER," +
                    LOGOS_FAILED_LEVEL + " INTEGER)"
            );
            // Each sublevel row refers to its level through id_level_key, the key that
            // getLevelSublevels and updateSubLevel use.
            sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_SUBLEVEL + " (" +
                    ID_SUBLEVEL + " TEXT PRIMARY KEY," +
                    ID_LEVEL_KEY + " TEXT," +
                    STATE_SUBLEVEL + " INTEGER," +
                    ORDER_SUBLEVEL + " INTEGER," +
                    NAME_IMG + " TEXT," +
                    NAME + " TEXT," +
                    "FOREIGN KEY(" + ID_LEVEL_KEY + ") REFERENCES " + TABLE_LEVEL + "(" + ID_LEVEL + ")" +

                    ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            // Runs only when DATABASE_VERSION is higher than the stored version. Both tables are
            // dropped and then recreated empty by createDB.
            if (newVersion > oldVersion) {
                Log.v("Database Upgrade", "Database version higher than old.");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_LEVEL);
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SUBLEVEL);
                ctx.deleteDatabase(DATABASE_NAME);
                createDB(sqLiteDatabase);
            }
        }
    }
}
