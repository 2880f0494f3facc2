/*
 * Collects a rockfall report (location, date and time, up to three photos and a note) and posts it
 * to the server through Retrofit. The location starts from the device position and can be replaced
 * by a place chosen on a map screen. The date comes from a Material date picker followed by a time
 * dialog. Photos from the camera or the gallery are stored as files, and their slot-to-path map
 * drives both the thumbnails and the upload. On submit, the fields are packed into a
 * PublicReporting object with EXIF metadata and base64 images, and a server success ends the
 * screen with RESULT_OK.
 */
package crc.oneapp.ui.rockfall;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CalendarConstraints.DateValidator;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import crc.oneapp.R;
import crc.oneapp.apikit.CrcLogger;
import crc.oneapp.datalayer.network.RetrofitClientInstance;
import crc.oneapp.googleServices.googleAnalytics.GoogleAnalytics;
import crc.oneapp.helpers.ImageHelper;
import crc.oneapp.interfaces.ApiService;
import crc.oneapp.managers.PermissionManager;
import crc.oneapp.models.rockFall.json.Image;
import crc.oneapp.models.rockFall.json.Metadata;
import crc.oneapp.models.rockFall.json.PublicReporting;
import crc.oneapp.modules.permission.LocationPermission;
import crc.oneapp.util.Common;
import crc.oneapp.util.PhotoLocationDegree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;

/**
 * Screen state lives in the fields below: the selection fields feed startSubmitReport, and
 * onSaveInstanceState and onRestoreInstanceState carry them across recreation.
 */
public class RockFallActivity extends AppCompatActivity
{
	/**
	 * Built lazily on the first photo-slot tap and reused after that; onStop sets it to null so
	 * the next tap builds a fresh one.
	 */
	private BottomSheetDialog mBottomChoosePhotoNotification;
	private final String LOG_TAG = RockFallActivity.class.getSimpleName();

	private ActivityResultLauncher<Intent> mLocationLauncher;
	private ActivityResultLauncher<Intent> mLibraryLauncher;
	private ActivityResultLauncher<Intent> mTakePhotoLauncher;
	/**
	 * Asks for the image-read permission that matches the API level and opens the gallery only if
	 * it is granted.
	 */
	private ActivityResultLauncher<String[]> mPermissionRequestLauncher;

	/**
	 * Label shown for the chosen location; "Current Location" for a device fix, the place address
	 * for a map pick, empty or null when there is none.
	 */
	private String mAddressSelected;
	/**
	 * Required for submit; startSubmitReport stops and shows a dialog while this is null.
	 */
	private LatLng mLocationSelected;
	private long mDateSelected = 0; //Date picked in the calendar, in milliseconds
	/**
	 * -1 means no time has been picked yet; submit and restore need both hour and minute set,
	 * together with a non-zero date, before they use the picked value.
	 */
	private int mTimePickerHour = -1;
	private int mTimePickerMinute = -1;

	private PermissionManager mPermissionManager;
	private FusedLocationProviderClient mFusedLocationProviderClient;
	/**
	 * Result of the fused provider's last-location lookup, used only as a fallback when
	 * LocationPermission returns no current location.
	 */
	private Location mLastKnownLocation;

	/**
	 * Bundle keys for the state written in onSaveInstanceState and read back in
	 * onRestoreInstanceState.
	 */
	private static final String ADDRESS_SELECT_KEY = "AddressKey";
	private static final String LOCATION_SELECT_KEY = "LocationKey";
	private static final String DATE_KEY = "DateKey";
	private static final String TIME_HOUR_KEY = "HourKey";
	private static final String TIME_MINUTE_KEY = "MinuteKey";
	private static final String CURRENT_PHOTO_PATH_KEY = "PhotoPath";
	private static final String POSITION_PHOTO_KEY = "PositionPhoto";
	private static final String ADDITIONAL_NOTES_KEY = "AdditionalNotes";

	/**
	 * Path of the newest file made by ImageHelper.createImageFile; the camera writes into it and
	 * gallery picks are copied into it. It is saved in the Bundle so the camera result can still
	 * find it after recreation.
	 */
	private String mCurrentPhotoPath;
	/**
	 * Static, so it outlives a recreated activity; onRestoreInstanceState redraws photos from it
	 * rather than from the Bundle. Keys are slot numbers 1 to 3 and values are file paths. The
	 * insertion order is kept, so images are submitted in the order each slot was first filled;
	 * putting into a slot that is already filled keeps its old position. It is cleared after a
	 * successful submit and when a new report is started.
	 */
	private static LinkedHashMap<Integer, String> mPhotoBitmap = new LinkedHashMap<Integer, String>();
	/**
	 * Slot (1 to 3) whose photo area was tapped last; the gallery and camera result handlers put
	 * their photo into this slot.
	 */
	private int mPhotoClick;
	private final int PHOTO_ONE = 1, PHOTO_TWO = 2, PHOTO_THREE = 3;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null Bundle means a new report, so photos kept in the static map from an earlier visit
		// are dropped.
		if (savedInstanceState == null) {
			mPhotoBitmap.clear();
		}
		setContentView(R.layout.activity_rock_fall);

