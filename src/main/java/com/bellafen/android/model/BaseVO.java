package com.bellafen.android.model;

/**
 * Root of the value objects that parsers return and the EventBus carries. It holds what every
 * response can have: the error message a parser sets when the response could not be read, the
 * tag of the request it answers (set by ParsedRequest and ResponseHandler) and the popup data.
 * It is not Parcelable itself; subclasses that are parcel their own fields.
 */
public class BaseVO {
    private String errorMessage;
    private Object requestTag;
    private PopupDataVO popupDataVO;

    public BaseVO() {
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Object getRequestTag() {
        return requestTag;
    }

    public void setRequestTag(Object requestTag) {
        this.requestTag = requestTag;
    }

    public PopupDataVO getPopupDataVO() {
        return popupDataVO;
    }

    public void setPopupDataVO(PopupDataVO popupDataVO) {
        this.popupDataVO = popupDataVO;
    }
}
