/*
 * Three button callbacks for a dialog: ok, cancel and quit.
 */
package scratch.movie.quiz.puzzle.trivia.interfaces;

public interface GenericDialogListener {

    void onClickGenDialogBtnOk();

    void onClickGenDialogBtnCancel();

    void onClickGenDialogBtnQuit();
}
