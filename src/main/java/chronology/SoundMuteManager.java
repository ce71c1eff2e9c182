/*
 * Decides when music volume is muted or restored by combining three flags: play mode, an automatic
 * flag, and a manual switch. The automatic flag is set by a stop-all-music notice and cleared when
 * the window becomes active. createInstance must run before getInstance, which otherwise returns
 * null.
 */
package chronology;

public class SoundMuteManager
{
	private static SoundMuteManager s_instance = null;

	// 音楽再生モード中はtrue
	private boolean in_musicplay_mode = false;
	// StopAllMusic受信でtrue、ウィンドウアクティブ時にfalse
	private boolean auto_mute_flag = false;
	// 手動スイッチ ON
	private boolean manual_mute_flag = false;

	public static SoundMuteManager createInstance()
	{
		if(s_instance == null)
		{
			s_instance = new SoundMuteManager();
		}
		return s_instance;
	}

	public static SoundMuteManager getInstance()
	{
		return s_instance;
	}

	public boolean isIn_musicplay_mode()
	{
		return in_musicplay_mode;
	}

	public void setIn_musicplay_mode(boolean in_musicplay_mode)
	{
		this.in_musicplay_mode = in_musicplay_mode;
	}

	public void receiveWindowActive(boolean enable)
	{
		if(enable)
		{
			System.out.println("SoundMuteManager receiveWindowActive "+enable);
			auto_mute_flag = false;
			controlSoundMute(false);
		}
	}

	/**
	 * A false argument is ignored, so only receiveWindowActive(true) clears the automatic flag.
	 * This method sends nothing to the server.
	 */
	public void receiveStopAllMusic(boolean enable)
	{
		if(enable)
		{
			System.out.println("SoundMuteManager receiveStopAllMusic "+enable);
			auto_mute_flag = true;
		}
	}

	// 手動ミュートのフラグ切り替え
	public void receiveManualMute(boolean enable)
	{
		System.out.println("SoundMuteManager receiveManualMute "+enable);
		if(enable)
		{
			manual_mute_flag = true;
		}
		else
		{
			manual_mute_flag = false;
		}
	}

	// 解除は自動・手動ミュートが共に無効で再生モード中の場合のみ
	public void controlSoundMute(boolean mute_enable)
	{
		// Muting always sends volume 0. The unmute request, sent as StopAllMusic, goes out only
		// when neither mute flag is set and play mode is on; otherwise the call does nothing.
		if(mute_enable)
		{
			System.out.println("SoundMuteManager controlSoundMute \u97f3\u58f0\u6d88\u97f3ON");
			// 消音ON
			CommunicationThread.getInstance().SetMusicVolume(0);
		}
		else if(auto_mute_flag==false&& manual_mute_flag == false&& in_musicplay_mode)
		{
			// 消音OFF
			System.out.println("SoundMuteManager controlSoundMute \u97f3\u58f0\u6d88\u97f3\u89e3\u9664");
			CommunicationThread.getInstance().StopAllMusic();
		}
	}
}
