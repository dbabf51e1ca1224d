/*
 * Builds the details screen's comment area from the shared DetailsData and wires its follow
 * button. The constructor finds the root container and runs init, which creates the comment layer,
 * gives it the data, requests the comment list and attaches it. Init then finds the follow view
 * inside the layer's head view. Clicking follow reports an action code to mActionListener. The
 * public methods let the owner refresh comments, repaint the follow button and start any embedded
 * video or audio.
 */
package com.lordalia.occult.UI.Home.Details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.Details.DetailsData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.ViewHandler.HTViewHandler;
import com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController.AudioPlayControllerIml;
import com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController.HTVideoPlayerController;
import com.lordalia.occult.Utils.Occult.OccultUtils;
import com.lordalia.occult.Utils.UI.HTViewHolder;

public class DetailsViewHandler extends HTViewHandler implements View.OnClickListener {

  private LinearLayout mRootView;
  private CommentLayer mCommentLayer;


  private TextView mFollowView;

  private DetailsData mData;

  public DetailsViewHandler(View v) {
    super(v);
    mRootView = (LinearLayout) HTViewHolder.get(v, R.id.container);
    init();
  }

  @Override public void onClick(View v) {

  }

  /**
   * ***************************  init  ***************************
   */
  private void init() {
    // The same DetailsData instance from DataCenter is shared with the comment layer, and the
    // click handler reads its isFollow when the click happens, not when init runs.
    mData = (DetailsData) DataCenter.get().getData(DataType.DetailsData);

    // create the comment view and add it to the root view
    mCommentLayer = new CommentLayer(mRootView.getContext());
    mCommentLayer.setData(mData);
    // The data is set before the list is requested, so the request runs against this screen's
    // data.
    mCommentLayer.attemptGetCommentList();
    mRootView.addView(mCommentLayer, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);

    // The follow button lives in the comment layer's head view, so it can only be looked up after
    // the layer exists.
    mFollowView = (TextView) HTViewHolder.get(mCommentLayer.getCommentHeadView(), R.id.follow);
    mFollowView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // When the user is not logged in, the click does nothing at all.
        if (OccultUtils.isLogin(mRootView.getContext())) {
          // 3: unfollow, 2: follow
          if (mData.isFollow) {
            mActionListener.onUIAction(3, null);
          } else {
            mActionListener.onUIAction(2, null);
          }
        }
      }
    });
  }


  /**
   * **********************Controll view **********************
   */

  public void setCommentData() {
    if (mCommentLayer != null) {
      mCommentLayer.setCommentData();
    }
  }


  /**
   * This only repaints the button's text and color; it does not change mData.isFollow, which the
   * click handler reads to pick the action code.
   */
  public void setFollowState(boolean isFollow) {
    if (mFollowView != null) {
      if (isFollow) {
        mFollowView.setTextColor(mRootView.getResources().getColor(R.color.cAAA));
        mFollowView.setText("已关注");
      } else {
        mFollowView.setTextColor(mRootView.getResources().getColor(R.color.color_2));
        mFollowView.setText("+关注");
      }
    }
  }

  public void setAutoPlayMedia(boolean auto) {
    // Both players are looked up in the comment head view, and video takes priority. If a video
    // player exists, only video starts, even when an audio player is also present. With auto false
    // nothing starts.
    NiceVideoPlayer mVideoPlayer = (NiceVideoPlayer) HTViewHolder.get(mCommentLayer.getCommentHeadView(),R.id.nice_video_player);
    AudioPlayer mAudioPlayer = (AudioPlayer) HTViewHolder.get(mCommentLayer.getCommentHeadView(),R.id.audio_play);
    if (auto && mVideoPlayer != null) {
      HTVideoPlayerController controller = (HTVideoPlayerController) mVideoPlayer.getController();
      controller.startPlayVideo (false);
    } else if (auto && mAudioPlayer != null) {
      AudioPlayControllerIml controller = (AudioPlayControllerIml) mAudioPlayer.getController();
      controller.startPlayAudio ();
    }
  }

}
