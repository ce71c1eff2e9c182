/*
 * Mutable bean for one track: every field starts at zero or null and changes only through its own
 * setter, so an int never set reads as 0 and a text never set reads as null, and the underscore
 * accessor names match the field names one for one.
 */
package chronology.Model;

/**
 * Plain holder for one track of an album, as the host's JSON gives it.
 */
public class MusicInfo {
    // サビの位置(ミリ秒)
    private int best_sabi = 0;
    // 演奏時間(ミリ秒)
    private int duration = 0;
    // 楽曲のパス
    private String path = null;
    // トラックアーティスト
    private String track_artist = null;
    // トラック番号
    private int track_number = 0;
    // トラックタイトル
    private String track_title = null;

    /**
     * Returns the stored offset as given; nothing ties it to duration, so callers can't assume
     * best_sabi lies inside the track.
     */
    public int getBest_sabi(){
        return this.best_sabi;
    }

    public void setBest_sabi(int best_sabi){
        this.best_sabi = best_sabi;
    }

    public int getDuration(){
        return this.duration;
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public String getPath(){
        return this.path;
    }

    public void setPath(String path){
        this.path = path;
    }

    public String getTrack_artist(){
        return this.track_artist;
    }

    public void setTrack_artist(String track_artist){
        this.track_artist = track_artist;
    }

    public int getTrack_number(){
        return this.track_number;
    }

    public void setTrack_number(int track_number){
        this.track_number = track_number;
    }

    public String getTrack_title(){
        return this.track_title;
    }

    public void setTrack_title(String track_title){
        this.track_title = track_title;
    }
}
