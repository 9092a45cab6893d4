/*
 * Shows a full-screen translucent dialog that plays a local video file onto a SurfaceView, with an
 * overlay for a received poke (sender avatar, name and decoded message) and a title that can carry
 * a round number. The constructor binds the views, sets fonts and reads the string map in
 * initView. Playback waits for the surface: surfaceCreated calls playVideo, which opens, prepares
 * and starts the player. onCompletion replays the video and reveals the close button. The buttons
 * dismiss the dialog and report to VideoHandler, and dismiss releases the player.
 */
package com.jalnera.whossmarter;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.whossmarter.dailog.ConformationDialog;
import com.jalnera.whossmarter.dailog.IConformationDialogListner;
import com.jalnera.whossmarter.utils.FileCache;
import com.jalnera.whossmarter.utils.TextureUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The dialog is its own surface, click and completion listener, so the handlers below share the
 * player and view fields without extra objects.
 */
public class PokeVideoPlayer extends Dialog implements SurfaceHolder.Callback,View.OnClickListener,MediaPlayer.OnCompletionListener{
	/**
	 * Keys read from otherData; every value is a string, and the flags count as set only when they
	 * parse to 1.
	 */
	private static final String KEY_INVITED_NICK = "invitedNick";
	private static final String KEY_INVITED_USE_FB_PIC = "useInvitedFBPic";
	private static final String KEY_INVITED_CURRENT_AVATAR_ID = "invitedAvatarID";
	private static final String KEY_INVITED_FB_ID = "invitedFbid";
	private static final String KEY_POKE_MSG = "pokeMsg";
	private static final String KEY_POKE_IS_RECIEVED = "pokeRecieved";
	private static final String KEY_POKE_IS_VIEW_ONLY = "pokeViewOnly";
	private static final String KEY_POKE_ROUND_NUMBER = "pokeRound";
	private static final String KEY_WARNING_MESSAGE = "pokeCloseWarningMessage";
	/**
	 * Appended after the sender id to build the 55 by 55 profile picture URL used in initView.
	 */
	private static final String FB_PIC_BASE_URL = "/picture?width=55&height=55";
	private MediaPlayer mMediaPlayer;
	private TextView txtVideoTitle;
	private RelativeLayout rlSendButtonLayout;
	private Button btnSendButton;
	private TextView txtSendButtonText;
	private RelativeLayout rlPokeMsg;
	private ImageView imgSenderAvatar;
	private RelativeLayout rlAvatar;
	private TextView txtSenderName;
	private TextView txtPokeMsg;
	private ImageView imgCrossBtn;
	private String path;
	private String title;
	private Map<String, String> otherData;
	private int storeItem;
	private SurfaceHolder holder;
	private boolean m_isRecieved;
	/**
	 * Grows the close button from 1.0 to 1.3 times its size about its own centre; zoomOut below
	 * does the reverse.
	 */
	private final ScaleAnimation zoomIn = new ScaleAnimation(1.0f, 1.3f, 1.0f,
			1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);

