/*
 * An album page that shows the TellMe driver mode instructions as a fixed layout and has no show
 * or hide behavior of its own.
 */
package crc.oneapp.modules.tellme.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import crc.oneapp.R;

/**
 * Fragment showing the TellMe driver mode instructions.
 */
public class TellMeDriverModeInstructionsFragment extends AlbumItemFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Passing false keeps the view unattached, since the fragment manager adds it to the
        // container.
        return inflater.inflate(R.layout.tellme_drivermode_instructions, container, false);
    }
}
