/*
 * Supplies ViewModelProvider with a MapManagerFragmentViewModel that is wired to camera, event
 * report, rest area geometry, sign and oversize load repositories. Each of these is built from new
 * data sources on every create call.
 */
package crc.oneapp.util;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import crc.oneapp.datalayer.api.CameraDataSource;
import crc.oneapp.datalayer.api.EventReportDataSource;
import crc.oneapp.datalayer.api.OverSizeLoadDataSource;
import crc.oneapp.datalayer.api.RestAreaGeometryDataSource;
import crc.oneapp.datalayer.api.SignDataSource;
import crc.oneapp.datalayer.repository.CameraRepository;
import crc.oneapp.datalayer.repository.EventReportRepository;
import crc.oneapp.datalayer.repository.OverSizeLoadRepository;
import crc.oneapp.datalayer.repository.RestAreaGeometryRepository;
import crc.oneapp.datalayer.repository.SignRoadWayRepository;
import crc.oneapp.ui.root.viewmodels.MapManagerFragmentViewModel;

import java.lang.ref.WeakReference;

public class ViewModelFactory implements ViewModelProvider.Factory {

  /**
   * A weak reference, so the factory does not keep the context alive; if the context has been
   * collected, null is passed on to the view model and the repositories.
   */
  private WeakReference<Context> mContext;

  public ViewModelFactory(Context context) {
    mContext = new WeakReference<>(context);
  }

  @NonNull
  @Override
  public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
    // Matches when the requested class is MapManagerFragmentViewModel or one of its supertypes;
    // any other class falls through to the exception.
    if (modelClass.isAssignableFrom(MapManagerFragmentViewModel.class)) {
      Context context = mContext.get();
      //noinspection unchecked
      return (T) new MapManagerFragmentViewModel(
          context,
          CameraRepository.newInstance(
              context,
              new CameraDataSource(context)
          ),
          EventReportRepository.getSharedInstance(
              new EventReportDataSource()
          ),
          RestAreaGeometryRepository.newInstance(
              new RestAreaGeometryDataSource()
          ),
          SignRoadWayRepository.newInstance(
              new SignDataSource()
          ),
          OverSizeLoadRepository.newInstance(
              context,
              new OverSizeLoadDataSource(context)
          )
      );
    }
    throw new IllegalArgumentException("Unknown ViewModel class");
  }
}
