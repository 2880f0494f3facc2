/*
 * Couples a FavCamera with the values a card shows: its view name, image URL, position, and
 * whether it is the current card. Nothing here is Parcelable or Gson-mapped, so fields change only
 * through the constructors and setters.
 */
package crc.oneapp.ui.favorites.fragments.model;

/*
* Data Model for the card view UI
* */


public class FavCameraView {

    private FavCamera favCamera;
    private String viewName;
    private String imageURL;
    /**
     * Defaults to 0 with the empty constructor, so position 0 cannot be told apart from an unset
     * position.
     */
    private int viewPosition;
    private boolean isCurrent;

    public FavCameraView() {
        // Set false explicitly here; the five-argument constructor instead takes the flag from its
        // caller.
        isCurrent = false;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public FavCameraView(FavCamera favCamera, String viewName, String imageURL, int viewPosition, boolean isCurrent) {
        this.favCamera = favCamera;
        this.viewName = viewName;
        this.imageURL = imageURL;
        this.viewPosition = viewPosition;
        this.isCurrent = isCurrent;
    }

    public FavCamera getFavCamera() {
        return favCamera;
    }

    public void setFavCamera(FavCamera favCamera) {
        this.favCamera = favCamera;
    }

    public String getViewName() {
        return viewName;
    }

    public void setViewName(String viewName) {
        this.viewName = viewName;
    }

    public int getViewPosition() {
        return viewPosition;
    }

    public void setViewPosition(int viewPosition) {
        this.viewPosition = viewPosition;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }
}
