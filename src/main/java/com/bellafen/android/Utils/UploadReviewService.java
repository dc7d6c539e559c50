/*
 * Uploads one review and then its photo changes in the background, driving each step from
 * responses delivered on the default EventBus. onStartCommand takes a ReviewVO from the "data"
 * extra, opens a notification and, after a delay, sends an add or edit request. The AddReviewVO
 * response supplies the review id and starts uploadOrDeleteImage, which walks the images one at a
 * time with imageCount as the shared cursor; each image response or error calls it again. When the
 * cursor passes the end, or the review request itself fails, the review is saved as a draft, an
 * EventBusVO is posted and the service stops.
 */
package com.bellafen.android.Utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import de.greenrobot.event.EventBus;

import com.bellafen.android.Utils.mixpanel.MixPanelStorage;
import com.bellafen.android.model.AddReviewVO;
import com.bellafen.android.model.DeleteReviewImageResponseVO;
import com.bellafen.android.model.ErrorVO;
import com.bellafen.android.model.EventBusVO;
import com.bellafen.android.model.ReviewImageResponseVO;
import com.bellafen.android.model.ReviewVO;
import com.bellafen.android.network.LocalDataStore;
import com.bellafen.android.network.ApiRequestFacade;

import java.io.File;
import java.util.HashMap;

public class UploadReviewService extends Service {

    public static final String TAG = UploadReviewService.class.getSimpleName();
    /**
     * imageCount indexes the image being processed. A success advances it, while a deletion or an
     * image error removes the entry and leaves the cursor in place, so the next image slides into
     * that index. notificationId names the progress notification that each step updates.
     */
    int imageCount = 0, notificationId;
    ReviewVO serviceData;
    HashMap paramsMap;
    /**
     * Set once the AddReviewVO response arrives; after that, any ErrorVO is treated as an image
     * failure rather than a review failure.
     */
    boolean reviewUploaded;

