/*
 * Shows a full-screen translucent dialog that lists Facebook friends in one of two list views.
 * From it the player can pick a friend to start a game against, invite people who don't use the
 * app, or post a share to their wall. Engine work goes to the Cocos2d-x GL thread through native
 * methods. The touchEnable flag, a gray blocking layer and a spinner stop repeated taps: each
 * accepted tap clears the flag, and removeBlockingLayer sets it again on the UI thread once a
 * dialog, request callback or native answer ends. Starting a game is a chain: startNewGame stores
 * m_friendFid and asks for confirmation, a friend-limit check is sent, and the public
 * friendLimitValid and friendLimitValidityFailed then act on that stored id.
 */
package com.jalnera.whossmarter.facebook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnera.brainpuzzlecore.R;
import com.jalnera.internal.facebook.CTFBFriendListHandler;
import com.jalnera.internal.facebook.CTFBFriendModel;
import com.jalnera.internal.facebook.CTFBManager;
import com.jalnera.whossmarter.GLog;
import com.jalnera.whossmarter.Utils;
import com.jalnera.whossmarter.dailog.AlertDialog;
import com.jalnera.whossmarter.dailog.ConformationDialog;
import com.jalnera.whossmarter.dailog.IAlertDialogListner;
import com.jalnera.whossmarter.dailog.IConformationDialogListner;
import com.jalnera.whossmarter.utils.LayoutScaleFactory;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class FacebookFriendsView extends Dialog implements
		AdapterView.OnItemClickListener, View.OnClickListener,DialogInterface.OnKeyListener{

	private Cocos2dxActivity mActivity;
	private FacebookAppFriendsAdapter fblistAdapter;
	private FacebookAllFriendsAdapter allfblistAdapter;
	/**
	 * Id of the friend picked in startNewGame. It is cleared on every accepted tap and read later
	 * by friendLimitValid and by the Retry in friendLimitValidityFailed.
	 */
	private String m_friendFid;
	/**
	 * Tap guard. It is set false when a tap is accepted and set true only in removeBlockingLayer
	 * and dismiss, so each handler that clears it must reach one of those on every outcome.
	 */
	private boolean touchEnable;
	private RelativeLayout mainView;
	private ListView fbListView;
	private ListView allfbListView;
	private Button btnInvite;
	private Button btnShare;
	private Button back;
	/**
	 * Set from the constructor. When true, onCreateView hides the invite and share buttons, and
	 * the back button skips rebuilding the main menu.
	 */
	private boolean showAllFriends ;

	private ProgressBar spinner;
	private TextView txtLoadingGame;
	private LinearLayout blockingLayer;

	/**
	 * Wraps the native call in runOnGLThread, so the engine code runs on the GL thread instead of
	 * the Android UI thread.
	 */
	private void sendNativestartGameWithPlayer(final String uid,
			final String nick) {
		mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativestartGameWithPlayer(uid, nick);
			}
		});
	}

	private void sendNativeConstructMainMenu() {
		mActivity.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeConstructMainMenu();
			}
		});
	}
	
	private void sendNativeLogNotEnoughCoins()
	{
		mActivity.runOnGLThread(new Runnable() {
			
			@Override
			public void run() {
				nativeLogNotEnoughCoins();				
			}
		});
	}

	/**
	 * Builds the whole view at once. The guard starts open, and isNonFbFriendsView becomes
	 * showAllFriends before onCreateView reads it.
	 */
	public FacebookFriendsView(Cocos2dxActivity activity, boolean isNonFbFriendsView) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.mActivity = activity;
		touchEnable = true;
		this.showAllFriends = isNonFbFriendsView;
		onCreateView();
	}

	public void onCreateView() {
		View viewFriendView = View.inflate(mActivity, R.layout.fb_main_view,
				null);

		// Scales the inflated tree before it is attached, so every child found below already has
		// its scaled size.
		LayoutScaleFactory.getInstance().scaleView(viewFriendView);
		setContentView(viewFriendView);
		blockingLayer = (LinearLayout) viewFriendView.findViewById(R.id.fbFriendViewGrayLayer);
		mainView = (RelativeLayout) viewFriendView
				.findViewById(R.id.mainFBView);
		fbListView = (ListView) viewFriendView.findViewById(R.id.fbListView);
		allfbListView = (ListView)viewFriendView.findViewById(R.id.allfbListView);
		btnInvite = (Button) viewFriendView.findViewById(R.id.invitebutton);
		btnShare = (Button) viewFriendView.findViewById(R.id.sharebutton);
		back = (Button) viewFriendView.findViewById(R.id.backButton);
		spinner = (ProgressBar) viewFriendView.findViewById(R.id.fbFriendViewSpinner);
		txtLoadingGame = (TextView)viewFriendView.findViewById(R.id.fbFriendViewGameLoadingText);
		// Only the app-friends adapter is filled here. The all-friends adapter stays empty and
		// hidden until allFbFriendsSuccess or showNonAppFriends calls its init.
		fblistAdapter = new FacebookAppFriendsAdapter();
		fblistAdapter.init();
		allfblistAdapter = new FacebookAllFriendsAdapter();
		fbListView.setOnItemClickListener(this);
		allfbListView.setOnItemClickListener(this);
		fbListView.setAdapter(fblistAdapter);
		allfbListView.setAdapter(allfblistAdapter);
		allfbListView.setVisibility(View.GONE);
		spinner.setVisibility(View.GONE);
		btnInvite.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		back.setOnClickListener(this);
		TextView header = (TextView)viewFriendView.findViewById(R.id.fbViewHeader);
		Typeface myTypeFace = Typeface.createFromAsset( mActivity.getAssets(),"Grobold.ttf");
		header.setTypeface(myTypeFace);
		
		// Opens the invite dialog at once when showAllFriends is set or the app-friends adapter
		// reports exactly three rows. No blocking layer is added on this path and the guard stays
		// open, so the invite callbacks' removeBlockingLayer only hides views that are already
		// hidden.
		if ( showAllFriends || fblistAdapter.getCount() == 3 ){
			if ( showAllFriends ){
				btnInvite.setVisibility(View.GONE);
				btnShare.setVisibility(View.GONE);
			}
			inviteBtnAction();
		}
		
		//block the back key while the spinner is showing
		this.setOnKeyListener(this);
		
	}
	
	/**
	 * May be called from outside the UI thread, so all view work is posted. The list is shown,
	 * then filled, then the blocking layer is cleared.
	 */
	public void allFbFriendsSuccess()
	{
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				allfbListView.setVisibility(View.VISIBLE);
				allfblistAdapter.init();				
				removeBlockingLayer();
			}
		});
		
	}
	/**
	 * Retry sends the request again and leaves the layer and guard as they are. No and cancel
	 * clear them.
	 */
	public void allFbFriendsFailed()
	{
		ConformationDialog dialog = new ConformationDialog("OOPS!","Friend List Request Failed. Do you want to retry?","Retry","Cancel"
		, new IConformationDialogListner() {
			
			@Override
			public void onYesButton() {
				CTFBManager.requestNonFbFriends();				
			}
			
			@Override
			public void onNoButton() {
				removeBlockingLayer();
			}
			
			@Override
			public void onDismiss() {
				
			}
			
			@Override
			public void onCancel() {
				removeBlockingLayer();
				
			}
		});
		dialog.show();
	}

	public void showFriendsAgain() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mainView.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Only the first tap while the guard is open is handled. The parent's id tells which of the
	 * two lists was tapped.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (touchEnable) {
			touchEnable = false;
			m_friendFid = null;

			int viewId = parent.getId();
			if (viewId == R.id.fbListView) {
				// If the player has fewer coins than a game needs (for example 50 against 100),
				// the shortfall is logged and the in-app store UI is opened on the GL thread. The
				// view is then dismissed, which reopens the guard.
				if (Utils.nativeGetGameCoins() >= Utils.nativeReqCoinsToStartGame()) {
					startNewGame(position);
				}
				else
				{					
					sendNativeLogNotEnoughCoins();
					mActivity.runOnGLThread(new Runnable() {					
						@Override
						public void run() {
							Utils.nativeShowInAppUI();	
							dismiss();
						}
					});		
					
				}
			} else if (viewId == R.id.allfbListView) {
				// nothing to do for the all friends list but to give the tap guard back
				removeBlockingLayer();
			}

		}
	}

	/**
	 * Also receives taps on the gray layer, because addBlockingLayerWithSpinner makes this view
	 * its click listener. Those taps fall through, since the guard is already closed by then.
	 */
	@Override
	public void onClick(View v) {
		if (touchEnable) {
			touchEnable = false;
			addBlockingLayerWithSpinner();
			m_friendFid = null;
			int id = v.getId();
			if (id == R.id.sharebutton) {
				shareOnWall();
			} else if (id == R.id.backButton) {
				// Runs on the GL thread so the menu rebuild and the dismiss happen in that order.
				mActivity.runOnGLThread(new Runnable() {
					
					@Override
					public void run() {
						if ( !showAllFriends){
							nativeConstructMainMenu();							
						}
						dismiss();
					}
				});
			} else if (id == R.id.invitebutton) {
				inviteBtnAction();
			}
		}
	}

	private void shareOnWall() {
		String link = "http://www.studio.example/images/fb-share-image.png?q=123";

		CTFBManager.postOnWall(
				"Brain Teasers & Buddies",
				"It's a battle of smarts... a war of wits... and you've only got 60 seconds... can you hold your own against your friends? Prove it in Brain Teasers & Buddies!",
				link, new CTFBManager.OnCTFBRequestCompleteListner() {

					@Override
					public void onComplete(JSONObject response, Exception error) {
						// Either outcome shows an alert, and the blocking layer is cleared in both
						// cases.
						if ( error != null )
						{
							AlertDialog dialog = new AlertDialog("OOPS!","There is some unknown error, please try later.","Ok",null);
							dialog.show();
						}
						else
						{
							AlertDialog dialog = new AlertDialog("SUCCESS!","Brain Teasers & Buddies link is successully shared on your wall.","Ok",null);
							dialog.show();
						}
						removeBlockingLayer();

					}
				});

	}

	/**
	 * Registers with CTFBManager's shared callback manager, so the result of the game-request
	 * dialog reaches these callbacks. Success, cancel and error each clear the blocking layer. On
	 * success the recipient list is passed to CTFBManager's reward call.
	 */
	private void inviteBtnAction() {
		GameRequestDialog requestDialog = new GameRequestDialog(mActivity);
		requestDialog.registerCallback(CTFBManager.getCallbackManager(),
				new FacebookCallback<GameRequestDialog.Result>() {

					@Override
					public void onSuccess(GameRequestDialog.Result result) {
						removeBlockingLayer();
						List<String> requestRecipients = result
								.getRequestRecipients();
						CTFBManager
								.sendNativeFbInviteFriendReward(requestRecipients);

						GLog.i(CTFBManager.TAG, "Invite onSuccess");

					}

					@Override
					public void onCancel() {
						removeBlockingLayer();
						GLog.i(CTFBManager.TAG, "Invite onCancel");

					}

					@Override
					public void onError(FacebookException error) {
						removeBlockingLayer();
						GLog.i(CTFBManager.TAG, "Invite onError");

					}
				});
		GameRequestContent content = new GameRequestContent.Builder()
				.setMessage("Come Play Brain Puzzle With Me")
				.setFilters(GameRequestContent.Filters.APP_NON_USERS).build();

		requestDialog.show(content);
	}
	
	/**
	 * With no app friends known, it shows the spinner, sends a request for the full list and hides
	 * the app list, leaving the layer for the request's result to clear. Otherwise it fills the
	 * all-friends adapter once (only while it is empty), switches lists and clears the layer.
	 */
	private void showNonAppFriends()
	{
		if ( CTFBFriendListHandler.getInstance().getAllAppFriends().isEmpty() )
		{
			spinner.setVisibility(View.VISIBLE);
			CTFBManager.requestNonFbFriends();	
			fbListView.setVisibility(View.GONE);
		}
		else
		{
			if ( allfblistAdapter.getCount() == 0 )
				allfblistAdapter.init();
			spinner.setVisibility(View.GONE);
			fbListView.setVisibility(View.GONE);
			allfbListView.setVisibility(View.VISIBLE);	
			removeBlockingLayer();
		}
	}

	/**
	 * Shows the layer directly, with no click listener and no spinner. Yes adds the spinner and
	 * loading text and sends the limit check. No and cancel clear the layer. onDismiss does
	 * nothing, so after Yes the layer stays until a limit callback clears it.
	 */
	public void startNewGame(int position) {
		if ( blockingLayer != null )
		{
				blockingLayer.setVisibility(View.VISIBLE);
		}
		// Items of the app-friends adapter are friend id strings, which are then looked up in
		// CTFBFriendListHandler.
		final String fid = (String) fbListView.getItemAtPosition(position);
		m_friendFid = fid;
		final CTFBFriendModel fr = CTFBFriendListHandler.getInstance()
				.findGameFriendById(m_friendFid);
		ConformationDialog dialog = new ConformationDialog("Are you Sure You want to start the game with "+fr.getFirstName()+" ?", "Yes", "No Thanks", new IConformationDialogListner() {
			
			@Override
			public void onYesButton() {
				if ( spinner != null )
					spinner.setVisibility(View.VISIBLE);
				if ( txtLoadingGame != null )
					txtLoadingGame.setVisibility(View.VISIBLE);
				CTFBManager.sendNativecheckFBFriendLimitForFriend(fid);
			}
			
			@Override
			public void onNoButton() {
				removeBlockingLayer();				
			}
			
			@Override
			public void onDismiss() {
				
			}

			@Override
			public void onCancel() {
				removeBlockingLayer();
			}
		});
		dialog.show();
	
	}
	
	/**
	 * Posted to the UI thread so callers on any thread can use it. Repeat calls are harmless. It
	 * also detaches the layer's click listener and reopens the guard last.
	 */
	private void removeBlockingLayer()
	{
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				if ( blockingLayer != null )
				{
					blockingLayer.setVisibility(View.GONE);
					blockingLayer.setOnClickListener(null);
				}
				if ( spinner != null )
					spinner.setVisibility(View.GONE);
				if ( txtLoadingGame != null )
					txtLoadingGame.setVisibility(View.GONE);
				touchEnable = true;
			}
		});
		
	}
	
	/**
	 * Makes this view the layer's click listener, so taps on the gray area are consumed instead of
	 * reaching the views beneath it.
	 */
	private void addBlockingLayerWithSpinner()
	{
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if ( blockingLayer != null )
				{
					blockingLayer.setVisibility(View.VISIBLE);
					blockingLayer.setOnClickListener(FacebookFriendsView.this);
				}
				if ( spinner != null )
					spinner.setVisibility(View.VISIBLE);				
			}
		});
		
	}

	/**
	 * The friend model is looked up by m_friendFid on the calling thread before anything is
	 * posted. A valid result starts the game on the GL thread and closes the view. An invalid one
	 * shows an alert on the UI thread and clears the layer when that alert is dismissed.
	 */
	public void friendLimitValid(boolean isValid) {
		if (isValid) {
			final CTFBFriendModel fr = CTFBFriendListHandler.getInstance()
					.findGameFriendById(m_friendFid);
			mActivity.runOnGLThread(new Runnable() {

				@Override
				public void run() {
					nativestartGameWithPlayer(fr.getUID(), fr.getFirstName());
					dismiss();
				}
			});
		} else {
			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					int maxGameLimit = nativeGetMaxFriendLimitCount();
					// The count comes from the native side. A return of 3 gives "Only 3 games
					// allowed per friend...".
					String msg = "Only "
							+ maxGameLimit
							+ " games allowed per friend. Please finish the previous game before starting a new one.";
					AlertDialog dialog = new AlertDialog("OOPS!",msg,"Ok",new IAlertDialogListner() {
						
						@Override
						public void onOkButton() {
							
						}
						
						@Override
						public void onDismiss() {
							removeBlockingLayer();
						}

						@Override
						public void onCancel() {
														
						}
					});
					dialog.show();
				}
			});

		}
	}

	public void friendLimitValidityFailed() {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ConformationDialog dialog = new ConformationDialog("OOPS!","We couldn't reach the server. Please try again later.","Retry","Cancel", new IConformationDialogListner() {
					
					@Override
					public void onYesButton() {
						// Retries with the same stored friend id. The spinner and layer stay up
						// until the next limit callback.
						CTFBManager.sendNativecheckFBFriendLimitForFriend(m_friendFid);	
					}
					
					@Override
					public void onNoButton() {
						removeBlockingLayer();						
					}
					
					@Override
					public void onDismiss() {
						
					}

					@Override
					public void onCancel() {
						removeBlockingLayer();						
					}
				});
				dialog.show();
			}
		});

	}

	public void friendInviteSuccess(final String msg) {
		// Clears the layer at once and again when the alert is dismissed. This is safe because
		// removeBlockingLayer only hides views and reopens the guard.
		removeBlockingLayer();
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog("Invite Successfull",msg,"Ok", new IAlertDialogListner() {
					
					@Override
					public void onOkButton() {
						
					}
					
					@Override
					public void onDismiss() {
						removeBlockingLayer();
						
					}

					@Override
					public void onCancel() {
													
					}
				});
				dialog.show();
			}
		});

	}

	public void friendInviteFailed(final String msg) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog("OOPS!",msg,"Ok", new IAlertDialogListner() {
					
					@Override
					public void onOkButton() {
						
					}
					
					@Override
					public void onDismiss() {
						removeBlockingLayer();
						
					}

					@Override
					public void onCancel() {
													
					}
				});
				dialog.show();
			}
		});

	}
	
	/**
	 * Every close of this view goes through here, so the guard is reset and CTFBManager's
	 * destroyFacebookFriendView is called.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		touchEnable = true;
		CTFBManager.destroyFacebookFriendView();
	}
	
	/**
	 * Returning true consumes every key, including Back, while the spinner is visible. Otherwise
	 * the dialog's default key handling applies.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {		
		return spinner != null && spinner.getVisibility() == View.VISIBLE;
	}

	/**
	 * Implemented in the native engine library. In this class they are called only from GL-thread
	 * runnables, except nativeGetMaxFriendLimitCount, which is read on the UI thread.
	 */
	private native void nativestartGameWithPlayer(String uid, String name);

	private native int nativeGetMaxFriendLimitCount();
	private native int nativeGetfbFriendInvitedCoins();
	private native void nativeConstructMainMenu();
	private native void nativeLogNotEnoughCoins();
	

	

}
