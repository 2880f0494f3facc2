/*
 * Shows one rest area's images in a horizontal carousel that snaps one page at a time, with a "n
 * of total" counter, the rest area title, left and right arrows and a favorite icon. newInstance
 * packs the images, title and id into arguments, onCreate copies them into
 * ImagesCarouselViewModel, and onActivityCreated reads them back to fill the adapter list and wire
 * the listeners. mCurrentVisibleItem is the shared page position: arrow clicks step it and
 * smooth-scroll, and the scroll listener reloads it from the layout manager when scrolling stops,
 * then refreshes the arrows and counter. Tapping an image opens RestAreaCameraModalActivity and
 * finishes the host activity.
 */
package crc.oneapp.ui.restAreaAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import crc.oneapp.R;
import crc.oneapp.modules.camera.collections.CameraCollection;
import crc.oneapp.modules.restAreas.model.RestArea;
import crc.oneapp.modules.restAreas.model.RestAreaImage;
import crc.oneapp.ui.adapters.RecyclerCameraViewListAdapter;
import crc.oneapp.ui.custom.CustomUserInterface;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.ui.restAreaAlbum.adapters.RecyclerRestAreaCameraViewAdapter;
import crc.oneapp.ui.root.viewmodels.ImagesCarouselViewModel;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;
import crc.publicaccountskit.models.PublicAccount;

import java.util.ArrayList;
import java.util.List;

public class RestAreaImageCarouselFragment extends Fragment implements View.OnClickListener, RecyclerCameraViewListAdapter.OnItemClicked {

    private static String LOG_TAG = "ImagesCarouselFragment";
    private static String ARG_PARAM_LIST_TG_CAMERAS = "ListTGCameras";
    /**
     * newInstance never stores this key, so the getInt call in onCreate falls back to the Bundle
     * default of 0.
     */
    private static String ARG_PARAM_COLOR = "Color";
    private static final String ARG_SITE_ID = "RestArea";
    private static String ARG_SITE_NAME = "Name";
    private List<RestAreaImage> mListTGCamera;
    private Integer mColor;
    private List<RestAreaImage> mListSortTGCamera;
    private List<RestAreaImage> mListCameraView;
    /**
     * Zero-based adapter position of the page on screen; the idle scroll handler can set it to -1
     * when no item is fully visible.
     */
    private long mCurrentVisibleItem = 0;
    private CameraCollection mCameraCollection;
    private RecyclerView mRecyclerCameraView;
    private RecyclerRestAreaCameraViewAdapter mCameraViewListAdapter;
    private LinearLayoutManager mHorizontalLayoutManager;
    private TextView mTextTitleImage;
    private TextView mTextCountImage;
    private ImageView mImageFavorite;
    private ImageView mIconLeftSingleArrow;
    private ImageView mIconRightSingleArrow;
    private String siteName;
    /**
     * Set just before an arrow click starts a smooth scroll and cleared when the user starts
     * dragging, so the idle handler can tell the two kinds of scroll apart.
     */
    private boolean programaticallyScrolled;
    private TextView satelliteImageText;
    private ImagesCarouselViewModel mImagesCarouseViewModel;

    private CalneTecController controller;
    private ActivityResultLauncher<Intent> startLoginAndRegistrationScreen;

    private PublicAccount publicAccount;

    public RestAreaImageCarouselFragment() {
        // Required empty public constructor
    }

    /**
     * The image list returned by getImages must be Serializable to go into the Bundle; the title
     * and id go in under their own keys.
     */
    public static RestAreaImageCarouselFragment newInstance(RestArea restArea) {

        RestAreaImageCarouselFragment fragment = new RestAreaImageCarouselFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_LIST_TG_CAMERAS, restArea.getImages());
        args.putSerializable(ARG_SITE_NAME, restArea.getTitle());
        args.putInt(ARG_SITE_ID,restArea.getId());

        fragment.setArguments(args);
        return fragment;

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, so the argument values copied into it outlive
        // configuration changes.
        mImagesCarouseViewModel = ViewModelProviders.of(this).get(ImagesCarouselViewModel.class);
        mListCameraView = new ArrayList<>();

        // The account is read once here and reused by onClick to decide whether to open the login
        // screen.
        controller = AppModuleConfigurator.getSharedInstance().getCalneTecController(getActivity());
        publicAccount = controller.getPublicAccount();


