/*
 * Single no-argument callback that an implementer receives on a game reset.
 */
package scratch.movie.quiz.puzzle.trivia.interfaces;

public interface ResetLevelListener {

    void onGameReseted();

}
