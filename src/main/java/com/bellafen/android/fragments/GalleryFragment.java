/*
 * Lets the user pick images from device storage for a review. onStart checks storage read
 * permission, and when it is granted, loadImages reads the media store into images once and a
 * ReviewImageAdapter2 shows them in a three-column grid. A permission answer that arrives later as
 * an event is stored by onEvent and acted on in onResume. The activity's shared save button is
 * relabelled DONE and shown once the selection changes. Its tap hands the selected images to
 * AddReviewFragment and goes back, and onStop hides the button again.
 */
package com.bellafen.android.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.adapters.ReviewImageAdapter2;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.ReviewImageVO;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryFragment extends BaseFragment implements ReviewImageAdapter2.SelectionListener {

    private final int columnCount = 3;
    public static final String TAG = GalleryFragment.class.getSimpleName();
    View rootView;
    HashMap argsData;
    ArrayList<ReviewImageVO> images;
    RecyclerView recyclerView;
    FrameLayout saveAddressButton;
    ReviewImageAdapter2 adapter;
    /**
     * Number of images already chosen, read from the "selected_images" argument and passed to the
     * adapter.
     */
    int selectedCount;
    private int imageCount;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCode;
    private CheckRuntimePermission runtimePermissionChecker;
    /**
     * permissionGranted holds the last answer from onEvent; hasPendingEvent marks an event that
     * onResume has not handled yet.
     */
    boolean permissionGranted = false;
    boolean hasPendingEvent = false;


    public static GalleryFragment newInstance(Bundle bundleFragmentData) {
        GalleryFragment fragment = new GalleryFragment();
        if (bundleFragmentData != null)
            fragment.setArguments(bundleFragmentData);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts with an empty map so the "selected_images" lookup below works when no arguments
        // were given; the map is replaced when arguments exist.
        if (argsData == null)
            argsData = new HashMap();
        if (getArguments() != null) {
            argsData = AppUtils.getDataFromBundle(getArguments());
        }
        // The value is parsed through toString, so the string "2" and the Integer 2 both give 2; a
        // non-numeric value throws NumberFormatException.
        if (argsData.get("selected_images") != null)
            selectedCount = Integer.parseInt(argsData.get("selected_images").toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("PhoneGallery");
        rootView = inflater.inflate(R.layout.generic_gallery_fragment, container, false);
        setupViews();
        return rootView;
    }

    private void setupViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.generic_gallery_fragment_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columnCount));
        ((BaseActivity) getActivity()).getToolBarTitle().setText("Select Images");
        // The save button belongs to the activity and is shared across screens. This fragment
        // relabels it, attaches its own listener and hides it again in onStop.
        saveAddressButton = ((BaseActivity) getActivity()).getSaveAddressButton();
        ((BaseActivity) getActivity()).getBtnSaveAddress().setText("DONE");
        saveAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference flag is set before images is checked, so it is set even when no
                // images were loaded.
                ZiffiApplication.setBooleanZiffiPreference("review_edited",true);
                if (images != null) {
                    ArrayList<ReviewImageVO> selectedImages = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        // Only selected items are kept, each marked with status "upload", in grid
                        // order, which is newest modified first.
                        if (images.get(i).isSelected()) {
                            images.get(i).setStatus("upload");
                            selectedImages.add(images.get(i));
                        }
                    }
                    // A failure in the handoff or the back navigation is only logged, and the
                    // screen stays open.
                    try {
                        AddReviewFragment.addSelectedImages(selectedImages);
                        getActivity().onBackPressed();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        permissionsList = new PermissionsList();
        permissionRequestCode = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses the same request code 114 and settings dialog as the account screen. A result of 1
        // fills the grid, -1 offers the settings page, and other results wait for onEvent. The
        // null checks on images and adapter stop a restart from reloading the list or building a
        // second adapter.
        int isPermissionGranted = runtimePermissionChecker.IsPermissionAllowed(getActivity(), getContext(), new String[]{permissionsList.READ_EXTERNAL_STORAGE}, 114, "donnot_show_storage_request", "This Service requires permission to access photo, media and files on your device. Do you want to proceed?");
        if(isPermissionGranted == 1){
            if(images==null)
                loadImages();
            if (adapter == null) {
                adapter = new ReviewImageAdapter2(getContext(), images, selectedCount, GalleryFragment.this);
            }
            recyclerView.setAdapter(adapter);
        }else if(isPermissionGranted == -1){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Permission Required!");
            builder.setMessage("It seems permission for storage is denied. You need to grant this app permission for STORAGE from the App Settings");
            builder.setPositiveButton("APP SETTINGS", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int which) {
                    if(getActivity()!=null) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);
                    }
                }
            });
            builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface alertDialog, int which) {
                    alertDialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Queries the external media store for each image's file path and id, newest modified first.
     * Each row becomes one ReviewImageVO holding the id as a string and the path. Callers invoke
     * this only while images is null, so rows are never appended twice.
     */
    private void loadImages() {
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        final Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        imageCount = cursor.getCount();

        if (images == null)
            images = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            cursor.moveToPosition(i);
            int dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            final ReviewImageVO tempImage = new ReviewImageVO();
            tempImage.setPathId("" + cursor.getInt(idColumnIndex));
            tempImage.setPath(cursor.getString(dataColumnIndex));
            images.add(tempImage);
        }
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Handles a stored event once. If permission was granted, the grid is set up as in onStart
        // and the flag is reset. Otherwise the screen is left via back, since the grid cannot be
        // filled.
        if(hasPendingEvent){
            hasPendingEvent = false;
            if(permissionGranted){
                if(images==null)
                    loadImages();
                if (adapter == null) {
                    adapter = new ReviewImageAdapter2(getContext(), images, selectedCount, GalleryFragment.this);
                }
                recyclerView.setAdapter(adapter);
                permissionGranted = false;
            }else{
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        saveAddressButton.setVisibility(View.GONE);
    }

    /**
     * Any event marks a pending event. "114" sets the granted flag and "114denied" clears it;
     * other tags leave the flag unchanged but still make onResume act.
     */
    public void onEvent(EventBusVO eventBusVO) {
        hasPendingEvent = true;
        String tag = eventBusVO.getTag();
        if (tag.equals(114 + "")) {
            permissionGranted = true;
        }else if(eventBusVO.getTag().equals(114 + "denied")){
            permissionGranted = false;
        }
    }

    @Override
    public void onSelectionChanged() {
        // Called by the adapter when the selection changes; from then on the DONE button stays
        // visible until onStop.
        saveAddressButton.setVisibility(View.VISIBLE);
    }


}
