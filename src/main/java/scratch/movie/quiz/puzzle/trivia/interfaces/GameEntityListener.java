/*
 * Receives the GameEntity once Game has it cached or freshly loaded.
 */
package scratch.movie.quiz.puzzle.trivia.interfaces;

import scratch.movie.quiz.puzzle.trivia.model.GameEntity;

public interface GameEntityListener {

    void onGameEntityGot(GameEntity gameEntity);
}
