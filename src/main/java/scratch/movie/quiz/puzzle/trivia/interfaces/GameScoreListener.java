/*
 * Gets two strings from Utils: stars and maximum, or score and "0".
 */
package scratch.movie.quiz.puzzle.trivia.interfaces;

public interface GameScoreListener {

    void onGameScoreGot(String result, String resultTotal);
}
