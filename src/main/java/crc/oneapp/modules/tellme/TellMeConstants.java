package crc.oneapp.modules.tellme;

/**
 * The constants used for the Tell Me feature.
 */
public interface TellMeConstants
{

    /**
     * Result code for notifying that text to speech will be used.
     */
    int WILL_SPEAK_RESULT_CODE = 1;

    /**
     * Result code for notifying that text to speech has finished.
     */
    int FINISHED_SPEAKING_RESULT_CODE = 0;

    /**
     * Result code for notifying that the 'Stop Tell Me' button was pressed.
     */
    int STOP_TELL_ME_RESULT_CODE = 101;

    /**
     * Result code for when the goto map button is pressed.
     */
    int GOTO_MAP_RESULT_CODE = 102;

}
