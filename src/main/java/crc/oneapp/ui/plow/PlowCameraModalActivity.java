/*
 * Full-screen modal that pages through a snowplow's camera images. onCreate inflates the layout
 * and wires the arrows, the close button and the location button, then reads the plow id and an
 * optional start position from the launching intent and fetches that plow. Only when the fetch
 * reports an update does it build the ViewPager2 adapter from the plow's image URLs, jump to the
 * requested page and fill the title and the "N Of M" counter; a failure shows a dialog instead.
 * After that, arrow taps and page scrolls both go through updateLayoutAfterScrollImages, which
 * keeps the arrows, counter and title in step with the current page. Leaving by back, the close
 * button or the error dialog returns RESULT_OK.
 */
package crc.oneapp.ui.plow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.apikit.Fetchable;
import crc.oneapp.modules.snowplows.models.Snowplow;

import java.util.ArrayList;

public class PlowCameraModalActivity extends AppCompatActivity
{
    public static String LOG_TAG = "PlowCameraModalActivity";

    /**
     * Intent extra keys. The id is needed to build the plow, and the position is optional.
     */
    public static String PLOW_SELECTED_ID = "PlowSelectedId";
    public static String PLOW_CAMERA_POSITION = "PlowCameraPosition";

    /**
     * Null until buildSnowplow runs in onCreate; the location button reads its id.
     */
    private Snowplow mSnowplowSelected;
    private ViewPager2 mViewPagerCameraView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plow_camera_modal);

        initializeView();
        buildSnowplow();
    }

    private void initializeView()
    {
        mViewPagerCameraView = findViewById(R.id.viewpager_camera_image);

        ImageView leftArrImgView = findViewById(R.id.left_single_arrow);
        // Both arrows share one listener, which tells them apart by view id.
        leftArrImgView.setOnClickListener(onArrowClick());
        ImageView rightArrImgView = findViewById(R.id.right_single_arrow);
        rightArrImgView.setOnClickListener(onArrowClick());

        ImageView img = findViewById(R.id.img_camera_image_close);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        TextView locationReferButton = findViewById(R.id.viewLocationButton);
        locationReferButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                // CLEAR_TOP brings back an album activity already on the stack and closes the
                // screens above it, and finishing this modal keeps back from returning here.
                Intent intent = new Intent(PlowCameraModalActivity.this, PlowCameraAlbumActivity.class);
                intent.putExtra(PlowCameraAlbumActivity.PLOW_SELECTED_ID, mSnowplowSelected.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
            }
        });
    }

    private void buildSnowplow()
    {
        Intent intent = getIntent();
        final String snowplowId = intent.getStringExtra(PLOW_SELECTED_ID);
        // -1 marks a missing position, and in that case the pager stays on its first page.
        final int position = intent.getIntExtra(PLOW_CAMERA_POSITION, -1);

        mSnowplowSelected = new Snowplow(snowplowId);
        mSnowplowSelected.fetch(this);
        // All setup that needs image URLs waits for this callback, because the pager has no
        // adapter before it runs.
        mSnowplowSelected.addListener(new Fetchable.FetchableListener()
        {
            @Override
            public void onFetchableUpdate(Fetchable fetchable, Object changeTag)
            {
                CrcLogger.LOG_INFO(LOG_TAG, "Successful to fetch data for Snowplow");

                // The adapter must exist before the counter and title read the pager's item count
                // and current index.
                buildImageCarousel();
                setGroupArrowAndCurrentNumber();
                setTitle();

                // A missing position keeps the first page. Any other value is passed straight to
                // the pager.
                if (position != -1)
                     setViewByPosition(position);
            }

            @Override
            public void onFetchableFailure(Fetchable fetchable, int errorCode)
            {
                CrcLogger.LOG_ERROR(LOG_TAG, "Error to fetch data for Snowplow with error code: " + errorCode);

                final String message = "Error to fetch data for Snowplow with error code: " + errorCode;
                showErrorDialog("Unable to fetch snowplow", message);
            }
        });
    }

    private void setViewByPosition(int position)
    {
        // The header is refreshed directly here, as well as by the scroll callback registered in
        // buildImageCarousel.
        mViewPagerCameraView.setCurrentItem(position);

        setTitle();
        setGroupArrowAndCurrentNumber();
    }

    private void buildImageCarousel()
    {
        ArrayList<String> mImageUrls = mSnowplowSelected.getImageRefs();
        PlowCameraCarouselfAdapter adapter = new PlowCameraCarouselfAdapter(this, mImageUrls, new PlowCameraCarouselfAdapter.OnItemClicked()
        {
            @Override
            public void onItemClick(View view, int position)
            {
            }
        });

        mViewPagerCameraView.setAdapter(adapter);
        // onPageScrolled fires many times while a page moves, so the header follows the drag
        // rather than changing only when a page settles.
        mViewPagerCameraView.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                updateLayoutAfterScrollImages();
            }
        });
    }

    private void setGroupArrowAndCurrentNumber()
    {
        int index = mViewPagerCameraView.getCurrentItem();
        // A missing adapter counts as zero items.
        int total = mViewPagerCameraView.getAdapter() != null ? mViewPagerCameraView.getAdapter().getItemCount() : 0;

        // The left arrow is greyed and made unclickable on the first page, and the right arrow on
        // the last. With 5 images, index 0 disables left and index 4 disables right.
        if (index == 0) {
            ImageView view = findViewById(R.id.left_single_arrow);
            view.setColorFilter(Color.GRAY);
            view.setClickable(false);
        }
        else {
            ImageView view = findViewById(R.id.left_single_arrow);
            view.setColorFilter(Color.WHITE);
            view.setClickable(true);
        }
        if (index == total-1 ) {
            ImageView view = findViewById(R.id.right_single_arrow);
            view.setColorFilter(Color.GRAY);
            view.setClickable(false);
        }
        else {
            ImageView view = findViewById(R.id.right_single_arrow);
            view.setColorFilter(Color.WHITE);
            view.setClickable(true);
        }

        // Addition binds left to right, so index 2 with total 5 gives 2 + 1 = 3 before the text is
        // joined, which yields "3 Of 5".
        String text = mViewPagerCameraView.getCurrentItem() + 1 +" Of " + total;
        TextView textView = findViewById(R.id.header_camera_number_view);
        textView.setText(text);
    }

    public void setTitle()
    {
        int index = mViewPagerCameraView.getCurrentItem();
        // The title comes from the plow for the current page index, so it changes as the user
        // pages.
        String title = mSnowplowSelected.getTitle(index, this);

        TextView textView = findViewById(R.id.tv_camera_image_title);
        textView.setText(title);
    }

    public View.OnClickListener onArrowClick()
    {
        return new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Moves one page from the current item. The end arrows are made unclickable by
                // setGroupArrowAndCurrentNumber, which stops taps from stepping past the first or
                // last page.
                int position = mViewPagerCameraView.getCurrentItem();
                int viewId = view.getId();
                if (viewId == R.id.left_single_arrow) {
                    position--;
                    mViewPagerCameraView.setCurrentItem(position);
                }
                else if (viewId == R.id.right_single_arrow) {
                    position++;
                    mViewPagerCameraView.setCurrentItem(position);
                }
                updateLayoutAfterScrollImages();
            }
        };
    }

    private void updateLayoutAfterScrollImages()
    {
        setGroupArrowAndCurrentNumber();
        setTitle();
    }

    public void showErrorDialog(String title, String message)
    {
        // The dialog's own icon view is looked up after show() so that it can be tinted. The
        // lookup can return null, which is why the tint is guarded.
        final ImageView icon = (ImageView) new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Confirming the error closes the modal by the same path as back.
                        onBackPressed();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show().findViewById(android.R.id.icon);
        if ( icon !=  null)
            icon.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onBackPressed()
    {
        // An empty result intent with RESULT_OK is set before finishing, so the caller receives
        // it.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK,returnIntent);

        finish();
        super.onBackPressed();
    }
}
