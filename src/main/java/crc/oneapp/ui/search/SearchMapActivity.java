/*
 * Hosts the search screen: it inflates the layout, attaches a pager adapter that supplies the
 * search tab fragments, and wires a back image that closes the screen. A boolean intent extra is
 * read once and exposed through isDeleteParam for other code to query. The soft keyboard is hidden
 * on back click and again on pause, stop and destroy, so it does not stay open over the previous
 * screen.
 */
package crc.oneapp.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import crc.oneapp.R;
import crc.oneapp.ui.search.fragments.adapter.SectionsSearchPagerAdapter;
import crc.oneapp.util.Common;
import crc.oneapp.util.CustomViewPager;

/**
 * Search Activity which contains the three TabViews for Searching Places, Routes and
 * Roadways
 */
public class SearchMapActivity extends AppCompatActivity implements View.OnClickListener {

    private SectionsSearchPagerAdapter mSectionsSearchPagerAdapter;
    private ImageView mImageBack;
    private boolean mDeleteParam = true;

    private CustomViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_map);

        // A missing extra gives true, so callers that pass nothing get the default behaviour.
        mDeleteParam = getIntent().getBooleanExtra("DeleteSearchParameter", true);

        mSectionsSearchPagerAdapter = new SectionsSearchPagerAdapter(this, getSupportFragmentManager());
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(mSectionsSearchPagerAdapter);
        mViewPager.setCurrentItem(0);

        // Up to three pages on each side of the current one are kept alive, so switching tabs does
        // not rebuild fragments or lose their typed input.
        mViewPager.setOffscreenPageLimit(3);

        mImageBack = findViewById(R.id.img_search_back);
        mImageBack.setOnClickListener(this);
    }

    public boolean isDeleteParam() {
        return mDeleteParam;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search_back) {
            // The keyboard is hidden before going back so it is gone before the previous screen
            // shows.
            Common.hideInputMethod(this);
            onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Common.hideInputMethod(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Common.hideInputMethod(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Common.hideInputMethod(this);
    }
}
