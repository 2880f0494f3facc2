/*
 * Screen with two tabs, fed by SectionsPagerAdapter into a CustomViewPager and linked to a
 * TabLayout, which logs an analytics event when the user moves to a tab. It fetches a
 * CalneTecController once in onCreate and exposes it through getPublicAccountController to code
 * that holds this activity. The toolbar menu's close item leaves the screen through the normal
 * back action.
 */
package crc.oneapp.ui.favorites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

import crc.oneapp.R;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.ui.favorites.fragments.adapters.SectionsPagerAdapter;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.CustomViewPager;
import crc.publicaccountskit.CalneTecController;

public class MyFavoritesActivity extends AppCompatActivity {

    /**
     * Set in onCreate and null before that runs, so getPublicAccountController must not be relied
     * on earlier.
     */
    private CalneTecController controller;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_favorites );
        MaterialToolbar toolbar = findViewById( R.id.toolbar );
        setSupportActionBar( toolbar );

        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter( this, getSupportFragmentManager() );
        CustomViewPager viewPager = findViewById( R.id.view_pager );
        viewPager.setAdapter( sectionsPagerAdapter );
        TabLayout tabs = findViewById( R.id.tabs );
        // The tabs take their count and titles from the adapter, so their order follows getItem
        // and getPageTitle there.
        tabs.setupWithViewPager( viewPager );
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions match SectionsPagerAdapter: 0 is the cameras page and 1 the locations
                // page. ViewPager reports only changes of page here, so opening on the first tab
                // logs no event.
                if (position == 0) {
                    // Our first fragment was selected.
                    GoogleAnalytics.twoOptionSelectionEvent(getApplicationContext(), "CAMERAS");
                }
                if (position == 1) {
                    // Our second fragment was selected.
                    GoogleAnalytics.twoOptionSelectionEvent(getApplicationContext(), "LOCATIONS");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public CalneTecController getPublicAccountController() {
        return controller;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the close item as handled. Any other item goes to the default
        // handling.
        if (item.getItemId() == R.id.closeButton) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
