/*
 * Header view holder for the details page: it builds a CommentLayer inside the layout's container
 * and forwards data, follow state, the action listener and refresh requests to it. Media calls
 * search the comment layer's head view for a video player and an audio player on every call, and
 * use the video player first when both exist. setData hands the listener from ListenerHolder to
 * the layer, so setListener must be called before setData.
 */
package com.lordalia.occult.UI.Home.Details;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerController;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController.ApAudioPlayerControllerIml;
import com.lordalia.occult.UI.BaseClasses.Widget.AudioPlayController.AudioPlayControllerIml;
import com.lordalia.occult.UI.BaseClasses.Widget.MediaPlayController.HTVideoPlayerController;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.util.view.ViewFinder;

public class DetailsHeader extends ListenerHolder implements View.OnClickListener {
    /**
     * Found by R.id.container in the item view; the comment layer is added to it at full width.
     */
    private LinearLayout container;
    private CommentLayer commentLayer;

    private ContentComments contentData;


    public DetailsHeader(View itemView) {
        super(itemView);
        container = (LinearLayout) ViewFinder.findView(itemView, R.id.container);
        // Must run after the container lookup, because it adds the layer to that container.
        initComments();
    }

    private void initComments() {
        commentLayer = new CommentLayer(container.getContext());
        container.addView(commentLayer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * DetailsHeaderPresenter calls this when it receives the DetailsCommentRenew event.
     */
    public void refresh() {
        if (commentLayer != null) {
            commentLayer.refreshComments();
        }
    }

    /**
     * No null check here; it relies on the layer that the constructor created.
     */
    public void setScrollToComment(boolean scrollToComment) {
        commentLayer.setScrollToComment(scrollToComment);
    }

    /**
     * Values are the follow-state codes used by DetailsHeaderPresenter: 16, 17 or 18.
     */
    public void setFollowState(int state) {
        if (commentLayer != null) {
            commentLayer.setFollowState(state);
        }
    }


    /**
     * The listener is copied at this moment, so one set afterwards is not passed to the layer by
     * this call.
     */
    public void setData(ContentComments data) {
        contentData = data;
        commentLayer.setData(contentData);
        commentLayer.setActionListener(listener);
    }

    /**
     * Acts only when autoPlay is true; video takes priority over audio when both player views
     * exist.
     */
    public void setAutoPlayMedia(boolean autoPlay) {
        NiceVideoPlayer playerMedia = (NiceVideoPlayer) ViewFinder.findView(commentLayer.getCommentHeadView(), R.id.nice_video_player);
        AudioPlayer playerAudio = (AudioPlayer) ViewFinder.findView(commentLayer.getCommentHeadView(), R.id.audio_play);

        // Either lookup can return null, for example when the head view has no player of that
        // kind; with autoPlay false nothing starts.
        if (autoPlay && playerMedia != null) {
            // The cast assumes every video player here has an HTVideoPlayerController.
            HTVideoPlayerController controller = (HTVideoPlayerController) playerMedia.getController();
            controller.checkNetworkAndPlay(container.getContext());
        } else if (autoPlay && playerAudio != null) {
            AudioPlayerController controller = playerAudio.getController();
            // An audio controller of any other type is left alone, so nothing plays.
            if (controller instanceof AudioPlayControllerIml) {
                AudioPlayControllerIml adPlayerController = (AudioPlayControllerIml) controller;
                adPlayerController.checkNetworkAndPlay(container.getContext());
            } else if (controller instanceof ApAudioPlayerControllerIml) {
                ApAudioPlayerControllerIml adPlayerController = (ApAudioPlayerControllerIml) controller;
                adPlayerController.checkNetworkAndPlay(container.getContext());
            }
        }
    }

    /**
     * Returns whatever value the controller reports; it stays 0.00 when no player is found or the
     * audio controller is neither of the two known types.
     */
    public double getProgress() {
        NiceVideoPlayer playerMedia = (NiceVideoPlayer) ViewFinder.findView(commentLayer.getCommentHeadView(), R.id.nice_video_player);
        AudioPlayer playerAudio = (AudioPlayer) ViewFinder.findView(commentLayer.getCommentHeadView(), R.id.audio_play);

        double progress = 0.00;
        if (playerMedia != null) {
            HTVideoPlayerController controller = (HTVideoPlayerController) playerMedia.getController();
            progress = controller.getProgress();
        } else if (playerAudio != null) {
            AudioPlayerController controller = playerAudio.getController();
            if (controller instanceof AudioPlayControllerIml) {
                AudioPlayControllerIml adPlayerController = (AudioPlayControllerIml) controller;
                progress = adPlayerController.getProgress();
            } else if (controller instanceof ApAudioPlayerControllerIml) {
                ApAudioPlayerControllerIml adPlayerController = (ApAudioPlayerControllerIml) controller;
                progress = adPlayerController.getProgress();
            }
        }

        return progress;
    }

    @Override
    public void onClick(View view) {

    }
}
