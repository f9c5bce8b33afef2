/*
 * Offers static one-call database operations. Each opens a short-lived GameDB, runs one operation
 * and closes the GameDB in finally, so the shared consumer count returns to where it was.
 * Exceptions are caught and discarded; only updateLevel reports the outcome, as a boolean.
 * resetLevel loads the game through Game, clears the selected level's progress, stores it, and
 * notifies the listener.
 */
package scratch.movie.quiz.puzzle.trivia.db;

import android.content.Context;

import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.ResetLevelListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;
import scratch.movie.quiz.puzzle.trivia.model.SubLevelEntity;
import scratch.movie.quiz.puzzle.trivia.utils.Game;
import scratch.movie.quiz.puzzle.trivia.utils.Utils;

public class UtilsDB {

    public static void addLevel(Context context, LevelEntity levelEntity) {
        GameDB gameDB = null;
        try {
            gameDB = new GameDB(context);
            gameDB.addLevel(levelEntity);
        } catch (Exception e) {
            // The message is read and thrown away, so the caller gets no sign of failure.
            e.getMessage();
        } finally {
            try {
                // If the GameDB constructor threw, gameDB is still null here; the
                // NullPointerException from close is caught by the empty catch below.
                gameDB.close();
            } catch (Exception e) {
            }
        }
    }

    public static void addSubLevel(Context context, SubLevelEntity subLevelEntity) {
        GameDB gameDB = null;
        try {
            gameDB = new GameDB(context);
            gameDB.addSubLevel(subLevelEntity);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                gameDB.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns false when the update failed.
     */
    public static boolean updateLevel(Context context, LevelEntity levelEntity) {
        GameDB gameDB = null;
        try {
            gameDB = new GameDB(context);
            gameDB.updateLevel(levelEntity);
            // finally runs after this return value is chosen, so the GameDB is closed before true
            // reaches the caller. True means no exception was thrown, even when no row matched the
            // id.
            return true;
        } catch (Exception e) {
            e.getMessage();
            return false;
        } finally {
            try {
                gameDB.close();
            } catch (Exception e) {
            }
        }
    }

    public static void deleteLevel(Context context, LevelEntity levelEntity) {
        GameDB gameDB = null;
        try {
            gameDB = new GameDB(context);
            gameDB.deleteLevel(levelEntity);
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                gameDB.close();
            } catch (Exception e) {
            }
        }
    }

    public static void resetLevel(final Context context, final ResetLevelListener resetLevelListener) {

        // All reset work happens inside this callback, after the game entity has been delivered.
        Game.getInstance(context).getGameEntity(context, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {

                LevelEntity levelEntity = Utils.getLevelSelected(gameEntity);
                // Completed and failed counts, score and stars go back to zero, while lock state,
                // order and sublevel rows stay as they are.
                levelEntity.logosCompleted = 0;
                levelEntity.logosFailed = 0;
                levelEntity.score = 0;
                levelEntity.stars = 0;
                // Only a stored reset is reported to the listener.
                if (UtilsDB.updateLevel(context, levelEntity))
                    resetLevelListener.onGameReseted();
            }
        });
    }
}
