/*
 * Shows the signed-in user's favorite camera views as a list, rebuilt each time the fragment
 * resumes or the user pulls to refresh. fetchResult waits, retrying every two seconds, until an
 * account id is stored, then asks FavoriteCamerasViewModel for the favorites. When they arrive,
 * they are saved through CameraHelper, the empty view is toggled, and the full camera site list is
 * requested. createCameraViewList then joins favorites to sites with a region-specific name test
 * and fills cameraViewList, the list the adapter displays. Removing a favorite and opening a
 * camera use the same view model and the same matching rules.
 */
package crc.oneapp.ui.favorites.fragments.cameraFavorites;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import crc.oneapp.R;
import crc.oneapp.helpers.CameraHelper;
import crc.oneapp.helpers.LoginHelper;
import crc.oneapp.modules.camera.models.CameraView;
import crc.oneapp.modules.camera.models.TGCamera;
import crc.oneapp.ui.cameraView.CameraViewActivity;
import crc.oneapp.ui.favorites.MyFavoritesActivity;
import crc.oneapp.ui.favorites.fragments.adapters.FavCameraAdapter;
import crc.oneapp.ui.favorites.fragments.model.FavCamera;
import crc.oneapp.ui.favorites.fragments.model.FavCameraView;
import crc.oneapp.ui.publicAccount.AccountLoginAndRegistration;
import crc.oneapp.util.AppModuleConfigurator;
import crc.oneapp.util.Common;
import crc.publicaccountskit.CalneTecController;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FavoriteCamerasFragment extends Fragment {

    public static FavoriteCamerasFragment newInstance() {
        return new FavoriteCamerasFragment();
    }

    public static String LOG_TAG = FavoriteCamerasFragment.class.getSimpleName();
    private FavoriteCamerasViewModel mViewModel;
    public FavCameraAdapter adapter;
    private CalneTecController controller;
    private SwipeRefreshLayout refreshLayout;
    private Button addButton;
    private RecyclerView recyclerView;
    private ConstraintLayout emptyView;
    /**
     * Created in onViewCreated and used only by fetchResult to schedule its retries while no
     * account id is stored.
     */
    private Handler handler;
    /**
     * Favorites from the latest non-empty response; updateFavCameraList clears and refills it in
     * place.
     */
    private ArrayList<FavCamera> cameraArrayList = new ArrayList<>();
    /**
     * All camera sites from the latest non-empty camera response, read by both
     * createCameraViewList and openCameraModal.
     */
    private ArrayList<TGCamera> cameraList = new ArrayList<>();
    /**
     * This same instance is handed to the adapter, so it is cleared and refilled rather than
     * reassigned; a new list would not be seen by the adapter.
     */
    private ArrayList<FavCameraView> cameraViewList = new ArrayList<>();
    private TextView title;
    private TextView subtitle;
    /**
     * Each LiveData is kept with its active observer so the next fetch can detach the old observer
     * before attaching a new one, leaving one observer per source.
     */
    private LiveData<? extends List<FavCamera>> favoriteCameraLiveData;
    private Observer<List<FavCamera>> activeFavoriteCameraObserver;
    private LiveData<? extends List<TGCamera>> cameraLiveData;
    private Observer<List<TGCamera>> activeCameraObserver;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.favorite_cameras, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler = new Handler();
        // Casts the host, so this fragment must live inside MyFavoritesActivity or a
        // ClassCastException is thrown here.
        controller = ((MyFavoritesActivity)requireActivity()).getPublicAccountController();

        emptyView = view.findViewById(R.id.emptyView);
        addButton = view.findViewById(R.id.addButton);
        refreshLayout = view.findViewById(R.id.swipeRefresh);
        recyclerView = view.findViewById(R.id.cameraList);
        title = view.findViewById(R.id.title);
        subtitle = view.findViewById(R.id.subtitle);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when no account is stored (id 0): it opens the login screen and
                // finishes the current activity. With an account stored, the click does nothing.
                if (isAdded() && LoginHelper.readAccountId(requireActivity()) == 0) {
                    Intent intent = new Intent(requireActivity(), AccountLoginAndRegistration.class);
                    intent.putExtra("activity", "RootActivity");
                    startActivity(intent);
                    requireActivity().finish();
                }
            }
        });

        // create an adapter
        adapter = new FavCameraAdapter(requireActivity(), cameraViewList, this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns the whole fetch. The spinner is stopped only when the favorites
                // observer receives a non-null list.
                fetchResult();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchResult();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is created here, which runs before onResume, so the fetch from onResume
        // already has mViewModel. On first display fetchResult runs from both places, and the
        // second run's observer replaces the first.
        mViewModel = new ViewModelProvider(this).get(FavoriteCamerasViewModel.class);
        fetchResult();
    }

    /**
     * An account id of 0 means nobody is signed in. In that case the loading text is shown and the
     * check is re-posted every 2000 ms. Once an id is present, all pending retries are cancelled
     * and the favorites are requested. The isAdded() guard ends the retry chain once the fragment
     * is detached.
     */
    private void fetchResult() {
        if (isAdded()) {
            if (LoginHelper.readAccountId(requireActivity()) != 0) {
                handler.removeCallbacksAndMessages(null);
                fetchObserver(controller);
            } else {
                showLoadingTexts();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchResult();
                    }
                }, 2000);
            }
        }
    }

    private void showLoadingTexts() {
        title.setText(R.string.loading_favorite_cameras);
        subtitle.setVisibility(View.GONE);
    }

    private void showOriginalTexts() {
        title.setText(R.string.no_favorite_cameras);
        subtitle.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the previously registered observer. The observer is tied to the
     * fragment's lifecycle, so it is dropped when the fragment is destroyed. Each callback still
     * checks isAdded().
     */
    private void fetchObserver(CalneTecController controller) {
        Observer<List<FavCamera>> favoriteCameraObserver = new Observer<List<FavCamera>>() {
            @Override
            public void onChanged(List<FavCamera> favCameras) {
                // Runs before the null check, so even a null value restores the normal texts,
                // though the spinner keeps running.
                showOriginalTexts();
                if (favCameras != null) {
                    refreshLayout.setRefreshing(false);
                    if (isAdded()) {
                        if (favCameras.size() > 0) {
                            // The stored copy is kept in step with the server. The empty case
                            // below saves an empty list instead of leaving old favorites stored.
                            CameraHelper.saveFavoriteCameras(requireActivity(), favCameras);
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Rows are not rebuilt here. This starts the camera list fetch, and
                            // rows appear once that list arrives.
                            updateFavCameraList(favCameras);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            CameraHelper.saveFavoriteCameras(requireActivity(), new ArrayList<FavCamera>());
                        }
                    }
                }
            }
        };

        if (isAdded()) {
            if (favoriteCameraLiveData != null) {
                favoriteCameraLiveData.removeObserver(activeFavoriteCameraObserver);
            }
            // Each call sends a fresh request. After the first call the view model returns the
            // same LiveData, so this detaches and reattaches on one object.
            favoriteCameraLiveData = mViewModel.getFavoriteCameraList(requireActivity(), LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity()));
            activeFavoriteCameraObserver = favoriteCameraObserver;
            favoriteCameraLiveData.observe(this, favoriteCameraObserver);
        }
    }

    private void fetchCameraList() {
        Observer<List<TGCamera>> cameraObserver = new Observer<List<TGCamera>>() {
            @Override
            public void onChanged(List<TGCamera> tgCameras) {
                // A null or empty camera response is ignored, which keeps the previous sites and
                // rows on screen.
                if (tgCameras != null && tgCameras.size() > 0) {
                    cameraList.clear();
                    cameraList.addAll(tgCameras);
                    createCameraViewList();
                }
            }
        };
        if (isAdded()) {
            if (cameraLiveData != null) {
                cameraLiveData.removeObserver(activeCameraObserver);
            }
            cameraLiveData = mViewModel.getCameraList(requireActivity());
            activeCameraObserver = cameraObserver;
            cameraLiveData.observe(this, cameraObserver);
        }
    }

    /**
     * Rebuilds every row from cameraArrayList and cameraList. The match test depends on the
     * region. Iowa, Kansas and PGC: the view name contains the favorite's view name. Spokane: the
     * site id is equal and the view name is exactly equal. Minnesota: the view name is exactly
     * equal. Otherwise: site name + "*" + view name must equal the favorite's name; site "Main St"
     * with view "North" matches the favorite "Main St*North". One row is added per matching view,
     * so a favorite contained in two view names of one site gives two rows.
     */
    private void createCameraViewList() {
        cameraViewList.clear();
        // Tells the adapter that the list is empty before rebuilding, so it does not hold
        // positions into the cleared list.
        adapter.notifyDataSetChanged();
        if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisPGC()) {
            for (TGCamera cameraSite: cameraList) {
                for (FavCamera favCamera: cameraArrayList) {
                    for (CameraView view : cameraSite.getViews()) {
                        String victim = StringUtils.substringBefore(favCamera.getCameraViewName(), ":");
                        if (view.getName().contains(favCamera.getCameraViewName())) {
                            addFavoriteCameras(cameraSite, favCamera);
                        }
                    }
                }
            }
        } else {
            for (TGCamera cameraSite: cameraList) {
                for (FavCamera favCamera: cameraArrayList) {
                    for (CameraView view : cameraSite.getViews()) {
                        if (isThisUtah() || Common.isThisSpokane()) {
                            if (cameraSite.getId() == favCamera.getCameraId() && view.getName().equals(favCamera.getCameraViewName())) {
                                addFavoriteCameras(cameraSite, favCamera);
                            }
                        } else if (Common.isThisMinnesota()) {
                            if (view.getName().equals(favCamera.getCameraViewName())) {
                                addFavoriteCameras(cameraSite, favCamera);
                            }
                        } else {
                            if ((cameraSite.getName() + "*" + view.getName()).equals(favCamera.getCameraViewName())) {
                                addFavoriteCameras(cameraSite, favCamera);
                            }
                        }
                    }
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one row. The loop keeps the last matching view's position and image URL. Its current
     * flag is taken from the site's last view, not the matched one, because setCurrent runs on
     * every iteration. The Iowa, Kansas and PGC branch here uses the same containment test that
     * is used to select the site.
     */
    private void addFavoriteCameras(TGCamera cameraSite, FavCamera favCamera) {
        FavCameraView cameraView = new FavCameraView();
        cameraView.setFavCamera(favCamera);
        String favoriteCameraTitle = buildFavoriteCameraTitle(cameraSite, favCamera);
        cameraView.setViewName(favoriteCameraTitle);
        List<CameraView> views = cameraSite.getViews();
        for (int i = 0; i < views.size(); i++) {
            CameraView view = views.get(i);
            if (isThisUtah() || Common.isThisSpokane()) {
                if (cameraSite.getId() == favCamera.getCameraId() && view.getName().equals(favCamera.getCameraViewName())) {
                    cameraView.setViewPosition(i);
                    // A "WMP" view shows its video preview URL as the thumbnail; any other type
                    // uses its plain URL.
                    if (view.getType().equals("WMP")) {
                        cameraView.setImageURL(view.getVideoPreviewUrl());
                    } else {
                        cameraView.setImageURL(view.getUrl());
                    }
                }
            } else if (Common.isThisMinnesota()) {
                if (view.getName().equals(favCamera.getCameraViewName())) {
                    cameraView.setViewPosition(i);
                    if (view.getType().equals("WMP")) {
                        cameraView.setImageURL(view.getVideoPreviewUrl());
                    } else {
                        cameraView.setImageURL(view.getUrl());
                    }
                }
            } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisPGC()) {
                if (view.getName().contains(favCamera.getCameraViewName())) {
                    cameraView.setViewPosition(i);
                    // A URL without ".jpg", ".JPG" or ".jpeg" uses the video preview instead. For
                    // example, "cam1.jpeg" keeps its own URL, while "cam1.png" falls through to
                    // the preview.
                    if (!view.getUrl().contains(".jpg") && !view.getUrl().contains(".JPG") && !view.getUrl().contains(".jpeg")) {
                        cameraView.setImageURL(view.getVideoPreviewUrl());
                    } else {
                        cameraView.setImageURL(view.getUrl());
                    }
                }
            } else {
                if ((cameraSite.getName() + "*" + view.getName()).equals(favCamera.getCameraViewName())) {
                    cameraView.setViewPosition(i);
                    if (!view.getUrl().contains(".jpg") && !view.getUrl().contains(".JPG") && !view.getUrl().contains(".jpeg")) {
                        cameraView.setImageURL(view.getVideoPreviewUrl());
                    } else {
                        cameraView.setImageURL(view.getUrl());
                    }
                }
            }
            cameraView.setCurrent(view.isCurrent(AppModuleConfigurator.getSharedInstance().getCameraCurrentImageThresholdInMinutes()));
        }

        cameraViewList.add(cameraView);
    }

    /**
     * cameraArrayList must be filled before fetchCameraList, because the camera observer reads it
     * when building rows.
     */
    private void updateFavCameraList(List<FavCamera> favCameras) {
        cameraArrayList.clear();
        cameraArrayList.addAll(favCameras);
        if (cameraArrayList.size() > 0) {
            fetchCameraList();
        }
    }

    /**
     * When the view model reports true, the whole list is reloaded through fetchResult. The
     * observer is bound to the activity's lifecycle, not the fragment's, and the LiveData it
     * watches is shared by every removal.
     */
    public void removeFavoriteCameraView(final int userCameraViewId, final int adapterPosition) {
        final Observer<Boolean> isNotFavoriteObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isNotFavorite) {
                if (isNotFavorite) {
                    fetchResult();
                }
            }
        };
        if (isAdded()) {
            // The activity is passed as both context and activity, so a 401 response can log the
            // user out from it.
            mViewModel.unFavoriteCameraView(requireActivity(), requireActivity(), userCameraViewId, LoginHelper.readAccountId(requireActivity()), LoginHelper.readAuthId(requireActivity())).observe(requireActivity(), isNotFavoriteObserver);
        }
    }

    // build dialog to ask user if they would like to remove the camera view from their favorites
    public void showDialog(final int userCameraViewId, final int adapterPosition) {
        if (isAdded()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setMessage(R.string.camera_unfavorite);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) { // if the user selects yes
                    removeFavoriteCameraView(userCameraViewId, adapterPosition);
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) { // if the user selects cancel
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // opens the camera view screen for the matching camera site and view position
    public void openCameraModal(FavCameraView cameraView) {
        if (isAdded()) {
            Intent intent = new Intent(requireActivity(), CameraViewActivity.class);
            for (TGCamera cameraSite : cameraList) {
                for (int i = 0; i < cameraSite.getViews().size(); i++) {
                    if (isThisUtah() || Common.isThisSpokane()) {
                        if (cameraSite.getId() == cameraView.getFavCamera().getCameraId() && cameraSite.getViews().get(i).getName().equals(cameraView.getFavCamera().getCameraViewName())) {
                            intent.putExtra("CameraSite", cameraSite);
                            intent.putExtra("CameraViewPosition", i);
                            break;
                        }
                    } else if (Common.isThisIowa() || Common.isThisKansas() || Common.isThisMinnesota() || Common.isThisPGC()) {
                        // Minnesota is grouped here with Iowa, Kansas and PGC, but the ternary
                        // still gives it exact name equality, matching createCameraViewList.
                        if (Common.isThisMinnesota() ? cameraSite.getViews().get(i).getName().equals(cameraView.getFavCamera().getCameraViewName()) : cameraSite.getViews().get(i).getName().contains(cameraView.getFavCamera().getCameraViewName())) {
                            intent.putExtra("CameraSite", cameraSite);
                            intent.putExtra("CameraViewPosition", i);
                            break;
                        }
                    } else {
                        if ((cameraSite.getName() + "*" + cameraSite.getViews().get(i).getName()).equals(cameraView.getFavCamera().getCameraViewName())) {
                            intent.putExtra("CameraSite", cameraSite);
                            intent.putExtra("CameraViewPosition", i);
                            break;
                        }
                    }
                }
            }
            requireActivity().startActivity(intent);
        }

    }

    /**
     * Joins the optional route id, the site name and the favorite's view name. Route "I-80", site
     * "Main St", view "North" gives "I-80: Main St: North". When the site name equals the view
     * name, it appears only once. In the default region, favorite names look like "Main St*North",
     * so the title becomes "Main St: Main St*North".
     */
    private String buildFavoriteCameraTitle(TGCamera cameraSite, FavCamera favCamera) {
        StringBuilder builder = new StringBuilder();

        // The route prefix needs the show_route_id resource to be true and a non-empty route id.
        boolean showRouteId = getResources().getBoolean(R.bool.show_route_id);
        if (showRouteId && cameraSite.getLocation().getRouteId() != null && !cameraSite.getLocation().getRouteId().equals("")) {
            builder.append(cameraSite.getLocation().getRouteId());
            builder.append(": ");
        }

        String locationTitle = "";
        if (!cameraSite.getName().isEmpty()) {
            locationTitle = cameraSite.getName();
        }

        String cameraViewTitle = "";
        if (favCamera.getCameraViewName() != null) {
            cameraViewTitle = favCamera.getCameraViewName();
        }

        if (locationTitle.equals(cameraViewTitle)) {
            builder.append(cameraViewTitle);
        } else {
            builder.append(locationTitle);
            builder.append(": ");
            builder.append(cameraViewTitle);

        }

        return builder.toString();
    }

    /**
     * Returns false in every case, so the Utah-or-Spokane branches are decided by Spokane alone.
     */
    private boolean isThisUtah() {
        return false;
    }

}
