/*
 * Holds one album's data: artist and title, a jacket image path, the release date as text, the
 * list of tracks, a chosen date, two long play-range bounds and the track chosen for default
 * playback. getRelease_date_date converts the release text to a Date using the pattern yyyy/MM/dd
 * kk:mm:ss, where kk is the hour of day counted 1–24. setDefault_play_music_path picks the
 * matching track out of the list, and clone gives a shallow copy.
 */
package chronology.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MusicAlbumInfo implements Cloneable{
    // アルバムアーティスト(フォルダ名)
    private String album_artist = null;
    // アルバムタイトル(フォルダ名)
    private String album_title = null;
    // ジャケット写真(任意)
    private String jacket_image_path = null;
    // リリース日
    private String release_date = null;
    // リスト形式のアルバムに含まれる楽曲(フォルダ内のパス付き)
    private List<MusicInfo> musics = null;
    // 選択したdate
    private Date date = null;
    // 破線左
    private long play_range_L = 0;
    // 破線右
    private long play_range_R = 0;
 // 日付をフォーマットするためのクラス
    SimpleDateFormat date_format = new SimpleDateFormat( "yyyy/MM/dd kk:mm:ss" );
    // 選択したmusicClip
    private String default_play_music_path = null;
    // 選択したmusicClip
    private MusicInfo default_play_music_info = null;
    //setter
    public void setDefault_play_music_info(MusicInfo default_play_music_info) {
        // Sets the track directly, without checking that it is in musics and without changing
        // default_play_music_path.
        this.default_play_music_info = default_play_music_info;
    }

    public String getAlbum_artist(){
        return this.album_artist;
    }

    public void setAlbum_artist(String album_artist){
        this.album_artist = album_artist;
    }

    public String getAlbum_title(){
        return this.album_title;
    }

    public void setAlbum_title(String album_title){
        this.album_title = album_title;
    }    

    public String getJacket_image_path(){
        return this.jacket_image_path;
    }

    public void setJacket_image_path(String jacket_image_path){
        this.jacket_image_path = jacket_image_path;
    }     

    public String getRelease_date(){
        return this.release_date;
    }
    // リリース日をDate型で取得する
    public Date getRelease_date_date(){
    Date date = null;
     // Parses release_date with date_format. Text that does not match the whole pattern, such as a
     // date without its time part, prints the stack trace and returns null.
     try {
            // 文字列をDate型に変換
            date = date_format.parse(release_date);
        }
        catch ( ParseException e ) {
            e.printStackTrace();
        }
        return date;
    }

    public void setRelease_date(String release_date){
        this.release_date = release_date;
    }    

    public List<MusicInfo> getMusics(){
        return this.musics;
    }

    public void setMusics(List<MusicInfo> musics){
        this.musics = musics;
    }    

    /**
     * This date is a separate field from the release date and is not derived from it.
     */
    public Date getDate(){
        return this.date;
    }

    public void setDate(Date date){
        this.date = date;
    }    

    public long getPlay_range_L(){
        return this.play_range_L;
    }

    public void setPlay_range_L(long play_range_L){
        this.play_range_L = play_range_L;
    } 

    public long getPlay_range_R(){
        return this.play_range_R;
    }

    public void setPlay_range_R(long play_range_R){
        this.play_range_R = play_range_R;
    } 
    
    public String getDefault_play_music_path(){
        return this.default_play_music_path;
    }

    public void setDefault_play_music_path(String default_play_music_path){
        // musics must already be set, because the loop reads it. The first track whose path equals
        // the argument becomes the default. With no match, the earlier default_play_music_info is
        // kept even though the path has changed.
        this.default_play_music_path = default_play_music_path;
        // 楽曲一覧から指定パスの楽曲を探し出し設定する
        for(MusicInfo mi : musics){
            if(mi.getPath().equals(default_play_music_path)){
                this.default_play_music_info = mi;
                return;
            }
        }
    }
    public MusicInfo getDefault_play_music_info(){
        return this.default_play_music_info;
    }

    @Override
    public MusicAlbumInfo clone() {
        MusicAlbumInfo album_info = null;
    try {
        // Object.clone copies fields shallowly, so the clone shares the musics list, the Date, the
        // default track and the date_format instance with this object. Because the class
        // implements Cloneable, Object.clone does not throw here.
        album_info = (MusicAlbumInfo)super.clone();
    } catch (CloneNotSupportedException e) {
        e.printStackTrace();
    }
    return album_info;
}
}
