/*
 * Singleton that owns the in-memory game model and the per-level difficulty tuning. On first run
 * LoadGameTask reads a locale-chosen JSON asset of movies, cuts it into levels of up to fifteen
 * sublevels, writes each one to the database through UtilsDB and then sets a preference flag.
 * Later runs read the model back through GameDB and sort it by order. getGameEntity hands the
 * cached model to callers, or triggers that load first. getPercentage and getSeconds scale the
 * difficulty's base values down as the static LEVEL_SELECTED grows, using the level count stored
 * during the first run.
 */
package scratch.movie.quiz.puzzle.trivia.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scratch.movie.quiz.puzzle.trivia.db.GameDB;
import scratch.movie.quiz.puzzle.trivia.db.UtilsDB;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.LoadGameListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.model.SubLevelEntity;

public class Game {

    public static final String NAME = "name";
    public static final String NAME_IMAGE = "name_img";
    public static final int SCORE_FOR_SECOND = 5;
    /**
     * Difficulty codes persisted under PREF_DIFFICULTY; any other stored value falls back to the
     * normal base values in the two getters below.
     */
    public static final int DIFFICULTY_EASY = 0;
    public static final int DIFFICULTY_NORMAL = 1;
    public static final int DIFFICULTY_HARD = 2;
    /**
     * Base seconds per round for each difficulty, before the per-level reduction in getSeconds.
     */
    private static final int SECONDS_ROUND_EASY = 16;
    private static final int SECONDS_ROUND_NORMAL = 13;
    private static final int SECONDS_ROUND_HARD = 10;
    /**
     * Base fractions per difficulty, before the per-level scaling in getPercentage.
     */
    private static final double INITIAL_SCRATCH_PERCENTAGE_EASY = 0.28;
    private static final double INITIAL_SCRATCH_PERCENTAGE_NORMAL = 0.18;
    private static final double INITIAL_SCRATCH_PERCENTAGE_HARD = 0.10;
    /**
     * Maximum sublevels per level; it is a double so the division in createSystem is floating
     * point and can be rounded up.
     */
    private static final double NUMBER_MAX_SUBLEVELS = 15;
    private static final String PREF_DIFFICULTY = "PREF_DIFFICULTY";
    private static Game instance;
    /**
     * Zero-based index of the level in play, shared globally; Utils uses it to index
     * levelEntities, and it drives the reduction in getPercentage and getSeconds.
     */
    public static int LEVEL_SELECTED;
    public static int SUBLEVEL_SELECTED;
    /**
     * Sorts ascending by the order field; orderLists uses it on lists read from the database.
     */
    static Comparator<LevelEntity> comparatorLevel = new Comparator<LevelEntity>() {
        @Override
        public int compare(LevelEntity levelEntity, LevelEntity t1) {
            return levelEntity.order - t1.order;
        }
    };
    static Comparator<SubLevelEntity> comparatorSubLevel = new Comparator<SubLevelEntity>() {
        @Override
        public int compare(SubLevelEntity subLevelEntity, SubLevelEntity t1) {
            return subLevelEntity.order - t1.order;
        }
    };
    /**
     * Context from the first getInstance call only; getPercentage and getSeconds read preferences
     * through it.
     */
    private Context context;
    /**
     * Cached model, filled by LoadGameTask on the worker thread and read by getGameEntity.
     */
    private GameEntity gameEntity;
    /**
     * Cached copy of the stored difficulty. It stays normal until getDifficulty or setDifficulty
     * runs, so call getDifficulty after start-up before relying on the tuning getters.
     */
    private int difficulty = Game.DIFFICULTY_NORMAL;

    protected Game() {

    }

