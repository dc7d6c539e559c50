/*
 * Shows the signed-in user's profile and lets the user change the birth date and picture, save
 * them, and open a separate screen to add or edit the address. Name, email, phone and gender are
 * only displayed. onCreateView binds the views, onStart takes the toolbar title from the host
 * activity, and onResume fills every field from the User singleton and stored preferences, so the
 * toolbar must be configured before onResume runs. A birth date travels from the nested date
 * dialog through static fields and preferences that uploadProfile reads later. A picture travels
 * through a storage permission check, the system picker and onActivityResult. Saving sends one or
 * two edit requests, whose replies come back through the onEvent handlers.
 */
package com.bellafen.android.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellafen.android.R;
import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.CheckRuntimePermission;
import com.bellafen.android.Utils.PermissionsList;
import com.bellafen.android.Utils.RunTimePermissionRequestCode;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.activity.BaseActivity;
import com.bellafen.android.model.EditProfileDetailsResponseVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.LatestAddressVO;
import com.bellafen.android.model.User;
import com.bellafen.android.network.ApiRequestFacade;
import com.bellafen.android.network.VolleyManager;
import com.bellafen.android.widget.CircularNetworkImageView;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class UserProfileFragment extends BaseFragment implements View.OnClickListener {
    public static final String  TAG                   = UserProfileFragment.class.getSimpleName();
    /**
     * Set by onDateSet and read by uploadProfile to decide whether to send the edit request
     * without a file. Because it is static, it is shared by every instance of this fragment and by
     * the nested dialog.
     */
    public static boolean       dobUpdated            = false;

    /**
     * These three views are static so that the static nested DatePickerFragment can write the
     * picked date into them. They point at the views found by the most recent bindViews call.
     */
    private static      TextView                    addDobText;
    private static      TextView                    userDobText;
    private static      RelativeLayout              dobLayout;
    private             CircularNetworkImageView    profileImage;
    private             ImageView                   editImageButton;
    private             TextView                    userNameText, userEmailText, userAddressText, userPhoneText, userGenderText, addAddressText,
                                                    editAddressText, editDobText;
    private             RelativeLayout              userAddressLayout, whiteOverlay;
    /**
     * A non-null value means a newly picked picture is waiting to be saved. saveProfile then
     * checks storage permission, and uploadProfile resolves it to a file path for the upload.
     */
    private             Uri                         selectedImageUri;
    private             Bitmap                      selectedBitmap;
    private             String                      defaultText       = "";
    /**
     * Passed to startActivityForResult in openImagePicker and matched in onActivityResult to
     * recognise the picker's result.
     */
    private             int                         pickImageRequestCode = 1;
    private             String                      imageKey                                      = "image";
    private             String                      nameKey                                       = "name";
    /**
     * Cached by populateProfile so that the address click handlers can pass the current address to
     * the address screen.
     */
    LatestAddressVO latestAddress;
    /**
     * toolbarTitle and saveButton belong to the host BaseActivity and are shared with other
     * screens. This fragment only sets their text, visibility and click listener while it is
     * visible.
     */
    TextView          toolbarTitle;
    TextView          saveButton;
    private PermissionsList permissionsList;
    private RunTimePermissionRequestCode permissionRequestCodes;
    private CheckRuntimePermission runtimePermissionChecker;
    /**
     * Drives the DONE button's state in updateDoneButtonState. It becomes true when the date
     * dialog opens and also when a picture is picked. It is cleared after a save attempt or a
     * reply.
     */
    boolean dobEdited = false;
    /**
     * The last date picked in the dialog, with a zero-based month as DatePickerDialog uses. A
     * selectedYear of 0 means nothing has been picked yet, so the dialog opens on today.
     */
    private static int selectedDay = 1;
    private static int selectedMonth = 0;
    private static int selectedYear = 0;
    /**
     * The picked date as "year-month-day", sent as "dob" by uploadProfile and written into the
     * in-memory profile. For example, 17 May 1990 becomes "1990-05-17".
     */
    private static String selectedDob;
    /**
     * True for each freshly created view so that populateProfile loads the server image. It is set
     * to false once a picked bitmap is shown, so populateProfile on the next resume takes the
     * branch that does not load the server URL.
     */
    private boolean shouldLoadImage = false;
    private boolean storageRequestPending = false;
    /**
     * Set when the picture is tapped so that a later "granted" result arriving through
     * onEvent(EventBusVO) opens the picker.
     */
    private boolean pickImageAfterPermission = false;

    /**
     * Null arguments leave the fragment's arguments unset. Otherwise the bundle is attached as is.
     */
    public static UserProfileFragment newInstance(Bundle arguments) {

        UserProfileFragment fragment = new UserProfileFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return (fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MixPanelStorage.getInstance().addScreenTagToPathArray("UserProfile");
        View view = inflater.inflate(R.layout.user_profile_fragment, container, false);
        bindViews(view);
        // Each new view starts by allowing the server image to load. onActivityResult turns this
        // off after the user picks a local picture.
        shouldLoadImage = true;

        return (addToBaseFragment(view));
    }

    @Override
    public void onStart() {
        super.onStart();
        // configureToolbar sets toolbarTitle here, before onResume uses it. onStart always runs
        // before onResume, so the field is ready.
        configureToolbar(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fields are filled before the DONE button is styled. updateDoneButtonState reads
        // dobEdited, which keeps its value while the fragment lives, for example across a trip to
        // the picker.
        populateProfile();
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("DONE");
        updateDoneButtonState();
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Profile");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The title and DONE button are shared with the host activity, so they are hidden again
        // whenever this screen stops.
        saveButton.setVisibility(View.GONE);
        toolbarTitle.setVisibility(View.GONE);
        // Clears the unsaved birth-date copies that onDateSet writes, so that populateProfile does
        // not show them later. onStop also runs while the picker or the settings screen covers
        // this fragment, so a picked but unsaved date loses its preference copy at that point.
        ZiffiApplication.setZiffiStringPreference("user_dob_day", "");
        ZiffiApplication.setZiffiStringPreference("user_dob_month", "");
        ZiffiApplication.setZiffiStringPreference("user_dob_year", "");
        ZiffiApplication.setZiffiStringPreference("user_dob_text", "");
    }

    /**
     * Called from onCreateView for every new view. It finds the views, routes their clicks to
     * onClick, and takes over the host's shared save button.
     */
    public void bindViews(View view) {
        profileImage = (CircularNetworkImageView) view.findViewById(R.id.cniv_user_dp);
        editImageButton = (ImageView) view.findViewById(R.id.iv_dp_edit_button);
        userNameText = (TextView) view.findViewById(R.id.tv_user_name);
        userEmailText = (TextView) view.findViewById(R.id.tv_user_email);
        userPhoneText = (TextView) view.findViewById(R.id.tv_user_phone);
        userGenderText = (TextView) view.findViewById(R.id.tv_user_gender);
        userAddressText = (TextView) view.findViewById(R.id.tv_user_address);
        addAddressText = (TextView) view.findViewById(R.id.tv_add_address);
        editAddressText = (TextView) view.findViewById(R.id.tv_edit_address);
        userDobText = (TextView) view.findViewById(R.id.tv_user_dob);
        addDobText = (TextView) view.findViewById(R.id.tv_add_dob);
        editDobText = (TextView) view.findViewById(R.id.tv_edit_dob);
        userAddressLayout = (RelativeLayout) view.findViewById(R.id.rl_user_address);
        dobLayout = (RelativeLayout) view.findViewById(R.id.rl_user_dob);
        whiteOverlay = (RelativeLayout) view.findViewById(R.id.rl_white_overlay);
        userAddressLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        editImageButton.setOnClickListener(this);
        addAddressText.setOnClickListener(this);
        editAddressText.setOnClickListener(this);
        addDobText.setOnClickListener(this);
        editDobText.setOnClickListener(this);
        // The cast requires the host to be a BaseActivity. The listener set here replaces whatever
        // listener the shared button had before, so DONE always calls this fragment's saveProfile.
        saveButton = ((BaseActivity) getActivity()).getBtnSaveData();
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveProfile();
            }
        });

        permissionsList = new PermissionsList();
        permissionRequestCodes = new RunTimePermissionRequestCode();
        runtimePermissionChecker = new CheckRuntimePermission(null);
    }

    /**
     * Does nothing beyond hiding the overlay when there is no User or no main profile. Otherwise
     * every field and the visibility of its add or edit control is set from current data.
     */
    public void populateProfile() {
        whiteOverlay.setVisibility(View.GONE);
        if (User.getInstance() != null) {
            if (User.getInstance().getMainProfile() != null) {
                // The edit-date link shows only while neither the server profile nor the local
                // "user_dob_updated" flag marks the date as already updated. After one successful
                // save it stays hidden.
                if (!User.getInstance().getMainProfile().isDateOfBirthUpdated() && !ZiffiApplication.getBooleanZiffiPreference("user_dob_updated")){
                    editDobText.setVisibility(View.VISIBLE);
                }else{
                    editDobText.setVisibility(View.GONE);
                }
                userNameText.setText(User.getInstance().getName());
                userEmailText.setText(User.getInstance().getEmail());
                userPhoneText.setText(User.getInstance().getPhone());
                userGenderText.setText(User.getInstance().getGender());

                // The address card and the add link are mutually exclusive: a stored address shows
                // the card, and no address shows the add link.
                latestAddress = User.getInstance().getLatestAddressVO();
                if (latestAddress != null) {
                    userAddressLayout.setVisibility(View.VISIBLE);
                    addAddressText.setVisibility(View.GONE);
                } else {
                    userAddressLayout.setVisibility(View.GONE);
                    addAddressText.setVisibility(View.VISIBLE);
                }

                if (!(latestAddress == null)) {

                    // Builds a multi-line address from the fields that are valid. For example,
                    // address "5 Main Rd", no landmark, locality "North", city "Town" and pincode
                    // "123456" give "5 Main Rd\nNorth\nTown - 123456". Without a city, the pincode
                    // goes on its own line.
                    String addressStr = "";
                    if (AppUtils.isStringDataValid(latestAddress.getAddress())) {
                        addressStr = latestAddress.getAddress();
                    }
                    if (AppUtils.isStringDataValid(latestAddress.getLandmark())) {
                        addressStr += "\n" + latestAddress.getLandmark();
                    }
                    if (AppUtils.isStringDataValid(latestAddress.getLocalityName())) {
                        addressStr += "\n" + latestAddress.getLocalityName();
                    }
                    if (AppUtils.isStringDataValid(latestAddress.getCityName())) {
                        addressStr += "\n" + latestAddress.getCityName();
                    }
                    if (AppUtils.isStringDataValid(latestAddress.getPincode())) {
                        if (AppUtils.isStringDataValid(latestAddress.getCityName())) {
                            addressStr += " - " + latestAddress.getPincode();
                        } else {
                            addressStr += "\n" + latestAddress.getPincode();
                        }
                    }
                    userAddressText.setText(addressStr);
                }

                // The stored text of an unsaved pick is shown first. The server date then
                // overwrites it whenever formatDobString turns that date into a non-empty string,
                // so a saved server date takes precedence.
                String dobStr = ZiffiApplication.getZiffiStringPreferences("user_dob_text");
                if (AppUtils.isStringDataValid(dobStr)) {
                    userDobText.setText(dobStr);
                }
                dobStr = formatDobString(User.getInstance().getMainProfile().getDateOfBirth());
                if (AppUtils.isStringDataValid(dobStr)) {
                    userDobText.setText(dobStr);
                }

                // The choice between the add link and the date row depends on the text actually on
                // screen, so a date written there by onDateSet also counts.
                if (AppUtils.isStringDataValid(userDobText.getText().toString())) {
                    addDobText.setVisibility(View.GONE);
                    dobLayout.setVisibility(View.VISIBLE);
                } else {
                    dobLayout.setVisibility(View.GONE);
                    addDobText.setVisibility(View.VISIBLE);
                }

                profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The server URL loads only when it is valid and no local bitmap has replaced it.
                // In every other case the image URL is set to null.
                if(AppUtils.isStringDataValid(User.getInstance().getImage()) && shouldLoadImage) {
                    profileImage.setImageUrl(User.getInstance().getImage(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                }
                else {
                    profileImage.setImageUrl(null,null);
                }
            }
        }
    }

    /**
     * DONE is enabled with a green outline while dobEdited is true. Otherwise it is disabled, with
     * a darker grey when the user has selected plan data and a lighter grey when not.
     */
    public void updateDoneButtonState() {
        if (dobEdited) {
            // A new outline drawable is built on each call: 5 px corners and a 2 px stroke in the
            // state's colour.
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5.0f);
            gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.green_color));

            saveButton.setBackgroundDrawable(gd);
            saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_color));
            saveButton.setEnabled(true);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setCornerRadius(5.0f);

            if (User.getInstance() != null && User.getInstance().getSelectedPlanData() != null) {
                gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.black_54_percent));
                saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_54_percent));
            } else {
                gd.setStroke(2, ContextCompat.getColor(getActivity(), R.color.gray_20_percent));
                saveButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_20_percent));
            }
            saveButton.setBackgroundDrawable(gd);
            saveButton.setEnabled(false);
        }
    }

    private void configureToolbar(Activity activity) {
        // With no activity attached, nothing happens and toolbarTitle keeps its previous value.
        // The host must be both an AppCompatActivity and a BaseActivity.
        if (activity != null) {
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            ((BaseActivity) getActivity()).showBackButton();
            toolbarTitle = ((BaseActivity) getActivity()).getToolBarTitle();
        }
    }

    /**
     * Handles clicks on the picture, the date links and the address controls wired in bindViews.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.cniv_user_dp:
            case R.id.iv_dp_edit_button:
            // Both flags are set before the check so that a grant arriving later through
            // onEvent(EventBusVO) can still open the picker.
            storageRequestPending=true;
            pickImageAfterPermission = true;
            // 114 is the storage permission request code; result 1 means granted, -1 means denied for good
            int pickPermissionStatus = runtimePermissionChecker.IsPermissionAllowed(getActivity(), getContext(), new String[]{
                    permissionsList.READ_EXTERNAL_STORAGE
            }, 114, "donnot_show_storage_request",
                    "This Service requires permission to access photo, media and files on your device. Do you want to proceed?");
            // Any status other than 1 or -1 does nothing here. The picker then waits for the
            // permission result event.
            if (pickPermissionStatus == 1) {
                openImagePicker();
            } else if (pickPermissionStatus == -1) {

                // Explains the denial and offers to open this app's details page in system
                // settings.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Permission Required!");
                // Setting Dialog Message
                alertDialog
                        .setMessage("It seems permission for storage is denied. You need to grant this app permission for STORAGE from the App Settings");
                // On pressing Settings button
                alertDialog.setPositiveButton("APP SETTINGS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment may be detached by the time the button is pressed,
                                // so it checks for an activity before building the settings
                                // intent.
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        });

                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Showing Alert Message
                alertDialog.create().show();
            }
            break;

            case R.id.tv_add_dob:
                // DONE is enabled as soon as the dialog opens, before any date is chosen.
                dobEdited = true;
                updateDoneButtonState();
                // The dialog is shown through the activity's fragment manager. It reports the
                // chosen date through static fields and preferences, not through this instance.
                DialogFragment dobPicker =new  DatePickerFragment();
                dobPicker.show(getActivity().getSupportFragmentManager(), "datePicker");
                break;

            case R.id.tv_edit_dob:
                dobEdited = true;
                updateDoneButtonState();
                DialogFragment dobPicker2 =new  DatePickerFragment();
                dobPicker2.show(getActivity().getSupportFragmentManager(), "datePicker");
                break;

            case R.id.tv_add_address:
                // Replaces this screen with an empty address form and puts this screen on the back
                // stack under its TAG. Going back then runs onResume, which repopulates the
                // fields.
                getFragmentManager().beginTransaction()
                        .replace(R.id.lnr_data_container, AddProfileAddressFragment.newInstance(null), AddProfileAddressFragment.TAG)
                        .addToBackStack(UserProfileFragment.TAG)
                        .commit();
                break;

            case R.id.rl_user_address:
            case R.id.tv_edit_address:
                // The cached address pre-fills the form. When there is none, the same empty form
                // as the add link opens.
                if (latestAddress != null) {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.lnr_data_container, AddProfileAddressFragment.newInstance(latestAddress), AddProfileAddressFragment.TAG)
                            .addToBackStack(UserProfileFragment.TAG)
                            .commit();
                } else {
                    getFragmentManager().beginTransaction()
                            .replace(R.id.lnr_data_container, AddProfileAddressFragment.newInstance(null), AddProfileAddressFragment.TAG)
                            .addToBackStack(UserProfileFragment.TAG)
                            .commit();
                }

                break;
        }
    }

    /**
     * Storage permission is checked again only when a new picture is pending, because
     * uploadProfile must read that file. Without a picture, the upload goes ahead at once.
     */
    public void saveProfile() {
        if (selectedImageUri != null) {
            // 114 is the storage permission request code; result 1 means granted, -1 means denied for good
            int permissionStatus = runtimePermissionChecker.IsPermissionAllowed(getActivity(), getContext(), new String[]{
                    permissionsList.READ_EXTERNAL_STORAGE
            }, 114, "donnot_show_storage_request",
                    "This Service requires permission to access photo, media and files on your device. Do you want to proceed?");
            // As in onClick, a status other than 1 or -1 neither uploads nor shows the dialog.
            if (permissionStatus == 1)
            {
                uploadProfile();
            } else if (permissionStatus == -1) {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle("Permission Required!");
                // Setting Dialog Message
                alertDialog
                        .setMessage("It seems permission for storage is denied. You need to grant this app permission for STORAGE from the App Settings");
                // On pressing Settings button
                alertDialog.setPositiveButton("APP SETTINGS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package",
                                            getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }
                        });

                alertDialog.setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                // Showing Alert Message
                alertDialog.create().show();
            }
        } else {
            uploadProfile();
        }
    }

    /**
     * Sends nothing when the main profile is missing. Otherwise it collects the ids, address and
     * date, starts the file request and/or the plain request, and resets the DONE state.
     */
    public void uploadProfile() {
        HashMap<String, String> params = new HashMap<String, String>();

        if (User.getInstance().getMainProfile() != null) {
            params.put("profile_id", User.getInstance().getMainProfile().getId());
            params.put("user_id", User.getInstance().getId());

            // The address sent is the displayed text built by populateProfile, with its newlines,
            // not the separate fields of latestAddress.
            String address = userAddressText.getText().toString();
            if (AppUtils.isStringDataValid(address)) {
                params.put("profile_address", address);
            }

            // The date is included only when a date is on screen and the dialog has produced
            // selectedDob. The in-memory profile and the "user_dob_updated" flag are updated here,
            // before any reply arrives.
            if (AppUtils.isStringDataValid(userDobText.getText().toString()) && AppUtils.isStringDataValid(selectedDob)) {
                params.put("dob", selectedDob);
                User.getInstance().getMainProfile().setDateOfBirth(selectedDob);
                ZiffiApplication.setBooleanZiffiPreference("user_dob_updated", true);
            }

            // The file request needs a drawable on the image view and a pending picture URI. When
            // the URI cannot be mapped to a path, the view goes back to the server image and a
            // toast reports it.
            if (profileImage != null && profileImage.getDrawable() != null) {
                if (selectedImageUri != null) {
                    String path = getFilePathFromUri(getActivity(), selectedImageUri);
                    if (path != null) {
                        File file = new File(path);
                        if (file != null) {
                            // Devices above API 14 get the animated progress bar, and older ones
                            // get the fragment's plain progress bar. The same split appears in the
                            // reply handlers.
                            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                                showAnimatedProgressBar();
                            } else {
                                showFragmentProgressBar();
                            }
                            whiteOverlay.setVisibility(View.VISIBLE);
                            // The request is added to fragmentRequestSet. Its reply arrives at
                            // onEvent(EditProfileDetailsResponseVO) or onEvent(ErrorVO).
                            fragmentRequestSet.add(ApiRequestFacade.getInstance().editProfileDetailsWithFile(params, file));
                        }
                    } else {
                        profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (AppUtils.isStringDataValid(User.getInstance().getImage())) {
                            profileImage.setImageUrl(User.getInstance().getImage(), VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                        }
                        else {
                            profileImage.setImageUrl(null,null);
                        }
                        Toast.makeText(getActivity(),"Image Not Found",Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Sent whenever a date has been picked, even if the file request above already carried
            // the same params. When both the picture and the date have changed, two requests go
            // out.
            if (dobUpdated) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    showAnimatedProgressBar();
                } else {
                    showFragmentProgressBar();
                }
                whiteOverlay.setVisibility(View.VISIBLE);
                fragmentRequestSet.add(ApiRequestFacade.getInstance().editProfileDetails(params));
            }
            // These resets run whether or not a request was sent. DONE is disabled and the unsaved
            // date preferences are cleared until the user changes something again.
            dobEdited = false;
            updateDoneButtonState();
            ZiffiApplication.setZiffiStringPreference("user_dob_day", "");
            ZiffiApplication.setZiffiStringPreference("user_dob_month", "");
            ZiffiApplication.setZiffiStringPreference("user_dob_year", "");
            ZiffiApplication.setZiffiStringPreference("user_dob_text", "");
        }
    }

    /**
     * Turns a picked URI into a file system path for BitmapFactory and File. The rule depends on
     * the authority of the documents provider, then on the "content" or "file" scheme, and the
     * method returns null when no rule matches.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public String getFilePathFromUri(final Context context, final Uri uri) {
        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        // DocumentProvider
        Log.e(TAG, "uri:" + uri.getAuthority());
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // An external storage document id has the form "volume:relative path". For
                // example, "primary:DCIM/a.jpg" maps to the external storage directory plus
                // "/DCIM/a.jpg", and any other volume maps under "/storage/<volume>/".
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    return "/storage/" + type + "/" + split[1];
                }
            }

            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A downloads document id is appended to the public downloads content URI, and its
                // "_data" column is read.
                final String id = DocumentsContract.getDocumentId(uri);
                // The download document id is parsed as a long. A non-numeric id has no
                // mapping and gives null.
                final Uri contentUri;
                try {
                    contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }

                return getDataColumn(context, contentUri, null, null);
            }

            // MediaProvider
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document id such as "image:42" contributes only "42" as the _id queried
                // in the external files table. The type before the colon is not used in the query.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                final Uri contentUri = MediaStore.Files.getContentUri("external");
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };

                return getDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Any other content URI is queried directly for its own "_data" column.
            return getDataColumn(context, uri, null, null);
        }

        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already holds the path.
            return uri.getPath();
        }

        return null;
    }

    /**
     * Reads the "_data" column of the first matching row. It returns null when the query gives no
     * cursor or no rows. The finally block closes the cursor even when getColumnIndexOrThrow
     * throws because the column is absent.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }


    /**
     * Before API 19, it uses a plain get-content chooser. From API 19 on, it opens documents with
     * persistable grant flags so that onActivityResult can keep read access. Either way the result
     * returns to this fragment under pickImageRequestCode.
     */
    public void openImagePicker() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    pickImageRequestCode);
        } else {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);


            startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                    pickImageRequestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes are left to the super call.
        if (requestCode == pickImageRequestCode) {
            // A cancelled pick or empty data changes nothing.
            if (resultCode == Activity.RESULT_OK && data != null &&
                    data.getData() != null) {
                // Keeps the earlier button state so that the failure path can restore it if the
                // picture cannot be used.
                final boolean wasDobEdited = dobEdited;
                dobEdited = true;
                updateDoneButtonState();
                selectedImageUri = data.getData();
                // The URI string is stored before the picture has been checked to be readable.
                ZiffiApplication.setZiffiStringPreference("user_image_url",selectedImageUri.toString());
                try {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                        ContentResolver resolver = getActivity().getContentResolver();
                        // Keeps read access to the document beyond this session. This call throws
                        // SecurityException if the grant cannot be persisted, and the catch below
                        // then drops the selection.
                        resolver.takePersistableUriPermission(selectedImageUri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    }

                    String imagePath = getFilePathFromUri(getActivity(), selectedImageUri);
                    if (imagePath != null) {
                        // The image is decoded at a reduced sample size of about 400x400, not at
                        // full size. A path of null skips decoding.
                        selectedBitmap = decodeSampledBitmap(imagePath, 400, 400);
                    }
                    if (selectedBitmap != null) {
                        profileImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        profileImage.setImageBitmap(selectedBitmap);
                        profileImage.invalidate();
                        // Stops the next populateProfile from putting the server image back over
                        // the local bitmap.
                        shouldLoadImage = false;
                    }
                } catch (Exception e) {
                    // On any exception the pending picture is dropped, DONE goes back to its
                    // earlier state, and the user is told the image was not found.
                    e.printStackTrace();
                    selectedImageUri = null;
                    dobEdited = wasDobEdited;
                    updateDoneButtonState();
                    Toast.makeText(getActivity(),"Image Not Found",Toast.LENGTH_LONG).show();
                }catch(OutOfMemoryError err){
                    Toast.makeText(getActivity(),"File Size is too large!",Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Decodes in two passes. The first, with inJustDecodeBounds, reads only the size into outWidth
     * and outHeight, and the second decodes pixels at the computed sample size. An unreadable file
     * makes decodeFile return null.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);

    }

    /**
     * Returns the largest power of two for which both halved dimensions, divided by it, stay at or
     * above the requested size. For example, 3000x2000 against 400x400 halves to 1500x1000,
     * doubles 1 to 2 to 4, stops when 1000/4 = 250 < 400, and gives 4, which decodes to about
     * 750x500. An image no larger than the request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if ((height > reqHeight) || (width > reqWidth)) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight &&
                    (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Handles the edit reply. It always clears the progress and overlay. With data, it records the
     * saved picture on success, updates the image URL wherever the reply carries one, resets DONE,
     * and shows the server message.
     */
    public void onEvent(EditProfileDetailsResponseVO data) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideAnimatedProgressBar();
        } else {
            hideFragmentProgressBar();
        }
        whiteOverlay.setVisibility(View.GONE);
        // uploadProfile sets this flag when it sends a date, so the edit-date link disappears once
        // a reply comes back.
        if (ZiffiApplication.getBooleanZiffiPreference("user_dob_updated")){
            editDobText.setVisibility(View.GONE);
        }

        if (data != null) {
            if(data.isResult()){
                if (selectedImageUri != null && AppUtils.isStringDataValid(selectedImageUri.toString())) {
                    ZiffiApplication.setZiffiStringPreference("user_saved_image_url", selectedImageUri.toString());
                }
            }

            // The image update depends only on the reply carrying a URL, not on isResult.
            if (data.getImageData() != null && data.getImageData().getProfileImageUrl() != null) {
                User.getInstance().setImage(data.getImageData().getProfileImageUrl());

                String profileUrl = "";
                if(User.getInstance().getImage() != null) {
                    profileUrl = User.getInstance().getImage();
                    Log.e("profileUrl ", profileUrl);
                }

                if (AppUtils.isStringDataValid(profileUrl)) {
                    // Updates the avatar held in NavigationDrawerFragment's static profileImage so
                    // that the drawer matches the new picture.
                    NavigationDrawerFragment.profileImage
                            .setImageUrl(profileUrl, VolleyManager.getInstance(ZiffiApplication.getZiffiApplicationContext()).getImageLoader());
                } else {
                    NavigationDrawerFragment.profileImage.setImageUrl(null,null);
                }
            }

            // Resets DONE to disabled. uploadProfile has already done this, but it is repeated for
            // each reply that carries data.
            dobEdited = false;
            updateDoneButtonState();

            if (AppUtils.isStringDataValid(data.getMessage())) {
                Toast.makeText(getActivity(), data.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the progress and overlay and shows the error text when there is any. Since
     * uploadProfile already cleared dobEdited, DONE stays disabled after a failure.
     */
    @Override
    public void onEvent(ErrorVO error) {
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            hideAnimatedProgressBar();
        } else {
            hideFragmentProgressBar();
        }
        whiteOverlay.setVisibility(View.GONE);
        if (AppUtils.isStringDataValid(error.getErrorMessage())) {
            ((BaseActivity) getActivity()).showToast(error.getErrorMessage(), Toast.LENGTH_LONG);
        }
    }

    /**
     * Expects "year-month-day" with three dash-separated parts. Any other shape, an empty part, or
     * a part that is zero or negative gives "". For example, "1990-05-17" is passed on as
     * getStandardDateFormat(17, 5, 1990).
     */
    public String formatDobString(String dateStr) {
        String dobStr = "";

        if (dateStr != null) {
            String[] dobArray = dateStr.split("-");

            if (dobArray.length == 3) {
                if (AppUtils.isStringDataValid(dobArray[0]) && AppUtils.isStringDataValid(dobArray[1])
                        && AppUtils.isStringDataValid(dobArray[2])) {
                    int year = Integer.parseInt(dobArray[0]);
                    int month = Integer.parseInt(dobArray[1]);
                    int day = Integer.parseInt(dobArray[2]);

                    if (day > 0 && month > 0 && year > 0) {
                        dobStr = AppUtils.getStandardDateFormat(day, month, year);
                    }
                }
            }
        }
        return dobStr;
    }

    /**
     * Static, so the framework can recreate it without an outer instance. It reads and writes the
     * outer class's static date fields and views, not any particular UserProfileFragment.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog datePickerDialog = null;
            // The last pick is reused only when a date has been picked and the profile holds a
            // stored date. Otherwise the dialog opens on today.
            if(selectedYear != 0 && selectedDay != 0 && User.getInstance() != null &&
                    User.getInstance().getMainProfile() != null &&
                    AppUtils.isStringDataValid(User.getInstance().getMainProfile().getDateOfBirth())) {

                // Start from the previously picked date
                int day = selectedDay;
                // selectedMonth is already zero-based, which is the form DatePickerDialog expects.
                int month = selectedMonth;
                int year = selectedYear;

                // Create a new instance of DatePickerDialog and return it
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                // Use the current date as the default date
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                // Create a new instance of DatePickerDialog and return it
                datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);

                // The cap at today applies only in this branch. A dialog reopened on an earlier
                // pick has no maximum date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());            }

            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Marks that uploadProfile must send the plain edit request with the new date.
            dobUpdated = true;
            String dobStr = "";

            // DatePicker months are zero-based. This makes month 1-based for display and storage,
            // and selectedMonth = month - 1 below turns it back for the next dialog.
            month = month + 1;

            dobStr = AppUtils.getStandardDateFormat(day, month, year);

            selectedDay = day;
            selectedMonth = month - 1;
            selectedYear = year;
            // For 17 May 1990 the picker gives month 4, which becomes 5 above, so selectedDob is
            // "1990-05-17". Months from 10 to 12 need no leading zero.
            if (month < 10) {
                selectedDob = year + "-0" + (month) + "-" + day;
            } else {
                selectedDob = year + "-" + month + "-" + day;
            }
            // These preferences let populateProfile show the unsaved pick again on resume, until
            // onStop or uploadProfile clears them.
            ZiffiApplication.setZiffiStringPreference("user_dob_day",day+"");
            ZiffiApplication.setZiffiStringPreference("user_dob_month",month+"");
            ZiffiApplication.setZiffiStringPreference("user_dob_year",year+"");
            ZiffiApplication.setZiffiStringPreference("user_dob_text",dobStr+"");

            // Writes straight into the static views of the profile screen. When text is present,
            // the date row replaces the add link.
            userDobText.setText(dobStr);
            if (AppUtils.isStringDataValid(userDobText.getText().toString())) {
                addDobText.setVisibility(View.GONE);
                dobLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles permission results posted as events. The tag "114" with the data "granted" opens the
     * picker, but only when a tap on the picture started the request.
     */
    public void onEvent(EventBusVO eventBusVO) {
        // 114 is the storage permission request code
        if(eventBusVO.getTag().equals(114 + "") && eventBusVO.getData().toString().equalsIgnoreCase("granted")) {
            if(pickImageAfterPermission)
                openImagePicker();
        }else if(eventBusVO.getTag().equals(114 + "denied") && eventBusVO.getData().toString().equalsIgnoreCase("denied")){

        }
    }
}