    public UploadReviewService(){
        paramsMap = new HashMap();
        reviewUploaded = false;

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // If the intent is null or carries no ReviewVO, serviceData keeps whatever an earlier
        // start on this instance stored.
        if(intent != null && intent.getExtras() != null) {
            if(intent.getParcelableExtra("data") instanceof ReviewVO) {
                serviceData = intent.getParcelableExtra("data");
            }
        }

        if(serviceData != null) {

            notificationId = GenericNotificationCreator.getInstance().createNotification("a", null);

            Handler handler = new Handler();
            final MixpanelProperties mixpanelProperties = new MixpanelProperties();
            // "WordCount" is sent as the review text's length in characters. getReviewTxt and
            // getReviewImages must be non-null here.
            mixpanelProperties.addProperty("SalonId", serviceData.getObjectId()).
                    addProperty("SalonReviewRating",serviceData.getReviewRating())
                    .addProperty("WordCount", String.valueOf(serviceData.getReviewTxt().length()))
                    .addProperty("PhotosCount", String.valueOf(serviceData.getReviewImages().size()));
            // The request runs 2.5 seconds later on a Handler bound to the main thread, where
            // onStartCommand is called. The "Type" property is added inside the runnable, before
            // the properties are sent.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    ZiffiApplication.setZiffiStringPreference("ReviewStatus","UPLOADING");

                    // A review that already has a valid id is edited; otherwise a new one is
                    // added.
                    if(AppUtils.isStringDataValid(serviceData.getReviewId())) {
                        mixpanelProperties.addProperty("Type", "Edit");
                        ApiRequestFacade.getInstance().editReview(serviceData.getObjectId(), "salons-spas", null, "" + serviceData.getReviewRating(), serviceData.getReviewTxt(), serviceData.getReviewId());
                    }else {
                        mixpanelProperties.addProperty("Type", "Add");
                        ApiRequestFacade.getInstance().addReview(serviceData.getObjectId(), "salons-spas", null, "" + serviceData.getReviewRating(), serviceData.getReviewTxt());
                    }

                    MixPanelStorage.getInstance().sendMixPanelProperties("PublishReview", mixpanelProperties);
                }
            }, 2500);
        }
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the returned id on the review and in paramsMap, which every image upload sends, so
     * review_id is in place before uploadOrDeleteImage starts.
     */
    public void onEvent(AddReviewVO responseVO){
        LocalDataStore.getInstance().deleteData("SingleMyReview", false);
        reviewUploaded = true;
        serviceData.setReviewId(responseVO.getReviewId());
        paramsMap.put("review_id",responseVO.getReviewId());
        uploadOrDeleteImage();
        ZiffiApplication.setZiffiStringPreference("HasReviewed", "notNull");
    }

    /**
     * Fills in the server id and links for the image at the cursor and nulls its status, so a
     * later pass would skip it; then moves the cursor on.
     */
    public void onEvent(ReviewImageResponseVO responseVO){
        serviceData.getReviewImages().get(imageCount).setImageId(responseVO.getReviewId());
        serviceData.getReviewImages().get(imageCount).setThumbnailUrl(responseVO.getThumbnailLink());
        serviceData.getReviewImages().get(imageCount).setImageUrl(responseVO.getImageLink());
        serviceData.getReviewImages().get(imageCount).setStatus(null);
        imageCount++;
        uploadOrDeleteImage();
    }

    public void onEvent(ErrorVO error){

        if(!reviewUploaded){
            // 409: the review already exists, so update it with the returned id
            if("409".equals(error.getStatusCode())) {
                if(error.getReviewId() != null) {
                    serviceData.setReviewId(error.getReviewId());
                    ApiRequestFacade.getInstance().editReview(serviceData.getObjectId(), "salons-spas", null, "" + serviceData.getReviewRating(), serviceData.getReviewTxt(), serviceData.getReviewId());
                }
            }else {
                // Any other error before the review is uploaded ends the run: the review is saved
                // as a failed draft, ReviewStatus becomes PENDING and the service stops.
                serviceData.setStatus("FAILED");
                serviceData.setPrettyCreationTime("Just now");

                EventBusVO eventVO = new EventBusVO(TAG, serviceData);
                ZiffiApplication.setZiffiStringPreference("ReviewStatus","PENDING");

                LocalDataStore.getInstance().saveReviewDraft(serviceData, false);
                GenericNotificationCreator.getInstance().updateNotification(notificationId, "Failed");
                EventBus.getDefault().post(eventVO);
                this.stopSelf();
            }
        }else{
            // An image error after the review exists drops that image and continues with the one
            // that slides into its index.
            serviceData.getReviewImages().remove(imageCount);
            uploadOrDeleteImage();
        }
    }

    /**
     * Images without a valid status are skipped by advancing the cursor and recursing. "upload"
     * sends the file at the image's path, and any other status deletes the image by its id; the
     * response handler, not this method, advances. For example, [A "upload", B null, C "delete"]:
     * A uploads, cursor 1 skips B, cursor 2 deletes C. The list shrinks to size 2, so the cursor
     * equals the size and the else branch finishes.
     */
    public void uploadOrDeleteImage() {
        if(serviceData.getReviewImages() != null && serviceData.getReviewImages().size() > 0 && imageCount < serviceData.getReviewImages().size()){
                if (AppUtils.isStringDataValid(serviceData.getReviewImages().get(imageCount).getStatus())) {
                    if (serviceData.getReviewImages().get(imageCount).getStatus().equals("upload")) {
                        File file = new File(serviceData.getReviewImages().get(imageCount).getPath());
                        ApiRequestFacade.getInstance().uploadReviewImage(paramsMap, file);
                        GenericNotificationCreator.getInstance().updateNotification(notificationId, "Uploading Image :" + (imageCount + 1) + " of " + serviceData.getReviewImages().size());
                    } else {
                        HashMap map = new HashMap();
                        map.put("image_id", serviceData.getReviewImages().get(imageCount).getImageId());
                        ApiRequestFacade.getInstance().deleteReviewImage(map);
                        GenericNotificationCreator.getInstance().updateNotification(notificationId, "Uploading Image :" + (imageCount + 1) + " of " + serviceData.getReviewImages().size());
                    }
                }else{
                    imageCount++;
                    uploadOrDeleteImage();
                }
        }else {
            // Also reached when the image list is null or empty, so a review without images
            // finishes right after its AddReviewVO.
            ZiffiApplication.setZiffiStringPreference("ReviewStatus","PENDING");
            serviceData.setStatus("PENDING");
            serviceData.setPrettyCreationTime("Just Now");
            GenericNotificationCreator.getInstance().updateNotification(notificationId, null);
            LocalDataStore.getInstance().saveReviewDraft(serviceData, true);
            EventBusVO vo = new EventBusVO(TAG, serviceData);
            EventBus.getDefault().post(vo);

            this.stopSelf();
        }
    }

    public void onEvent(DeleteReviewImageResponseVO responseVO) {
        // The deleted image leaves the list, so the same imageCount now points at what was the
        // next image.
        serviceData.getReviewImages().remove(imageCount);
        uploadOrDeleteImage();
    }
}
