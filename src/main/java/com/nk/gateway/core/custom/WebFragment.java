/*
 * Hosts a WebView page: it reads the page address from its arguments, loads it once a network
 * check passes, and swaps between a loading indicator and the page as loading starts, finishes or
 * fails. The setters hand it the views it drives. The inner WebViewClient sends a fixed set of
 * external addresses to other apps, and the inner WebViewChromeClient answers the page's dialogs
 * and file input requests. A file request waits in mFilePathCallback until a document chooser, the
 * camera or the photo picker (the last two offered through BottomSheetFragment), or the sheet's
 * dismissal, answers it and clears it. handleAppState pushes a JSON payload into the page by
 * calling its handleAppState script function.
 */
package com.nk.gateway.core.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.nk.gateway.R;
import com.nk.gateway.core.ApplicationManager;
import com.nk.gateway.core.GatewayApplication;
import com.nk.gateway.core.custom.webview.WebContainer;
import com.nk.gateway.core.javascript.LocalStorageJavaScriptInterface;
import com.nk.gateway.core.javascript.SessionStorageJavaScriptInterface;
import com.nk.gateway.core.tabbedactivity.BottomBarFragment;
import com.nk.gateway.network.NetworkConnectionStateMonitor;
import com.nk.gateway.network.rest.RetrofitInterface;
import com.nk.gateway.util.FileUtils;
import com.nk.gateway.util.JsonUtils;
import com.nk.gateway.util.SharedPreferencesManager;

import java.io.File;
import java.util.Arrays;

import javax.inject.Inject;