		CardView location = (CardView) findViewById(R.id.contain_location);
		location.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The current selection is passed along so the map screen can start from it; the
				// reply arrives in mLocationLauncher.
				Intent mapPickerIntent = new Intent(RockFallActivity.this, RockFallSelectLocationActivity.class);
				mapPickerIntent.putExtra(RockFallSelectLocationActivity.LOCATION_SELECTED_KEY,mLocationSelected);
				mapPickerIntent.putExtra(RockFallSelectLocationActivity.ADDRESS_SELECTED_KEY,mAddressSelected);
				mLocationLauncher.launch(mapPickerIntent);
			}
		});
		buildDateTimePicker();

		RelativeLayout photo = (RelativeLayout) findViewById(R.id.layout_photo1);
		photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The slot is recorded before the chooser opens because the photo arrives later in
				// a launcher callback that only reads mPhotoClick.
				mPhotoClick = PHOTO_ONE;
				showDialogNotificationAction();
			}
		});
		photo = (RelativeLayout) findViewById(R.id.layout_photo2);
		photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPhotoClick = PHOTO_TWO;
				showDialogNotificationAction();
			}
		});
		photo = (RelativeLayout) findViewById(R.id.layout_photo3);
		photo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mPhotoClick = PHOTO_THREE;
				showDialogNotificationAction();
			}
		});
		// Each close icon clears its own slot and removes its entry from the photo map, so the
		// photo is no longer uploaded.
		ImageView deletePhoto1 = (ImageView) findViewById(R.id.img_close_1);
		deletePhoto1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deletePhoto(PHOTO_ONE);
			}
		});

		ImageView deletePhoto2 = (ImageView) findViewById(R.id.img_close_2);
		deletePhoto2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deletePhoto(PHOTO_TWO);
			}
		});

		ImageView deletePhoto3 = (ImageView) findViewById(R.id.img_close_3);
		deletePhoto3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deletePhoto(PHOTO_THREE);
			}
		});

		setKeyboardVisibilityListener();

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Goes through the overridden onBackPressed, so the caller receives
				// RESULT_CANCELED.
				onBackPressed();
			}
		});

		Button submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startSubmitReport();
			}
		});
		//Register the activity result launchers
		catchActivityResult();
		// The launchers are registered inside onCreate because registerForActivityResult must run
		// before the activity reaches STARTED. The click listeners set above only read them later,
		// when tapped, so they are ready by then.
		mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
		//Get current location
		checkIfShareCurrentLocation();


	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onStop()
	{
		super.onStop();
		//Dismiss bottom sheet dialog in others case
		if (mBottomChoosePhotoNotification != null && mBottomChoosePhotoNotification.isShowing()) {
			// The dialog is set to null as well as dismissed, so showDialogNotificationAction
			// inflates a new one next time.
			mBottomChoosePhotoNotification.dismiss();
			mBottomChoosePhotoNotification = null;
		}

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		//Restore mAddressSelected
		mAddressSelected = savedInstanceState.getString(ADDRESS_SELECT_KEY);
		//Restore LocationSelected
		mLocationSelected = savedInstanceState.getParcelable(LOCATION_SELECT_KEY);
		//Restore mDateSelected
		mDateSelected = savedInstanceState.getLong(DATE_KEY);
		//Restore mTimePickerHour and mTimePickerMinute
		mTimePickerHour = savedInstanceState.getInt(TIME_HOUR_KEY);
		mTimePickerMinute = savedInstanceState.getInt(TIME_MINUTE_KEY);

		// onCreate has already run checkIfShareCurrentLocation by now, so the restored address
		// overwrites any label that it set.
		TextView textView = (TextView) findViewById(R.id.tv_location);
		textView.setText(mAddressSelected);

		// mDateSelected holds UTC midnight of the picked day, so both the Calendar and the
		// formatter use UTC. In a UTC-7 zone, a local formatter would show the day before the one
		// that was picked.
		if (mDateSelected != 0 && mTimePickerHour != -1 && mTimePickerMinute != -1) {
			TextView dateView = (TextView) findViewById(R.id.tv_date_time);
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(mDateSelected);
			Locale current = getResources().getConfiguration().locale;
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy", current);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

			StringBuilder sb = new StringBuilder();
			sb.append(dateFormat.format(cal.getTime()))
					.append(", ")
					.append(createTimePickerToDisplay(mTimePickerHour, mTimePickerMinute));

			dateView.setText(sb.toString());
		}

		// Thumbnails come from the static map rather than the Bundle; each entry is decoded again
		// from its file path.
		for(Map.Entry<Integer, String> mapElement: mPhotoBitmap.entrySet()) {
			int position = mapElement.getKey();
			String path = mapElement.getValue();
			displayPhoto(position, path);
		}

		String note = savedInstanceState.getString(ADDITIONAL_NOTES_KEY);
		EditText editText = (EditText) findViewById(R.id.edit_note);
		editText.setText(note);

		// Restored so that a camera result delivered after recreation still knows which file and
		// which slot to use.
		mCurrentPhotoPath = savedInstanceState.getString(CURRENT_PHOTO_PATH_KEY);
		mPhotoClick = savedInstanceState.getInt(POSITION_PHOTO_KEY);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		//Save state when the view is destroyed.
		outState.putString(ADDRESS_SELECT_KEY,mAddressSelected);
		outState.putParcelable(LOCATION_SELECT_KEY,mLocationSelected);
		outState.putLong(DATE_KEY,mDateSelected);
		outState.putInt(TIME_HOUR_KEY,mTimePickerHour);
		outState.putInt(TIME_MINUTE_KEY,mTimePickerMinute);

		outState.putString(CURRENT_PHOTO_PATH_KEY, mCurrentPhotoPath);
		outState.putInt(POSITION_PHOTO_KEY,mPhotoClick);

		// The note text is stored by hand and put back into edit_note during restore.
		EditText editText = (EditText) findViewById(R.id.edit_note);
		outState.putString(ADDITIONAL_NOTES_KEY,editText.getText().toString());
	}

	private void setKeyboardVisibilityListener() {
		final View parentView = findViewById(R.id.content);
		ViewTreeObserver observer = parentView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private final int defaultKeyboardHeightDP = 100;
			// The threshold is 148 dp: a visible frame smaller than the root view by at least this
			// much is taken to mean the soft keyboard is open.
			private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + 48;
			private final Rect rect = new Rect();

			@Override
			public void onGlobalLayout() {

				// Converts dp to pixels for the current screen; at a density of 2.0, 148 dp
				// becomes 296 px.
				int estimatedKeyboardHeight = (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView.getResources().getDisplayMetrics());


				parentView.getWindowVisibleDisplayFrame(rect);

				// This is the height hidden below the visible frame, mostly the keyboard plus
				// system bars.
				int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);

				// The note's cursor is shown only while the keyboard is judged open, and hidden
				// once it closes.
				boolean isShown = heightDiff >= estimatedKeyboardHeight;
				EditText editText = (EditText) findViewById(R.id.edit_note);
				if (isShown) {
					editText.setCursorVisible(true);

				} else {
					editText.setCursorVisible(false);
				}
			}
		});
	}

	private void buildDateTimePicker()
	{
		TextView timePicker = (TextView) findViewById(R.id.tv_date_time);
		// Until a pick is made, the label shows the current local date and time; submit does not
		// read it.
		DateFormat df = new SimpleDateFormat("MMM dd yyyy, hh:mm aa", Locale.getDefault());
		timePicker.setText(df.format(new Date()));
		MaterialDatePicker.Builder<Long> builder = MaterialDatePicker.Builder.datePicker();
		builder.setTitleText("SELECT A DATE");
		builder.setTheme(R.style.MaterialCalendarTheme);
		CalendarConstraints.Builder calendarConstraints = new CalendarConstraints.Builder(); //Calendar constraint

		//Set boundary date validation
		long delta = 21 * 24 * 60 * 60 * 1000; // 3 weeks
		Date currentDate = new Date();
		Date previous3WeeksDate = new Date(currentDate.getTime() - delta);
		// DateValidatorPointForward.from allows days on or after the given point, here 21 days
		// earlier (1,814,400,000 ms, which still fits in an int).
		DateValidator maxDate = DateValidatorPointForward.from(previous3WeeksDate.getTime());
		// DateValidatorPointBackward.now allows days up to today, so future days are disabled.
		DateValidator minDate = DateValidatorPointBackward.now();
		ArrayList<DateValidator> listValidator = new ArrayList<>();
		listValidator.add(maxDate);
		listValidator.add(minDate);

		// allOf accepts a day only if both validators accept it, which leaves the window from
		// three weeks ago through today.
		DateValidator validator = CompositeDateValidator.allOf(listValidator);

		//Add min/max date constraint
		calendarConstraints.setValidator(validator);

		builder.setCalendarConstraints(calendarConstraints.build());

		MaterialDatePicker datePicker = builder.build();

		datePicker.addOnPositiveButtonClickListener(
				new MaterialPickerOnPositiveButtonClickListener()
				{
					@Override
					public void onPositiveButtonClick(Object selection)
					{
						//Record date selected to save instance state.
						mDateSelected = (long) selection;
						//Set date as header description
						timePicker.setText(datePicker.getHeaderText()); //get short header text

						// The time dialog opens at the current local time and uses 12-hour mode
						// (the last argument is false).
						final Calendar calendar = Calendar.getInstance();
						int hour = calendar.get(Calendar.HOUR_OF_DAY);
						int minute = calendar.get(Calendar.MINUTE);

						TimePickerDialog timePickerDialog = new TimePickerDialog(RockFallActivity.this, R.style.TimePickerStyle,new TimePickerDialog.OnTimeSetListener()
						{
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minutes)
							{
								//Record time selected to save instance state
								mTimePickerHour = hourOfDay;
								mTimePickerMinute = minutes;
								String timeToDisplay = createTimePickerToDisplay(hourOfDay, minutes);
								StringBuilder sb = new StringBuilder();
								// The time is appended to the date header text set just before,
								// for example "Mar 2, 2024" followed by ", 02:07 PM".
								sb.append(timePicker.getText()).append(", ").append(timeToDisplay);
								timePicker.setText(sb.toString());
							}
						}, hour, minute, false);

						timePickerDialog.show();
					}
				});
		// The same picker instance is shown on each tap, so its positive-button listener is
		// attached only once.
		CardView date = (CardView) findViewById(R.id.contain_date);
		date.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				//Show the date time picker
				datePicker.show(getSupportFragmentManager(), "MATERIAL DATE PICKER");
			}

		});
	}

	/**
	 * Converts a 24-hour time to a zero-padded 12-hour label: (0, 5) gives "12:05 AM", (12, 30)
	 * gives "12:30 PM" and (13, 5) gives "01:05 PM".
	 */
	public String createTimePickerToDisplay(int hour, int minute)
	{
		String hourPrefix = null;
		String minutePrefix = null;

		if (hour >= 12)
		{
			//Noon is shown as 12 PM
			int displayHour = hour == 12 ? 12 : hour - 12;
			hourPrefix = Integer.toString(displayHour);

			if (displayHour < 10)
			{
				hourPrefix = '0' + hourPrefix;
			}

			minutePrefix = "PM";

		} else
		{
			//Midnight is shown as 12 AM
			int displayHour = hour == 0 ? 12 : hour;
			hourPrefix = Integer.toString(displayHour);
			if (displayHour < 10)
			{
				hourPrefix = '0' + hourPrefix;
			}
			minutePrefix = "AM";
		}

		String min = Integer.toString(minute);
		if (minute < 10)
		{
			min = '0' + min;
		}

		return hourPrefix + ":" + min + " " + minutePrefix;
	}

	/**
	 * Pads to a 24-hour "HH:mm" string, for example (9, 5) gives "09:05" and (21, 7) gives
	 * "21:07"; startSubmitReport calls it with UTC fields.
	 */
	public String createTimePickerToSubmit(int hour, int minute)
	{
		String hourPrefix = null;
		String minutePrefix = null;

		if (hour < 10)
		{
			hourPrefix = '0' + Integer.toString(hour);
		} else
		{
			hourPrefix = Integer.toString(hour);
		}

		if (minute < 10)
		{
			minutePrefix = '0' + Integer.toString(minute);
		} else
		{
			minutePrefix = Integer.toString(minute);
		}

		return hourPrefix + ":" + minutePrefix;
	}

	/**
	 * Never asks for permission here. If fine location is already granted, it tries a current fix
	 * and falls back to the last known fix; otherwise it clears the selection.
	 */
	private void checkIfShareCurrentLocation()
	{
		mPermissionManager = PermissionManager.getInstance();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			//Permission has been granted.
			mPermissionManager.getLocationPermission().getCurrentLocation(this, new LocationPermission.CurrentLocationListener()
			{
				@Override
				public void onCurrentLocationReceived(LatLng currentLocation)
				{
					if (currentLocation != null)
					{
						//permission granted.
						setPermissionWrapper(currentLocation);
						TextView textView = (TextView) findViewById(R.id.tv_location);
						textView.setText("Current Location");
					} else
					{
						// A null current location falls back to the fused provider's cached fix,
						// which is looked up asynchronously.
						lastKnowLocation();
					}
				}
			});
		}
		//Permission is denied. Reset mLocation info
		else
		{
			setPermissionWrapper(null);
		}
	}

	/**
	 * Launches the system image picker; it performs no permission check of its own.
	 */
	private void checkShareFileAndMediaPermission()
	{
		Intent goToGallery = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mLibraryLauncher.launch(goToGallery);
	}

	/**
	 * Keeps the address label in step with the coordinates: "Current Location" for a fix, an empty
	 * string when there is none.
	 */
	private void setPermissionWrapper(LatLng location)
	{
		mLocationSelected = location;
		if(location != null){
			mAddressSelected = "Current Location";
		}else{
			mAddressSelected = "";
		}
	}

	/**
	 * The lint check is suppressed; a SecurityException thrown when permission is missing is
	 * caught below and clears the selection.
	 */
	@SuppressLint("MissingPermission")
	private void lastKnowLocation()
	{
		try{
			final TextView curLocation = findViewById(R.id.tv_location);
			mFusedLocationProviderClient.getLastLocation().addOnCompleteListener(
					new OnCompleteListener<Location>()
					{
						@Override
						public void onComplete(@NonNull Task<Location> task)
						{
							// A failed task and a null fix both clear the selection and the label,
							// so no stale location is submitted.
							if (task.isSuccessful())
							{
								mLastKnownLocation = task.getResult();
								if (mLastKnownLocation != null)
								{
									LatLng loc = new LatLng(mLastKnownLocation.getLatitude(), mLastKnownLocation.getLongitude());
									setPermissionWrapper(loc);
									curLocation.setText("Current Location");
								} else
								{
									setPermissionWrapper(null);
									curLocation.setText(null);
								}
							} else
							{
								setPermissionWrapper(null);
								curLocation.setText(null);
							}
						}
					});
		}catch(SecurityException e)
		{
			//Security exception.
			setPermissionWrapper(null);
		}catch(NullPointerException e)
		{
			CrcLogger.LOG_ERROR(LOG_TAG,"View is null object reference");
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Request code 1 handles a location grant, and because it has no break its result also
		// reaches the check under code 2.
		switch (requestCode)
		{
			case 1:
			{
				//User granted the permission
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					lastKnowLocation();
				}
				//User denied the permission
				else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED)
				{
					//Reset location info.
					setPermissionWrapper(null);
				}
				//Falls through to the gallery check
			}
			case 2:
			{
				// Only the first grant result is checked; an empty array counts as denied.
				if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					System.out.println("GRANTED");
					//Open the gallery
					checkShareFileAndMediaPermission();
				} else
				{
					System.out.println("DENIED");
				}
			}
		}
	}

	//Register the activity result launchers
	private void catchActivityResult()
	{
		//Get result from location select
		mLocationLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
		{
			@Override
			public void onActivityResult(ActivityResult result)
			{
				// A cancelled picker leaves the previous selection as it is; only RESULT_OK is
				// handled.
				if (result.getResultCode() == RESULT_OK)
				{
					Intent intent = result.getData();
					if (intent != null)
					{
						//Get data from location select
						Place place = intent.getParcelableExtra("RockFallSelectLocationKey");
						// A result with no Place clears both fields, so submit will refuse until a
						// location is chosen again.
						if (place != null)
						{
							TextView textView = (TextView) findViewById(R.id.tv_location);
							textView.setText(place.getAddress());

							mLocationSelected = place.getLatLng();
							mAddressSelected = place.getAddress();
						} else
						{
							mLocationSelected = null;
							mAddressSelected = null;
						}
					}
				}
			}
		});

		//Get image data from user's library
		mLibraryLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			// -1 is the value of Activity.RESULT_OK; a picker result without a data URI is
			// ignored.
			if (result.getResultCode() == -1) {
				Intent intent = result.getData();
				if (intent != null && intent.getData() != null)
				{
					Uri uri = intent.getData();
					displayPhotoWhenSelectFromGallery(intent);
				}
			}
		});

		//Get image data from taking photo
		mTakePhotoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
		{
			@Override
			public void onActivityResult(ActivityResult result)
			{
				// The camera returns no data here: the image is already in the file passed through
				// EXTRA_OUTPUT, at mCurrentPhotoPath.
				if (result.getResultCode() == Activity.RESULT_OK)
				{
					displayPhotoWhenTakePhoto();
				}
			}
		});

		//Request permission launcher
		mPermissionRequestLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
			// From API 33, gallery images fall under READ_MEDIA_IMAGES; older versions use
			// READ_EXTERNAL_STORAGE. A missing entry counts as false.
			String permission = Build.VERSION.SDK_INT >= 33 ? READ_MEDIA_IMAGES : READ_EXTERNAL_STORAGE;
			Boolean allow = result.getOrDefault(permission, false);
			if (allow != null && allow == true) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mLibraryLauncher.launch(intent);
			}
		});
	}
	//Show dialog notification
	private void showDialogNotificationAction() {
		// The listeners below read mBottomChoosePhotoNotification at click time, so they act on
		// the dialog instance that is current at that moment.
		if (mBottomChoosePhotoNotification == null) {
			//Show dialog
			final View bottomSheetLayout = getLayoutInflater().inflate(R.layout.dialog_choose_photos_notification, null);
			mBottomChoosePhotoNotification = new BottomSheetDialog(this, R.style.CustomBottomSheetStyle);
			mBottomChoosePhotoNotification.setContentView(bottomSheetLayout);
			mBottomChoosePhotoNotification.show();

			LinearLayout linearLayoutCancel = (LinearLayout) bottomSheetLayout.findViewById(R.id.contain_cancel);
			LinearLayout linearLayoutChooseMedia = (LinearLayout) bottomSheetLayout.findViewById(R.id.contain_library);
			LinearLayout linearLayoutTakePhoto = (LinearLayout) bottomSheetLayout.findViewById(R.id.contain_take_photo);

			linearLayoutCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBottomChoosePhotoNotification.isShowing()) {
						GoogleAnalytics.rockFallPhotoCanceledEvent(getApplicationContext());
						mBottomChoosePhotoNotification.dismiss();
					}

				}
			});

			linearLayoutChooseMedia.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalytics.rockFallPhotoChooseImageEvent(getApplicationContext());
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					mLibraryLauncher.launch(intent);
				}
			});

			linearLayoutTakePhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoogleAnalytics.rockFallPhotoTakePhotoEvent(getApplicationContext());
					// The camera writes its image into a file made here, so the full-size photo is
					// kept instead of a thumbnail.
					Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Create the File where the photo should go
					File photoFile = null;
					try {
						Map<String, File> hashMap = ImageHelper.createImageFile(RockFallActivity.this);
						// If createImageFile returns more than one entry, the last one wins;
						// mCurrentPhotoPath and photoFile always come from the same entry.
						for (Map.Entry<String, File> entry : hashMap.entrySet()) {
							mCurrentPhotoPath = entry.getKey();
							photoFile = entry.getValue();
						}
					}catch(IOException ex) {
						// Error occurred while creating the File
						CrcLogger.LOG_ERROR(LOG_TAG,"Unable to create Image file");
					}
					// Continue only if the File was successfully created
					if (photoFile != null) {
						// FileProvider turns the private file into a content URI that the camera
						// app is allowed to write to; the authority string must match the provider
						// declared for this package.
						Uri photoURI = FileProvider.getUriForFile(RockFallActivity.this, getPackageName() + ".fileprovider", photoFile);
						takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
						mTakePhotoLauncher.launch(takePhotoIntent);
					}
				}
			});
		} else {
			// A dialog that was dismissed but not set to null is shown again, with the listeners
			// it already has.
			mBottomChoosePhotoNotification.show();
		}
	}

	/**
	 * The picked content URI may only be readable for a limited time, so its bytes are copied into
	 * an app file whose path can be decoded and uploaded later.
	 */
	private void displayPhotoWhenSelectFromGallery(Intent intent)
	{
		//Dismiss dialog if it is showing.
		if(mBottomChoosePhotoNotification != null && mBottomChoosePhotoNotification.isShowing()){
			mBottomChoosePhotoNotification.dismiss();
		}
		Uri imageUri = intent.getData();
		try
		{
			// A new file is made for each pick, so replacing a slot's photo leaves the old path
			// out of the map.
			Map<String, File> hashMap = ImageHelper.createImageFile(this);
			File photoFile = null;
			for (Map.Entry<String, File> entry : hashMap.entrySet()) {
				mCurrentPhotoPath = entry.getKey();
				photoFile = entry.getValue();
			}
			if (photoFile != null)
			{
				InputStream inputStream = getContentResolver().openInputStream(imageUri);
				FileOutputStream fos = new FileOutputStream(photoFile);
				ImageHelper.copyStream(inputStream, fos);
				fos.close();
				inputStream.close();
				//Set image
				displayPhoto(mPhotoClick, mCurrentPhotoPath);
				mPhotoBitmap.put(mPhotoClick, mCurrentPhotoPath);
			}


		} catch (IOException ex)
		{
			CrcLogger.LOG_ERROR(LOG_TAG,"Unable to get the photos");
		}
	}

	/**
	 * Uses the mCurrentPhotoPath and mPhotoClick stored when the camera was launched, or restored
	 * from the Bundle after recreation.
	 */
	private void displayPhotoWhenTakePhoto(){
		//Dismiss dialog if is showing.
		if(mBottomChoosePhotoNotification != null && mBottomChoosePhotoNotification.isShowing()){
			mBottomChoosePhotoNotification.dismiss();
		}

		//Set image
		displayPhoto(mPhotoClick, mCurrentPhotoPath);
		mPhotoBitmap.put(mPhotoClick, mCurrentPhotoPath);

	}

	/**
	 * Positions outside 1 to 3 and files that do not decode leave the screen unchanged. A filled
	 * slot hides its placeholder and shows the camera layout that holds the image.
	 */
	private void displayPhoto(int position, String pathPhoto){
		try{
			// decodeFile returns null for a missing or unreadable file instead of throwing.
			Bitmap bitmap = BitmapFactory.decodeFile(pathPhoto);
			if(bitmap != null){
				//Check and rotate if necessary
				Bitmap rotated = ImageHelper.rotatedImageIfNecessary(bitmap, pathPhoto);
				// The IOException caught below comes from rotatedImageIfNecessary, which rotates
				// the bitmap based on the file at pathPhoto.
				switch(position){
					case PHOTO_ONE:{
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_photo1);
						layout.setVisibility(View.GONE);

						ImageView photo = (ImageView) findViewById(R.id.photo1);
						photo.setImageBitmap(rotated);

						RelativeLayout cameraView = (RelativeLayout) findViewById(R.id.layout_camera1);
						cameraView.setVisibility(View.VISIBLE);
						break;
					}
					case PHOTO_TWO:{
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_photo2);
						layout.setVisibility(View.GONE);

						ImageView photo = (ImageView) findViewById(R.id.photo2);
						photo.setImageBitmap(rotated);

						RelativeLayout cameraView = (RelativeLayout) findViewById(R.id.layout_camera2);
						cameraView.setVisibility(View.VISIBLE);
						break;
					}
					case PHOTO_THREE:{
						RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_photo3);
						layout.setVisibility(View.GONE);

						ImageView photo = (ImageView) findViewById(R.id.photo3);
						photo.setImageBitmap(rotated);

						RelativeLayout cameraView = (RelativeLayout) findViewById(R.id.layout_camera3);
						cameraView.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		}catch (IOException e){
			CrcLogger.LOG_ERROR(LOG_TAG,"Unable to catch photos");
		}
	}

	/**
	 * Undoes displayPhoto for the slot. Filling the slot again later adds it at the end of the
	 * map, which changes the upload order.
	 */
	private void deletePhoto(int position){
		//Delete photo was saved.
		mPhotoBitmap.remove(position);
		switch(position){
			case PHOTO_ONE:{

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_photo1);
				layout.setVisibility(View.VISIBLE);

				ImageView photo = (ImageView) findViewById(R.id.photo1);
				photo.setImageBitmap(null);

				RelativeLayout cameraView = (RelativeLayout) findViewById(R.id.layout_camera1);
				cameraView.setVisibility(View.GONE);
				break;
			}
			case PHOTO_TWO:{

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_photo2);
				layout.setVisibility(View.VISIBLE);

				ImageView photo = (ImageView) findViewById(R.id.photo2);
				photo.setImageBitmap(null);

				RelativeLayout cameraView = (RelativeLayout) findViewById(R.id.layout_camera2);
				cameraView.setVisibility(View.GONE);
				break;
			}
			case PHOTO_THREE:{

				RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_photo3);
				layout.setVisibility(View.VISIBLE);

				ImageView photo = (ImageView) findViewById(R.id.photo3);
				photo.setImageBitmap(null);

				RelativeLayout cameraView = (RelativeLayout) findViewById(R.id.layout_camera3);
				cameraView.setVisibility(View.GONE);
				break;
			}
		}
	}

	/**
	 * Reads EXIF from the saved file. The result can be empty, or partial if reading fails midway,
	 * since entries added before an exception are kept.
	 */
	private ArrayList<Metadata> buildMetadataOfPhoto(Uri uri){

		ArrayList<Metadata> metadataList = new ArrayList<>();
		try{
			InputStream inputStream = getContentResolver().openInputStream(uri);
			ExifInterface exifInterface = new ExifInterface(inputStream);
			PhotoLocationDegree photoLocationDegree = new PhotoLocationDegree(exifInterface);
			// A Location entry is added only when PhotoLocationDegree reports valid coordinates;
			// its value is that object's toString.
			if(photoLocationDegree.isValid()){
				Metadata keyLocation = new Metadata();
				keyLocation.setProperty("Location");
				keyLocation.setValue(photoLocationDegree.toString());
				metadataList.add(keyLocation);
			}

			// TAG_DATETIME is the raw EXIF text, passed on without reformatting.
			String date = exifInterface.getAttribute(ExifInterface.TAG_DATETIME); // get date of image
			if(date != null){
				Metadata keyDate = new Metadata(); //date when user take photos.
				keyDate.setProperty("Date");
				keyDate.setValue(date);
				metadataList.add(keyDate);
			}

			inputStream.close();
		}catch(Exception ex){
			CrcLogger.LOG_ERROR(LOG_TAG,"Unable to get exit interface");
		}
		// Never null; a photo without usable EXIF is sent with an empty metadata list.
		return metadataList;
	}

	/**
	 * Checks in this order: location first (stops with a dialog if none), then time, note and
	 * photos, then an async POST. Nothing is cleared unless the server reports success.
	 */
	private void startSubmitReport(){
		//Store information
		PublicReporting publicReporting = new PublicReporting();

		//Set Lat/Long
		if(mLocationSelected != null){
			publicReporting.setLatitude(mLocationSelected.latitude);
			publicReporting.setLongitude(mLocationSelected.longitude);
		}else{
			//No location selected so the view will be shown alerting user.
			Common.showDialogFailed(this,getResources().getString(R.string.no_location_rockfall_report_title),getResources().getString(R.string.no_location_rockfall_report_message));
			return;
		}

		//Set EventOccuredTime
		String dateTimetoSubmit = "";
		// The output looks like "yyyy-MM-ddT14:07Z": the picked day and local hour and minute,
		// converted to UTC.
		if(mDateSelected != 0 && mTimePickerHour != -1 && mTimePickerMinute != -1){
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTimeInMillis(mDateSelected);
			// The picked day is read in UTC and combined with the local hour and minute, then read
			// back in UTC. In a UTC-7 zone, 14:07 on the picked day becomes 21:07 UTC.
			Calendar local = Calendar.getInstance();
			local.clear();
			local.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), mTimePickerHour, mTimePickerMinute);
			cal.setTimeInMillis(local.getTimeInMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			StringBuilder sb = new StringBuilder();
			sb.append(dateFormat.format(cal.getTime())).append("T").append(createTimePickerToSubmit(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE))).append("Z");
			dateTimetoSubmit = sb.toString();
		}else{
			// Without a complete pick, the current time is sent in the device zone with a numeric
			// offset, such as "-0700", instead of a trailing "Z".
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.US);
			dateTimetoSubmit = sdf.format(new Date());
		}
		publicReporting.setEventOccuredTime(dateTimetoSubmit);

		//Set ReportSubmitTime
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",Locale.US);
		// The submit timestamp is always the current moment, in the same offset format.
		publicReporting.setReportSubmitTime(sdf.format(new Date()));

		EditText editText = (EditText) findViewById(R.id.edit_note);
		publicReporting.setComment(editText.getText().toString());

		ArrayList<Image> imageList = new ArrayList<>();

		//Set Images
		if(mPhotoBitmap.size() > 0){
			// Photos are sent in map insertion order; slot numbers themselves are not sent.
			for(Map.Entry<Integer, String> mapElement: mPhotoBitmap.entrySet()) {
				String path = mapElement.getValue();
				//Get uri from the saved photo path.
				Uri pathUri = Uri.fromFile(new File(path));

				Image image = new Image();
				//build metadata
				ArrayList<Metadata> metadataList = buildMetadataOfPhoto(pathUri);
				image.setMetadatas(metadataList);

				//build base64 string
				File file = new File(path);
				// Each image is decoded again from its file by ImageHelper and encoded as base64
				// for the JSON body.
				image.setBase64ImageString(Common.convertBitmapToBase64String(ImageHelper.decodeFile(file)));

				imageList.add(image);
			}
			publicReporting.setImages(imageList);
		}


		//Make network request and submit data to the server.
		Retrofit retrofit = RetrofitClientInstance.getRetrofitInstance(this);
		// The ApiService proxy is built on each submit from the shared Retrofit instance.
		final ApiService service = retrofit.create(ApiService.class);

		Call<Response<Void>> call = service.createReport(publicReporting);
		call.enqueue(new Callback<Response<Void>>() {
			@Override
			public void onResponse(Call<Response<Void>> call, Response<Response<Void>> response) {
				// Retrofit delivers these callbacks on the main thread on Android, so touching
				// views and finishing here is allowed.
				if(response.isSuccessful()){
					GoogleAnalytics.rockfallExitSubmittedEvent(RockFallActivity.this);
					// The static photo map is cleared only after the server accepts the report, so
					// a failed attempt can be retried with the same photos.
					mPhotoBitmap.clear(); //Clear all photos
					CrcLogger.LOG_DEBUG(LOG_TAG,"Successful");
					//Finish activity
					Intent backIntent = new Intent();
					setResult(RESULT_OK,backIntent);
					finish();
				}else{
					// A non-2xx reply keeps every field as it is and only shows the failure
					// dialog.
					GoogleAnalytics.rockfallExitInfoNeedsImprovementEvent(RockFallActivity.this);
					String title = getResources().getString(R.string.cannot_submit_rockfall_report_title);
					String message = getResources().getString(R.string.cannot_submit_rockfall_report_message);

					Common.showDialogFailed(RockFallActivity.this,title,message);
				}
			}

			@Override
			public void onFailure(Call<Response<Void>> call, Throwable t) {
				// Network or conversion errors show the same dialog as a rejected reply and leave
				// the form unchanged.
				String title = getResources().getString(R.string.cannot_submit_rockfall_report_title);
				String message = getResources().getString(R.string.cannot_submit_rockfall_report_message);

				Common.showDialogFailed(RockFallActivity.this,title,message);
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The caller receives RESULT_CANCELED whenever this screen is left by going back instead
		// of by a successful submit.
		Intent intent = new Intent();
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
