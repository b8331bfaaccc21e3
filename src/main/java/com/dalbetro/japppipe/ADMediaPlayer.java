/*
 * Plays one packaged asset through a MediaPlayer and keeps its own record of the player's state,
 * so each control only reaches the MediaPlayer when the state recorded in _state allows that call.
 * The constructor opens and prepares the file synchronously, and _didInit stays false if that
 * fails, so every guarded control then does nothing. When playback completes, the native object
 * whose handle was given to setDeputy is notified. Construction needs a live ADMainActivity to
 * open the asset, and releaseResources ends the player's life.
 */
package com.dalbetro.japppipe;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class ADMediaPlayer implements MediaPlayer.OnCompletionListener
{
	/**
	 * Mirrors the MediaPlayer lifecycle states. play, stop and setTime check this value before
	 * calling into the player.
	 */
	public enum ADMediaPlayerState
	{
      ADMediaPlayerState_Idle ,
      ADMediaPlayerState_Initialized,
      ADMediaPlayerState_Prepared,
      ADMediaPlayerState_Started,
      ADMediaPlayerState_Stopped,
      ADMediaPlayerState_Paused,
      ADMediaPlayerState_PlaybackCompleted,
      ADMediaPlayerState_End
	}
	
	  MediaPlayer _player;
	  /**
	   * While this is 0, onCompletion updates the state but calls no native code.
	   */
	  long _mediaPlayerDeputy;    // handle of the native deputy object

	  boolean _didInit;
	  float _volume;
	  float _pan;
	  /**
	   * Stores the requested count. The player itself only distinguishes zero from nonzero.
	   */
	  int _loops;
	  ADMediaPlayerState _state;
	   
	  public ADMediaPlayer(String filename)
	  {
	    ADLog.i(this, ADMainActivity.LOG_TAG, "ADMediaPlayer created " + filename);

		  _mediaPlayerDeputy = 0;
		  _didInit = false;
		  _volume = 1.0f;
		  _pan = 0.0f;
		  _loops = 0;
		  _state = ADMediaPlayerState.ADMediaPlayerState_Idle;

		  _player = new MediaPlayer();
		  _player.setOnCompletionListener(this);
		  AssetFileDescriptor fd = null;
		try {
			// The descriptor is closed right after setDataSource. The player works from its own
			// reference to it.
			fd = ADMainActivity.getMainActivity().getAssets().openFd(filename);
			
 	          _player.setDataSource(fd.getFileDescriptor(),
 	        		  fd.getStartOffset(),
 	        		  fd.getLength());
 	          
 	         _state = ADMediaPlayerState.ADMediaPlayerState_Initialized;

 	          fd.close();
 	          // Prepares synchronously. If any step throws, _didInit stays false and _state may be
 	          // left at Initialized.
 	          _player.prepare();
            _state = ADMediaPlayerState.ADMediaPlayerState_Prepared;
          	  _didInit = true;
		} catch (IOException e) {
			ADLog.e(this, ADMainActivity.LOG_TAG, "exception during ADMediaPlayer setup");
			try { if (fd != null) fd.close(); } catch (IOException e2) { }
		}
	  }
	  
	  /**
	   * After this, _didInit is false, so every guarded method does nothing and the getters return
	   * 0.
	   */
	  public void releaseResources()
	  {
		  _player.release();
		  _player = null;
		  _didInit = false;
		  _state = ADMediaPlayerState.ADMediaPlayerState_End;
	  }
	  
	  public void setDeputy(long deputy)
	  {
	    ADLog.i(this, ADMainActivity.LOG_TAG, "setting ADMediaPlayer deputy...");
	    _mediaPlayerDeputy = deputy;
	  }
	
	/**
	 * Re-prepares only from Initialized or Stopped, the states in which the player cannot start.
	 * It then seeks to 0, so a track that was stopped restarts from the beginning.
	 */
	private void prepare()
	  {
		  if(_state == ADMediaPlayerState.ADMediaPlayerState_Initialized || _state == ADMediaPlayerState.ADMediaPlayerState_Stopped)
		  {
			  try 
			  {
				  _player.prepare();
          _state = ADMediaPlayerState.ADMediaPlayerState_Prepared;
            setTime(0.0);
			  } catch (IOException e) {
				  ADLog.e(this, ADMainActivity.LOG_TAG, "exception during ADMediaPlayer prepare");
			  }
		  }
	  }

	  /**
	   * Calls prepare first so that play after stop works. The accepted states also include
	   * Started and PlaybackCompleted, so a repeated or post-completion play simply starts the
	   * player again.
	   */
	  public void play()
	  {
		  if(_didInit)
		  {
			  prepare();
              if(_state == ADMediaPlayerState.ADMediaPlayerState_Prepared ||
            		  _state == ADMediaPlayerState.ADMediaPlayerState_Paused  ||
            		  _state == ADMediaPlayerState.ADMediaPlayerState_Started ||
            		  _state == ADMediaPlayerState.ADMediaPlayerState_PlaybackCompleted)
              {
                  balanceVolume();
                  _player.start();
                  _state = ADMediaPlayerState.ADMediaPlayerState_Started;
              }
		  }
	  }

	  /**
	   * Leaves the state at Stopped, so the next play goes through prepare again.
	   */
	  public void stop()
	  {
		  if(_didInit)
		  {
              if(_state == ADMediaPlayerState.ADMediaPlayerState_Prepared ||
            		  _state == ADMediaPlayerState.ADMediaPlayerState_Paused ||
            		  _state == ADMediaPlayerState.ADMediaPlayerState_Started||
            		  _state == ADMediaPlayerState.ADMediaPlayerState_PlaybackCompleted
            		  )
			  {
				  _player.stop();
				  _state = ADMediaPlayerState.ADMediaPlayerState_Stopped;
			  }
		  }
	  }

	  public void pause()
	  {
		  if(_didInit)
		  {
			  if(_state == ADMediaPlayerState.ADMediaPlayerState_Started ||
              		  _state == ADMediaPlayerState.ADMediaPlayerState_Paused
				  )
			  {
				  _player.pause();
			  }
		  }
	  }

	  public boolean playing()
	  {
		  return _didInit && _player.isPlaying();
	  }

	  /**
	   * Converts milliseconds to seconds, so 2500 ms becomes 2.5.
	   */
	  public double currentTime()
	  {
		  return _didInit ? _player.getCurrentPosition() / 1000.0 : 0;
	  }

	  public void setTime(double time)
	  {
		  if(_didInit)
		  {
			  if(_state == ADMediaPlayerState.ADMediaPlayerState_Started ||
					  _state == ADMediaPlayerState.ADMediaPlayerState_Paused ||
					  _state == ADMediaPlayerState.ADMediaPlayerState_Prepared||
					  _state == ADMediaPlayerState.ADMediaPlayerState_PlaybackCompleted
				  )
			  {
				  // Seconds are converted to whole milliseconds by truncation, so 1.2345 becomes
				  // 1234.
				  _player.seekTo((int)(time*1000.0));
			  }
		  }
	  }

	  public double duration()
	  {
		  return _didInit ? _player.getDuration() / 1000.0 : 0;
	  }

	  public float volume()
	  {
		  return _volume;
	  }

	  /**
	   * The value is stored only after a successful init; otherwise volume() keeps returning the
	   * old value.
	   */
	  public void setVolume(float volume)
	  {
		  if(_didInit)
		  {
			  _volume = volume;
			  balanceVolume();
		  }
	  }

	  public float pan()
	  {
		  return _pan;
	  }

	  public void setPan(float pan)
	  {
		  if(_didInit)
		  {
			  _pan = pan;
			  balanceVolume();
		  }
	  }

	  /**
	   * Pan in -1..1 is mapped to a right-channel share in 0..1, and each channel gets twice its
	   * share times the volume. At centre pan with volume 1, both channels get 1; at pan -1, left
	   * gets 2 and right gets 0. Levels strictly between 0 and 1 are then reshaped, so 0.5 becomes
	   * 1 - ln50/ln100, about 0.15. Levels of 0 or 1 and above pass through unchanged.
	   */
	  private void balanceVolume()
	  {
		  if(_didInit)
		  {
			  float rightPerc = _pan/2+0.5f;
			  float left		= (1.0f-rightPerc)*_volume*2.0f;
			  float right		= rightPerc*_volume*2.0f;
			  
			  //map linear channel levels onto a logarithmic curve
			  float maxValue = 100.0f;
			  if (left>0 && left<1) {
				  left = 1-(float)(Math.log(maxValue-(left*maxValue))/Math.log(maxValue));
			  }

			  if (right>0 && right<1) {
				  right = 1-(float)(Math.log(maxValue-(right*maxValue))/Math.log(maxValue));
			  }

			  
			  _player.setVolume(left,right);
		  }
	  }

	  public int numberOfLoops()
	  {
          return _didInit ? _loops : 0;
	  }

	  /**
	   * Any nonzero count makes the player loop without end.
	   */
	  public void setNumberOfLoops(int loops)
	  {
          if(_didInit)
		  {
              _loops = loops;
			  if(_loops == 0)
			  {
				  _player.setLooping(false);
			  }
			  else
			  {
				  //MediaPlayer only supports endless looping
				  _player.setLooping(true);
			  }
		  }
	  }
	  
	  @Override
	  public void onCompletion(MediaPlayer mp)
	  {
		  // Marking the state PlaybackCompleted lets play start again and lets stop and setTime
		  // still act on the finished track.
		  _state = ADMediaPlayerState.ADMediaPlayerState_PlaybackCompleted;
		  if(_mediaPlayerDeputy != 0)
		  {
			  nativeMediaPlayerDidFinishPlaying(_mediaPlayerDeputy, true);
		  }
	  }
	  
	  public native void nativeMediaPlayerDidFinishPlaying(long deputy, boolean didFinish);

}
