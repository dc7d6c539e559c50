/*
 * Common base for every response parser. The constructor stores the raw JSON for parse() and, as a
 * side effect, copies session, wallet and popup details from the same response into the shared
 * User singleton and ZiffiApplication. Because each subclass calls super(jsonString), constructing
 * any parser updates that global state before parse() runs. Subclasses implement parse() to build
 * their own BaseVO from mJsonString.
 */
package com.bellafen.android.parser;

import android.util.Log;

import com.bellafen.android.Utils.AppUtils;
import com.bellafen.android.Utils.ZiffiApplication;
import com.bellafen.android.model.BaseVO;
import com.bellafen.android.model.PopupDataVO;
import com.bellafen.android.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseParser
{

  /**
   * Raw response kept for subclasses. It is assigned before any checks, so it holds the input even
   * when that input is invalid.
   */
  protected String mJsonString;

  /**
   * Private, so that every subclass must pass a JSON string through the public constructor.
   */
  private BaseParser ()
  {
  }

  public BaseParser (String jsonString)
  {
    try
    {
      mJsonString = jsonString;

      if (AppUtils.isStringDataValid(mJsonString))
      {

        JSONObject jsonObject = null;
        try
        {
          // If the text is not valid JSON, jsonObject stays null. For a logged-in user, its first
          // use below then throws, and the outer catch absorbs it, so no user state changes.
          jsonObject = new JSONObject(mJsonString);
        } catch (JSONException e)
        {
          e.printStackTrace();
        }

        // Session, wallet and popup updates happen only for a logged-in user; otherwise the
        // constructor only stores the string.
        User user = User.getInstance();
        if (user != null && user.isLoggedIn())
        {


          if (jsonObject.has("session_name") && jsonObject.getString("session_name") != null)
          {
            ZiffiApplication.setZiffiSessionKeyValue(jsonObject.optString("session_name"), jsonObject.optString("session_id"));
          }

          JSONObject jsonObjectBalance = jsonObject.optJSONObject("balance");

          if (jsonObjectBalance != null)
          {

            // A false or missing user_wallet_status forces the balance to "0" whatever
            // total_display_balance says. The wallet limit is copied either way.
            if (!jsonObjectBalance.optBoolean("user_wallet_status"))
            {
              User.getInstance().setTotalWalletBalance("0");
            } else
            {
              User.getInstance().setTotalWalletBalance(jsonObjectBalance.optString("total_display_balance"));
            }
            User.getInstance().setWalletLimit(jsonObjectBalance.optString("wallet_max_amount_limit"));
          }

          // Popup data is only read for a valid location
          if (ZiffiApplication.getBooleanZiffiPreference("valid_location"))
          {

            // popup data
            JSONObject jsonObjectPopUpData = jsonObject.optJSONObject("pop_up");
            if (jsonObjectPopUpData != null)
            {

              PopupDataVO popupDataVO = new PopupDataVO();
              popupDataVO.setId(jsonObjectPopUpData.optString("id"));
              popupDataVO.setImageUrl(jsonObjectPopUpData.optString("banner_image"));
              popupDataVO.setPopUpDescription(jsonObjectPopUpData.optString("description"));
              popupDataVO.setPopupHeading(jsonObjectPopUpData.optString("title"));
              popupDataVO.setBtnText(jsonObjectPopUpData.optString("button_text"));
              popupDataVO.setUri(jsonObjectPopUpData.optString("button_uri"));

              User.getInstance().setPopupDataVO(popupDataVO);

              Log.d("BaseParser", "popupData");
            } else
            {
              // Setting null here replaces any popup stored from an earlier response.
              User.getInstance().setPopupDataVO(null);
            }

          }
        }
      }
    } catch (JSONException e)
    {
      e.printStackTrace();
    } catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * The method which will parse the JSON String. This needs to be @Override
   * for all the specific parsers.
   */
  public abstract BaseVO parse ();
}
