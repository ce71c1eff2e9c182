/*
 * Holds data for one photo: a scrapbook flag, an int id field, image and thumbnail paths, pixel
 * coordinates, and shooting and update times stored as text. getDateShoot_date turns the shooting
 * time into a Date using the pattern yyyy/MM/dd kk:mm:ss; every other member just stores or
 * returns a value.
 */
package chronology.Model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhotoInfo {
    // スクラップブック用フラグ
    private boolean xScrapBook_flag = false;
    // 選択された
    private int format_earth_id;
    // 選択された画像パス
    private String path; 
    // ピクセル座標
    private String pixel_xy;
    // 写真の時間
    private String shoot_date;
    // プレビュー画像,比率計算用の情報含む
    private String thumbnail_path;
    // DBデータ設定した時刻取得
    private String update_date;

    /**
     * Each instance has its own SimpleDateFormat; in its pattern, kk is the hour of day counted
     * 1–24.
     */
    private SimpleDateFormat date_format = new SimpleDateFormat( "yyyy/MM/dd kk:mm:ss" );

    public boolean isxScrapBook_flag() {
            return xScrapBook_flag;
    }

    public void setxScrapBook_flag(boolean xScrapBookFlag) {
            xScrapBook_flag = xScrapBookFlag;
    }

    public int getFormat_earth_id() {
            return format_earth_id;
    }

    public void setFormat_earth_id(int format_earth_id) {
            this.format_earth_id = format_earth_id;
    }

    public String getPath() {
            return path;
    }

    public void setPath(String path) {
            this.path = path;
    }

    public String getPixel_xy() {
            return pixel_xy;
    }

    public void setPixel_xy(String pixel_xy) {
            this.pixel_xy = pixel_xy;
    }

    public String getShoot_date() {
            return shoot_date;
    }
    // 変換機能付き
    public Date getDateShoot_date() {
        // The full pattern must match. Text missing the time part throws ParseException, which is
        // printed and yields null.
        Date date = null;
         try {
                // 文字列をDate型に変換
                date = date_format.parse(shoot_date);
            }
            catch ( ParseException e ) {
                e.printStackTrace();
            }
            return date;
        }
    public void setShoot_date(String shoot_date) {
            this.shoot_date = shoot_date;
    }

    public String getThumbnail_path() {
            return thumbnail_path;
    }

    public void setThumbnail_path(String thumbnail_path) {
            this.thumbnail_path = thumbnail_path;
    }

    public String getUpdate_date() {
            return update_date;
    }

    public void setUpdate_date(String update_date) {
            this.update_date = update_date;
    }
}
