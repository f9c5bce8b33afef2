/*
 * Holds public static constants: three integers, four string keys and a fifteen-entry table of
 * doubles, none of them computed at run time.
 */
package scratch.movie.quiz.puzzle.trivia.utils;

public class Arrays {

    public static final int INITIAL_SCRATCH_PERCENTAGE = 30;
    public static final int secondsRound = 12;
    public static final int factorScoreRound = 1;

    public static final String k1 = "YOUR_LICENSE_KEY_PART_1";

    public static final String k2 = "YOUR_LICENSE_KEY_PART_2";

    public static final String k3 = "YOUR_LICENSE_KEY_PART_3";

    public static final String k4 = "YOUR_LICENSE_KEY_PART_4";


    public static final double[] distance_levels = {0.3, 1.5, 2.8, 4.5, 3, 1.8, 0.5, 2, 2, 1.2, 1.8, 2.9, 3.5, 4, 3.6};


}
