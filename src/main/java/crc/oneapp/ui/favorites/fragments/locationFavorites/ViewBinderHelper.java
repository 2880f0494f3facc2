/*
 * Keeps each swipeable row's open or closed state by key, apart from whichever row view happens to
 * show that key. bind links a view to a key and applies the stored state to it. The listener that
 * bind installs records the user's swipes in mOpenKeys. openLayout and closeLayout change the
 * state from code and move any bound view to match. mOpenKeys is the source of truth and
 * mLayoutsByKey only says which view to move, so a key with no bound view still keeps its state.
 */
package crc.oneapp.ui.favorites.fragments.locationFavorites;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers which rows of a list of SwipeRevealLayouts are open, by a key per row, so a recycled
 * row view shows the state of the row it is bound to. With setOpenOnlyOne(true), opening one row
 * closes the others.
 */
public class ViewBinderHelper {

    /**
     * Keys that are open now. A key can stay here with no view bound to it, for example after its
     * view was rebound to another key.
     */
    private final Set<String> mOpenKeys = new HashSet<>();
    /**
     * Holds at most one view per key. Because bind first removes the view from any earlier key,
     * each view is also under only one key.
     */
    private final Map<String, SwipeRevealLayout> mLayoutsByKey = new HashMap<>();
    private boolean mOpenOnlyOne = false;

    public void setOpenOnlyOne(boolean openOnlyOne) {
        mOpenOnlyOne = openOnlyOne;
    }

    /**
     * Binds the row view to the key: it shows the key's state at once, and from now on its own
     * opening and closing is recorded under that key.
     */
    public void bind(final SwipeRevealLayout swipeLayout, final String key) {
        // A recycled view leaves the key it was bound to before.
        mLayoutsByKey.values().remove(swipeLayout);
        mLayoutsByKey.put(key, swipeLayout);

        swipeLayout.setOnOpenStateChangeListener(new SwipeRevealLayout.OnOpenStateChangeListener() {
            @Override
            public void onOpenStateChanged(SwipeRevealLayout layout, boolean open) {
                // Ignores events from a view that has since been bound to another key, so they
                // cannot change this key's state.
                if (mLayoutsByKey.get(key) != layout) {
                    return;
                }
                if (open) {
                    mOpenKeys.add(key);
                    if (mOpenOnlyOne) {
                        closeOthers(key);
                    }
                } else {
                    mOpenKeys.remove(key);
                }
            }
        });

        if (mOpenKeys.contains(key)) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close(false);
        }
    }

    public boolean isOpen(String key) {
        return mOpenKeys.contains(key);
    }

    public void openLayout(String key) {
        mOpenKeys.add(key);
        if (mOpenOnlyOne) {
            closeOthers(key);
        }
        SwipeRevealLayout layout = mLayoutsByKey.get(key);
        if (layout != null) {
            layout.open(true);
        }
    }

    public void closeLayout(String key) {
        mOpenKeys.remove(key);
        SwipeRevealLayout layout = mLayoutsByKey.get(key);
        if (layout != null) {
            layout.close(true);
        }
    }

    private void closeOthers(String key) {
        // Iterates over a copy because closeLayout removes keys from mOpenKeys while the loop
        // runs, and a live iterator would throw ConcurrentModificationException.
        for (String otherKey : new HashSet<>(mOpenKeys)) {
            if (!otherKey.equals(key)) {
                closeLayout(otherKey);
            }
        }
    }
}
