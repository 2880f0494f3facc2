/*
 * Immutable value for one spinner row: display text, a check-mark string and a drawable resource
 * id.
 */
package crc.oneapp.ui.search.fragments.place;

public class SpinnerItem {

    private final String text;
    private final String checkMark;
    private final int imageResId;

    public SpinnerItem(String name, String text, int imageResId) {
        this.text = text;
        // The constructor's first parameter, name, is stored as checkMark, not as text.
        this.checkMark = name;
        this.imageResId = imageResId;
    }

    public String getText() {
        return text;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getCheckMark() {
        return checkMark;
    }
}