        if (getArguments() != null) {

            // The list is copied into a new ArrayList before it is stored; addAll needs the key to
            // be present, and newInstance always puts it.
            List images = (List) getArguments().getSerializable(ARG_PARAM_LIST_TG_CAMERAS);
            List imageList = new ArrayList();
            imageList.addAll(images);
            mImagesCarouseViewModel.listRestAreaImages = imageList;
            mImagesCarouseViewModel.restAreaTitle = (String) getArguments().getSerializable(ARG_SITE_NAME);
            mImagesCarouseViewModel.eventColor = getArguments().getInt(ARG_PARAM_COLOR );
            mImagesCarouseViewModel.restAreaID = getArguments().getInt(ARG_SITE_ID);
        }




         // AndroidX requires the launcher to be registered before the fragment reaches the created
         // state, which is why this happens in onCreate; the callback only reads the result code.
         startLoginAndRegistrationScreen = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        int resultCode = result.getResultCode();
                    }
                });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.recycler_camera_image_carousel_rest_area, container, false);
        mRecyclerCameraView = v.findViewById(R.id.recycler_view_content_camera);
        mTextTitleImage = v.findViewById(R.id.tv_content_camera_title_image_list);
        mTextCountImage = v.findViewById(R.id.tv_content_camera_count_image_list);
        mImageFavorite = v.findViewById(R.id.img_content_camera_favorite_image_list);
        // The tag records which drawable is showing so getDrawableId can read it back;
        // changeCameraFavoriteIcon updates image and tag together.
        mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        mIconLeftSingleArrow = v.findViewById(R.id.left_single_arrow);
        mIconRightSingleArrow = v.findViewById(R.id.right_single_arrow);

        satelliteImageText = v.findViewById(R.id.satellite_image_text);
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the views the helpers below touch already exist.
        // mListSortTGCamera refers to the same list object, not a copy.
        mListTGCamera = mImagesCarouseViewModel.listRestAreaImages;
        siteName = mImagesCarouseViewModel.restAreaTitle;
        mCameraCollection = new CameraCollection();
        mListSortTGCamera = mListTGCamera;

        settingListener();

        // defineListCameraView must create the adapter before handleLeftAndRightArrows, which
        // calls getItemCount on it.
        defineListCameraView();

        handleLeftAndRightArrows();

    }

    private void settingListener() {

        mImageFavorite.setOnClickListener(this);


        mIconLeftSingleArrow.setOnClickListener(this);

        mIconRightSingleArrow.setOnClickListener(this);

    }



    /**
     * Hides the left arrow on the first page and the right arrow on the last. With 3 images,
     * position 0 shows only the right arrow and position 2 only the left. A single image hides
     * both, and position -1 leaves them unchanged.
     */
    private void handleLeftAndRightArrows() {
        if (mCurrentVisibleItem >= 0) {
            mIconLeftSingleArrow.setVisibility(mCurrentVisibleItem == 0 ? View.GONE : View.VISIBLE);
            mIconRightSingleArrow.setVisibility(mCurrentVisibleItem == mCameraViewListAdapter.getItemCount() - 1 ? View.GONE : View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.img_content_camera_favorite_image_list) {


            // Only a user who is not logged in is sent to the login and registration screen; a
            // logged-in tap does nothing here.
            if (!controller.isLoggedIn(publicAccount))
            {
                Intent intent = new Intent(getActivity(), AccountLoginAndRegistration.class);
                intent.putExtra("activity", "RootActivity");
                startLoginAndRegistrationScreen.launch(intent);
            }

        } else if (id == R.id.left_single_arrow) {
            // The bounds checks keep the position within 0 to itemCount - 1 before the smooth
            // scroll. The scroll's idle callback later reads the real position back from the
            // layout manager.
            if (mCurrentVisibleItem > 0) {
                programaticallyScrolled = true;
                mCurrentVisibleItem -= 1;
                handleWritingViewNavigationArrows(true);
            }
        } else if (id == R.id.right_single_arrow) {
            if (mCurrentVisibleItem < mCameraViewListAdapter.getItemCount() - 1) {
                programaticallyScrolled = true;
                mCurrentVisibleItem += 1;
                handleWritingViewNavigationArrows(true);
            }
        }

    }

    /**
     * Shows a "coming soon" alert built from string resources.
     */
    public  void showDialog(){
        CustomUserInterface customUserInterface = new CustomUserInterface();
        customUserInterface.showAlertDialog(getActivity(), getString(R.string.coming_soon), getString(R.string.coming_soon_description));
    }



    private void changeCameraFavoriteIcon(boolean isFavorite) {
        if (isFavorite) {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid_selected);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid_selected);
        } else {
            mImageFavorite.setImageResource(R.drawable.ic_favorite_fill_solid);
            mImageFavorite.setTag(R.drawable.ic_favorite_fill_solid);
        }
    }

    /**
     * Casts the tag to int, which works because every place that sets the tag stores an int
     * drawable id.
     */
    private int getDrawableId(ImageView imageView) {
        return (int) imageView.getTag();
    }

    @Override
    public void onItemClick(View v, int position) {
        getCameraFromPosition(mListCameraView.get(position));
        // The modal gets the tapped adapter position and the rest area id from the ViewModel.
        // Finishing the host activity removes it from the back stack.
        Intent intent = new Intent(getActivity(), RestAreaCameraModalActivity.class);
        intent.putExtra("CameraViewPosition", position);
        intent.putExtra("CameraSite", mImagesCarouseViewModel.restAreaID);
        startActivity(intent);
        getActivity().finish();

    }

    /**
     * Items are loaded before the adapter is built so the adapter starts with the full list. The
     * counter starts at "1 of N", and the view height comes from Common. PagerSnapHelper makes
     * each swipe stop on a single image, and the scroll listener is added before the adapter is
     * set.
     */
    private void defineListCameraView() {

        loadCameraViews();
        showImageCount(0);
        showImageTitle(0);
        mCameraViewListAdapter = new RecyclerRestAreaCameraViewAdapter(mListCameraView, getActivity(), false, this);
        mHorizontalLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerCameraView.setLayoutManager(mHorizontalLayoutManager);
        int height = Common.getHeightOfListViewCamera();
        mRecyclerCameraView.getLayoutParams().height = height;
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mRecyclerCameraView);
        mRecyclerCameraView.setNestedScrollingEnabled(false);
        mRecyclerCameraView.addOnScrollListener(scrollListener());
        mRecyclerCameraView.setAdapter(mCameraViewListAdapter);

    }

    private void loadCameraViews() {
        mListCameraView.addAll(mListSortTGCamera);
    }

    /**
     * Linear search by equals over the images; returns the matching element, or a new empty
     * RestAreaImage when none matches.
     */
    private RestAreaImage getCameraFromPosition(RestAreaImage cameraView) {

        RestAreaImage finalCamera = new RestAreaImage();
        for (RestAreaImage camera : mListSortTGCamera) {

            if (cameraView.equals(camera)) {
                finalCamera = camera;
                break;
            }

        }

        return finalCamera;

    }

    private void showImageCount(int position) {
        // Converts the zero-based position to one-based: position 2 of 5 images reads "3 of 5".
        String s = ((long) position + 1) + " of " + mListCameraView.size();
        mTextCountImage.setText(s);
    }

    private void showImageTitle(int position) {
        // Every page shows the same rest area name as its title.
        if (mListCameraView != null || mListCameraView.size() > 0) {
            mTextTitleImage.setText(siteName);
        }
    }

    private boolean containsFavoriteCamera(final List<FavCamera> list, final long id) {
        // True when any favorite's camera id equals id. The id is narrowed to int first, so a
        // value beyond the int range wraps before the comparison.
        return list.stream().anyMatch(o -> o.getCameraId().equals((int)id));
    }

    private RecyclerView.OnScrollListener scrollListener() {

        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:

                        // Runs once scrolling settles. findFirstCompletelyVisibleItemPosition
                        // returns -1 when no page is fully on screen, and the counter is then left
                        // as it was.
                        mCurrentVisibleItem = mHorizontalLayoutManager.findFirstCompletelyVisibleItemPosition();
                        handleLeftAndRightArrows();

                        // For a user swipe this passes false, so handleWritingViewNavigationArrows
                        // does not scroll.
                        if (!programaticallyScrolled)
                            handleWritingViewNavigationArrows(false);

                        if (mCurrentVisibleItem != -1) {
                            showImageCount((int) mCurrentVisibleItem);
                            showImageTitle((int) mCurrentVisibleItem);
                        }

                        break;
                    // A drag means the user is scrolling, so the next idle state is treated as
                    // user-driven.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        programaticallyScrolled = false;

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        };
    }



    /**
     * Only true starts an animated scroll to mCurrentVisibleItem; the arrows and counter catch up
     * when the scroll listener sees the idle state.
     */
    private void handleWritingViewNavigationArrows(boolean isScrollToPosition) {
        if (isScrollToPosition)
            mRecyclerCameraView.smoothScrollToPosition((int) mCurrentVisibleItem);
    }


}
