/*
 * Mutable record for one level: progress counters, a lock flag stored as an int, its sort position
 * and its sublevels.
 */
package scratch.movie.quiz.puzzle.trivia.model;

import java.util.ArrayList;

public class LevelEntity {

    public String id;
    public int score;
    public int stars;
    public int logosCompleted;
    public int logosFailed;
    /**
     * 1 means locked and 0 means unlocked; it is kept as an int, with boolean accessors below.
     */
    public int isBlock;
    /**
     * Sort key used by Game.orderLists; createSystem sets it to the level's zero-based index.
     */
    public int order;
    public ArrayList<SubLevelEntity> subLevelEntityList;

    public LevelEntity() {
    }


    public LevelEntity(String id, int isBlock, int score, int stars, int logosCompleted, int logosFailed, ArrayList<SubLevelEntity> subLevelEntityList, int order) {
        this.id = id;
        this.isBlock = isBlock;
        this.score = score;
        this.stars = stars;
        this.logosCompleted = logosCompleted;
        this.logosFailed = logosFailed;
        this.subLevelEntityList = subLevelEntityList;
        this.order = order;
    }

    public int isBlockInteger() {
        return isBlock;
    }

    public void setBlockInteger(int isBlock) {
        this.isBlock = isBlock;
    }

    /**
     * True only for exactly 1, so any other stored value reads as unlocked.
     */
    public boolean isBlock() {
        return isBlock == 1;
    }

    /**
     * Writes only 1 or 0.
     */
    public void setBlock(boolean is) {
        if (is) this.isBlock = 1;
        else this.isBlock = 0;
    }

    @Override
    public String toString() {
        // Prints score under the label "points".
        return "id: " + id + " points: " + score + " logosCompleted: " + logosCompleted + " logosFailed: " + logosFailed + " stars: " + stars + " isBlock: " + isBlock + " ORDER: " + order;
    }

}
