/*
 * Mutable record for one question inside a level: its play state, display name, image name and
 * position.
 */
package scratch.movie.quiz.puzzle.trivia.model;

public class SubLevelEntity {

    /**
     * Values for state; createSystem starts every sublevel at SUBLEVEL_STATE_NO_PLAYED.
     */
    public static final int SUBLEVEL_STATE_COMPLETED = 0;
    public static final int SUBLEVEL_STATE_FAILED = 1;
    public static final int SUBLEVEL_STATE_NO_PLAYED = 2;

    public String id;
    /**
     * Id of the parent LevelEntity.
     */
    public String idLevelKey;
    public String name_img;
    public String name;
    public int state;
    /**
     * Slot within the level, used as the sort key.
     */
    public int order;

    public SubLevelEntity(String id, String idLevelKey, int state, String name, String name_img, int order) {
        this.id = id;
        this.idLevelKey = idLevelKey;
        this.state = state;
        this.name_img = name_img;
        this.name = name;
        this.order = order;
    }

    public SubLevelEntity() {

    }

    @Override
    public String toString() {
        return "name_img: " + name_img + " name: " + name;
    }


}
