package crc.oneapp.modules.tellme.fragments.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import crc.oneapp.modules.tellme.fragments.AlbumItemFragment;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Keeps weak bookkeeping of live album fragments keyed by pager position so callers can reach them
 * for show and hide callbacks.
 */
public abstract class AbstractAlbumPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Subclasses must put entries here when they instantiate items; this class only removes them.
     */
    protected final SparseArray<AlbumItemFragment> m_registeredFragments = new SparseArray<>();

    public AbstractAlbumPagerAdapter( FragmentManager fm )
    {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Removed before the superclass destroys the fragment so lookups never return a fragment
        // being torn down.
        m_registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Returns the fragment at the given index in the view pager, null if the fragment doesn't exist at that index in the pager.
     */
    public AlbumItemFragment getRegisteredFragment(int position)
    {
        AlbumItemFragment fragment = null;
        if (m_registeredFragments.get(position) != null)
        {
            fragment = m_registeredFragments.get(position);
        }
        return fragment;
    }

    /**
     * Returns an iterator to the collection of fragment references that the pager adapter is managing.
     */
    public FragmentIterator getFragmentIterator()
    {
        // The iterator snapshots the count at creation; removals made while iterating can make
        // valueAt go out of range.
        return new FragmentIterator();
    }

    /**
     * An iterator to the fragment references that the pager adapter is managing. It walks the sparse array that makes up the underlying
     * data structure of the pager adapter by index.
     */
    public class FragmentIterator implements Iterator<AlbumItemFragment>
    {

        // Index of the fragment we current reference.
        private int m_idx = 0;

        // Iterators are transient, take our last reading.
        private final int m_count = m_registeredFragments.size();

        private FragmentIterator()
        {
        }

        @Override
        public boolean hasNext()
        {
            return m_idx < m_count;
        }

        @Override
        public void remove()
        {
            // no-op
        }

        @Override
        public AlbumItemFragment next()
        {
            if (m_idx >= m_count)
            {
                throw new NoSuchElementException();
            }
            // Walks by storage index, not pager position, so values come in ascending key order
            // and gaps are skipped.
            return m_registeredFragments.valueAt(m_idx++);
        }
    }
}
