/*
 * Single no-argument callback that tells the implementer data has changed.
 */
package scratch.movie.quiz.puzzle.trivia.interfaces;

public interface DataChangedListener {

    void onDataChange();
}