import timber.log.Timber;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class WebFragment extends BottomBarFragment implements WebContainer, BottomSheetFragment.ItemClickListener {
	private static final String TAG = "WebFragment";
	protected static final String JS_NATIVE_OBJECT = "NativeApp";
	// Names under which the storage bridges appear to page scripts; generalWebViewConfig attaches
	// them.
	protected static final String JS_LOCAL_STORAGE = "LocalStorage";
	protected static final String JS_SESSION_STORAGE = "SessionStorage";
	// Argument key that onCreate reads for the page address.
	protected static final String ARG_ADDRESS = "argumentWebAddress";

	// The store address must match exactly in shouldOverrideUrlLoading; the addresses below are
	// matched as prefixes.
	private static final String NK_STORE_ENDPOINT_URL = "https://vendor.example/category-strokecoach-and-speedcoach";
	private static final String NK_SUPPORT_ENDPOINT_URL = "https://vendor.example/support";
	private static final String NK_PRODUCT_CATALOG_ENDPOINT_URL = "https://vendor.example/catalog/product/";
	private static final String NK_TERMS_AND_CONDITIONS_URL = "https://vendor.example/terms";
	public static final String NK_PRIVACY_POLICY_URL = "https://vendor.example/privacy";
	private static final String STRAVA_ENDPOINT_URL = "https://www.strava.com";
	private static final String APPLE_SUBSCRIPTIONS_URL = "https://apps.apple.com/account/subscriptions";
	private static final String GOOGLE_ENDPOINT_URL = "https://www.google";
	private static final String INTENT_MIME_TYPE_ALL_IMAGES = "image/*";
	// Content URI of the file the camera writes to; set in getImageFromCamera and read by the
	// capture and document chooser handlers.
	private Uri mCameraPhotoUri;

	protected WebView webView;
	// initiallyLoaded turns true when a load starts and back to false on a load error;
	// loadAddressOnAttach makes onAttach start the load.
	protected boolean isLoading, initiallyLoaded, loadAddressOnAttach;
	// The initializer covers only showErrorOnWebError, so allowPopups starts false and external
	// addresses stay in the web view until something sets it.
	protected boolean allowPopups,showErrorOnWebError = true;
	protected SwipeRefreshLayout refreshLayout;
	protected ImageView pulseImage;
	protected ProgressBar progressBar;
	protected ConstraintLayout homeLayout;
	protected String address;

	protected Snackbar noConnectionSnackbar;
	protected ApplicationManager applicationManager;

	// These three are null until the injection in onCreate.
	@Inject
	protected NetworkConnectionStateMonitor networkMonitor;
	@Inject
	protected RetrofitInterface retrofit;
	@Inject
	protected SharedPreferencesManager sharedPreferencesManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((GatewayApplication) getActivity().getApplicationContext()).getBaseComponent().inject(this);
		applicationManager = ApplicationManager.get(getActivity().getApplication(), sharedPreferencesManager);
		if (getArguments() != null) {
			address = getArguments().getString(ARG_ADDRESS);
		}

		initiallyLoaded = false;
		// Registered in onCreate because activity result launchers must be registered before the
		// fragment is started.
		registerResultLaunchers();
	}

	protected void setWebView(WebView webView) {
		this.webView = webView;
	}

	protected void setRefreshLayout(SwipeRefreshLayout refreshLayout) {
		this.refreshLayout = refreshLayout;
	}

	protected void setPulseImage(ImageView pulseImage) {
		this.pulseImage = pulseImage;
	}

	protected void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	protected void setHomeLayout(ConstraintLayout homeLayout) {
		this.homeLayout = homeLayout;
	}

	@Override
	public void loadAddressOnAttach() {
		// Only records the request; the load itself runs in onAttach, so this must be called
		// before attach to take effect.
		loadAddressOnAttach = true;
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Any exception from the load is caught and logged inside loadAddress.
		if (loadAddressOnAttach) {
			loadAddress();
		}
	}

	@Override
	public boolean hasLoadedAddress() {
		return initiallyLoaded;
	}

	@Override
	public String getCurrentAddress() {
		if (webView == null) {
			// Empty string rather than a URL when no web view is set.
			return "";
		}
		return webView.getUrl();
	}

	@Override
	public void loadAddress() {
		try {
			// When offline, checkNetwork has already shown a reload snackbar, so nothing is
			// loaded.
			if (checkNetwork()) {
				// Runs before loadUrl so the indicator shows and the page hides for the whole
				// load; onPageFinished reverses it.
				prepareUIElementsForLoadingState(true);
				if(webView != null) {
					webView.loadUrl(address);
				}
			}
		} catch (Exception e) {
			Timber.tag(TAG).e(e, "loadAddress: ");
		}
	}

	@Override
	public void loadAddress(String address) {
		// Loads the given address directly, with no network check and no change to the loading
		// state.
		webView.loadUrl(address);
	}

	//region WEBVIEW UI FUNCTIONALITY
	public void prepareUIElementsForLoadingState(boolean inLoadingState) {
		try {
			int viewState;
			// true: pulse and progress shown, snackbar hidden, web view GONE; false: indicators
			// GONE, progress reset to 0, web view VISIBLE.
			if (inLoadingState) {
				viewState = View.VISIBLE;
				pulseImage.setVisibility(viewState);
				progressBar.setVisibility(viewState);
				hideNoConnectionSnackbar();
				isLoading = true;
				// Set as loading begins, so hasLoadedAddress reports true before the page
				// finishes; onReceivedError sets it back.
				initiallyLoaded = true;
				// The web view stays hidden while loading
				viewState = View.GONE;
			} else {
				isLoading = false;
				viewState = View.GONE;
				pulseImage.setVisibility(viewState);
				progressBar.setVisibility(viewState);
				progressBar.setProgress(0);
				viewState = View.VISIBLE;
			}
			if(webView != null) {
				webView.setVisibility(viewState);
			}
			// Stops any swipe refresh spinner in both states.
			refreshLayout.setRefreshing(false);
		} catch (Exception e) {
			// An unset view throws inside the try; the message is logged and the remaining steps
			// are skipped.
			Timber.e(TAG, "prepareUIElementsForLoadingState: %s", e.getMessage());
		}
	}

	public void configureRefreshLayout() {
	}

	protected boolean checkNetwork() {
		// A null monitor counts as connected; only a monitor reporting no connection blocks the
		// load.
		if (networkMonitor != null && !networkMonitor.isConnected()) {
			progressBar.setVisibility(View.GONE);
			// The snackbar's action calls loadAddress again, which repeats the network check.
			showNoConnectionSnackbar(R.string.no_internet_connection_msg, R.string.btn_label_reload, this::loadAddress);
			return false;
		}
		return true;
	}

	@Override
	public boolean canGoBack() {
		if (webView == null) {
			return false;
		}
		return webView.canGoBack();
	}

	@Override
	public void goBack() {
		webView.goBack();
	}

	@Override
	public boolean isLoading() {
		return isLoading;
	}
	//endregion WEBVIEW UI FUNCTIONALITY

	@Override
	public void onDestroy() {
		if (webView != null) {
			//this cleans up the web resources associated with this WebFragment
			webView.destroy();
		}
		// Cleared after destroy so getCurrentAddress and canGoBack give their empty answers
		// instead of touching a destroyed view.
		webView = null;
		super.onDestroy();
	}

	protected void showNoConnectionSnackbar(int msgId, int buttonMsgId, Runnable retry) {
		try {
			// LENGTH_INDEFINITE keeps the snackbar up until its action runs or
			// hideNoConnectionSnackbar dismisses it.
			noConnectionSnackbar = Snackbar.make(homeLayout, msgId, Snackbar.LENGTH_INDEFINITE);
			noConnectionSnackbar.setAction(buttonMsgId, v -> retry.run());
			noConnectionSnackbar.show();
		} catch (IllegalArgumentException e) {
			Timber.e("Could not show snackbar due to inappropriate parent view");
		}
	}

	protected void hideNoConnectionSnackbar() {
		// Only a snackbar that is showing is dismissed and dropped; a hidden one keeps its
		// reference.
		if (noConnectionSnackbar != null && noConnectionSnackbar.isShown()) {
			noConnectionSnackbar.dismiss();
			noConnectionSnackbar = null;
		}
	}

	public class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A matching address opens in another app through ACTION_VIEW, and true stops the web
			// view loading it; other addresses, or any address while allowPopups is false, return
			// false and load in place.
			if (allowPopups && url != null && (url.equals(NK_STORE_ENDPOINT_URL)
					|| url.startsWith(NK_SUPPORT_ENDPOINT_URL)
					|| url.startsWith(NK_PRODUCT_CATALOG_ENDPOINT_URL)
					|| url.startsWith(GOOGLE_ENDPOINT_URL)
					|| url.startsWith(APPLE_SUBSCRIPTIONS_URL)
					|| url.startsWith(STRAVA_ENDPOINT_URL)
					|| url.startsWith(NK_TERMS_AND_CONDITIONS_URL)
					|| url.startsWith(NK_PRIVACY_POLICY_URL))) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// startActivity needs the fragment attached; when it is detached the address is
				// still consumed and nothing opens.
				if (isAdded()) {
					startActivity(intent);
				}
				return true;
			}
			return false;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// Restores the page view 250 ms after the finish callback, posted to the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(() ->
					prepareUIElementsForLoadingState(false)
				, 250);
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			isLoading = false;
			// Reset so hasLoadedAddress reports false after a failed load; passing false ends the
			// loading state and shows the web view again.
			initiallyLoaded = false;
			prepareUIElementsForLoadingState(isLoading);

			if(showErrorOnWebError) {
				try {
					// Retry reloads the current page rather than calling loadAddress, so no
					// network check runs.
					showNoConnectionSnackbar(R.string.internet_connection_request_fail_msg, R.string.btn_label_retry, () -> {
						if (webView != null) {
							webView.reload();
						}
					});
				} catch (Exception ignored) {
				}
			}
		}
	}

	protected void extendUserAgentString() {
		if (webView != null) {
			String existingUserAgentString = webView.getSettings().getUserAgentString();
			// Appends a fixed app token to the existing user agent with no separating space; a
			// second call appends it again.
			webView.getSettings().setUserAgentString(String.format("%s%s", existingUserAgentString, "NKLink NKAndroidNativeApp v:216"));
		}
	}

	protected void generalWebViewConfig() {
		// A fixed text zoom of 100 percent keeps page text from following the system font scale.
		webView.getSettings().setTextZoom(100);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		// Page scripts reach these objects as window.LocalStorage and window.SessionStorage.
		webView.addJavascriptInterface(LocalStorageJavaScriptInterface.getInstance(getActivity()), JS_LOCAL_STORAGE);
		webView.addJavascriptInterface(new SessionStorageJavaScriptInterface(getActivity(), sharedPreferencesManager), JS_SESSION_STORAGE);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	}

	// Pending file input request from the page; each handler that answers it sets it to null
	// afterwards so it is not answered twice.
	private ValueCallback<Uri[]> mFilePathCallback;

	@SuppressWarnings("unused")
	public class WebViewChromeClient extends WebChromeClient {
		@Override
		public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
			// Stored so the result handlers and the sheet's dismiss listener can answer it later.
			mFilePathCallback = filePathCallback;
			// The accept types are joined into one string, for example "[.gpx, .fit]", so contains
			// matches any listed type.
			String acceptTypes = Arrays.toString(fileChooserParams.getAcceptTypes());

			// GPX and FIT requests go to the system document picker, which allows all types but
			// passes a list of preferred mime types.
			if (acceptTypes.contains(".gpx") || acceptTypes.contains(".fit")) {
				Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/gpx+xml", "text/xml", "application/octet-stream"});
				fileChooserResultLauncher.launch(intent);
				return true;

			}

			// Image requests get the camera or photo picker sheet, with this fragment as its item
			// listener.
			if (acceptTypes.contains("image/png") || acceptTypes.contains("image/jpeg")) {
				BottomSheetFragment bottomSheetFragment = BottomSheetFragment.newInstance(WebFragment.this, new BottomSheetFragment.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Closing the sheet without a result answers null, which cancels the
						// page's request; after an image has been chosen the callback is already
						// null, so nothing is sent twice.
						if (mFilePathCallback != null) {
							mFilePathCallback.onReceiveValue(null);
							mFilePathCallback = null;
						}
					}
				});
				bottomSheetFragment.show(getActivity().getSupportFragmentManager(), BottomSheetFragment.TAG);
				return true;
			}

			// false tells the WebView this client did not handle the request.
			return false;

		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			// A transparent 10x10 bitmap replaces the default poster shown before a video plays.
			return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Mirrors the page's load progress, 0 to 100, on the progress bar.
			progressBar.setProgress(newProgress);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			new AlertDialog.Builder(view.getContext())
					.setTitle(getString(R.string.web_view_alert_title))
					.setMessage(message)
					.setPositiveButton(getString(R.string.btn_label_ok), (dialog, which) -> result.confirm())
					.setNegativeButton(getString(R.string.btn_label_cancel), (dialog, which) -> result.cancel())
					.setOnCancelListener(dialog -> result.cancel())
					.create()
					.show();
			// Returning true means the dialog owns result, which is settled through its buttons, or
			// cancelled when the dialog is dismissed with back or a tap outside it.
			return true;
		}
	}

	//region CAMERA AND PHOTO PICKING STUFF
	private ActivityResultLauncher<Intent> fileChooserResultLauncher;
	private ActivityResultLauncher<PickVisualMediaRequest> photoPickerResultLauncher;
	// Registered as the object is built, which also meets the registration-before-start rule; a
	// failed or cancelled capture answers nothing, leaving the request to the sheet's dismissal.
	private final ActivityResultLauncher<Uri> takePhotoLauncher = registerForActivityResult(new ActivityResultContracts.TakePicture(), result -> {
		if (result) {
			Uri[] resultUris;
			Uri photoUri = mCameraPhotoUri;
			if (photoUri != null) {
				resultUris = new Uri[]{photoUri};
			} else {
				resultUris = null;
			}
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(resultUris);
				mFilePathCallback = null;
			}
			// Closing the sheet after the answer means its dismiss listener finds no callback and
			// sends nothing more.
			BottomSheetFragment.dismissDialog();
		}
	});

	private void registerResultLaunchers() {
		// A null uri means the picker closed without a choice; both cases answer and clear the
		// callback, then close the sheet.
		photoPickerResultLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), uri -> {
			if (uri != null) {
				if (mFilePathCallback != null) {
					mFilePathCallback.onReceiveValue(new Uri[]{uri});
					mFilePathCallback = null;
				}
			} else if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;
			}
			BottomSheetFragment.dismissDialog();
		});

		fileChooserResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
			Uri[] resultUris = null;
			// Only RESULT_OK yields a URI; with no data string it falls back to the last camera
			// photo URI, and without one the answer is null.
			if (result.getResultCode()== Activity.RESULT_OK) {
				if (result.getData() == null || result.getData().getDataString() == null) {
					Uri photoUri = mCameraPhotoUri;
					if (photoUri != null) {
						resultUris = new Uri[]{photoUri};
					}
				} else {
					resultUris = new Uri[]{result.getData().getData()};
				}
			}
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(resultUris);
				mFilePathCallback = null;
			}
		});
	}

	private void getImageFromCamera() {
		try {
			File photoFile = FileUtils.createImageFile(getContext());
			// No file means no camera launch; any exception is only logged, and the request stays
			// pending until the sheet is dismissed.
			if (photoFile != null) {
				// FileProvider turns the file into a content URI, under the given authority, that
				// the camera app can write to.
				mCameraPhotoUri = FileProvider.getUriForFile(getContext(), FileUtils.FILE_PROVIDER_AUTHORITY, photoFile);
				takePhotoLauncher.launch(mCameraPhotoUri);
			}

		} catch (Exception ex) {
			Log.e(TAG, "Error getting image from camera: " + ex.getMessage());
		}
	}

	private void getImageFromGallery() {
		photoPickerResultLauncher.launch(new PickVisualMediaRequest.Builder()
				.setMediaType(new ActivityResultContracts.PickVisualMedia.SingleMimeType(INTENT_MIME_TYPE_ALL_IMAGES))
				.build());
	}

	@Override
	public void onItemClick(String item) {
		// Compares against the same string resources the sheet sends; any other label does
		// nothing.
		if (item.equals(getString(R.string.photo_picker))) {
			getImageFromGallery();
		} else if (item.equals(getString(R.string.camera))) {
			getImageFromCamera();
		}
	}
	//endregion CAMERA AND PHOTO PICKING STUFF

	public void configureWebViewClient() {
	}

	/**
	 * Simple contract for notifying when child activity has kicked off another activity and has finished.
	 */
	public interface OnChildActivityLifecycle {

		/**
		 * Called when an activity has been kicked off and it has finished.
		 */
		void onChildActivityFinish();
	}

	/**
	 * Posts app state to web app
	 */
	public void handleAppState(String state, Object data){
		// The payload is built on the calling thread, before the UI work is posted.
		String payloadJson = JsonUtils.Companion.buildPayloadJson(data);

		Activity activity = getActivity();
		if (activity != null) {
			// evaluateJavascript must run on the UI thread, so the call is posted; with no
			// activity the state is dropped.
			activity.runOnUiThread(()-> {
				Log.d(TAG, "handleAppState-android: state: " + state + ", JSON: " + payloadJson);
				// Backslashes are doubled before quotes are escaped, so the payload {"a":"b"}
				// becomes {\"a\":\"b\"} inside the double-quoted argument; in the other order,
				// escaped quotes would have their backslashes doubled. state is inserted
				// unescaped.
				webView.evaluateJavascript("javascript: handleAppState(\"" + state + "\", \"" + payloadJson.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\")", null);
			});
		}
	}
}