    protected Game(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance with this context only when none exists yet; contexts passed on later
     * calls are ignored.
     */
    public static Game getInstance(Context context) {
        if (instance == null) {
            instance = new Game(context);
        }
        return instance;
    }

    /**
     * An unknown difficulty value falls through to the normal fraction.
     */
    private double getInitialPercentage() {
        switch (difficulty) {
            case DIFFICULTY_EASY:
                return INITIAL_SCRATCH_PERCENTAGE_EASY;
            case DIFFICULTY_NORMAL:
                return INITIAL_SCRATCH_PERCENTAGE_NORMAL;
            case DIFFICULTY_HARD:
                return INITIAL_SCRATCH_PERCENTAGE_HARD;
        }
        return INITIAL_SCRATCH_PERCENTAGE_NORMAL;
    }

    /**
     * An unknown difficulty value falls through to the normal seconds.
     */
    private int getInitialSecondsRound() {
        switch (difficulty) {
            case DIFFICULTY_EASY:
                return SECONDS_ROUND_EASY;
            case DIFFICULTY_NORMAL:
                return SECONDS_ROUND_NORMAL;
            case DIFFICULTY_HARD:
                return SECONDS_ROUND_HARD;
        }
        return SECONDS_ROUND_NORMAL;
    }

    /**
     * Reads the stored difficulty, normal by default, and refreshes the cached field so the tuning
     * getters follow it.
     */
    public int getDifficulty(Context context) {
        difficulty = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREF_DIFFICULTY, DIFFICULTY_NORMAL);

        return difficulty;
    }