	private final ScaleAnimation zoomOut = new ScaleAnimation(1.3f, 1.0f, 1.3f,
			1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
			0.5f);
	private String warningMessage;
	public PokeVideoPlayer(String path,String title,Map<String, String> otherData,int storeItemId) {
		super(WhosSmarter.getActivity(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		setContentView(R.layout.videoview);
		this.path = path;
		this.title = title;
		this.otherData = otherData;
		this.storeItem = storeItemId;
		// Every view must be looked up after setContentView, and before setTextTypeFace and
		// initView, which use these fields.
		SurfaceView mPreview = (SurfaceView) findViewById(R.id.surface_view);
		holder = mPreview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		txtVideoTitle = (TextView) findViewById(R.id.video_player_title);
		rlSendButtonLayout = (RelativeLayout) findViewById(R.id.video_player_send_btn_layout);
		btnSendButton = (Button) findViewById(R.id.video_player_send_btn);
		txtSendButtonText = (TextView) findViewById(R.id.video_player_send_btn_text);
		rlPokeMsg  = (RelativeLayout) findViewById(R.id.video_player_msg_layout);
		imgSenderAvatar = (ImageView) findViewById(R.id.video_player_avatar_image);
		rlAvatar = (RelativeLayout) findViewById(R.id.video_player_avatar_layout);
		txtSenderName = (TextView) findViewById(R.id.video_player_sender_name);
		txtPokeMsg = (TextView) findViewById(R.id.video_player_msg);
		imgCrossBtn = (ImageView) findViewById(R.id.video_player_close);
		setTextTypeFace();
		initView();
		imgCrossBtn.setOnClickListener(this);
		btnSendButton.setOnClickListener(this);
	}
	
	private void initView() {
		// With a null map nothing is hidden, no overlay appears and the title keeps its layout
		// text, but the close button still pulses.
		if(otherData !=null){
			warningMessage = otherData.get(KEY_WARNING_MESSAGE);
			String isViewOnlyStr = otherData.get(KEY_POKE_IS_VIEW_ONLY);
			if(isViewOnlyStr !=null){
				// Integer.parseInt throws NumberFormatException on a non-numeric value, and that
				// exception escapes the constructor.
				int isViewOnly = Integer.parseInt(isViewOnlyStr);
				if(isViewOnly==1){
					rlSendButtonLayout.setVisibility(View.GONE);
				}
			}
			String isRecievedStr = otherData.get(KEY_POKE_IS_RECIEVED);
			if(isRecievedStr !=null){
				int isRecieved = Integer.parseInt(isRecievedStr);
				m_isRecieved = (isRecieved==1);
			}else{
				m_isRecieved = false;
			}
			// A received poke hides both the send and close buttons, so the viewer must watch at
			// least one full playthrough before onCompletion, or a failed playback, reveals the
			// close button.
			if(m_isRecieved){
				rlSendButtonLayout.setVisibility(View.GONE);
				imgCrossBtn.setVisibility(View.GONE);
				boolean useSenderFbPic = (Utils.parseInt(otherData.get(KEY_INVITED_USE_FB_PIC)) == 1);
				final String senderAvatarId  = otherData.get(KEY_INVITED_CURRENT_AVATAR_ID);
				String senderFbid = otherData.get(KEY_INVITED_FB_ID);
				// The profile picture is used only when the flag is 1 and the id is non-empty;
				// otherwise the stored avatar id is tried.
				if (useSenderFbPic && senderFbid != null && senderFbid.length() > 0) {
					String picUrl = "http://graph.facebook.com/"+senderFbid+FB_PIC_BASE_URL;
					ImageLoader.getInstance().displayImage(picUrl, imgSenderAvatar,senderFbid);
				} else if (senderAvatarId != null && senderAvatarId.length() > 0) {
					final String filePath = Utils.nativeGetAvatarFilePath(senderAvatarId, false);
					final String savePath = Utils.nativeGetAvatarSavePath(senderAvatarId,false);
					final String thumbKey = Utils.nativeGetAvatarThumbKey(senderAvatarId, false);
					final String picUrl = Utils.nativeGetAvatarPicUrl(thumbKey);
					// A non-empty filePath means the avatar is already stored, so it is decoded
					// from savePath; if that file is missing, no image is set and the layout
					// default stays.
					if (filePath.length() > 0) {
						File file = new File(savePath);
						if (file.exists()) {
							Bitmap bitmap = TextureUtil.getInstance().decodeFile(file);
							imgSenderAvatar.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					} else {
						// Any old file at savePath is deleted before the download writes there
						// again; the callback records the avatar key once the download finishes.
						FileCache.deleteFile(savePath);
						if (thumbKey != null) {
							ImageLoader.getInstance().displayImage(picUrl, savePath, imgSenderAvatar, null, R.drawable.avatar, new Callable<Void>() {
								public Void call() throws Exception {
									Utils.nativeSetAvatarResKey(senderAvatarId, false);
									return null;
								}
							});
						}else{
							imgSenderAvatar.setBackgroundResource(R.drawable.avatar);
						}
					}
				}
				rlAvatar.setVisibility(View.VISIBLE);
				String senderName = otherData.get(KEY_INVITED_NICK);
				if(senderName !=null){
					txtSenderName.setText(senderName);
					txtSenderName.setVisibility(View.VISIBLE);
				}
				String pokeMsg = otherData.get(KEY_POKE_MSG);
				if(pokeMsg !=null){
					String msgStr = getMessageFromBase64Str(pokeMsg);
					txtPokeMsg.setText(msgStr);
					rlPokeMsg.setVisibility(View.VISIBLE);
				}
			}
			// With round "3" and title "Quiz" the title reads "Round 3:Quiz", with no space after
			// the colon.
			String name = title;
			String currRoundNum=otherData.get(KEY_POKE_ROUND_NUMBER);
			if(currRoundNum !=null){
				name = "Round "+currRoundNum +":"+title;
			}
			txtVideoTitle.setText(name);
		}
		this.setCrossBtnAnimation();
	}
	
	// Pulses the close button by alternating the zoom-in and zoom-out animations.
	private void setCrossBtnAnimation() {
		// Each half takes 500 ms, so one pulse lasts 1 s. The two end listeners restart each
		// other, so the loop never stops by itself, even while the button is hidden.
		zoomIn.setDuration(500);
		zoomOut.setDuration(500);
		zoomIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgCrossBtn.startAnimation(zoomOut);
			}
		});

		zoomOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				imgCrossBtn.startAnimation(zoomIn);
			}
		});

		imgCrossBtn.startAnimation(zoomIn);
	}

	
	/**
	 * createFromAsset builds a new Typeface on each call, so the same font file is loaded three
	 * times here.
	 */
	private void setTextTypeFace(){
		txtVideoTitle.setTypeface(Typeface.createFromAsset(WhosSmarter
				.getActivity().getAssets(), "Dimbo.ttf"));
		txtSenderName.setTypeface(Typeface.createFromAsset(WhosSmarter
				.getActivity().getAssets(), "Grobold.ttf"));
		txtPokeMsg.setTypeface(Typeface.createFromAsset(WhosSmarter
				.getActivity().getAssets(), "Grobold.ttf"));
		txtSendButtonText.setTypeface(Typeface.createFromAsset(WhosSmarter
				.getActivity().getAssets(), "Grobold.ttf"));
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		try {
			// Playback can only begin once the surface exists; on any failure the dialog stays
			// open without video, and the close button shows so that it can be left.
			playVideo();
		} catch (Exception exception) {
			GLog.e(exception);
			imgCrossBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
	}

	private void startVideoPlayback() {
		// Looping is off so that onCompletion runs at the end of each playthrough; that handler
		// restarts playback itself.
		mMediaPlayer.setScreenOnWhilePlaying(true);
		mMediaPlayer.setLooping(false);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.start();
	}
	
	public void playVideo() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		mMediaPlayer = new MediaPlayer();
		// With a file descriptor, setDataSource lets the stream be closed as soon as it returns,
		// so closing it in finally is enough; a missing file throws here and is caught in
		// surfaceCreated.
		FileInputStream fis = new FileInputStream(path);
		try {
			mMediaPlayer.setDataSource(fis.getFD());
		} finally {
			fis.close();
		}
		mMediaPlayer.setDisplay(holder);
		// prepare blocks the calling thread until the file is ready. It must follow setDataSource
		// and setDisplay and come before start.
		mMediaPlayer.prepare();
		// When game sound is off, both channels are set to zero, so the video plays muted instead
		// of stopping.
		if(!Utils.nativeIsGameSoundEnable()){
			mMediaPlayer.setVolume(0.0f, 0.0f);	
		}
		this.startVideoPlayback();
	}
	
	public void onClick(View v) {
		// With a warning message, closing waits for confirmation; only onNoButton dismisses, and
		// the other callbacks leave the video playing.
		if(v.getId()==R.id.video_player_close){
			if(warningMessage !=null){
				ConformationDialog dialog = new ConformationDialog("Are you sure", warningMessage, "No", "Yes", new IConformationDialogListner() {
					
					@Override
					public void onYesButton() {
					}
					
					@Override
					public void onNoButton() {
						PokeVideoPlayer.this.dismiss();
						VideoHandler.sendNativeCrossButtonPressed();
					}
					
					@Override
					public void onDismiss() {
					}
					
					@Override
					public void onCancel() {
					}
				});
				dialog.show();
			}else{
				this.dismiss();
				VideoHandler.sendNativeCrossButtonPressed();
			}
		}
		// The send button passes the store item id given to the constructor to VideoHandler after
		// the dialog closes.
		if(v.getId()==R.id.video_player_send_btn){
			this.dismiss();
			VideoHandler.sendNativeSendButtonPressed(storeItem);
		}
	}
	
	@Override
	public void dismiss() {
		// The player is reset only while playing, then always released and set to null, so a late
		// onCompletion will not restart it.
		super.dismiss();
		if(mMediaPlayer !=null){
			if(mMediaPlayer.isPlaying()){
				mMediaPlayer.reset();	
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		VideoHandler.destoryVideoPlayer();
	}
	
	private String getMessageFromBase64Str(String base64Str) {
		// Base64.decode throws IllegalArgumentException on malformed input. If UTF-8 decoding
		// failed, null would be returned and the message view would show nothing.
		byte[] data = Base64.decode(base64Str, Base64.DEFAULT);
		String str = null;
		try {
			str = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			GLog.e(e);
		}
		return str;
	}

	// After the first playthrough the close button is shown and the video restarts.
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// This check lets the same handler run on every playthrough; start on a completed player
		// replays the video from the beginning.
		if (imgCrossBtn.getVisibility() != View.VISIBLE) {
			imgCrossBtn.setVisibility(View.VISIBLE);
		}
		if(mMediaPlayer !=null){
			mMediaPlayer.start();
		}
	}
}
