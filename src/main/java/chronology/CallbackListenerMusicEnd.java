/*
 * Callback interface taking a long time value and a sound path.
 */
package chronology;

/*
 * 曲が終わったことを受け取る
 */
public interface CallbackListenerMusicEnd {

	void CallbackMusicEnd( long cast_time, String play_sound_path );
}
