/*
 * Holds the section index handed in by SearchMapAreaFragment as LiveData.
 */
package crc.oneapp.ui.search.fragments.area;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchMapAreaViewModel extends ViewModel {

    private MutableLiveData<Integer> mIndex = new MutableLiveData<>();

    public void setIndex(int index) {
        // setValue must run on the main thread.
        mIndex.setValue(index);
    }
}
