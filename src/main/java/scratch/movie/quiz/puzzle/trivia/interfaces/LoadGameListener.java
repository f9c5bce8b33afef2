/*
 * Load callbacks: onProgress from the worker thread, then onGameLoaded with null.
 */
package scratch.movie.quiz.puzzle.trivia.interfaces;

public interface LoadGameListener {

    void onProgress(int progress);

    void onGameLoaded(Integer result);
}
