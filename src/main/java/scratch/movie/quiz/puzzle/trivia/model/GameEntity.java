/*
 * Root of the loaded game model: the level list, each level owning its sublevels.
 */
package scratch.movie.quiz.puzzle.trivia.model;

import java.util.ArrayList;

public class GameEntity {

    public String id;
    public ArrayList<LevelEntity> levelEntities;

    public GameEntity(ArrayList<LevelEntity> levelEntities) {
        this.levelEntities = levelEntities;
    }

    public GameEntity() {
    }
}