    /**
     * Updates the cache at once and persists asynchronously with apply.
     */
    public void setDifficulty(Context context, int difficulty) {
        this.difficulty = difficulty;

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_DIFFICULTY, difficulty).apply();

    }

    /**
     * Divides by the stored level count, so createSystem must have stored a nonzero
     * PREF_LEVELS_COUNT first. Each level takes an equal further share of up to 50% off, so the
     * last level gets half.
     */
    public double getPercentage() {

        int levelsCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.PREF_LEVELS_COUNT, 0);
        int maxdecrease = 50;
        // With 10 levels and LEVEL_SELECTED 4: 50/10*5/100 = 0.25, so the factor is 0.75, and
        // normal difficulty gives 0.18*0.75 = 0.135.
        double factor = 1 - (double) maxdecrease / levelsCount * (Game.LEVEL_SELECTED + 1) / 100;

        return getInitialPercentage() * factor;
    }

    /**
     * Applies the same factor as getPercentage to the base seconds and truncates: 10 levels,
     * LEVEL_SELECTED 4 and normal difficulty give (int)(0.75*13) = 9. It also needs a nonzero
     * stored level count.
     */
    public int getSeconds() {

        int levelsCount = PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.PREF_LEVELS_COUNT, 0);
        int maxdecrease = 50;
        double factor = 1 - (double) maxdecrease / levelsCount * (Game.LEVEL_SELECTED + 1) / 100;

        return (int) (factor * getInitialSecondsRound());
    }

    /**
     * Starts a LoadGameTask, which as an AsyncTask must be started from the main thread; the task
     * reads its arguments by position, context then listener.
     */
    public void loadGame(Context context, LoadGameListener loadGameListener) {
        LoadGameTask loadGameTask = new LoadGameTask();
        loadGameTask.execute(context, loadGameListener);
    }


    /**
     * Answers synchronously when the model is cached. Otherwise it loads the model and answers
     * from onGameLoaded on the main thread, passing whatever the task left in the field, which is
     * null if loading threw.
     */
    public void getGameEntity(Context context, final GameEntityListener gameEntityListenerExt) {
        if (gameEntity != null) {
            gameEntityListenerExt.onGameEntityGot(gameEntity);
        } else {
            loadGame(context, new LoadGameListener() {
                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onGameLoaded(Integer result) {
                    gameEntityListenerExt.onGameEntityGot(gameEntity);
                }
            });
        }
    }


    /**
     * True only when the slot holds Boolean.TRUE, so null and false slots both count as absent; an
     * index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isAlreadyInList(Boolean list[], int rand1) {
        return list[rand1] != null && list[rand1];
    }


    /**
     * Sorts the levels, then each level's sublevels, in place by ascending order.
     */
    public void orderLists(GameEntity gameEntity) {
        Collections.sort(gameEntity.levelEntities, comparatorLevel);
        for (LevelEntity levelEntity : gameEntity.levelEntities)
            Collections.sort(levelEntity.subLevelEntityList, comparatorSubLevel);
    }

    /**
     * Picks the level file from the device language: one of twelve supported codes, otherwise
     * English. For "de" it returns "languages/levels_de", and readJsonCountry adds ".json". It
     * runs only in the first build, so a later language change does not swap the stored levels.
     */
    private static String getJson() {

        String file;
        String language = Locale.getDefault().getLanguage();

        if (language.equals("da") ||
                language.equals("de") ||
                language.equals("es") ||
                language.equals("fr") ||
                language.equals("fi") ||
                language.equals("it") ||
                language.equals("nb") ||
                language.equals("nl") ||
                language.equals("pt") ||
                language.equals("ru") ||
                language.equals("sv") ||
                language.equals("en")) file = "levels_" + language;
        else {
            file = "levels_en";
        }

        return "languages/" + file;
    }

    /**
     * Reads the whole asset as UTF-8, sizing the buffer from available() and reading once; it
     * returns null on any IOException.
     */
    public static String loadJSONFromAsset(Context context, String file) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(file);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Parses an object holding a "movies" array into maps of name and normalised name_img, and
     * stores the names under the "movies_name" preference.
     */
    public ArrayList<HashMap<String, String>> readJsonCountry(Context context, String country) {
        ArrayList<String> arrayListNames = new ArrayList<>();

        ArrayList<HashMap<String, String>> movieList = new ArrayList<>();

        try {
            JSONObject obj = new JSONObject(loadJSONFromAsset(context, country + ".json"));
            JSONArray m_jArry = obj.getJSONArray("movies");

            for (int i = 0; i < m_jArry.length(); i++) {
                JSONObject jo_inside = m_jArry.getJSONObject(i);

                // An entry missing either key is skipped on its own, and the rest of the array
                // still loads.
                try {
                    String name = jo_inside.getString(Game.NAME);
                    // Lowercases the name and strips all whitespace, so "Big Blue Sea" becomes
                    // "bigbluesea".
                    String name_image = jo_inside.getString(Game.NAME_IMAGE).toLowerCase().replaceAll("\\s+", "");

                    HashMap<String, String> m_li = new HashMap<>();
                    m_li.put(Game.NAME_IMAGE, name_image);
                    m_li.put(Game.NAME, name);

                    arrayListNames.add(name);
                    movieList.add(m_li);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } catch (JSONException e) {
            // If the file fails to parse, the list stays empty and createSystem builds no levels.
            e.printStackTrace();
        }

        // The names are written even when the list is empty; an empty list removes the key.
        Utils.setStringArrayPref(context, "movies_name", arrayListNames);

        return movieList;
    }

    /**
     * Loads or builds the model off the main thread. doInBackground chooses the path from the
     * first-run flag, and onPostExecute reports completion on the main thread.
     */
    public class LoadGameTask extends AsyncTask<Object, Float, Long> {
        Context context;
        LoadGameListener loadGameListener;
        SharedPreferences preferences;
        /**
         * Number of sublevels created so far, reported through onProgress; after a full build it
         * equals the number of movies read.
         */
        private int progressValue = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Long doInBackground(Object... objects) {
            // Argument order is fixed by Game.loadGame: context first, listener second.
            context = (Context) objects[0];
            loadGameListener = (LoadGameListener) objects[1];
            preferences = (PreferenceManager.getDefaultSharedPreferences(context));
            // If the flag is set, the database was built before. The unqualified loadGame() here
            // is the task's own no-argument method, not Game.loadGame.
            if (preferences.getBoolean(Constants.PREF_DB_DORSAL_1, false))
                loadGame();
            else {
                createSystem();
                // The flag is set only after createSystem returns, so a build interrupted before
                // this line runs again on the next start.
                preferences.edit().putBoolean(Constants.PREF_DB_DORSAL_1, true).apply();
            }
            return null;
        }


        public void debugDB() {

        }


        /**
         * Reads the model through GameDB, which also receives the listener, then sorts it; any
         * exception leaves gameEntity as it was.
         */
        public void loadGame() {

            GameDB gameDB = null;
            try {
                gameDB = new GameDB(context);

                gameEntity = gameDB.getGameEntity(loadGameListener);

                orderLists(gameEntity);

                debugDB();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // The close always runs; the empty catch also absorbs the null gameDB left
                    // when the constructor threw.
                    gameDB.close();
                } catch (Exception e) {
                }
            }
        }

        private void createSystem() {

            ArrayList<HashMap<String, String>> logosList = readJsonCountry(context, getJson());
            // Rounds up, so 100 movies give ceil(6.67) = 7 levels.
            int levelsCount = ((int) Math.ceil(logosList.size() / Game.NUMBER_MAX_SUBLEVELS));
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // apply updates the in-memory preferences at once, so the getLevelsCount reads below
            // already see this value.
            editor.putInt(Constants.PREF_LEVELS_COUNT, levelsCount).apply();
            ArrayList<LevelEntity> levelEntities = new ArrayList<>(Utils.getLevelsCount(context));


            for (int x = 0; x < Utils.getLevelsCount(context); x++) {
                // Every level starts locked (isBlock 1) with zero score, stars and counters; only
                // level 0 is unlocked just below.
                LevelEntity levelEntity = new LevelEntity("LEVEL_" + x, 1, 0, 0, 0, 0, null, x);
                if (x == 0) {
                    levelEntity.setBlock(false);
                }
                // Each level row is inserted before its sublevels.
                UtilsDB.addLevel(context, levelEntity); // create Level

                ArrayList<SubLevelEntity> subLevels = new ArrayList<>(Utils.getLevelsCount(context));


                for (int i = 0; i < Game.NUMBER_MAX_SUBLEVELS; i++) {

                    // Flat index into the movie list: level 6, slot 9 gives 99. With 100 movies,
                    // level 6 slots 10 to 14 (indices 100 to 104) throw and are skipped, leaving
                    // that level 10 sublevels.
                    int selectedPosition = ((int) (x * Game.NUMBER_MAX_SUBLEVELS) + i);
                    try {

                        HashMap<String, String> result = logosList.get(selectedPosition);

                        // The sublevel id joins the level and slot numbers, idLevelKey links it to
                        // the parent level id, and order is the slot.
                        SubLevelEntity subLevelEntity = new SubLevelEntity("SUBLEVEL_" + x + "_" + i, levelEntity.id, SubLevelEntity.SUBLEVEL_STATE_NO_PLAYED, result.get(Game.NAME), result.get(Game.NAME_IMAGE), i);
                        subLevels.add(subLevelEntity);
                        UtilsDB.addSubLevel(context, subLevelEntity); // create SubLevel
                        progressValue++;
                        // Called directly on the worker thread rather than through
                        // publishProgress, so listeners must hand any UI work to the main thread.
                        loadGameListener.onProgress(progressValue);
                    } catch (Exception e) {
                        e.getStackTrace();
                    }

                }

                levelEntity.subLevelEntityList = subLevels;

                // A level that ends up with no sublevels is removed from the database and left out
                // of the model.
                if (subLevels.size() > 0 )levelEntities.add(levelEntity);
                else UtilsDB.deleteLevel(context, levelEntity);
            }


            // The lists were built in order, so no sort is needed here.
            gameEntity = new GameEntity(levelEntities);

            debugDB();

        }

        private void log(String s) {
            Log.d("LOAD_TASK", s);
        }

        @Override
        protected void onPostExecute(Long aLong) {
            // Completion always reports a null result; listeners get the model from Game, as
            // getGameEntity does.
            loadGameListener.onGameLoaded(null);
        }
    }


}
