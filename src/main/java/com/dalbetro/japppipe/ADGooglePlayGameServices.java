/*
 * Bridges Google Play Games sign-in, leaderboards, achievements, player photos and two-player
 * real-time rooms to a native game object whose address is held in _googlePlayGSDeputy and passed
 * first to every native callback. Public methods start a GameHelper sign-in, a library request or
 * a library screen. Results come back later through the listener interfaces this class implements,
 * the result-callback inner classes, the image listeners and onActivityResult, and each is
 * forwarded to the native side. Room state (_roomId, _participants, _myParticipantId,
 * _matchStarted, _hostPlayer) fills in as room callbacks arrive and is wiped by clearRoomData.
 * Starting a new match while a room is open is deferred: the wanted action is stored in
 * _onLeftRoomAction, the room is left, and onLeftRoom replays it.
 */
package com.dalbetro.japppipe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.example.games.basegameutils.GameHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ADGooglePlayGameServices 
	implements
		// Setup callbacks
		GameHelper.GameHelperListener,
		// RTM playing callbacks
		RoomUpdateListener, RealTimeMessageReceivedListener, RoomStatusUpdateListener,
		// RTM invitation callback
		OnInvitationReceivedListener
{
	// Request codes for the activities started by this class
	public static final int AD_GPGS_RC_RESOLVE = 9001;
	/**
	 * Each code here is given to startActivityForResult by one method and matched in
	 * onActivityResult, which tells from it which library screen has returned; the values only
	 * need to differ from one another.
	 */
	public static final int AD_GPGS_RC_SEE_INVITATIONS = 10003;
	public static final int AD_GPGS_RC_SELECT_PLAYERS = 10002;
	public static final int AD_GPGS_RC_SHOW_ACHIEVEMENTS = 8002;
	public static final int AD_GPGS_RC_SHOW_LEADERBOARD = 8001;
	/**
	 * No screen is started with this code; onActivityResult puts it in place of the leaderboard
	 * and achievements codes before the result reaches GameHelper.
	 */
	public static final int AD_GPGS_RC_UNUSED = 9002;
	public static final int AD_GPGS_RC_WAITING_ROOM = 10001;
	
	// this is the c++ Delegate implementation linked to this object
	protected long _googlePlayGSDeputy = 0L;

	private boolean _resolvingConnectionFailure = false;

	/**
	 * Created once in the constructor and never replaced; every library call takes its API client,
	 * and its signed-in state gates most public methods through playerLoggedIn.
	 */
	private GameHelper _googlePlayHelper = null;
	    
    // The round trip matchmaking ivar
    private String _roomId = null;
    
    /**
     * Tells onLeftRoom what to run once an asynchronous leave finishes. hostMatch, invitePlayers
     * and acceptInvitation set their value just before leaveRoom, and onLeftRoom calls the
     * matching method and resets the value to NONE.
     */
    public enum ADGPGSOnLeftRoomAction 
    {
    	ADPGPGSOnLeftRoom_NONE,
    	ADPGPGSOnLeftRoom_HOSTMATCH,
    	ADPGPGSOnLeftRoom_INVITE,
    	ADPGPGSOnLeftRoom_ACCEPTINVITATION,
    	ADPGPGSOnLeftRoom_SEEINVITATIONS,
    };

    /**
     * Pending action for the next onLeftRoom; NONE means a finished leave only clears the room
     * data.
     */
    ADGPGSOnLeftRoomAction _onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;

    
    // Am I the host?
    boolean _hostPlayer = false;
    
    // Did the game match start?
    boolean _matchStarted = false;
    
    // Has a game invitation been received?
    boolean _invitationReceived = false;
    
    // My own participantId
    String _myParticipantId = null;
    
    // The list of players in a room
    ArrayList<Participant> _participants = null;

    // The id of an invitation that I have received
    String _invitationId = null;
    
    /**
     * One listener per photo kind, shared by every request of that kind; each forwards a loaded
     * bitmap to its own native callback.
     */
    PlayerNormalPhotoListener     _playerNormalPhotoListener   = new PlayerNormalPhotoListener();
    PlayerSmallPhotoListener      _playerSmallPhotoListener    = new PlayerSmallPhotoListener();
    OpponentNormalPhotoListener   _opponentNormalPhotoListener = new OpponentNormalPhotoListener();
    OpponentSmallPhotoListener    _opponentSmallPhotoListener  = new OpponentSmallPhotoListener();
	
    /**
     * Passed to getWaitingRoomIntent as the minimum participant count for the waiting room screen.
     */
    private final int MIN_ROOM_PLAYERS_FOR_UI = Integer.MAX_VALUE;
    /**
     * Exact room size at which checkAllPlayersConnected starts a match, and the number of
     * participants determineHost reads by index.
     */
    private int MIN_PLAYERS = 2;

	/**
	 * Generic error type.
	 */
	public enum ADGooglePlayGameServicesError {
		/**
		 * Sent to native as ordinal(), so the declaration order fixes the codes: GENERIC 0,
		 * NETWORK 1, LOGIN_REQUIRED 2, INTERNAL 3, HANDLED 4. Reordering the constants changes the
		 * numbers the native code receives.
		 */
		GENERIC, NETWORK,
		LOGIN_REQUIRED, INTERNAL, HANDLED;
	};
	
	/**
	 * The int timeScope taken by the leaderboard methods is compared with these ordinals: 0
	 * selects TIME_SPAN_DAILY, 1 selects TIME_SPAN_WEEKLY, and 2 or any other value falls back to
	 * TIME_SPAN_ALL_TIME.
	 */
	public enum ADGPGSTimeScope {
		APGameServicesTimeScope_Today,
		APGameServicesTimeScope_Week,
		APGameServicesTimeScope_AllTime;
	}
	
	/**
	 * Builds the GameHelper on the main activity for the games client only; nothing connects here,
	 * sign-in starts later through onStart or login.
	 */
	public ADGooglePlayGameServices()
	{
        // ADMainActivity.getMainActivity() must already return the running activity when this
        // object is constructed.
        _googlePlayHelper = new GameHelper(ADMainActivity.getMainActivity(), GameHelper.CLIENT_GAMES);
        _googlePlayHelper.enableDebugLog(ADMainActivity.AD_DEBUG);
        Games.GamesOptions.builder().setShowConnectingPopup(false);
        // Registers this object to receive onSignInSucceeded and onSignInFailed.
        _googlePlayHelper.setup(this);
	}

	/**
	 * Stores the native object's address; a nonzero value also hands this instance to the main
	 * activity, while storing 0 only clears the address and doesn't undo that hand-off.
	 */
	public void setGameServicesDeputy(long deputy)
	{
		_googlePlayGSDeputy = deputy;
        if (_googlePlayGSDeputy != 0) {
    		ADMainActivity.getMainActivity().setGooglePlayGameServices(this);
        }
	}
	
	/**
	 * Passes the main activity to GameHelper.onStart; onResume calls this too.
	 */
	public void onStart()
	{
		_googlePlayHelper.onStart(ADMainActivity.getMainActivity());
	}
	
	/**
	 * A room still open at stop is reported to native as a failed match before GameHelper stops;
	 * the room fields themselves are not cleared here.
	 */
	public void onStop()
	{
		ADLog.i(this, "japppipe", "onStop called");
		if ( _roomId != null )
		{
			nativeGPGSMatchDidFail(_googlePlayGSDeputy);
		}
        _googlePlayHelper.onStop();
	}
	
	/**
	 * Only notifies native; GameHelper is neither paused nor disconnected.
	 */
	public void onPause()
	{
		ADLog.i(this, "japppipe", "onPause called");
		nativeGPGSDidPause(_googlePlayGSDeputy);
	}
	
	/**
	 * Calls onStart first, so GameHelper.onStart runs on every resume as well as on every start,
	 * and only then tells native of the resume.
	 */
	public void onResume()
	{
		ADLog.i(this, "japppipe", "onResume called");
		onStart();
		nativeGPGSDidResume(_googlePlayGSDeputy);
	}
	
	// Handles the results of the activities started by this class, then passes the rest on to the GameHelper
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// The waiting room, player selection and invitation inbox branches below return early; the
		// leaderboard and achievements branches fall through with a rewritten code to the
		// GameHelper hand-off at the end.
		ADLog.i(this, "japppipe", "onActivityResult reqCode = " + requestCode + " and respCode = " + responseCode +
				" for Intent " + intent);

        // Closing the achievements or leaderboard screen tells native it was dismissed, whatever
        // the response code.
        if (requestCode == AD_GPGS_RC_SHOW_ACHIEVEMENTS) {
		    nativeAchievementsDidDismiss(_googlePlayGSDeputy);
	        // The rewritten code still reaches the final check, so a RESULT_RECONNECT_REQUIRED
	        // response from these screens disconnects the client, and any other response reaches
	        // GameHelper as AD_GPGS_RC_UNUSED.
	        requestCode = AD_GPGS_RC_UNUSED;

        } else if (requestCode == AD_GPGS_RC_SHOW_LEADERBOARD) {
    		nativeLeaderboardDidDismiss(_googlePlayGSDeputy);
	        requestCode = AD_GPGS_RC_UNUSED;

        } else if (requestCode == AD_GPGS_RC_WAITING_ROOM) {
            // This method is called whenever the Activity exits for the Waiting Room
            nativeGPGSWaitingRoomDidDismiss(_googlePlayGSDeputy);

            // RESULT_OK needs nothing here because the match start is driven by onRoomConnected;
            // any other response ends matchmaking, but only when a room id has been stored.
            if( responseCode != Activity.RESULT_OK )
            {
                // We didn't get the result we want.
                // We need to exit the room, if there is one
                if ( _roomId != null )
                {
                    // The failure is reported before leaveRoom; the room fields are cleared later,
                    // in onLeftRoom.
                    nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
                    leaveRoom();
                }
            }
            // Waiting room results never reach GameHelper.
            return;

        } else if (requestCode == AD_GPGS_RC_SELECT_PLAYERS) {
            // called when the player has selected a few friends
            // We can create a room to play RTMP
            if( responseCode != Activity.RESULT_OK )
            {
                // Cancelling the opponent picker ends matchmaking without creating a room.
                nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
                return;
            }

            // if we got a good result, create a room.
            // Grab the invitees-to-add from the data
            // intent, and use that to fill the room
            // config.
            final ArrayList<String> invitees =
                    intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);

            // Get auto-match criteria
            Bundle autoMatchCriteria = null;

            // Missing extras read as 0, and with a minimum of 0 no auto-match criteria are set, so
            // the room holds only invited players. Example: min 1 and max 1 give
            // createAutoMatchCriteria(1, 1, 0), one auto-matched opponent.
            int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
            int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);

            if (minAutoMatchPlayers > 0) {
                autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                        minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            }

            // create the room
            RoomConfig.Builder roomConfigBuilder = newRoomConfigBuilder(autoMatchCriteria);
            roomConfigBuilder.addPlayersToInvite(invitees);
            RoomConfig roomConfig = roomConfigBuilder.build();
            
            // The outcome arrives in onRoomCreated, which stores the room id and opens the waiting
            // room.
            Games.RealTimeMultiplayer.create(_googlePlayHelper.getApiClient(), roomConfig);
            return;

        } else if (requestCode == AD_GPGS_RC_SEE_INVITATIONS) {
            // called when the player has picked one of his invitations

            if( responseCode != Activity.RESULT_OK )
            {
                // We didn't get the result we want.
                // Just give up match making for now.
                nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
                return;
            }

            // When the extras hold no invitation, the previously saved _invitationId stays and
            // acceptInvitation still runs with it.
            Invitation invitation =
                    intent.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

            // store the invitation id in order to accept it
            if ( invitation != null )
            {
                 _invitationId = invitation.getInvitationId();
            }
            
            // acceptInvitation itself checks sign-in, an open room and a null id.
            acceptInvitation();
            return;
        }

		// Results for the sign-in resolution code always go to GameHelper; any other screen
		// answering RESULT_RECONNECT_REQUIRED disconnects the client and tells native the player
		// logged out.
		if (requestCode != AD_GPGS_RC_RESOLVE &&
                responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			disconnectClient();
		} else {
			_googlePlayHelper.onActivityResult(requestCode, responseCode, intent);
		}
        
	}
	
	/**
	 * Starts the interactive sign-in; the outcome arrives later in onSignInSucceeded or
	 * onSignInFailed rather than as a return value.
	 */
	public void login()
	{
		Games.GamesOptions.builder().setShowConnectingPopup(true);
		_googlePlayHelper.beginUserInitiatedSignIn();
	}
	
	/**
	 * Native hears of the logout right after signOut is requested, without waiting for any result.
	 */
	public void logout()
	{
        _googlePlayHelper.signOut();
		nativePlayerDidLogout(_googlePlayGSDeputy);
	}
	
	/**
	 * Most public methods call this first and do nothing, silently, when it returns false.
	 */
	public boolean playerLoggedIn()
	{
		boolean playerIsLoggedIn = _googlePlayHelper.isSignedIn();
		ADLog.i(this, "japppipe", "playerLoggedIn = " + playerIsLoggedIn);

		return playerIsLoggedIn;
	}
	
	// Only tells whether an invitation has been accepted, not whether any are pending
	public boolean invitationReceived()
	{
		// Becomes true only in acceptInvitation once a join is requested, and clearRoomData resets
		// it to false.
		return _invitationReceived;
	}
	
	/**
	 * Opens the screen listing all leaderboards; its closing comes back as
	 * AD_GPGS_RC_SHOW_LEADERBOARD. When signed out, nothing opens and native isn't told.
	 */
	public void showLeaderboards()
	{
		try
		{
			if ( playerLoggedIn() )
			{
				ADMainActivity.getMainActivity().startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(_googlePlayHelper.getApiClient()),
    					AD_GPGS_RC_SHOW_LEADERBOARD);
			}
		}
		catch ( Exception e )
		{
			// Any exception from the library call is treated as a lost connection: the client is
			// disconnected and native is told the player logged out.
			ADLog.e(this, "japppipe", "showLeaderboards having exception " + e.getMessage());
			disconnectClient();
		}
	}
	
	/**
	 * Example: timeScope 1 opens the weekly public view of the leaderboard, while 5 opens the
	 * all-time view.
	 */
	public void showLeaderboard(String leaderboardId, int timeScope)
	{
		try
		{
			if ( playerLoggedIn() )
			{
				int timeSpan = LeaderboardVariant.TIME_SPAN_ALL_TIME;
			
				if ( timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal() )
				{
					timeSpan = LeaderboardVariant.TIME_SPAN_WEEKLY;
				}
				else if ( timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal() )
				{
					timeSpan = LeaderboardVariant.TIME_SPAN_DAILY;
				}

				ADMainActivity.getMainActivity().startActivityForResult(Games.Leaderboards.getLeaderboardIntent(_googlePlayHelper.getApiClient(), leaderboardId, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC), AD_GPGS_RC_SHOW_LEADERBOARD);
			}
		}
		catch ( Exception e )
		{
			ADLog.e(this, "japppipe", "showLeaderboard having exception " + e.getMessage());
			disconnectClient();
		}
	}
	
	/**
	 * Same pattern as showLeaderboards for the achievements screen, whose closing returns as
	 * AD_GPGS_RC_SHOW_ACHIEVEMENTS.
	 */
	public void showAchievements()
	{
		try
		{
			if ( playerLoggedIn() )
			{
				ADMainActivity.getMainActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(_googlePlayHelper.getApiClient()), AD_GPGS_RC_SHOW_ACHIEVEMENTS);
			}
		}
		catch ( Exception e )
		{
			ADLog.e(this, "japppipe", "showAchievements having exception " + e.getMessage());
			disconnectClient();
		}
	}
	
	/**
	 * Loads achievements with forceReload true and waits up to 10 seconds for them; each loaded
	 * achievement becomes one native call with its id, name, description and unlocked flag.
	 */
	@SuppressWarnings("unused")
	public void loadAchievementsDataSync()
	{
		// blocks until the achievements are loaded, so it must not run on the UI thread
        PendingResult<Achievements.LoadAchievementsResult> res = Games.Achievements.load(_googlePlayHelper.getApiClient(), true);
        Achievements.LoadAchievementsResult r = res.await(10, TimeUnit.SECONDS);
        int status = r.getStatus().getStatusCode();

        // got the achievement list. now pass on the values
        AchievementBuffer buf = r.getAchievements();
        // An empty buffer produces no native call, and nothing else tells native that loading
        // ended.
        int bufSize = buf.getCount();
        for( int i = 0; i < bufSize; i++) {
            Achievement ach = buf.get(i);
        	String id = ach.getAchievementId();
        	boolean incremental  = ach.getType() == Achievement.TYPE_INCREMENTAL;
        	boolean unlocked = ach.getState() == Achievement.STATE_UNLOCKED;
        	int steps = 0;
        	if ( incremental )
        	{
        		steps = (int)ach.getCurrentSteps();
        	}

        	// The only place that checks the deputy for 0: achievements loaded before
        	// setGameServicesDeputy stores an address are dropped.
        	if ( _googlePlayGSDeputy != 0 )
        	{
	        	nativeGPGSDidLoadAchievementData(_googlePlayGSDeputy, id, ach.getName(), ach.getDescription(), unlocked);
        	}
        }
    
        // Releases the buffer and the result once every entry has been forwarded; Achievement
        // objects taken from buf must not be used after this.
        buf.close();

        r.release();
	}

	/**
	 * Each call starts a new thread for loadAchievementsDataSync, so the caller never waits on
	 * await; the native callbacks therefore arrive on that worker thread, and two calls run two
	 * loads at once.
	 */
	public void loadAchievementsData()
	{
        Thread t1 = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			loadAchievementsDataSync();
    		}
        }); 
        t1.start();
	}
	
	/**
	 * Returns null when signed out, whereas playerName returns an empty string.
	 */
	public String playerId()
	{
		String id = null;
		if ( playerLoggedIn() )
		{
			ADLog.i(this, "japppipe", "playerId = " + Games.Players.getCurrentPlayerId(_googlePlayHelper.getApiClient()));
			id = Games.Players.getCurrentPlayerId(_googlePlayHelper.getApiClient());
		}
		else
		{
			ADLog.i(this, "japppipe", "playerId = NULL");
		}
		
		return id;
	}
	
	public String playerName()
	{
		// Starts as an empty string, which is what a signed-out player gets.
		String name = "";
		if ( playerLoggedIn() )
		{
			name = Games.Players.getCurrentPlayer(_googlePlayHelper.getApiClient()).getDisplayName();
		}
		
		return name;
	}

	/**
	 * Loads the hi-res image asynchronously; the bitmap reaches native through
	 * _playerNormalPhotoListener, and nothing at all is reported when signed out.
	 */
	public void loadPlayerNormalPhoto()
	{
		if ( playerLoggedIn() )
		{
			ImageManager.create(ADMainActivity.getMainActivity()).loadImage(_playerNormalPhotoListener,
					Games.Players.getCurrentPlayer(_googlePlayHelper.getApiClient()).getHiResImageUri());
		}
	}

	/**
	 * Same as loadPlayerNormalPhoto with the icon image, delivered through
	 * _playerSmallPhotoListener.
	 */
	public void loadPlayerSmallPhoto()
	{
		if ( playerLoggedIn() )
		{
			ImageManager.create(ADMainActivity.getMainActivity()).loadImage(_playerSmallPhotoListener,
					Games.Players.getCurrentPlayer(_googlePlayHelper.getApiClient()).getIconImageUri());
		}
	}

	/**
	 * Loads only the current player's public score for the chosen leaderboard and time span;
	 * LoadCurrentPlayerScoreCallback passes it to native.
	 */
	public void loadPlayerScore(String leaderboardId, int timeScope)
	{
		if ( playerLoggedIn() )
		{
			int timeSpan = LeaderboardVariant.TIME_SPAN_ALL_TIME;

			if ( timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal() )
			{
				timeSpan = LeaderboardVariant.TIME_SPAN_WEEKLY;
			}
			else if ( timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal() )
			{
				timeSpan = LeaderboardVariant.TIME_SPAN_DAILY;
			}

			// Each callback keeps the id of its own request, so requests in flight together
			// report their own ids.
			Games.Leaderboards.loadCurrentPlayerLeaderboardScore(_googlePlayHelper.getApiClient(), leaderboardId, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC).
				setResultCallback(new LoadCurrentPlayerScoreCallback(leaderboardId));
		}
	}

	/**
	 * Requests the top 25 public scores with forceReload true; LoadLeaderboardDataCallback then
	 * makes one native call per score.
	 */
	public void loadLeaderboardData(String leaderboardId, int timeScope)
	{
		if ( playerLoggedIn() )
		{
			int timeSpan = LeaderboardVariant.TIME_SPAN_ALL_TIME;

			if ( timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Week.ordinal() )
			{
				timeSpan = LeaderboardVariant.TIME_SPAN_WEEKLY;
			}
			else if ( timeScope == ADGPGSTimeScope.APGameServicesTimeScope_Today.ordinal() )
			{
				timeSpan = LeaderboardVariant.TIME_SPAN_DAILY;
			}

			Games.Leaderboards.loadTopScores(_googlePlayHelper.getApiClient(), leaderboardId, timeSpan, LeaderboardVariant.COLLECTION_PUBLIC, 25, true).setResultCallback(new LoadLeaderboardDataCallback());
		}
	}
	
	/**
	 * Success and failure both reach native through SubmitScoreCallback; when signed out the score
	 * is dropped without any report.
	 */
	public void sendScore(String leaderboardId, int score)
	{
		if ( playerLoggedIn() )
		{
			Games.Leaderboards.submitScoreImmediate(_googlePlayHelper.getApiClient(), leaderboardId, score).setResultCallback(new SubmitScoreCallback());
		}
	}
	
	/**
	 * UpdateAchievementCallback reports the unlocked id on success or an error code on failure.
	 */
	public void unlockAchievement(String achievementId)
	{
		if ( playerLoggedIn() )
		{
			Games.Achievements.unlockImmediate(_googlePlayHelper.getApiClient(), achievementId).setResultCallback(new UpdateAchievementCallback());
		}
	}
	
	/**
	 * No result callback is set, so native never learns whether the reveal worked.
	 */
	public void revealAchievement(String achievementId)
	{
		if ( playerLoggedIn() )
		{
			Games.Achievements.reveal(_googlePlayHelper.getApiClient(), achievementId);
		}
	}
	
	// Auto-matches the player with one opponent
	public void hostMatch()
	{
		ADLog.i(this, "japppipe", "hostMatch()");
        try
        {
    		if ( playerLoggedIn() )
    		{
    			// With a room open the call only schedules itself: it records HOSTMATCH, leaves,
    			// and reports the old matchmaking as failed. onLeftRoom then calls hostMatch
    			// again, which finds _roomId null and creates the room.
    			if ( _roomId != null )
    			{
    				ADLog.i(this, "japppipe", "hostMatch leaving old room first");
    				_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_HOSTMATCH;
    				leaveRoom();
    				nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
    			}
    			else
    			{
						// Resets the pending action and all room state so flags from an earlier
						// room can't carry into the new one.
						_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;
						clearRoomData();
						
						// Automatch with only one player
						Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1,1,0);
						// Criteria (1, 1, 0) ask for exactly one auto-matched opponent with an
						// exclusive bit mask of 0, giving a two-player room that matches
						// MIN_PLAYERS.
						RoomConfig.Builder rtmConfigBuilder = newRoomConfigBuilder(autoMatchCriteria); 
						// The outcome arrives in onRoomCreated.
						Games.RealTimeMultiplayer.create(_googlePlayHelper.getApiClient(), rtmConfigBuilder.build());		
    			}
    		}
        }
		catch ( Exception e )
		{
			ADLog.e(this, "japppipe", "hostMatch having exception " + e.getMessage());
			disconnectClient();
		}
	}
	
    /**
     * As in hostMatch, an open room is left first with INVITE pending; otherwise the opponent
     * picker opens and its result is handled under AD_GPGS_RC_SELECT_PLAYERS in onActivityResult.
     */
    public void invitePlayers()
		{
	    	ADLog.i(this, "japppipe", "invitePlayers()");
	        try
	        {
				if ( _roomId != null )
				{
					ADLog.i(this, "japppipe", "invitePlayers leaving old room first");
					_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_INVITE;
					leaveRoom();
					nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
				}
				else
				{
					_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;
					clearRoomData();

					if ( playerLoggedIn() )
					{
						// launch the player selection screen
						final int MIN_OPPONENTS = 1, MAX_OPPONENTS = 1;
						// Minimum and maximum of 1 make the picker choose exactly one opponent.
						Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(_googlePlayHelper.getApiClient(), MIN_OPPONENTS, MAX_OPPONENTS);
						ADMainActivity.getMainActivity().startActivityForResult(intent, AD_GPGS_RC_SELECT_PLAYERS);
					}
				}
	        }
			catch ( Exception e )
			{
				ADLog.e(this, "japppipe", "invitePlayers having exception " + e.getMessage());
				disconnectClient();
			}
		}
	    
	    /**
	     * Opens the invitation inbox; the chosen invitation comes back under
	     * AD_GPGS_RC_SEE_INVITATIONS and is accepted there.
	     */
	    public void seeInvitations()
		{
	    	ADLog.i(this, "japppipe", "seeInvitations()");
	        try
	        {
	    		if ( playerLoggedIn() )
	    		{
    		        // launch the invitations activity
			        Intent intent = Games.Invitations.getInvitationInboxIntent(_googlePlayHelper.getApiClient());
    		        ADMainActivity.getMainActivity().startActivityForResult(intent, AD_GPGS_RC_SEE_INVITATIONS);
	    		}

	        }
			catch ( Exception e)
			{
				ADLog.e(this, "japppipe", "seeInvitations having exception " + e.getMessage());
				disconnectClient();
			}
		}
	    
	    // assumes _invitationId has been set externally
	    public void acceptInvitation()
		{
	    	// Three cases: a running match dismisses the invitation; an open room whose match
	    	// hasn't started is left with ACCEPTINVITATION pending and the call returns; with no
	    	// room, a saved id joins its room. A null id with no room does nothing.
	    	ADLog.i(this, "japppipe", "acceptInvitation with id " + _invitationId);
	        try
	        {
	    		if ( playerLoggedIn() )
	    		{
					if ( _roomId != null )
					{
						// Dismissing and then clearing the id makes the _invitationId check below
						// false, so no join follows.
						if ( _matchStarted )
						{
							// A match is running: dismiss the invitation
							dismissInvitation(_invitationId);
							clearInvitationData();
						}
						else
						{
							ADLog.i(this, "japppipe", "acceptInvitation leaving old room first");
							_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_ACCEPTINVITATION;
							leaveRoom();
							nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
							return;
						}
					}
					
					if ( _invitationId != null )
					{
						// Null criteria leave auto-matching unset, so the room comes from the
						// invitation alone; the join outcome arrives in onJoinedRoom.
						RoomConfig.Builder roomConfigBuilder = newRoomConfigBuilder(null); 
						roomConfigBuilder.setInvitationIdToAccept(_invitationId);
						Games.RealTimeMultiplayer.join(_googlePlayHelper.getApiClient(), roomConfigBuilder.build());
						// The flag and the native notice mean only that the join was requested; a
						// failed join is reported afterwards by onJoinedRoom.
						_invitationReceived = true;
						
						nativeGPGSDidAcceptInvitation(_googlePlayGSDeputy);
					}
				}
	        }
			catch ( Exception e )
			{
				ADLog.e(this, "japppipe", "acceptInvitation having exception " + e.getMessage());
				disconnectClient();
			}
		}
	    
	    // assumes _invitationId has been set externally
	    public void declineInvitation()
		{		
	    	// Declining also clears the saved id, so a later acceptInvitation has nothing to join.
	    	ADLog.i(this, "japppipe", "declineInvitation with id " + _invitationId);
	        try
	        {
		    	if ( playerLoggedIn() )
		    	{
			    	if ( _invitationId != null )
			    	{
			    		// decline the invitation
			    		Games.RealTimeMultiplayer.declineInvitation(_googlePlayHelper.getApiClient(), _invitationId);
			    		clearInvitationData(); 
			    	}
				}
	        }
			catch ( Exception e )
			{
				ADLog.e(this, "japppipe", "declineInvitation having exception " + e.getMessage());
				disconnectClient();
			}
		}
	    
	    /**
	     * Unlike declineInvitation, the id comes as a parameter and _invitationId is left as it
	     * is; callers clear it themselves when needed.
	     */
	    public void dismissInvitation(String invitationId)
		{		
	    	ADLog.i(this, "japppipe", "dismissInvitation with id " + invitationId);
	        try
	        {
		    	if ( playerLoggedIn() )
		    	{
			    	if ( invitationId != null )
			    	{
			    		// dismiss the invitation
			    		Games.RealTimeMultiplayer.dismissInvitation(_googlePlayHelper.getApiClient(), invitationId);
			    	}
				}
	        }
	        catch ( Exception e )
			{
				ADLog.e(this, "japppipe", "dismissInvitation having exception " + e.getMessage());
				disconnectClient();
			}
		}
	    
	    // ==========
	    
	public void sendDataToAllPlayers(byte[] bytes_data)
	{		
		// Sends the bytes as one reliable message to each other participant, which in the
		// two-player rooms made here is one message. Nothing is sent, and nothing is reported,
		// while signed out or outside a room.
		ADLog.i(this, "japppipe", "sendDataToAllPlayers() called with data " + bytes_data + " and connected " + playerLoggedIn() + " from participant " + _myParticipantId);
		if ( playerLoggedIn() )
		{
			// send to all participants but myself.
			if ( _roomId != null )
			{
			    for (Participant p : _participants)
			    {
			    	// The comparison skips this player; while _myParticipantId is still null it
			    	// matches nobody, so every participant is sent the data.
			    	if( !p.getParticipantId().equals(_myParticipantId) )
		    		{
	    				ADLog.i(this, "japppipe", "sendDataToAllPlayers() actually sending data to participant " + p.getParticipantId());
			    		// A new SentMessageCallback per message reports a failed delivery to
			    		// native; the token id isn't kept.
			    		Games.RealTimeMultiplayer.sendReliableMessage(_googlePlayHelper.getApiClient(), new SentMessageCallback(), bytes_data, _roomId, p.getParticipantId());	
			    	}
			    }
			}
		}
	}
	
	/**
	 * The leave completes in onLeftRoom, which clears room data and runs whatever action is
	 * pending.
	 */
	public void disconnectMatch() 
	{		
		ADLog.i(this, "japppipe", "disconnectMatch()");
		
		// leave the room
		leaveRoom();
	}
	
	/**
	 * Loads the opponent's hi-res photo; nothing happens before onRoomConnected has filled
	 * _participants.
	 */
	public void loadOpponentNormalPhoto()
	{
		Participant opponent = roomOpponent();
		if ( opponent != null )
		{
			ImageManager.create(ADMainActivity.getMainActivity()).loadImage(_opponentNormalPhotoListener, opponent.getHiResImageUri());
		}
	}

	/**
	 * Same with the opponent's icon image and _opponentSmallPhotoListener.
	 */
	public void loadOpponentSmallPhoto()
	{
		Participant opponent = roomOpponent();
		if ( opponent != null )
		{
			ImageManager.create(ADMainActivity.getMainActivity()).loadImage(_opponentSmallPhotoListener, opponent.getIconImageUri());
		}
	}
	    
		// ==============
		// Internal utility methods
		// ==============
		
    // Create a messaging enabled room config builder
	private RoomConfig.Builder newRoomConfigBuilder(Bundle autoMatchCriteria)
	{
		// This object is the room update listener, so room creation and join outcomes come back to
		// onRoomCreated and onJoinedRoom; null criteria leave auto-matching unset, which
		// acceptInvitation uses.
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if ( autoMatchCriteria != null )
		{
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		return rtmConfigBuilder;
	}
	
	// Leave the room.
    private void leaveRoom() {
        // Passing this to leave makes onLeftRoom run here; when signed out or with no room id
        // nothing is left, onLeftRoom never runs, and a pending _onLeftRoomAction stays set.
        ADLog.i(this, "japppipe", "leaveRoom()");
    	if ( playerLoggedIn() )
    	{
	    	if ( _roomId != null )
	    	{
	            Games.RealTimeMultiplayer.leave(_googlePlayHelper.getApiClient(), this, _roomId);
	    	}
    	}
    }
    
    /**
     * Resets every per-room field but keeps _invitationId and _onLeftRoomAction, so a saved
     * invitation and a pending action survive the reset.
     */
    private void clearRoomData()
	{
		_invitationReceived = false;
	    _roomId = null;
		_hostPlayer = false;
		_matchStarted = false;
		_participants = null;
		_myParticipantId = null;
	}
    
    // Starts the match once the room has exactly MIN_PLAYERS participants, all connected
    private boolean checkAllPlayersConnected()
    {
        // Returns true only when this call started the match. The size test runs before
        // determineHost, which reads the first MIN_PLAYERS entries by index, so a smaller list
        // never reaches it.
        boolean allConnected = true;
        ADLog.i(this, "japppipe", "checkAllPlayersConnected() called");
        
        // check to make sure that all other players are connected
        if ( _participants != null && _participants.size() == MIN_PLAYERS && determineHost() )
        {
        	ADLog.i(this, "japppipe", "checkAllPlayersConnected determined host. HostPlayer: " + _hostPlayer);
        	// Set before the native call, so _matchStarted is already true when native hears of
        	// the start; the disconnect and peer callbacks use it to tell a failed match from
        	// failed matchmaking.
        	_matchStarted = true;

        	// Inform the main game deputy
        	nativeGPGSMatchDidStart(_googlePlayGSDeputy, _hostPlayer);
        }
        else
        {
            allConnected = false;
        }

        return allConnected;
    }

    // The participant with the greatest id is the host
    private boolean determineHost()
    {
    	// Returns false when participants are missing or any of the first MIN_PLAYERS isn't
    	// connected yet; otherwise sets _hostPlayer and returns true.
    	if ( _participants != null )
    	{
    		String hostId = null;
    		
    		for ( int i = 0; i < MIN_PLAYERS; i++ )
    		{
    			if ( !_participants.get(i).isConnectedToRoom() )
    			{
    				return false;
    			}
    			
    			if ( hostId == null )
    			{
    				hostId = _participants.get(i).getParticipantId();
    			}
    			else
    			{
    				// String.compareTo decides, so the lexicographically greatest id wins.
    				// Example: with ids "p_1" and "p_2", "p_2" is host and only the device whose
    				// own id is "p_2" sets _hostPlayer true. Each device applying this rule to the
    				// same ids picks the same host.
    				if ( _participants.get(i).getParticipantId().compareTo(hostId) > 0 )
    				{
    					hostId = _participants.get(i).getParticipantId();	
    				}
    			}
    		}
    		
    		// A null _myParticipantId leaves this device as non-host.
    		if ( hostId != null && _myParticipantId != null
    				&& hostId.compareTo(_myParticipantId) == 0 )
    		{
    			_hostPlayer = true;
    		}
    		else
    		{
    			_hostPlayer = false;
    		}
    		
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    private void launchWaitingRoomUI(Room room)
    {
    	// Native hears that the waiting room will show before it starts; its dismissal returns
    	// under AD_GPGS_RC_WAITING_ROOM.
    	nativeGPGSWaitingRoomWillShow(_googlePlayGSDeputy);
    	// Show the waiting room
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(_googlePlayHelper.getApiClient(), room, MIN_ROOM_PLAYERS_FOR_UI);
        ADMainActivity.getMainActivity().startActivityForResult(i, AD_GPGS_RC_WAITING_ROOM);
    }
    
    // The participant of the room that is not this player, when signed in
    private Participant roomOpponent()
    {
    	if ( playerLoggedIn() && _participants != null )
    	{
    		for ( Participant p : _participants )
    		{
    			// While _myParticipantId is null the first participant is returned, even when it
    			// is this player.
    			if ( !p.getParticipantId().equals(_myParticipantId) )
    			{
    				return p;
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Only the locally saved id is dropped; no library call is made.
     */
    private void clearInvitationData()
    {
        _invitationId = null;
    }
    
	// ==============
	// Life Cycle methods
	// ==============
	
	private void disconnectClient() {
        // Used by the exception handlers and for RESULT_RECONNECT_REQUIRED; unlike logout it
        // disconnects instead of signing out, yet native is still told the player logged out.
        _googlePlayHelper.disconnect();
		nativePlayerDidLogout(_googlePlayGSDeputy);
	}
	
	// ==============
	// GameHelper callbacks
	// ==============
	
	@Override
	public void onSignInFailed() {
		ADLog.i(this, "japppipe", "onSignInFailed");
		ADGooglePlayGameServicesError adError = ADGooglePlayGameServicesError.GENERIC;
		
		// Without a recorded sign-in error the code stays GENERIC. Example: NETWORK_ERROR sends 1
		// (NETWORK) and LICENSE_CHECK_FAILED sends 3 (INTERNAL); any other service code sends 0.
		if ( _googlePlayHelper.hasSignInError() )
		{
			// figure out what happened
			switch ( _googlePlayHelper.getSignInError().getServiceErrorCode() )
			{
				case ConnectionResult.NETWORK_ERROR:
					adError = ADGooglePlayGameServicesError.NETWORK;
					break;
				case ConnectionResult.LICENSE_CHECK_FAILED:
					adError = ADGooglePlayGameServicesError.INTERNAL;
					break;
				default:
					adError = ADGooglePlayGameServicesError.GENERIC;
					break;
			}
		}
		nativePlayerLoginDidFail(_googlePlayGSDeputy, adError.ordinal());
	}

	@Override
	public void onSignInSucceeded() {
		// Native hears of the login before the invitation listener is registered, and any
		// invitation GameHelper holds is accepted last.
		ADLog.i(this, "japppipe", "onSignInSucceeded");
		
		Games.GamesOptions.builder().setShowConnectingPopup(false);
		
		// Tell the game deputy
		nativePlayerDidLogin(_googlePlayGSDeputy);

		// register listener so we are notified if we receive an invitation to play
		// while we are in the game
		Games.Invitations.registerInvitationListener(_googlePlayHelper.getApiClient(), this);

		// An invitation held by GameHelper is accepted at once, without native first choosing as
		// it does after onInvitationReceived.
		if (_googlePlayHelper.hasInvitation()) {
			// accept invitation
			ADLog.i(this, "japppipe", "Games has invitation with id " + _googlePlayHelper.getInvitationId());
			_invitationId = _googlePlayHelper.getInvitationId();
			acceptInvitation();
		}
	}
	
	// Places the game services popups at the bottom center of the screen
	public void setPopupBottom()
	{
		// Needs a built API client; without one the call does nothing.
		if ( _googlePlayHelper != null && _googlePlayHelper.getApiClient() != null )
		{
			ADLog.i(this, "japppipe", "setPopupBottom called");
			Games.setGravityForPopups(_googlePlayHelper.getApiClient(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		}
	}
	
	// ==============
	// RoomUpdate methods - 4
	// ==============
	
	// Called when you've joined a room or when you've failed to join it.
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		ADLog.i(this, "japppipe", "onJoinedRoom() with status code " + statusCode);
		// A failure or a null room clears room state and ends matchmaking; success stores the room
		// id that later leave and send calls address.
		if ( statusCode == GamesStatusCodes.STATUS_OK && room != null )
		{
			// successfully joined the room
			_roomId = room.getRoomId();
			launchWaitingRoomUI(room);
		}
		else
		{
			clearRoomData();
			nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
		}
	}
	
	// Called when you've left a room. 
	// roomid may be null
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// Clearing runs first so the replayed method sees _roomId null and takes its create or
		// join path instead of leaving again.
		ADLog.i(this, "japppipe", "onLeftRoom() " + roomId);
		
		// The room is not used for anything anymore
		clearRoomData();
		
		switch ( _onLeftRoomAction )
		{
			case ADPGPGSOnLeftRoom_HOSTMATCH:
				ADLog.i(this, "japppipe", "onLeftRoom asking to host match as saved " + roomId);
				// Each case resets the action before calling its method, so a pending action runs
				// once.
				_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;
				// start the match
				hostMatch();
				break;
			case ADPGPGSOnLeftRoom_INVITE:
				ADLog.i(this, "japppipe", "onLeftRoom asking to invite players as saved " + roomId);
				_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;
				// invite players
				invitePlayers();
				break;
			case ADPGPGSOnLeftRoom_ACCEPTINVITATION:
				ADLog.i(this, "japppipe", "onLeftRoom asking to accept invitation as saved " + roomId);
				_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;
				// accept invitation
				acceptInvitation();
				break;
			case ADPGPGSOnLeftRoom_SEEINVITATIONS:
				ADLog.i(this, "japppipe", "onLeftRoom asking to see invitations as saved " + roomId);
				_onLeftRoomAction = ADGPGSOnLeftRoomAction.ADPGPGSOnLeftRoom_NONE;
				// see invitations
				seeInvitations();
				break;
			case ADPGPGSOnLeftRoom_NONE:
			default:
				break;
		}
	}
	
	// Called when all the participants of the room are connected
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		ADLog.i(this, "japppipe", "onRoomConnected() with status code " + statusCode);
		// On failure the room is left and matchmaking reported as failed; onLeftRoom clears the
		// fields later.
		if ( statusCode == GamesStatusCodes.STATUS_OK && room != null )
		{
			// _participants is filled only here; sending data, finding the opponent and choosing
			// the host all depend on it.
			_participants = room.getParticipants();
			
			// Notify the game deputy that we found a match
			nativeGPGSDidFindMatch(_googlePlayGSDeputy);
		    
		    // Start the match if all players are connected
		    checkAllPlayersConnected();
		}
		else
		{
			leaveRoom();
			nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
		}
	}
	

	
	// Called when you've created the room. Not called when you've joined a room. 
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		ADLog.i(this, "japppipe", "onRoomCreated() with status code " + statusCode);
		if ( statusCode == GamesStatusCodes.STATUS_OK && room != null )
		{
			// Handled like onJoinedRoom; the two differ only in which request produced the room.
			_roomId = room.getRoomId();
			launchWaitingRoomUI(room);
		}
		else
		{
			clearRoomData();
			nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
		}
	}
	
	// ====== 
	// RoomStatusUpdateListener methods
	// ======
	
	// Called when the local player is connected to the room.
    @Override
    public void	onConnectedToRoom(Room room) {
		ADLog.i(this, "japppipe", "ADGooglePlayGamesServices.onConnectedToRoom()");
    	if ( room != null )
    	{
    		// Maps this player's id to the participant id used in this room; sendDataToAllPlayers,
    		// roomOpponent, determineHost and the peer callbacks compare against it.
    		_myParticipantId = room.getParticipantId( playerId() );    		
    	}
    }
    
    // Called when you get disconnected from the room. 
    @Override
    public void	onDisconnectedFromRoom(Room room) {
        ADLog.i(this, "japppipe", "onDisconnectedFromRoom");
        // Before a match has started, losing the room is not reported from here.
        if ( _matchStarted )
        {
        	nativeGPGSMatchDidFail(_googlePlayGSDeputy);
        }
    }
    
    // Called when we establish a data communications channel with the specified peer.
    @Override
    public void	onP2PConnected(String peerId) {
        ADLog.i(this, "japppipe", "onP2PConnected");
    }


    // Called when we lose the data communications channel with the specified peer. This means that either
    //  the peer has left the room, has abnormally disconnected, or that the connection has gone down
    //  (for example, due to the peer's app crashing, or the peer's network going down)
    @Override
    public void	onP2PDisconnected(String peerId) {
        ADLog.i(this, "japppipe", "onP2PDisconnected");

        if ( _matchStarted )
        {
        	// TextUtils.equals tolerates null ids; another peer's channel dropping counts as the
        	// opponent disconnecting, while this player's own id counts as a failed match.
        	if ( !TextUtils.equals(peerId, _myParticipantId) )
        	{
            	nativeGPGSOpponentDidDisconnect(_googlePlayGSDeputy);
        	}
        	else
        	{
            	nativeGPGSMatchDidFail(_googlePlayGSDeputy);        		
        	}
        }
    }

    // Called when one or more peers declined the invitation to the room.
    @Override
    public void	onPeerDeclined(Room room, List<String> peerIds) {
        ADLog.i(this, "japppipe", "onPeerDeclined");
        // A decline is reported only once a match has started.
        if ( _matchStarted )
        {
            nativeGPGSDidFailDuringFindMatch(_googlePlayGSDeputy);
        }
    }
    
    // Called when one or more peers have been invited to the room.
    @Override
    public void	onPeerInvitedToRoom(Room room, List<String> peerParticipantId) {
        ADLog.i(this, "japppipe", "onPeerInvitedToRoom");
    }

    // Called when one or more peers have joined the room.
    @Override
    public void	onPeerJoined(Room room, List<String> peerParticipantId) {
        ADLog.i(this, "japppipe", "onPeerJoined");
    }

    // Called when one or more peers have left the room.
    @Override
    public void	onPeerLeft(Room room, List<String> peerParticipantId) {
        ADLog.i(this, "japppipe", "onPeerLeft");
        
        if ( _matchStarted )
        {
        	// A list without this player's participant id means the opponent left; a list
        	// containing it means this device left.
        	if ( !peerParticipantId.contains(_myParticipantId) )
        	{
        		// The other player has left
				nativeGPGSOpponentDidDisconnect(_googlePlayGSDeputy);
        	}
        	else
        	{
        		// I'm leaving the room, unintentionally
        		nativeGPGSMatchDidFail(_googlePlayGSDeputy);
        	}
        }
    }
    
    // Called when one or more peers are connected to the room.
    @Override
    public void	onPeersConnected(Room room, List<String> peers) {
        ADLog.i(this, "japppipe", "onPeersConnected");
    }

    // Called when one or more peers are disconnected from the room.
    @Override
    public void	onPeersDisconnected(Room room, List<String> peers) {
        ADLog.i(this, "japppipe", "onPeersDisconnected");
        
        if ( _matchStarted )
        {
        	// Same split as onPeerLeft: an opponent disconnect unless this player's own id is in
        	// the list.
        	if ( !peers.contains(_myParticipantId) )
        	{
        		nativeGPGSOpponentDidDisconnect(_googlePlayGSDeputy);
        	}
        	else
        	{
        		// I'm leaving the room
        		nativeGPGSMatchDidFail(_googlePlayGSDeputy);
        	}
        }
    }

    // Called when the server has started auto-matching the room.
    @Override
    public void	onRoomAutoMatching(Room room) {
        ADLog.i(this, "japppipe", "onRoomAutoMatching");
    }

    // Called when one or more participants have joined the room and have started the process of
    //  establishing peer connections.
    @Override
    public void	onRoomConnecting(Room room) {
        ADLog.i(this, "japppipe", "onRoomConnecting");
    }
    
    // ====== 
    // Real time message received
    // ======
    
    // Called when we receive a real-time message from an opponent.
    @Override
    public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
    	// The bytes are decoded with the platform default charset only for the log; native
    	// receives the raw array.
    	ADLog.i(this, "japppipe", "onRealTimeMessageReceived with data " + new String(realTimeMessage.getMessageData()));
    	byte[] msgBuf = realTimeMessage.getMessageData();
    	// Give the data to the deputy delegate
        nativeGPGSDidReceiveDataFromOpponent(_googlePlayGSDeputy, msgBuf);
    }
    
    // ==========
    // OnInvitationReceivedListener 2 methods
    // ==========
    
    /**
     * Called when we receive an invitation to play. Unless a match is running, the invitation id is
     * saved and the game decides what to show to the user.
     * 
     * @param invitation the invitation to join a room
     */
    @Override
    public void	onInvitationReceived(Invitation invitation) {
		ADLog.i(this, "japppipe", "onInvitationReceived");
    	if ( invitation != null )
    	{
	    	// An invitation arriving during a running match is dismissed at once, and native isn't
	    	// told of it.
	    	if ( _roomId != null && _matchStarted )
	    	{
	    		// A match is running. Dismiss the invitation
	    		dismissInvitation(invitation.getInvitationId());
	    		
	    	}
	    	else
	    	{
	    		// This is our only invitation. Save its id
	    		// then let the game decide what to show to the user
	    		clearInvitationData();
	    		// Only one invitation id is kept, so a newer invitation replaces an unanswered
	    		// older one.
	    		_invitationId = invitation.getInvitationId();
	    		if ( _invitationId != null )
	    		{
	    			// Native gets the inviter's display name and decides between acceptInvitation
	    			// and declineInvitation.
	    			nativeGPGSDidReceiveInvitation(_googlePlayGSDeputy, invitation.getInviter().getDisplayName());
	    		}
	    	}
    	}
    	
    }
    
    /**
     * Called when an invitation is removed (i.e. when the inviter cancels the invitation).
     * 
     * @param invitationId the ID of the invitation that has been removed.
     */
    @Override
    public void	onInvitationRemoved(String invitationId) {
		ADLog.i(this, "japppipe", "onInvitationRemoved");
		// The saved id is cleared whichever invitation was removed, since invitationId is not
		// compared with it.
		clearInvitationData();
    }
    
    // ==========
    // Internal classes that handle asynch callbacks
    // ==========
    
	// Logs the result of sending a reliable message and reports failures to the deputy.
	private class SentMessageCallback implements RealTimeMultiplayer.ReliableMessageSentCallback
	{
		@Override
		public void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId)
		{
			// Each failed reliable message calls nativeGPGSSendDataDidFail once; successes are
			// only logged.
			if ( statusCode != GamesStatusCodes.STATUS_OK )
				{
					ADLog.i(this, "japppipe", "onRealTimeMessageSent failed");
					nativeGPGSSendDataDidFail(_googlePlayGSDeputy);
				}
			else
				{
					ADLog.i(this, "japppipe", "onRealTimeMessageSent succeeded");
				}
		}
	}

	/**
	 * Treats the first score of a result as the player's own score and rank when its holder is the
	 * current player; otherwise native gets 0 and 0. onFailure reports nothing.
	 */
	private class LoadPlayerCenteredScoresCallback extends ResultCallbacks<Leaderboards.LoadScoresResult>
	{

		@Override
		public void onFailure(Status status) {
		}

		@Override
		public void onSuccess(Leaderboards.LoadScoresResult res) {

			int playerScore = 0;
			int playerPlacement = 0;

			String leaderboardId = res.getLeaderboard().getLeaderboardId();
			

			// With no scores at all, 0 and 0 are still sent for the leaderboard.
			if ( res.getScores().getCount() > 0 )
			{
				LeaderboardScore score = res.getScores().get(0);
				ADLog.i(this, "japppipe", "LoadPlayerCenteredScoresCallback score.getScoreHolder().getPlayerId() = " + score.getScoreHolder().getPlayerId() + " playerId() = " + playerId() );
				if ( score.getScoreHolder().getPlayerId().equals( playerId() ) )
				{
					playerScore = (int)score.getRawScore();
					playerPlacement = (int)score.getRank();						
				}
			}

			nativePlayerScoreDidLoad(_googlePlayGSDeputy, leaderboardId, playerScore, playerPlacement);	

			// Closes the score buffer only after native has been called.
			res.getScores().close();
		}
		
	}
	
	/**
	 * Keeps the leaderboard id of its own request because the result may carry no score; every
	 * success reports that id.
	 */
	private class LoadCurrentPlayerScoreCallback extends ResultCallbacks<Leaderboards.LoadPlayerScoreResult>
	{
		private final String _playerScoreLeaderboardId;

		LoadCurrentPlayerScoreCallback(String leaderboardId) {
			_playerScoreLeaderboardId = leaderboardId;
		}

		/**
		 * A failed load makes no native call.
		 */
		@Override
		public void onFailure(Status status) {
		}

		@Override
		public void onSuccess(Leaderboards.LoadPlayerScoreResult res) {
			int playerScore = 0, playerPlacement = 0;
			// A missing score, or one held by another player, is sent as score 0 and placement 0;
			// the casts keep the low 32 bits of the long score and rank.
			if ( res != null && res.getScore() != null )
			{
				LeaderboardScore score = res.getScore();
				if ( score.getScoreHolder().getPlayerId().equals( playerId() ) )
				{
					playerScore = (int)score.getRawScore();
					playerPlacement = (int)score.getRank();						
				}
			}
				
			ADLog.i(this, "japppipe", "LoadCurrentPlayerScoreCallback receiving onSuccess with playerScore " + playerScore + " and placement " + playerPlacement);

			nativePlayerScoreDidLoad(_googlePlayGSDeputy, _playerScoreLeaderboardId, playerScore, playerPlacement);
		}
		
	}
	
	/**
	 * Forwards each loaded top score as its own native call; a failure is only logged.
	 */
	private class LoadLeaderboardDataCallback extends ResultCallbacks<Leaderboards.LoadScoresResult>
	{

		@Override
		public void onFailure(Status status) {
			ADLog.i(this, "japppipe", "LoadLeaderboardDataCallback receiving onFailure");

		}

		@Override
		public void onSuccess(Leaderboards.LoadScoresResult res) {
			ADLog.i(this, "japppipe", "LoadLeaderboardDataCallback receiving onSuccess");
			
            String leaderboardId = res.getLeaderboard().getLeaderboardId();
            
			// Example: 25 loaded scores produce 25 nativeGPGSDidLoadLeaderboardData calls in
			// buffer order, and an empty board produces none.
			int nScores = res.getScores().getCount();
			if ( nScores > 0 ) 
			{
				// Loop over the leaderboard and handle all the scores
				for ( int i = 0; i < nScores; i++ )
				{
					LeaderboardScore score = res.getScores().get(i);
					// The casts from long to int keep only the low 32 bits.
					int rawScore = (int)score.getRawScore();
					int placement = (int)score.getRank();
					String playerName = score.getScoreHolderDisplayName();
					
					
					ADLog.i(this, "japppipe", "calling nativeGPGSDidLoadLeaderboardData for player " + playerName + " with score " + rawScore + " and placement " + placement);

					
		            nativeGPGSDidLoadLeaderboardData(_googlePlayGSDeputy, leaderboardId, placement, rawScore, playerName);
				}
			}
			// Closed only after every entry has been forwarded.
			res.getScores().close();
		}
		
	}

	private class SubmitScoreCallback extends ResultCallbacks<Leaderboards.SubmitScoreResult>
	{

		/**
		 * Maps library status codes onto ADGooglePlayGameServicesError ordinals. Example:
		 * STATUS_CLIENT_RECONNECT_REQUIRED sends 2 (LOGIN_REQUIRED),
		 * STATUS_NETWORK_ERROR_OPERATION_DEFERRED sends 1, and any unlisted code sends 0.
		 */
		@Override
		public void onFailure(Status status) {
			// error submitting score
			int errorCode = ADGooglePlayGameServicesError.GENERIC.ordinal();
			
			// analyze the status
			switch (status.getStatusCode())
			{
			case GamesStatusCodes.STATUS_LICENSE_CHECK_FAILED:
				errorCode = ADGooglePlayGameServicesError.INTERNAL.ordinal();
				break;
			case GamesStatusCodes.STATUS_INTERNAL_ERROR:
				errorCode = ADGooglePlayGameServicesError.INTERNAL.ordinal();
				break;
			case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
				errorCode = ADGooglePlayGameServicesError.NETWORK.ordinal();
				break;
			case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
				errorCode = ADGooglePlayGameServicesError.LOGIN_REQUIRED.ordinal();
				break;
			default:
				errorCode = ADGooglePlayGameServicesError.GENERIC.ordinal();
				break;
			}
			nativeScoreUpdateDidFail(_googlePlayGSDeputy, errorCode);
		}

		@Override
		public void onSuccess(Leaderboards.SubmitScoreResult scoreResult) {
			// Reports the leaderboard id and the all-time raw score from the submit result, cast
			// to int.
			nativeScoreDidUpdate(_googlePlayGSDeputy, scoreResult.getScoreData().getLeaderboardId(), (int)scoreResult.getScoreData().getScoreResult(LeaderboardVariant.TIME_SPAN_ALL_TIME).rawScore);	
		}
		
	}
	
	/**
	 * Failures use the same status mapping as SubmitScoreCallback and pass null as the achievement
	 * id, so native can't tell which unlock failed.
	 */
	private class UpdateAchievementCallback extends ResultCallbacks<Achievements.UpdateAchievementResult>
	{

		@Override
		public void onFailure(Status status) {
			// update achievement failed
			int errorCode = ADGooglePlayGameServicesError.GENERIC.ordinal();
			
			// analyze the status
			switch (status.getStatusCode())
			{
			case GamesStatusCodes.STATUS_LICENSE_CHECK_FAILED:
				errorCode = ADGooglePlayGameServicesError.INTERNAL.ordinal();
				break;
			case GamesStatusCodes.STATUS_INTERNAL_ERROR:
				errorCode = ADGooglePlayGameServicesError.INTERNAL.ordinal();
				break;
			case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
				errorCode = ADGooglePlayGameServicesError.NETWORK.ordinal();
				break;
			case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
				errorCode = ADGooglePlayGameServicesError.LOGIN_REQUIRED.ordinal();
				break;
			default:
				errorCode = ADGooglePlayGameServicesError.GENERIC.ordinal();
				break;
			}
			nativeAchievementUnlockDidFail(_googlePlayGSDeputy, null, errorCode);
		}

		@Override
		public void onSuccess(Achievements.UpdateAchievementResult res) {
			// update achievement succeeded
			nativeAchievementDidUnlock(_googlePlayGSDeputy, res.getAchievementId());
		}
		
	}
	
	// ===========
	// Nested Classes
	// ===========
	
	private class PlayerNormalPhotoListener implements ImageManager.OnImageLoadedListener
	{

		/**
		 * Forwards only when the flag is true, the drawable is a BitmapDrawable and its bitmap is
		 * non-null; every other outcome makes no native call. The other three listeners apply the
		 * same checks.
		 */
		@Override
		public void onImageLoaded(Uri playerPhotoUri, Drawable playerPhotoDrawable,
				boolean isPhotoRequestedAndExisting) {
			ADLog.i(this, "japppipe", "PlayerNormalPhotoListener received photo");
			if ( isPhotoRequestedAndExisting )
			{
				if ( playerPhotoDrawable instanceof BitmapDrawable )
				{
					// get a bitmap - and check its width
					BitmapDrawable bitmapDrawable = (BitmapDrawable) playerPhotoDrawable;
					
					Bitmap photoBitmap = bitmapDrawable.getBitmap();
					
					if ( photoBitmap != null )
					{
						ADLog.i(this, "japppipe", "PlayerNormalPhotoListener found photo bitmap, width !!!" + photoBitmap.getWidth() + " height " + photoBitmap.getHeight());
						nativeGPGSDidLoadPlayerNormalPhoto(_googlePlayGSDeputy, photoBitmap);
					}				
				}				
			}
		}	
	}
	
	/**
	 * Same checks as PlayerNormalPhotoListener, forwarding to nativeGPGSDidLoadPlayerSmallPhoto.
	 */
	private class PlayerSmallPhotoListener implements ImageManager.OnImageLoadedListener
	{

		@Override
		public void onImageLoaded(Uri playerPhotoUri, Drawable playerPhotoDrawable,
				boolean isPhotoRequestedAndExisting) {
			ADLog.i(this, "japppipe", "PlayerSmallPhotoListener received photo");
			if ( isPhotoRequestedAndExisting )
			{
				if ( playerPhotoDrawable instanceof BitmapDrawable )
				{
					// get a bitmap - and check its width
					BitmapDrawable bitmapDrawable = (BitmapDrawable) playerPhotoDrawable;
					
					Bitmap photoBitmap = bitmapDrawable.getBitmap();
					
					if ( photoBitmap != null )
					{
						ADLog.i(this, "japppipe", "PlayerSmallPhotoListener found photo bitmap, width !!!" + photoBitmap.getWidth() + " height " + photoBitmap.getHeight());
						nativeGPGSDidLoadPlayerSmallPhoto(_googlePlayGSDeputy, photoBitmap);
					}				
				}				
			}
		}

	}
	
	/**
	 * Same checks as PlayerNormalPhotoListener, forwarding to
	 * nativeGPGSDidLoadOpponentNormalPhoto.
	 */
	private class OpponentNormalPhotoListener implements ImageManager.OnImageLoadedListener
	{

		@Override
		public void onImageLoaded(Uri playerPhotoUri, Drawable playerPhotoDrawable,
				boolean isPhotoRequestedAndExisting) {
			ADLog.i(this, "japppipe", "OpponentNormalPhotoListener received photo");
			if ( isPhotoRequestedAndExisting )
			{
				if ( playerPhotoDrawable instanceof BitmapDrawable )
				{
					// get a bitmap - and check its width
					BitmapDrawable bitmapDrawable = (BitmapDrawable) playerPhotoDrawable;
					
					Bitmap photoBitmap = bitmapDrawable.getBitmap();
					
					if ( photoBitmap != null )
					{
						ADLog.i(this, "japppipe", "OpponentNormalPhotoListener found photo bitmap, width !!!" + photoBitmap.getWidth() + " height " + photoBitmap.getHeight());
						nativeGPGSDidLoadOpponentNormalPhoto(_googlePlayGSDeputy, photoBitmap);
					}				
				}				
			}
		}

	}
	
	/**
	 * Same checks as PlayerNormalPhotoListener, forwarding to nativeGPGSDidLoadOpponentSmallPhoto.
	 */
	private class OpponentSmallPhotoListener implements ImageManager.OnImageLoadedListener
	{

		@Override
		public void onImageLoaded(Uri playerPhotoUri, Drawable playerPhotoDrawable,
				boolean isPhotoRequestedAndExisting) {
			ADLog.i(this, "japppipe", "OpponentSmallPhotoListener received photo");
			if ( isPhotoRequestedAndExisting )
			{
				if ( playerPhotoDrawable instanceof BitmapDrawable )
				{
					// get a bitmap - and check its width
					BitmapDrawable bitmapDrawable = (BitmapDrawable) playerPhotoDrawable;
					
					Bitmap photoBitmap = bitmapDrawable.getBitmap();
					
					if ( photoBitmap != null )
					{
						ADLog.i(this, "japppipe", "OpponentSmallPhotoListener found photo bitmap, width !!!" + photoBitmap.getWidth() + " height " + photoBitmap.getHeight());
						nativeGPGSDidLoadOpponentSmallPhoto(_googlePlayGSDeputy, photoBitmap);
					}				
				}				
			}
		}

	}
	
	// ============
	// Native methods
	// ============
	
    // Player login callbacks
	public native void nativePlayerDidLogin(long deputy);
	/**
	 * Sent from logout and from disconnectClient.
	 */
	public native void nativePlayerDidLogout(long deputy);
	public native void nativePlayerLoginDidFail(long deputy, int error);

	/**
	 * Sent from onPause and onResume; these two don't depend on sign-in.
	 */
	public native void nativeGPGSDidPause(long deputy);
	public native void nativeGPGSDidResume(long deputy);
	
	// id, name, description, unlocked
	public native void nativeGPGSDidLoadAchievementData(long deputy, String achievementId, String achievementName, String achievementDescription, boolean unlocked); 
	/**
	 * One call per row from LoadLeaderboardDataCallback.
	 */
	public native void nativeGPGSDidLoadLeaderboardData(long deputy, String leaderboardId, int placement, int score, String playerName);
	public native void nativeLeaderboardDidDismiss(long deputy);
	public native void nativeAchievementsDidDismiss(long deputy);
	
	/**
	 * Called by both score callbacks; 0 and 0 mean no score was found for the current player.
	 */
	public native void nativePlayerScoreDidLoad(long deputy, String leaderboardId, int playerScore, int playerPlacement);
	public native void nativeScoreDidUpdate(long deputy, String leaderboardId, int rawScore);
	public native void nativeScoreUpdateDidFail(long deputy, int errorCode);
	
	public native void nativeAchievementDidUnlock(long deputy, String achievementId);
	public native void nativeAchievementUnlockDidFail(long deputy, String achievementId, int errorCode);

	public native void nativeGPGSDidLoadPlayerNormalPhoto(long deputy, Bitmap photo);
	public native void nativeGPGSDidLoadPlayerSmallPhoto(long deputy, Bitmap photo);
	public native void nativeGPGSOpponentDidDisconnect(long deputy);

	public native void nativeGPGSDidLoadOpponentNormalPhoto(long deputy, Bitmap photo);
	public native void nativeGPGSDidLoadOpponentSmallPhoto(long deputy, Bitmap photo);

	// Matchmaking callbacks
	public native void nativeGPGSWaitingRoomWillShow(long deputy);
	public native void nativeGPGSWaitingRoomDidDismiss(long deputy);
	public native void nativeGPGSDidFindMatch(long deputy);
	/**
	 * Sent on every matchmaking failure: a cancelled picker or inbox, a failed create or join, a
	 * waiting room closed without RESULT_OK, and an old room left to make a new attempt.
	 */
	public native void nativeGPGSDidFailDuringFindMatch(long deputy);
	/**
	 * hostPlayer is the value determineHost just set.
	 */
	public native void nativeGPGSMatchDidStart(long deputy, boolean hostPlayer);
	public native void nativeGPGSMatchDidFail(long deputy);

	// Game communication
	public native void nativeGPGSSendDataDidFail(long deputy);
	/**
	 * Receives each message's bytes unchanged.
	 */
	public native void nativeGPGSDidReceiveDataFromOpponent(long deputy, byte[] buffer);
	
	/**
	 * Called from onInvitationReceived with the inviter's display name.
	 */
	public native void nativeGPGSDidReceiveInvitation(long deputy, String inviterName);
	public native void nativeGPGSDidAcceptInvitation(long deputy);

}
