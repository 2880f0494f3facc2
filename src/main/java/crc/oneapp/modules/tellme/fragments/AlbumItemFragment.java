package crc.oneapp.modules.tellme.fragments;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragments shown in the TellMe album.
 */
public abstract class AlbumItemFragment extends Fragment
{
    /**
     * Callback that notifies the fragment that it has been shown in the album.
     */
    public void onShowInAlbum()
    {
    }

    /**
     * Callback that notifies the fragment that it has been hidden in the album.
     */
    public void onHideInAlbum()
    {
    }

    /**
     * Overridden only to call through; subclasses that release album resources here must still
     * call super.onDestroy().
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
}
