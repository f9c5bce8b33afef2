/*
 * Static helpers used around the game. Coins, the level count and string lists live in the default
 * SharedPreferences, with each string list kept as one JSON array string. The star and score
 * totals go through Game.getGameEntity, so they may first trigger the one-time load, and they
 * report through GameScoreListener rather than by return value. The level lookups index the model
 * with Game.LEVEL_SELECTED.
 */
package scratch.movie.quiz.puzzle.trivia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import scratch.movie.quiz.puzzle.trivia.dialog.GenericDialog;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameEntityListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.GameScoreListener;
import scratch.movie.quiz.puzzle.trivia.interfaces.GenericDialogListener;
import scratch.movie.quiz.puzzle.trivia.model.GameEntity;
import scratch.movie.quiz.puzzle.trivia.model.LevelEntity;

public class Utils {

    /**
     * Adds to the stored total by reading it and then writing it back. A negative amount
     * subtracts, so 10 plus -3 stores 7, and nothing stops the total from going below zero.
     */
    public static void addCoins(int coins, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        int total = pref.getInt(Constants.PREF_COINS, 0);
        total += coins;
        pref.edit().putInt(Constants.PREF_COINS, total).apply();
    }

    /**
     * Inclusive on both ends: randInt(1, 3) calls nextInt(3) and adds 1, giving 1, 2 or 3. When
     * max is below min the bound is zero or negative, and nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Creates and Shows a GenericDialog
     * @param message        message of dialog
     * @param btnOkLabel     button ok label
     * @param btnCancelLabel button cancel label
     * @param listener       listener
     * @param fragmentManager fragmentManager
     */
    public static void setGenericDialog(String message, String btnOkLabel, String btnCancelLabel, GenericDialogListener listener, FragmentManager fragmentManager) {
        GenericDialog dialog = new GenericDialog();
        // Back presses and outside taps do not dismiss the dialog.
        dialog.setCancelable(false);
        dialog.setDataChangedListener(message, btnOkLabel, btnCancelLabel, listener);
        dialog.show(fragmentManager, "dialog_fragment");

    }



    /**
     * Loads and image from Assets directory
     *
     * @param context  context
     * @param fileName file name
     * @return Drawable image
     * @throws IOException exception
     */
    public static Drawable getAssetImage(Context context, String fileName) throws IOException {
        AssetManager assets = context.getResources().getAssets();
        // Opens "drawable/<name>.png" in the assets, for example "drawable/bigbluesea.png"; a
        // missing file makes open throw IOException.
        InputStream buffer = new BufferedInputStream((assets.open("drawable/" + fileName + ".png")));
        Bitmap bitmap = BitmapFactory.decodeStream(buffer);
        buffer.close();
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * sets TextView with Coins from SharedPref
     *
     * @param coinsView TextView view
     * @param activity  activity
     */
    public static void setCoins(TextView coinsView, Activity activity) {
        // Shows 0 when no coins were ever stored.
        coinsView.setText(Integer.toString(PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt(Constants.PREF_COINS, 0)));
    }


    /**
     * Calculates how many stars in game and return result by listener
     *
     * @param context           context
     * @param gameScoreListener listener
     */
    public static void calculateGameStars(Context context, final GameScoreListener gameScoreListener) {
        // May trigger the one-time load first, in which case the answer arrives later on the main
        // thread.
        Game.getInstance(context).getGameEntity(context, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {

                // Any exception, including one from a null model, is swallowed, and the listener
                // is then never called.
                try {

                    int stars = 0;
                    int totalStars = 0;

                    for (LevelEntity levelEntity : gameEntity.levelEntities) {
                        stars += levelEntity.stars;
                        // Each level counts as three possible stars, so levels with 3, 2, 0 and 1
                        // stars report "6" of "12".
                        totalStars += 3;
                    }

                    gameScoreListener.onGameScoreGot((String.valueOf(stars)), (String.valueOf(totalStars)));

                } catch (Exception e) {

                }
            }
        });

    }

    public static void gameScore(Context context, final GameScoreListener gameScoreListener) {
        Game.getInstance(context).getGameEntity(context, new GameEntityListener() {
            @Override
            public void onGameEntityGot(GameEntity gameEntity) {
                // Sums score over all levels, and the second value passed is always "0". There is
                // no catch here, so a null model throws.
                int scoreGame = 0;
                for (LevelEntity levelEntity : gameEntity.levelEntities)
                    scoreGame += levelEntity.score;

                gameScoreListener.onGameScoreGot(String.valueOf(scoreGame), "0");
            }
        });

    }

    /**
     * Gets LEVEL which is currently playing by user (LEVEL_SELECTED)
     *
     * @param gameEntity gameEntity
     * @return LevelEntity
     */
    public static LevelEntity getLevelSelected(GameEntity gameEntity) {
        // Zero-based; throws IndexOutOfBoundsException when LEVEL_SELECTED is outside the list.
        return gameEntity.levelEntities.get(Game.LEVEL_SELECTED);
    }

    /**
     * Gets the next LEVEL +1 to LEVEL (not unlocked)
     *
     * @param gameEntity gameEntity
     * @return LevelEntity
     */
    public static LevelEntity getLevelSelectedPlusOne(GameEntity gameEntity) {
        // Throws IndexOutOfBoundsException when the selected level is the last one.
        return gameEntity.levelEntities.get(Game.LEVEL_SELECTED + 1);
    }

    public static int getLevelsCount(Context context) {
        // Returns 0 until createSystem has stored the count.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(Constants.PREF_LEVELS_COUNT, 0);
    }

    public static void setStringArrayPref(Context context, String key, ArrayList<String> values) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        JSONArray a = new JSONArray();
        for (int i = 0; i < values.size(); i++) {
            a.put(values.get(i));
        }
        // An empty list stores null, which SharedPreferences treats as removing the key, so
        // getStringArrayPref then returns an empty list.
        if (!values.isEmpty()) {
            editor.putString(key, a.toString());
        } else {
            editor.putString(key, null);
        }
        // commit writes synchronously; during the first build this runs on the load task's worker
        // thread.
        editor.commit();
    }

    public static ArrayList<String> getStringArrayPref(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key yields an empty list.
        String json = prefs.getString(key, null);
        ArrayList<String> urls = new ArrayList<String>();
        if (json != null) {
            try {
                JSONArray a = new JSONArray(json);
                for (int i = 0; i < a.length(); i++) {
                    String url = a.optString(i);
                    urls.add(url);
                }
            } catch (JSONException e) {
                // Malformed JSON also yields an empty list, because parsing fails before any
                // element is added.
                e.printStackTrace();
            }
        }
        return urls;
    }
}
