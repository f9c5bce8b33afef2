/*
 * Preference key names shared by the utilities.
 */
package scratch.movie.quiz.puzzle.trivia.utils;

public class Constants {

    /**
     * Flag key meaning the level database has already been built; changing its string makes the
     * next start build the levels again.
     */
    public static final String PREF_DB_DORSAL_1 = "PREF_DB_DORSAL_3";
    public static final String PREF_SOUND_ON = "pref_sound_on";
    public static final String PREF_COINS = "pref_coins";
    public static final String PREF_HOW_TO_PLAY_SHOWN = "pref_how_to_play_shown1";
    public static final String PREF_TIME_LAST_LAUNCH = "PREF_TIME_LAST_LAUNCH";
    public static final String PREF_LEVELS_COUNT = "PREF_LEVELS_COUNT";
    public static final String PREF_REMOVE_ADS = "pref_remove_ads";


}
